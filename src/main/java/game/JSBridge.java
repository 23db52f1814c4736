/*
 * Static shared slots; tests set sOrderId before posting a payment result.
 */
package game;

public class JSBridge {
    public static MainActivity mMainActivity;
    public static String sOrderId;
}
