/*
 * Robolectric tests that drive MainActivity through its lifecycle, permission answers, EventBus
 * events and activity results, and read what reached the engine, tracking and script bridge from
 * the log tags the stubs write. WeChat calls go to a local HttpServer named in the wx.api
 * property, and work done on other threads is awaited by polling while idling the main looper.
 * Process-wide state (SDK_INT, wx.api, the default bus) is restored or reset so test order does
 * not matter.
 */
package game;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.LieshowCC.game.event.SplashCloseEvent;
import com.LieshowCC.game.event.WXLoginEvent;
import com.LieshowCC.game.event.WxPayEvent;
import com.LieshowCC.game.screenshot.ScreenShotActivity;
import com.LieshowCC.game.util.SoundUtil;
import com.sun.net.httpserver.HttpServer;
import com.xiaowanzi.mmncd.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void freshEventBus() {
        // Nulling EventBus's private static defaultInstance makes the next getDefault build a new
        // bus, so activities registered by earlier tests receive no events here.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * setup creates, starts and resumes the activity; idling the main looper for 200 ms then runs
     * anything it posted with up to that delay.
     */
    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return c;
    }

    /**
     * All messages logged under tag, newline-joined in order; an empty string when there are none,
     * which several asserts compare against.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so
     * replies posted from background threads are handled; fails if done is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Checks the last permission request used requestCode and answers it with one result, so it
     * only suits single-permission requests, since the stub pairs results with permissions by
     * index.
     */
    private static void answer(MainActivity a, int requestCode, int result) {
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(requestCode, r.requestCode);
        a.onRequestPermissionsResult(requestCode, r.requestedPermissions, new int[]{result});
    }

    // Start
    @Test
    public void startShowsGameUnderContainersAndStartsTracking() {
        MainActivity a = start().get();
        ViewGroup game = a.findViewById(R.id.game_layout);
        // The stub engine shows its gameUrl option as text, so this checks the URL handed to the
        // engine.
        assertEquals(a.getString(R.string.gameURL), ((TextView) game.getChildAt(0)).getText().toString());
        // The stub logs its option map at init, so localize must be false.
        assertTrue(logs("GameEngine").contains("localize=false"));
        // The splash container's parent is the overlay; it must be the topmost child of the view
        // that also holds the game layout.
        View custom = (View) a.findViewById(R.id.splash_container).getParent();
        ViewGroup over = (ViewGroup) custom.getParent();
        assertSame(custom, over.getChildAt(over.getChildCount() - 1));
        assertNotNull(over.findViewById(R.id.game_layout));
        for (int id : new int[]{R.id.banner_container, R.id.native_banner_container, R.id.ad_splash_container}) {
            assertSame(custom, a.findViewById(id).getParent());
        }
        // At this SDK level tracking starts without a permission prompt; the stub logs its key and
        // channel.
        assertEquals("init reyun-appkey _default_", logs("Tracking"));
        // The OAID stub returns a stored random UUID through its listener, so OAID is set.
        assertNotNull(MainActivity.OAID);
    }

    @Test
    public void olderAndroidAsksPhoneAndStorageThenStartsTracking() {
        // SDK 28 takes the branch that asks for phone and storage before tracking; finally
        // restores 35 because the static field outlives the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            assertEquals(104, r.requestCode);
            assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
            assertEquals("", logs("Tracking"));
            a.onRequestPermissionsResult(104, r.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
            assertEquals("init reyun-appkey _default_", logs("Tracking"));
            ShadowLog.clear();
            shadowOf(a).clearNextStartedActivities();
            // With a rationale still allowed, the denial is not permanent, so no settings screen
            // opens and tracking starts anyway.
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
            a.onRequestPermissionsResult(104, r.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals("init reyun-appkey _default_", logs("Tracking"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    // Lifecycle
    @Test
    public void lifecycleReachesEngineAndReleasesSound() {
        ActivityController<MainActivity> c = start();
        SoundUtil sound = c.get().getSoundUtil();
        ShadowLog.clear();
        // With no process list set, this stop sends no script yet already frees the music player.
        c.pause().stop();
        assertNull(ReflectionHelpers.getField(sound, "mMusic"));
        assertEquals("", logs("ConchJNI"));
        c.restart().resume();
        // With the app's process listed as cached, the next stop sends
        // natvieCallJs('splash','-2').
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(c.get().getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(c.get().getSystemService(ActivityManager.class)).setProcesses(List.of(app));
        c.pause().stop();
        assertEquals("natvieCallJs('splash','-2')", logs("ConchJNI"));
        c.destroy();
        assertNull(ReflectionHelpers.getField(sound, "mSoundPool"));
        // The log was cleared after start, so only these four engine calls appear.
        assertEquals("onPause\nonResume\nonPause\nonDestory", logs("GameEngine"));
    }

    // Network and update check
    @Test
    public void updateCheckStartsEngineOnlineAndOffersSettingsOffline() {
        MainActivity a = start().get();
        ShadowLog.clear();
        // With a network, a check-update result initializes the engine at once.
        a.onActivityResult(MainActivity.AR_CHECK_UPDATE, 0, null);
        assertTrue(logs("GameEngine").startsWith("init"));
        // With no active network, each result shows a dialog instead: its positive button opens
        // wireless settings for a result, its negative button finishes the activity.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.onActivityResult(MainActivity.AR_CHECK_UPDATE, 0, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        a.onActivityResult(MainActivity.AR_CHECK_UPDATE, 0, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // WeChat login, through a local server in WeChat's place
    @Test
    public void wxLoginSendsUserInfoToTheGame() throws Exception {
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port; wx.api then points NetworkUtil's WeChat host at
        // it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/", ex -> {
            String q = ex.getRequestURI().getQuery();
            asked.add(q);
            // code=bad yields errcode 40029; other code= queries yield token T and openid O; a
            // query without code= is the user-info call, answered with its own query as nickname
            // so the test sees what was sent.
            String body = q.contains("code=bad") ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                    : q.contains("code=") ? "{\"access_token\":\"T\",\"openid\":\"O\"}" : "{\"nickname\":\"" + q + "\"}";
            ex.sendResponseHeaders(200, body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        server.start();
        System.setProperty("wx.api", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            start();
            // Result 0 makes no request, as the count of 3 below confirms: good costs two calls,
            // bad one.
            EventBus.getDefault().post(new WXLoginEvent(0, "cancelled"));
            EventBus.getDefault().post(new WXLoginEvent(1, "good"));
            // The nickname echoes access_token=T&openid=O, showing the second call used the first
            // reply.
            await(() -> logs("ConchJNI").equals("natvieCallJs('login','{\"nickname\":\"access_token=T&openid=O\"}')"));
            EventBus.getDefault().post(new WXLoginEvent(1, "bad"));
            await(() -> logs("ConchJNI").endsWith("natvieCallJs('error','invalid code')"));
            assertEquals(3, asked.size());
            // With the server down the connection fails, and the IOException reaches the game as
            // an error script.
            server.stop(0);
            ShadowLog.clear();
            EventBus.getDefault().post(new WXLoginEvent(1, "good"));
            await(() -> logs("ConchJNI").startsWith("natvieCallJs('error','"));
        } finally {
            server.stop(0);
            System.clearProperty("wx.api");
        }
    }

    // WeChat payment result
    @Test
    public void wxPayResultsReachTheGame() {
        start();
        // The success receipt reads the order id from here.
        JSBridge.sOrderId = "order-1";
        EventBus.getDefault().post(new WxPayEvent(0));
        EventBus.getDefault().post(new WxPayEvent(-2));
        EventBus.getDefault().post(new WxPayEvent(-1));
        // 0 gives a receipt with the order id and type 2, -2 a cancel error message, and -1 a
        // receipt with code -1 and no orderId.
        assertEquals("natvieCallJs('receipt','{\"code\":0,\"orderId\":\"order-1\",\"type\":2}')\n"
                + "natvieCallJs('error','支付已取消')\n"
                + "natvieCallJs('receipt','{\"code\":-1,\"type\":2}')", logs("ConchJNI"));
    }

    // Splash close
    @Test
    public void splashCloseHidesSplash() {
        MainActivity a = start().get();
        EventBus.getDefault().post(new SplashCloseEvent());
        assertEquals(View.GONE, a.findViewById(R.id.splash_container).getVisibility());
    }

    // Screenshot
    @Test
    public void screenshotOpensOnceStorageIsGranted() {
        MainActivity a = start().get();
        a.requestSDPermission();
        answer(a, MainActivity.WRITE_SD_CARD_REQUEST_CODE, PERMISSION_GRANTED);
        // A grant opens ScreenShotActivity, which must be declared for the package manager to
        // resolve it.
        Intent shot = shadowOf(a).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), shot.getComponent().getClassName());
        assertNotNull(a.getPackageManager().resolveActivity(shot, 0));
        // Denied while a rationale is still allowed: only a toast.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answer(a, MainActivity.WRITE_SD_CARD_REQUEST_CODE, PERMISSION_DENIED);
        assertEquals("sd卡权限申请失败", ShadowToast.getTextOfLatestToast());
        // Denied with no rationale counts as always denied, so the settings dialog appears and its
        // button starts settings with REQUEST_CODE_SETTING.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        answer(a, MainActivity.WRITE_SD_CARD_REQUEST_CODE, PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.REQUEST_CODE_SETTING, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    // Save picture
    @Test
    public void savePictureWritesTheLoadedPicture() throws Exception {
        MainActivity a = start().get();
        // A real 8x8 PNG, so decoding the picture succeeds.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.savePicturePermission(picture.getPath());
        // Granting in the shadow application too makes checkSelfPermission report the permission
        // as held.
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        answer(a, MainActivity.START_WRITE, PERMISSION_GRANTED);
        // A loading dialog stays up while saving and is gone once the success toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        // An empty path fails at once, with no wait.
        a.savePicturePermission("");
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next await wait for a fresh failure toast rather than match
        // the last one.
        ShadowToast.reset();
        // A missing file fails only after the save is tried, and the dialog closes again.
        a.savePicturePermission(picture.getPath() + ".missing");
        await(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Loading dialog
    @Test
    public void gameLoadingShowsTextAgainAndCloses() {
        MainActivity a = start().get();
        a.showGameLoading(false, "加载中");
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> texts = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(texts, "加载中", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        assertFalse(shadowOf(d).isCancelable());
        // After hide, a second call shows this same dialog again rather than building a new one.
        d.hide();
        a.showGameLoading(false, "加载中");
        assertTrue(d.isShowing());
        a.closeGameLoadingDialog();
        assertFalse(d.isShowing());
    }
}
