/*
 * Handles NetworkUtil replies on the main looper by message what: 1 passes access_token and openid
 * to MainActivity.getUserInfo, 4 sends the whole reply to the game as its login script.
 */
package com.LieshowCC.game.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

import game.MainActivity;
import layaair.game.browser.ConchJNI;

public class NetworkHandler extends Handler {
    private final MainActivity mActivity;

    public NetworkHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // A failed request arrives as the IOException itself; rethrowing it shares the error
            // script path.
            if (msg.obj instanceof Exception) throw (Exception) msg.obj;
            JSONObject reply = new JSONObject((String) msg.obj);
            // optInt gives 0 for a missing errcode, so only a named error fails; e.g. 40029 with
            // errmsg invalid code sends natvieCallJs('error','invalid code').
            if (reply.optInt("errcode") != 0) throw new Exception(reply.optString("errmsg"));
            if (msg.what == 1) {
                mActivity.getUserInfo(reply.getString("access_token"), reply.getString("openid"));
            } else if (msg.what == 4) {
                ConchJNI.RunJS("natvieCallJs('login','" + reply + "')");
            }
        } catch (Exception e) {
            ConchJNI.RunJS("natvieCallJs('error','" + e.getMessage() + "')");
        }
    }
}
