package com.LieshowCC.game.util;

import android.media.MediaPlayer;
import android.media.SoundPool;

/** The game's sounds, in a SoundPool, and its music, in a MediaPlayer. */
public class SoundUtil {
    private SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(8).build();
    private MediaPlayer mMusic = new MediaPlayer();

    public void relaseSound() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    public void relaseMusic() {
        if (mMusic != null) {
            mMusic.release();
            mMusic = null;
        }
    }
}
