package com.zalsaRex.mz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalsaRex.mz.minigame.sdk.WXHelper;
import com.zalsaRex.mz.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import gamebackend.GameBackend;

/**
 * Starts each test on a fresh app against the backend stand-in, as StartApp does, and drives it as
 * a user, WeChat and the page would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected GameBackend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void freshApp() throws Exception {
        backend = StartApp.backend();
        // The app keeps its state in statics, which outlive one test.
        WXHelper.s_openId = null;
        WXHelper.s_loginCode = null;
        AppExt.videoTime = AppExt.bannerTime = AppExt.screenTime = AppExt.streamTime = AppExt.splashTime = 0;
    }

    @After
    public void closeApp() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected JSONObject config() throws Exception {
        return backend.data().getJSONObject("game/config").getJSONObject("data");
    }

    /** Launches the app, grants the permission and runs until the login button or the game. */
    protected void start() throws Exception {
        controller = StartApp.launch(true);
        activity = controller.get();
        StartApp.runUntilIdle();
    }

    /** A first start, the login button pressed and WeChat's answer: the game is on. */
    protected void login() throws Exception {
        start();
        press(loginButton());
        answerLogin("code1", WXHelper.s_loginState);
    }

    protected ImageButton loginButton() {
        return find((ViewGroup) activity.findViewById(android.R.id.content), ImageButton.class);
    }

    protected static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
                return find((ViewGroup) child, type);
            }
        }
        return null;
    }

    protected void press(View view) throws Exception {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        StartApp.runUntilIdle();
    }

    /** WeChat's login answer, sent to the app's WXEntryActivity as WeChat sends it. */
    protected void answerLogin(String code, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp?appid=" + WXHelper.APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        StartApp.runUntilIdle();
    }

    /** The system WebView inside the game's X5 WebView. */
    protected android.webkit.WebView webView() {
        FrameLayout game = activity.findViewById(R.id.game_container);
        return game == null ? null : find(game, android.webkit.WebView.class);
    }

    /** The page's latest answer from the app: the JSON of javascript:nativeCallJS('…'). */
    protected JSONObject pageReply() throws Exception {
        String url = shadowOf(webView()).getLastLoadedUrl();
        String prefix = "javascript:nativeCallJS('";
        return url.startsWith(prefix) ? new JSONObject(url.substring(prefix.length(), url.length() - 2)) : null;
    }

    /** The bridge object the page calls, as it is registered on the WebView. */
    protected AppExt bridge() {
        return (AppExt) shadowOf(webView()).getJavascriptInterface("AppExt");
    }

    protected void runFor(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        StartApp.runUntilIdle();
    }

    protected boolean served(String prefix) {
        return count(prefix) > 0;
    }

    protected int count(String prefix) {
        int n = 0;
        for (String request : backend.requests().toArray(new String[0])) {
            if (request.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    protected static class ExitCalled extends SecurityException {
    }

    protected interface Action {
        void run() throws Exception;
    }

    /** Runs the action and tells whether the app asked to exit. */
    @SuppressWarnings("removal")
    protected static boolean exits(Action action) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
