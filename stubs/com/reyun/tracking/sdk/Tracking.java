// Stand-in for Reyun's analytics SDK (not served): logs the key and channel it is started with.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i("Tracking", "init " + appKey + " " + channelId);
    }
}
