/*
 * Immutable payment result code; the tests post 0, -1 and -2.
 */
package com.LieshowCC.game.event;

public class WxPayEvent {
    private final int result;

    public WxPayEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
