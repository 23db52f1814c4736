/*
 * Holds a payment result's code, type and optional order id; the three-argument factory builds on
 * the two-argument one, whose records keep orderId null.
 */
package com.LieshowCC.game.data;

public class WechatPayCallback {
    private int code;
    private String orderId;
    private int type;

    public static WechatPayCallback createData(int code, String orderId, int type) {
        WechatPayCallback data = createData(code, type);
        data.orderId = orderId;
        return data;
    }

    public static WechatPayCallback createData(int code, int type) {
        WechatPayCallback data = new WechatPayCallback();
        data.code = code;
        data.type = type;
        return data;
    }
}
