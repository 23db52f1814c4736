/*
 * An empty activity that the tests open once storage permission is granted.
 */
package com.LieshowCC.game.screenshot;

import android.app.Activity;

public class ScreenShotActivity extends Activity {
}
