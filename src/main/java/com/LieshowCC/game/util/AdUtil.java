package com.LieshowCC.game.util;

import android.app.Activity;
import android.widget.FrameLayout;

/** Keeps the ad containers; the ad services themselves are not part of this shell. */
public class AdUtil {
    private final FrameLayout mBannerContainer, mAdSplashContainer, mNativeBannerContainer;
    private final Activity mActivity;

    public AdUtil(FrameLayout bannerContainer, Activity activity, FrameLayout adSplashContainer, FrameLayout nativeBannerContainer) {
        mBannerContainer = bannerContainer;
        mActivity = activity;
        mAdSplashContainer = adSplashContainer;
        mNativeBannerContainer = nativeBannerContainer;
    }
}
