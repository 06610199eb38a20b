/*
 * Hosts an HTML5 game inside an X5 WebView and connects it to native ad, analytics, login, sound
 * and storage code. Start-up runs in a fixed order. onCreate requests permissions, and a granted
 * result in onRequestPermissionsResult calls initGame. initSDK, initChannelSdk and startGame are
 * public entry points left to callers, and each of the two init methods is guarded by its own
 * flag. startGame builds the layout and WebView, serves asset files listed in localFilelist.txt in
 * place of network requests, and loads the game URL; isStartGame then lets callJsFunc push events
 * to page JavaScript. Ad helpers reach the activity through the static getInstance, place views in
 * FrameLayout containers chosen by height, and have their UI work moved to the main thread through
 * runOnUiThread or mHandler.
 */
package com.zalsaRex.mz;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.azhon.appupdate.utils.PermissionUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalsaRex.mz.minigame.sdk.DislikeDialog;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTBanner;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTScreen;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTSplash;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTStream;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTVideo;
import com.zalsaRex.mz.minigame.sdk.KSReportHelper;
import com.zalsaRex.mz.minigame.sdk.TTAdHelpStream;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;
import com.zalsaRex.mz.minigame.sdk.WXHelper;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by getInstance; it is null until the first onCreate and is replaced
     * by each later creation.
     */
    private static MainActivity s_instance;

    /**
     * Base game address. loadGameURL appends '?' and its parameters directly, so this is expected
     * to carry no query string, and isGameHostUrl compares link hosts against its host.
     */
    public String url = CConstant.url;
    /**
     * The ad containers are looked up by initLayout after startGame sets the content view, so they
     * stay null before that; getExpressLayout picks among the four height buckets.
     */
    private FrameLayout m_expressLayout90;
    private FrameLayout m_expressLayout150;
    private FrameLayout m_express400;
    private FrameLayout m_express500;
    public FrameLayout m_expressLayoutSplashAd;
    private FrameLayout m_gameLayout;
    private FrameLayout m_loadingLayout;
    private WebView webView;
    private Toast m_toast;
    /**
     * Time of the last back press that showed the exit hint; the starting 0 makes the first press
     * always show the hint.
     */
    private long prevTime = 0L;
    /**
     * Created on the main thread along with the activity, so every Runnable posted here runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set last inside startGame's UI runnable; until then callJsFunc silently drops events.
     */
    public boolean isStartGame = false;
    public boolean isInitSDK = false;
    public boolean isInitChannelSdk = false;
    /**
     * Asset-relative paths, one per line of localFilelist.txt, that checkLocalWebResourceResponse
     * may serve from the APK; refilled on each startGame.
     */
    private Set<String> localFileList = new HashSet<String>(1000);
    private String CACHE_HEAD = "cache";
    /**
     * Allows two concurrent streams on the music stream; released in onDestroy, after which it
     * cannot play.
     */
    public SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    /**
     * Stays 0 until initGame loads the click sound; playClickMusic treats 0 as not loaded.
     */
    private int clickSoundId = 0;
    private AppExt.APPHandler appHandler;
    /**
     * Written by whichever OAID callback fires, from TurboAgent or AppLog, so the latest one wins.
     */
    public static String OAID = "";
    public TTAdNative ttAdNative;

    public GDTBanner gdtBanner;
    public GDTVideo gdtVideo;
    public GDTStream gdtStream;
    public GDTScreen gdtScreen;
    public GDTSplash gdtSplash;

    public static MainActivity getInstance() {
        return s_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
        // Request code 1997 must match the check in onRequestPermissionsResult, which is the only
        // path to initGame.
        PermissionUtil.requestStartGamePermission(this, 1997);
        hideBottomNav();
    }

    /**
     * Uses sticky immersive mode, so an edge swipe shows the system bars only briefly before they
     * hide again.
     */
    public void hideBottomNav() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(0);
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Posting to mHandler lets callers on any thread ask for the ad, while the show call itself
     * runs on the UI thread against this activity.
     */
    public void playFullScreenVideoAD(final TTFullScreenVideoAd ttFullScreenVideoAd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ttFullScreenVideoAd.showFullScreenVideoAd(MainActivity.getInstance());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here and passed only to super.
        if (requestCode != 1997) {
            return;
        }
        // An empty result array means the request was interrupted; the game is then not
        // initialised at all.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first permission's result decides; any others in the same request are ignored.
        int grantResult = grantResults[0];
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            initGame();
        } else {
            // When denied on API 23 and up, the rationale check makes no difference: the app's
            // settings page opens and the process ends, so the game never runs without the grant.
            // Below API 23 nothing further happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String permission = Manifest.permission.READ_PHONE_STATE;
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permission);
                if (showRequestPermission) {
                    goToAppDetailPage(this);
                    System.exit(0);
                } else {
                    goToAppDetailPage(this);
                    System.exit(0);
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context; the caller calls System.exit right
     * afterward, so only the settings page remains.
     */
    private void goToAppDetailPage(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Runs once the permission is granted. It prepares the X5 kernel in the background, loads the
     * click sound, runs the WXHelper and AppExt start-up calls, and starts OAID listening for the
     * two channel flags.
     */
    private void initGame() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished");
            }
        };
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        //在调用TBS初始化、创建WebView之前进行如下配置

        QbSdk.initTbsSettings(map);
        // 预加载X5内核
        QbSdk.initX5Environment(getApplicationContext(), cb);
        // SoundPool.load returns a nonzero id at once while decoding continues in the background,
        // so an early playClickMusic may be silent.
        clickSoundId = soundPool.load(this, R.raw.click, 1);
        WXHelper.regist(); // 注册微信
        AppExt.getConfig();
        AppExt.fyhdStatImei();
        // OAID is requested here only when either flag is on; otherwise it stays empty unless
        // initToutiaoSdk's observer sets it.
        if (CConstant.isKuaishou || CConstant.isKuaishouApi) {
            getOAID();
        }
    }

    /**
     * Sets up the ad SDKs once, then preloads feed ads and calls AppExt.openScreem. isInitSDK also
     * gates the UMGameAgent calls in onResume and onPause.
     */
    public void initSDK() {
        if (isInitSDK) {
            return;
        }
        // The flag is set before any work, so a second call returns even if this one throws
        // partway.
        isInitSDK = true;
        initGDTSDK();
        TTAdHelper.init(getApplicationContext());
        TTAdManager mgr = TTAdHelper.getMgr();
        // getInstance is this activity here, since onCreate has already stored it.
        mgr.requestPermissionIfNecessary(MainActivity.getInstance());
        ttAdNative = mgr.createAdNative(this.getApplicationContext());

        // 预加载信息流广告
        TTAdHelpStream.getInstance().preload();
        AppExt.openScreem();
    }

    /**
     * Sets up the attribution SDKs once, choosing which to start from CConstant flags; several
     * flags may be on together.
     */
    public void initChannelSdk() {
        if (isInitChannelSdk) {
            return;
        }
        isInitChannelSdk = true;
        if (CConstant.isKuaishou) {
            initKSSDK();

            // 5秒后发送注册事件
            TimerTask task = new TimerTask() {
                public void run() {
                    KSReportHelper.registerReport();
                    KSReportHelper.appActive();
                    KSReportHelper.nextDayStay();
                }
            };
            Timer timer = new Timer();
            // The TimerTask runs on the Timer's own background thread after 5000 ms, not on the UI
            // thread, sending the three report events in order.
            timer.schedule(task, 5000);
        }
        if(CConstant.isKuaishouApi) {
            AppExt.sendKSImei();
        }
        if (CConstant.isTouTiao) {
           initToutiaoSdk();
        }
        if (CConstant.isPDD) {
            initPDDSDK();
        }

        // The empty last argument is the push secret passed to UMConfigure.init.
        if (CConstant.isUm) {
            UMConfigure.init(getApplicationContext(), CConstant.UMId, "APP", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    /**
     * Called only through initSDK's flag. The ad wrapper fields stay null until then, so code
     * using gdtVideo and the other wrappers needs initSDK first.
     */
    private void initGDTSDK() {
        // SDK 初始化。为防止被同时初始化多次，请勿将此代码放在可被重复调用的地方
        GDTADManager.getInstance().initWith(this.getApplicationContext(), CConstant.GDT_APPID);

        gdtVideo = new GDTVideo();
        gdtBanner = new GDTBanner();
        gdtStream = new GDTStream();
        gdtScreen = new GDTScreen();
        gdtSplash = new GDTSplash();
    }

    public void initToutiaoSdk() {
        // Built from the CConstant app id and channel, then passed to AppLog.init together with
        // this activity.
        InitConfig config = new InitConfig(CConstant.TouTiaoAppId, CConstant.Channel);
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        AppLog.init(this, config);
        config.setEnablePlay(true);
        GameReportHelper.onEventRegister("wechat", true);
        GameReportHelper.onEventLogin("", true);
        // The observer sets OAID before calling AppExt.sendToutiaoImei, so that call sees the new
        // value.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(@NonNull IOaidObserver.Oaid oaid) {
                MainActivity.OAID = oaid.id;
                AppExt.sendToutiaoImei();
                GameReportHelper.onEventPurchase("", "", "", 1, "", "", true, 1);
            }
        });
    }

    /**
     * The inner flag check repeats the caller's, so a direct call does nothing when isKuaishou is
     * off.
     */
    private void initKSSDK() {
        if (CConstant.isKuaishou) {
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(this)
                    .setAppId(CConstant.KS_APPID)
                    .setAppName(CConstant.KuaiShowAppName)
                    .setAppChannel(CConstant.Channel)//此参数不能为空
                    .setEnableDebug(true) //true时为调试模式
                    .build();
            TurboAgent.init(turboConfig);
            Log.i("[KS_LOG_1.0.4]", "初始化sdk");
        }
    }

    /**
     * Starts PAPAction with the app id and secret from CConstant, then schedules the register
     * event 5000 ms later on a Timer background thread.
     */
    private void initPDDSDK() {
        PAPAction.init(this, CConstant.PDD_AppId, CConstant.PDD_SecretKey, true);
        // 5秒后发送注册事件
        TimerTask task = new TimerTask() {
            public void run() {
                PAPActionHelper.onEventRegister(0, true);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 5000);
    }

    /**
     * Only registers the listener; the value arrives later, through the callback that stores it in
     * OAID.
     */
    public void getOAID() {
        registerOAIDListener();
    }

    private void registerOAIDListener() {
        // The listener only stores the value; nothing here reacts to it arriving.
        TurboAgent.registerOAIDListener(this, new OAIDListener() {
            @Override
            public void OnOAIDValid(String oaid) {
                MainActivity.OAID = oaid;
            }
        });
    }

    /**
     * Plays at full left and right volume with priority 0, no loop and normal rate; it does
     * nothing before initGame or after a failed load.
     */
    public void playClickMusic() {
        if (clickSoundId != 0) {
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Builds the game screen on the UI thread. In order, it reads the local file list, sets the
     * layout and starts the loading animation, configures and loads the WebView, exposes AppExt to
     * JavaScript, hides the game layer, and looks up the ad containers. Only after all of that is
     * isStartGame set.
     */
    public void startGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before the WebView exists, so the interceptors can match paths from the
                // very first request.
                getlocalFileLists("");
                MainActivity.this.setContentView(R.layout.activity_main);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_loadingLayout = findViewById(R.id.loadingView);
                ImageView progressimg = findViewById(R.id.loadingImg);
                // The cast assumes the loadingImg background is an AnimationDrawable; if the view
                // is missing, the animation is simply skipped.
                if (progressimg != null) {
                    AnimationDrawable drawable = (AnimationDrawable) progressimg.getBackground();
                    drawable.start();
                }
                webView = new WebView(MainActivity.getInstance());
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);// 设置可用js
                settings.setDefaultTextEncodingName("utf-8");// 设置默认utf-8
                settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过js打开新窗口
                settings.setAllowFileAccess(true);// 设置可以访问文件
                settings.setSupportZoom(false);// 不支持缩放
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                //开启 Application Caches 功能
                settings.setAppCacheEnabled(true);
                // 增加UA分支
                settings.setUserAgentString("User-Agent:Android");
                // 清理缓存
                webView.clearCache(true);
                // Routes navigation by host, serves listed assets locally, and reloads the game
                // page on 404 or 500 responses.
                webView.setWebViewClient(new WebViewClient() {
                    // Shared across calls, so a navigation from a page whose URL is null reuses
                    // the Referer stored last.
                    Map<String, String> extraHeaders = new HashMap<>();

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Anything that is not http(s) on the game host, such as tel: links, is
                        // handed to other apps; returning true keeps the WebView from loading it.
                        if (!isGameHostUrl(url)) {
                            // 非游戏域名的页面交给系统打开
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                        if (view.getUrl() != null)
                            extraHeaders.put("Referer", view.getUrl());
                        // Loading here and returning true is what adds the Referer header;
                        // returning false would let the WebView load without it.
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }

                    // Both interception overloads go through checkLocalWebResourceResponse; a null
                    // result falls through to normal network loading.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        Uri uri = request.getUrl();
                        WebResourceResponse response = checkLocalWebResourceResponse(uri);
                        if (response != null) {
                            return response;
                        }
                        return super.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        Uri uri = Uri.parse(url);
                        WebResourceResponse response = checkLocalWebResourceResponse(uri);
                        if (response != null) {
                            return response;
                        }
                        return super.shouldInterceptRequest(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Only failures of the game page itself trigger a reload, and each one
                        // starts a full load with a fresh v parameter.
                        if (404 == errorCode || 500 == errorCode) {
                            // 游戏页面加载失败时重新加载
                            if (failingUrl.contains(getInstance().url)) {
                                getInstance().loadGameURL();
                            }
                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        int statusCode = errorResponse.getStatusCode();
                        if (404 == statusCode || 500 == statusCode) {
                            if (request.getUrl().toString().contains(getInstance().url)) {
                                getInstance().loadGameURL();
                            }
                        }
                    }

                    // Cancelling leaves that resource unloaded, with no dialog or retry.
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // 证书校验失败时拒绝加载
                        handler.cancel();
                    }
                });
                WebView.enablePlatformNotifications();
                // 处理cookie
                CookieSyncManager.createInstance(getInstance());
                loadGameURL();

                // Page JavaScript reaches AppExt's exposed methods through the global name AppExt.
                webView.addJavascriptInterface(new AppExt(getInstance()), "AppExt");
                m_gameLayout = MainActivity.this.findViewById(R.id.game_container);
                m_gameLayout.addView(webView);
                // 隐藏游戏层
                m_gameLayout.setVisibility(View.INVISIBLE);
                // Must follow setContentView, because initLayout looks up the ad containers in
                // activity_main.
                initLayout();
                isStartGame = true;
            }
        });
        // Runs on the calling thread, so when startGame is called from another thread this may run
        // before the UI runnable above.
        UMGameAgent.init(this);
        // 不自动捕获错误
        UMGameAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * Does nothing before startGame or after onDestroy, because webView is null then.
     */
    public void loadGameURL() {
        if (webView != null) {
            AppExt.fyhdStatEvent("4001");
            // v is the current time in milliseconds, so each load gets a new URL, for example
            // ...?v=123&openid=..., and skips cached copies; photo and nickname pass through
            // Uri.encode.
            webView.loadUrl(url + '?' + "v=" + System.currentTimeMillis() + "&openid=" + WXHelper.s_openId + "&photo=" + Uri.encode(WXHelper.s_photo)
                    + "&nickname=" + Uri.encode(WXHelper.s_nickName) + "&watch=" + WXHelper.s_watch + "&appid=" + WXHelper.APP_ID + "&channel=" + CConstant.Channel + "&shareUrl=" + AppExt.shareUrl);
        }
    }

    // 游戏就绪后延时显示游戏层
    public void onGameReady() {
        // Waits 300 ms after the game reports ready before showing its layer over the loading
        // view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_gameLayout != null) {
                    m_gameLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * Precondition: startGame must have run and onDestroy must not have, or webView is null. The
     * size is 0 until the first layout pass.
     */
    public int getStageWidth() {
        View view = webView.getView();
        return view.getWidth();
    }

    public int getStageHeight() {
        View view = webView.getView();
        return view.getHeight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Two presses within 1000 ms exit. For example, a press at 5000 ms shows the hint and
        // stores 5000; a press at 5800 ms gives 800, which is at most 1000, so the process ends. A
        // press at 6200 ms gives 1200, which only shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - prevTime) <= 1000) {
                System.exit(0);
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                prevTime = currentTime;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        UMGameAgent.onProfileSignOff();
        TTAdHelper.destoryExpressAd();
        WXHelper.unregist();
        // The WebView is stopped, emptied and detached from its client before destroy, and then
        // nulled so loadGameURL and callJsFunc skip it.
        try {
            if (webView != null) {
                webView.stopLoading();// 停止加载
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
            }
            if (clickSoundId != 0) {
                soundPool.unload(clickSoundId);
            }
            soundPool.release();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // super.onDestroy runs in finally, so the lifecycle completes even if teardown throws.
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics calls wait for initSDK, but the focus event below is always sent.
        if (isInitSDK) {
            UMGameAgent.onResume(this);
        }
        // Sends focus true with callback index -1; callJsFunc drops it if the game has not
        // started.
        this.callJsFunc(EventDefine.FOCUS_CHANGE, -1, true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInitSDK) {
            UMGameAgent.onPause(this);
        }
        this.callJsFunc(EventDefine.FOCUS_CHANGE, -1, false, "");
    }

    /**
     * Reads the IMEI through TelephonyManager when READ_PHONE_STATE is granted: getImei on API 26
     * and up, getDeviceId below that. An empty or missing result falls back to the ANDROID_ID
     * setting.
     */
    public String getIMEINumber() {
        String imeiNumber = "";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeiNumber = telephonyManager.getImei();
            } else {
                imeiNumber = telephonyManager.getDeviceId();
            }
        }

        if (TextUtils.isEmpty(imeiNumber)) {
            imeiNumber = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imeiNumber;
    }

    /**
     * Returns a device id, trying several sources by API level and falling back to ANDROID_ID when
     * the result is empty. Exceptions from the SIM queries are swallowed, so the fallback also
     * covers failures.
     */
    public String getIMEI() {
        String deviceId = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Below API 21 there is one device id, read with getDeviceId().
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }

            } else {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    // API 21 and 22 read the radio properties through reflection, because
                    // SystemProperties is not public API; API 23 and up query SIM slots 0 and 1
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            Class<?> clazz = Class.forName("android.os.SystemProperties");
                            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
                            String gsm = (String) method.invoke(null, new Object[]{"ril.gsm.imei", ""});
                            String meid = (String) method.invoke(null, new Object[]{"ril.cdma.meid", ""});
                            // Starts from the CDMA property, so with no GSM value and no slot ids
                            // the property's MEID is the result.
                            String imei = meid;
                            if (!TextUtils.isEmpty(gsm)) {
                                //the value of gsm like:xxxxxx,xxxxxx
                                String imeiArray[] = gsm.split(",");
                                // Only a string made of commas, such as ",", splits to an empty
                                // array here; then the ids come from the slots directly.
                                if (imeiArray.length > 0) {
                                    imei = imeiArray[0];
                                } else {
                                    imei = telephonyManager.getDeviceId(0);
                                }
                                if (imeiArray.length > 1) {
                                    meid = imeiArray[1];
                                } else {
                                    meid = telephonyManager.getDeviceId(1);
                                }
                            } else {
                                // If either slot has an id, imei becomes slot 0's value, even if
                                // that is empty, and the final line then picks slot 1's meid.
                                String imei0 = telephonyManager.getDeviceId(0);
                                meid = telephonyManager.getDeviceId(1);
                                // 两个卡槽都读不到时保留 ril.cdma.meid 的值
                                if (!TextUtils.isEmpty(imei0) || !TextUtils.isEmpty(meid)) {
                                    imei = imei0;
                                }
                            }
                            // Prefers imei; for example, imei "" and meid "X" gives "X".
                            deviceId = TextUtils.isEmpty(imei) ? meid : imei;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Slot 0 is preferred, and slot 1 is used when slot 0 is empty.
                        try {
                            String imei = telephonyManager.getDeviceId(0);
                            String meid2 = telephonyManager.getDeviceId(1);
                            deviceId = TextUtils.isEmpty(imei) ? meid2 : imei;
                        } catch (Exception e) {
                            // 读取失败时回退到 android_id
                        }
                    }
                }
            }
        }

        // ANDROID_ID is the last resort whenever nothing above produced a non-empty id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * Posts to the UI thread and then calls the page's nativeCallJS with the JSON from
     * AppExt.genJsonStr. The event is dropped if the game has not started or the WebView is gone.
     */
    public void callJsFunc(final int eventID, final int nCbIndex, final boolean bCb, final String pData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStartGame) {
                    if (webView != null) {
                        String string = AppExt.genJsonStr(eventID, nCbIndex, bCb, pData);
                        // The JSON text is passed to nativeCallJS as a single-quoted string
                        // literal inside a javascript: URL.
                        webView.loadUrl("javascript:nativeCallJS('" + string + "')");
                    }
                }
            }
        });
    }

    /**
     * Same as the String overload, but passes any object, possibly null, to AppExt.genJsonStr.
     */
    public void callJsFunc(final int eventID, final int nCbIndex, final boolean bCb, @Nullable final Object pData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStartGame) {
                    if (webView != null) {
                        String string = AppExt.genJsonStr(eventID, nCbIndex, bCb, pData);
                        webView.loadUrl("javascript:nativeCallJS('" + string + "')");
                    }
                }
            }
        });
    }

    /**
     * Posting lets callers on any thread ask for the reward ad, while the show call itself runs on
     * the UI thread against this activity.
     */
    public void playVedioAD(final TTRewardVideoAd ttRewardVideoAd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ttRewardVideoAd.showRewardVideoAd(MainActivity.getInstance());
            }
        });
    }

    /**
     * Exact match against the asset-relative paths read from localFilelist.txt; the result is
     * false before startGame fills the set.
     */
    public boolean checkLocalResourceExist(String uri) {
        return localFileList.contains(uri);
    }

    /**
     * True only for http or https URLs whose host matches the game URL's host, ignoring case; a
     * null target or tel: and javascript: links return false.
     */
    private boolean isGameHostUrl(String target) {
        if (target == null) {
            return false;
        }
        Uri targetUri = Uri.parse(target);
        String scheme = targetUri.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // A host that parses as null, from a malformed base url, makes every link external.
        String gameHost = Uri.parse(url).getHost();
        return gameHost != null && gameHost.equalsIgnoreCase(targetUri.getHost());
    }

    /**
     * Serves the request from APK assets when the path, from its first "res" onward, is in
     * localFileList. For example, /game/res/img/a.png becomes res/img/a.png. A null result means
     * the request should go to the network.
     */
    private WebResourceResponse checkLocalWebResourceResponse(Uri uri){
        String path = uri.getPath();
        WebResourceResponse webResourceResponse = null;
        try {
            // indexOf finds the first "res" anywhere in the path, so /gameres/res/a.png becomes
            // res/res/a.png. A null path throws here, and the catch then returns null.
            int i = path.indexOf("res");
            if (i == -1) return  null;
            String localpath = path.substring(i);
            if (localFileList.contains(localpath)) {
                // 加载本地
                InputStream in = getAssets().open(localpath);
                if (in != null) {
                    Map<String, String> responseHeaders = new HashMap<String, String>();
                    // These headers let scripts read the local response as if any origin were
                    // allowed.
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    responseHeaders.put("Access-Control-Allow-Headers", "Content-Type");
                    Log.i("localurl", path);
                    // Status 200 with MIME type "*" and an empty encoding; the stream is handed to
                    // the WebView to read.
                    webResourceResponse = new WebResourceResponse("*", "", 200, "ok",responseHeaders, in);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    /*
     *读取下载到本地的资源文件列表
     */
    private void getlocalFileLists(String filename)
    {
        // Cleared first, so a missing list file leaves no paths and every request goes to the
        // network.
        localFileList.clear();
        try{
            InputStream in = getAssets().open("localFilelist.txt");
            if(in!=null)
            {
                InputStreamReader inputreader =new InputStreamReader(in);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;

                // Each line is stored as-is, with no trimming, so list entries must match request
                // paths exactly.
                while (( line = buffreader.readLine()) != null) {
                    localFileList.add(line);
                }

                in.close();
            }

        }catch(java.io.FileNotFoundException e)
        {
            Log.d("TestFile", "The File doesn't not exist.");
        }
        catch(IOException e)
        {
            Log.d("TestFile", e.getMessage());
        }
    }

    /**
     * Cancels the previous toast first, so rapid calls replace the message instead of queueing
     * several.
     */
    public void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_toast != null) {
                    m_toast.cancel();
                }
                m_toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                m_toast.show();
            }
        });
    }

    /**
     * Creates the handler lazily on first use, and each later call returns the same instance.
     */
    public AppExt.APPHandler getAppHandler() {
        if (appHandler == null) {
            appHandler = new AppExt.APPHandler();
        }
        return appHandler;
    }

    /**
     * Each lookup returns null if the layout lacks that id; getExpressLayout and addExpressView
     * then skip adding.
     */
    private void initLayout() {
        m_expressLayout90 = findViewById(R.id.express_container_90);
        m_expressLayout150 = findViewById(R.id.express_container_150);
        m_express400 = findViewById(R.id.express_container_400);
        m_express500 = findViewById(R.id.express_container_500);
        m_expressLayoutSplashAd = findViewById(R.id.expressLayoutSplashAd);
    }

    /**
     * Maps an ad height to a container. For example, 90 goes to the 90 container, 120 to 150, and
     * 150 to the 150 container because the earlier branch claims it. 450 falls to the final else
     * and, like 600, gets the 500 container.
     */
    public FrameLayout getExpressLayout(int height) {
        if (height <= 90) {
            return m_expressLayout90;
        } else if (height > 90 && height <= 150) {
            return m_expressLayout150;
        } else if (height >= 150 && height <= 400) {
            return m_express400;
        } else if (height >= 500) {
            return m_express500;
        } else {
            return m_express500;
        }
    }

    /**
     * The height is truncated to int, so 150.9 picks the 150 bucket.
     */
    public void addExpressView(final View view, final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layout = getExpressLayout((int) height);
                if (layout != null) {
                    // When this runs on the UI thread, runOnUiThread runs closeBannerView at once,
                    // so all four containers are empty before the new view is added.
                    closeBannerView();
                    layout.removeAllViews();
                    layout.addView(view);
                }
            }
        });
    }

    /**
     * render runs on the UI thread; the rendered view is expected to come back through
     * addExpressView.
     */
    public void showExpressAd(final TTNativeExpressAd ad) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.render();
            }
        });
    }

    /**
     * Keeps only the first filter word; without any words, no dislike dialog is attached.
     */
    public void setDislikeDialog(final TTNativeExpressAd expressAd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<FilterWord> words = expressAd.getFilterWords();
                if (words != null && !words.isEmpty()) {
                    // 只为了保留一个按钮
                    for (int i = words.size() - 1; i >= 1; i--) {
                        words.remove(i);
                    }

                    final DislikeDialog dislikeDialog = new DislikeDialog(MainActivity.getInstance(), words);
                    dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                        @Override
                        public void onItemClick(FilterWord filterWord) {
                            //用户选择不喜欢原因后，移除广告展示
                            closeBannerView();
                            dislikeDialog.dismiss();
                        }
                    });
                    // Choosing the one remaining reason clears the banner containers and closes
                    // the dialog.
                    expressAd.setDislikeDialog(dislikeDialog);
                }
            }
        });
    }

    /**
     * Clears the four height containers by id lookup, so it works even before initLayout, but
     * leaves the splash container alone.
     */
    public void closeBannerView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layout = findViewById(R.id.express_container_90);
                if (layout != null) {
                    layout.removeAllViews();
                }
                layout = findViewById(R.id.express_container_150);
                if (layout != null) {
                    layout.removeAllViews();
                }
                layout = findViewById(R.id.express_container_400);
                if (layout != null) {
                    layout.removeAllViews();
                }
                layout = findViewById(R.id.express_container_500);
                if (layout != null) {
                    layout.removeAllViews();
                }
            }
        });
    }

    /**
     * Shows a login button over the loading screen. A successful login request removes the button
     * and shows loading again; otherwise a toast appears and the button stays.
     */
    public void showLoginBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageButton loginBtn = new ImageButton(MainActivity.getInstance());
                // 0xff0000 has a zero alpha byte, so the button background is fully transparent
                // and only the image shows.
                loginBtn.setBackgroundColor(0xff0000);
                loginBtn.setImageResource(R.drawable.loginbtn);
                loginBtn.setScaleX(0.6f);
                loginBtn.setScaleY(0.6f);

                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Sits 200 px above the bottom edge, centred horizontally, and is scaled to 60%.
                frameParams.bottomMargin = 200;
                if (m_loadingLayout != null) {
                    m_loadingLayout.setVisibility(View.INVISIBLE);
                }
                // addContentView places the button on top of the existing layout rather than
                // replacing it.
                MainActivity.this.addContentView(loginBtn, frameParams);
                loginBtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((ImageButton) v).setImageResource(R.drawable.loginbtn1);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            ((ImageButton) v).setImageResource(R.drawable.loginbtn);
                            // A false result leaves the button in place so the user can try again.
                            if (WXHelper.requestLoginCode()) {
                                Log.d("APP", "requestLoginCode, isInstalled");
                                ((ViewGroup) v.getParent()).removeView(v);
                                if (m_loadingLayout != null) {
                                    m_loadingLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.d("APP", "requestLoginCode, isNotInstalled");
                                MainActivity.this.showToast("登录失败: 未检测到微信");
                            }
                            MainActivity.getInstance().playClickMusic();
                        }
                        // Returning false passes events on to the button's own handling; as a
                        // clickable ImageButton it claims the gesture, so the ACTION_UP still
                        // arrives here.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Clears only the splash container; the banner containers are cleared by closeBannerView.
     */
    public void removeExpressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_expressLayoutSplashAd != null) {
                    m_expressLayoutSplashAd.removeAllViews();
                }
            }
        });
    }

    // 开屏添加
    public void addSplashView(final View view) {
        // Unlike addExpressView, existing children are kept, so repeated calls stack views until
        // removeExpressView clears them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_expressLayoutSplashAd != null) {
                    m_expressLayoutSplashAd.addView(view);
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads from the private "cache" preferences file; a missing key returns an empty string.
     */
    public String readLocalData(String keyName) {
        SharedPreferences setting = getSharedPreferences(CACHE_HEAD, Context.MODE_PRIVATE);
        String value = setting.getString(keyName, "");
        return value;
    }

    public void saveLocalData(String keyName, String value) {
        SharedPreferences setting = getSharedPreferences(CACHE_HEAD, Context.MODE_PRIVATE);
        // commit writes synchronously, so the calling thread blocks until the value is on disk.
        setting.edit().putString(keyName, value).commit();
    }
}
