/*
 * A data-free event; in the tests, posting it hides the splash container.
 */
package com.LieshowCC.game.event;

public class SplashCloseEvent {
}
