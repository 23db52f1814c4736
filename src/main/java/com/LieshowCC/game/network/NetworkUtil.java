package com.LieshowCC.game.network;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
    /** The WeChat API's host; the system property wx.api points it elsewhere, such as a local server. */
    private static final String WX_API = "https://api.weixin.qq.com";

    /** GETs url off the main thread; the reply's text, or the IOException, reaches handler as message what. */
    public static void sendWxAPI(Handler handler, String url, int what) {
        new Thread(() -> {
            Object reply;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(WX_API, System.getProperty("wx.api", WX_API))).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                reply = e;
            }
            handler.obtainMessage(what, reply).sendToTarget();
        }).start();
    }
}
