/*
 * Shows a loading dialog with given text and cancelability, and closes it.
 */
package com.LieshowCC.game.util;

public interface LoadingInterface {
    void showGameLoading(boolean isCancelable, String text);

    void closeGameLoadingDialog();
}
