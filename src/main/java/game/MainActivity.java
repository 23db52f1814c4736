/*
 * Hosts the game engine view in a full-screen activity, layers ad and splash containers above it,
 * and connects native features to the game's script. onCreate sets up helpers, then builds the
 * engine view with initEngine and the overlay with addCustomContainer. On Android Q and later this
 * runs 200 ms after an OAID request; on older releases it runs immediately and is followed by a
 * phone-state and storage permission request. Permission results flow through
 * onRequestPermissionsResult into mPermissionListener, which dispatches on the request code.
 * WeChat login, pay and splash-close events arrive over EventBus while the activity is started,
 * and results go back to the script through ConchJNI.RunJS.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;

import com.LieshowCC.game.data.WechatPayCallback;
import com.LieshowCC.game.event.SplashCloseEvent;
import com.LieshowCC.game.event.WXLoginEvent;
import com.LieshowCC.game.event.WxPayEvent;
import com.LieshowCC.game.network.NetworkHandler;
import com.LieshowCC.game.network.NetworkUtil;
import com.LieshowCC.game.screenshot.ScreenShotActivity;
import com.LieshowCC.game.util.AdUtil;
import com.LieshowCC.game.util.FileUtils;
import com.LieshowCC.game.util.LoadingDialog;
import com.LieshowCC.game.util.LoadingInterface;
import com.LieshowCC.game.util.SoundUtil;
import com.LieshowCC.game.util.VibrateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.xiaowanzi.mmncd.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.InputStream;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements LoadingInterface {
    /**
     * Result code for the update check and request code for the network-settings screen;
     * onActivityResult treats a return with this code as the signal to run checkApkUpdate again.
     */
    public static final int AR_CHECK_UPDATE = 1;  //询问是否处理版本更新
    /**
     * Request codes passed to AndPermission; mPermissionListener branches on these values to pick
     * the follow-up action.
     */
    public static int WRITE_SD_CARD_REQUEST_CODE = 101;
    public static int READ_PHONE_STATE = 102;
    public static int START_WRITE = 103;
    public static int START_WRITE_AND_PHONE_STATE = 104;
    /**
     * Advertising identifier filled in by the identifier SDK callback in getOaid; it stays null
     * until that callback supplies a non-null supplier.
     */
    public static String OAID;
    /**
     * Request code for the default settings dialog shown when a permission is permanently denied;
     * onActivityResult does not branch on it.
     */
    public static final int REQUEST_CODE_SETTING = 33;  //进入设置
    public static String TAG = MainActivity.class.getSimpleName();

    /**
     * Set at the end of initEngine; lifecycle callbacks forward to mPlugin only after this, so on
     * Q and later they skip the engine during the 200 ms before it exists.
     */
    boolean isLoad = false;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    private FrameLayout mBannerContainer, mSplashContainer, mNativeBannerContainer, mAdSplashContainer;
    private AdUtil mAdUtil;
    private NetworkHandler mNetworkHandler;
    private LoadingDialog mGameLoadingDialog;
    private SoundUtil mSoundUtil;
    private VibrateUtil mVibrateUtil;
    /**
     * Marks a picture save waiting on the START_WRITE grant; cleared when the grant arrives so the
     * save runs once per request.
     */
    private boolean isSendPermission = false;
    /**
     * URL that savePicture hands to Glide; set by savePicturePermission before any permission
     * request so it survives the permission round trip.
     */
    private String mPictureUri = "";

    /**
     * Receives outcomes routed from onRequestPermissionsResult; each request code maps to its own
     * follow-up action.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == WRITE_SD_CARD_REQUEST_CODE) {
                onSdPermissionSuccess();
            } else if (requestCode == READ_PHONE_STATE) {


            } else if (requestCode == START_WRITE) {
                if (isSendPermission){
                    isSendPermission = false;
                    savePicture();
                }
            } else if (requestCode == START_WRITE_AND_PHONE_STATE) {
                // Combined phone-state and storage request made by onCreate on pre-Q devices;
                // tracking starts only once that request is answered.
                Tracking.initWithKeyAndChannelId(GameApplication.getInstance(),getString(R.string.reyu_appkey) , getString(R.string.reyu_channel));

            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A permanently denied permission leads to the settings dialog; otherwise the number
            // of denied permissions decides the response.
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(MainActivity.this, REQUEST_CODE_SETTING).show();
            } else {
                // Here a single denial other than storage is phone state from the combined
                // request, so tracking still starts. A storage-only denial, or two denials, only
                // shows the toast.
                if (deniedPermissions.size() == 1) {
                    if (deniedPermissions.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(MainActivity.this, "sd卡权限申请失败", Toast.LENGTH_LONG).show();
                    } else {
                        Tracking.initWithKeyAndChannelId(GameApplication.getInstance(),getString(R.string.reyu_appkey) , getString(R.string.reyu_channel));
                    }
                } else if (deniedPermissions.size() == 2) {
                    Toast.makeText(MainActivity.this, "sd卡权限申请失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private void manageOppoPush() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags must be applied before initEngine calls
        // setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initValues();
        fullScreenAdapter();
        manageOppoPush();
        // On Q and later, the engine, overlay and tracking start 200 ms after the OAID request is
        // issued, with no storage or phone-state request. Older releases start the engine at once
        // and leave tracking to the permission callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || BuildCompat.isAtLeastQ()) {
            getOaid();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initEngine();
                    // Must follow initEngine: setContentView there replaces the content, and
                    // addContentView here stacks the ad containers on top of the game view.
                    addCustomContainer();
                    Tracking.initWithKeyAndChannelId(GameApplication.getInstance(),getString(R.string.reyu_appkey) , getString(R.string.reyu_channel));

                }
            },200);
        } else {
            initEngine();
            addCustomContainer();
            AndPermission.with(this)
                    .requestCode(START_WRITE_AND_PHONE_STATE)
                    .permission(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .send();
        }
    }

    private void initValues() {
        mNetworkHandler = new NetworkHandler(this);
        // Static back-reference that lets the script bridge reach this activity's helpers.
        JSBridge.mMainActivity = this;
        mSoundUtil = new SoundUtil();
        mVibrateUtil = new VibrateUtil(this);
    }

    /*
     * 初始化引擎
     */
    public void initEngine() {
        // Wires the runtime proxy into a new engine and points it at the gameURL resource with
        // local deployment off. It then inflates game_activity and places the engine's view in
        // game_layout as the whole content view.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        //是否需要本地部署
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", getResources().getString(R.string.gameURL));
        //初始化引擎
        mPlugin.game_plugin_init(3);
        // 引擎初始化后，得到画面
        View view = mPlugin.game_plugin_get_view();

        RelativeLayout gameActivity = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.game_activity,null);
        FrameLayout gameLayout = gameActivity.findViewById(R.id.game_layout);
        gameLayout.addView(view);
        setContentView(gameActivity);
        isLoad = true;
    }

    /**
     * 全面屏适配
     */
    private void fullScreenAdapter() {
        ImmersionBar.with(this) // 默认状态栏字体颜色为黑色
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .transparentNavigationBar()  //透明导航栏，不写默认黑色(设置此方法，fullScreen()方法自动为true)
                .statusBarDarkFont(true)   //修改状态栏字体颜色为黑色
                .navigationBarDarkIcon(true) //修改导航栏图标为黑色
                .fullScreen(true)      //有导航栏的情况下，activity全屏显示，也就是activity最下面被导航栏覆盖，不写默认非全屏
                .hideBar(BarHide.FLAG_HIDE_BAR)//隐藏状态栏和导航栏
                .fitsSystemWindows(false)  //解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法，可以指定软键盘mode
                .init();  //必须调用方法
    }

    private void addCustomContainer() {
        // Inflated with no parent and added above the current content, so each container can cover
        // the game view. AdUtil gets the banner, ad-splash and native-banner containers, while
        // mSplashContainer stays here for SplashCloseEvent to hide.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_container, null);
        mBannerContainer = rootView.findViewById(R.id.banner_container);
        mSplashContainer = rootView.findViewById(R.id.splash_container);
        mNativeBannerContainer = rootView.findViewById(R.id.native_banner_container);
        mAdSplashContainer = rootView.findViewById(R.id.ad_splash_container);
        this.getWindow().addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdUtil = new AdUtil(mBannerContainer, this,mAdSplashContainer,mNativeBannerContainer);
    }

    public boolean isOpenNetwork(Context context) {
        // When the config flag turns the network check off, this reports connected without asking
        // the system.
        if (!config.GetInstance().m_bCheckNetwork)
            return true;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Reports false when there is no active network, or when it is unavailable or not
        // connected.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected())
            return false;

        return true;
    }

    public void settingNetwork(final Context context, int nType) {

        // Asks the user to open wireless settings, with nType as the request code so
        // onActivityResult can resume the flow on return. Declining finishes the activity, and
        // touches outside the dialog cannot dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String sdkVersion = Build.VERSION.SDK;
                    Intent intent;
                    // Releases after GINGERBREAD_MR1 (API 10) use the public wireless-settings
                    // action; older ones target the settings component directly.
                    if (Integer.valueOf(sdkVersion) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                    }

                    ((Activity) context).startActivityForResult(intent, nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {

        // Offline devices get the settings prompt with AR_CHECK_UPDATE, which later re-enters
        // checkApkUpdate(Context) through onActivityResult.
        if (isOpenNetwork(context)) {

            // A property other than "0" hands the check to AutoUpdateAPK and relays its result to
            // callback. "0", also the default when the property is missing, reports
            // AR_CHECK_UPDATE at once so the caller continues.
            String isHandleUpdate = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            if (!"0".equals(isHandleUpdate)) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            } else { //版本更新由引擎处理，判断一下当前网络状态值，如果有网络，就直接通过，给出继续的信号
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(AR_CHECK_UPDATE);
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    public void checkApkUpdate(final Context context) {
        //判断网络状态
        InputStream is = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            public void onReceiveValue(Integer ar) {
                if (ar == AR_CHECK_UPDATE) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the network-settings return is handled. Example: the user taps 是, turns on Wi-Fi
        // and comes back, and checkApkUpdate runs again.
        if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }
    }

    protected void onPause() {
        super.onPause();
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
        MobclickAgent.onResume(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
        // Releases sound and drops every queued callback, so a pending 200 ms start cannot call
        // initEngine on a destroyed activity.
        mSoundUtil.relaseSound();
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXLoginEvent event) {
        // Only a result of 1 goes on to trade the code for an access token; other results are
        // ignored here.
        if (event.getResult() == 1) {
            getAccessToken(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent event) {
        // Result 0 sends a receipt with JSBridge.sOrderId, -2 sends the cancel tip as an error,
        // and -1 sends an error receipt without an order id. Any other value sends nothing.
        switch (event.getResult()) {
            case 0://成功
                WechatPayCallback callback = WechatPayCallback.createData(0, JSBridge.sOrderId,2);
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(callback) + "')");
                break;
            case -2:
                ConchJNI.RunJS("natvieCallJs('error','" + getResources().getString(R.string.wx_pay_cancel_tip) + "')");
                //取消
                break;
            case -1:
                //错误
                WechatPayCallback errorCallback = WechatPayCallback.createData(-1, 2);
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(errorCallback) + "')");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SplashCloseEvent event) {
        // Hides the splash overlay created in addCustomContainer, so the event must arrive after
        // that method has run.
        isGameLoadSucceed = true;
        mSplashContainer.setVisibility(View.GONE);
    }

    /***************************
     * 获取微信Token
     ***********************/
    private void getAccessToken(String code) {
        // Builds the OAuth token request from the app id and secret resources plus the login code;
        // the trailing 1 tags the request for mNetworkHandler.
        NetworkUtil.sendWxAPI(mNetworkHandler, String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", getResources().getString(R.string.wx_appid), getResources().getString(R.string.wx_secret), code), 1);
    }

    /***************************
     * 获取UserInfo
     ***********************/
    public void getUserInfo(String token, String openId) {
        // Goes through the same handler as the token request, tagged 4.
        NetworkUtil.sendWxAPI(mNetworkHandler, String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", token, openId), 4);
    }

    public SoundUtil getSoundUtil() {
        return this.mSoundUtil;
    }

    public VibrateUtil getVibrateUtil() {
        return this.mVibrateUtil;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes system results to AndPermission, which calls mPermissionListener's onSucceed or
        // onFailed for the request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
    }

    public void requestSDPermission() {
        AndPermission.with(this)
                .requestCode(WRITE_SD_CARD_REQUEST_CODE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    public void onSdPermissionSuccess() {
        // Opening the screenshot screen is the follow-up to a granted WRITE_SD_CARD_REQUEST_CODE
        // request.
        startActivity(new Intent(this, ScreenShotActivity.class));
    }

    @Override
    public void closeGameLoadingDialog() {
        // Does nothing if showGameLoading never created the dialog.
        if (mGameLoadingDialog != null) {
            mGameLoadingDialog.closeDialog();
        }
    }

    @Override
    public void showGameLoading(boolean isCancelable, String text) {
        if (isFinishing()) return;
        // The dialog is built once, and its text and cancelability apply only on that first call;
        // later calls just show it again. Example: showGameLoading(false, "保存中...") followed by
        // showGameLoading(true, "x") keeps the first text and stays non-cancelable.
        if (mGameLoadingDialog == null) {
            mGameLoadingDialog = new LoadingDialog(this).builder();
            mGameLoadingDialog.setDialogText(text);
            mGameLoadingDialog.setCancelable(isCancelable);
            mGameLoadingDialog.show();
        } else if (!mGameLoadingDialog.isShowing()) {
            mGameLoadingDialog.show();
        }
    }

    public AdUtil getAdUtil() {
        return this.mAdUtil;
    }

    private void getOaid() {
        // Stores the OAID in the static field when the SDK reports a supplier; a null supplier
        // leaves OAID unchanged.
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupported, IdSupplier supplier) {
                if (supplier == null) {
                    return;
                }
                OAID = supplier.getOAID();
            }
        });
    }

    /**
     * Field initialisers run at construction, so this handler exists before onCreate posts to it
     * even though it is declared further down.
     */
    private Handler mHandler = new Handler();

    private boolean isGameLoadSucceed = false;
    /**
     * Starts true so the first onStart logs nothing; onStop sets it from isRunningForeground so a
     * later onStart can tell a return from the background.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so login, pay and splash events are received
        // only while the activity is started.
        EventBus.getDefault().register(this);
        if (!isCurrentRunningForeground && !isFinishing()) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Music is released on every stop, not only when the app leaves the foreground.
        mSoundUtil.relaseMusic();
        // Separates the whole app going to the background from another of its own activities
        // covering this one; only the first case sends the splash -2 call to the script.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            ConchJNI.RunJS("natvieCallJs('splash','-2')");
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");// 应用退到后台

        }
    }

    public boolean isRunningForeground() {
        // Returns true when a running process with this app's process name has foreground
        // importance, and false when none matches.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }

        return false;
    }

    public void savePicturePermission(String url) {
        mPictureUri = url;
        // Without storage permission the save is deferred: the flag marks it pending, and the
        // START_WRITE grant in mPermissionListener calls savePicture.
        if (!AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isSendPermission = true;
            AndPermission.with(this)
                    .requestCode(START_WRITE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .send();
            return;
        }
        savePicture();
    }

    private void savePicture() {
        // An empty URL fails at once, without showing the loading dialog.
        if (TextUtils.isEmpty(mPictureUri)) {
            Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        showGameLoading(false, "保存中...");

        // Glide loads the URL as a bitmap in the background. On success FileUtils writes it and
        // the result is reported. Load failure goes through onLoadCleared, so both failure paths
        // show the same toast and close the loading dialog.
        Glide.with(this)
                .asBitmap()
                .load(mPictureUri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        boolean isSuccess = FileUtils.writePicture(MainActivity.this, resource);
                        if (isSuccess) {
                            Toast.makeText(MainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(MainActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        closeGameLoadingDialog();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        Toast.makeText(MainActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        closeGameLoadingDialog();
                    }
                });
    }
}
