/*
 * Tests the WeChat login flow and the game WebView. A login press stores a state, and WeChat's
 * answer is accepted only with that state; the app then asks the backend for userinfo, saves the
 * openid and loads the game URL. A saved openid skips the button on a later start. The
 * WebViewClient test drives the client's callbacks directly to check how links, missing files,
 * 404s and SSL errors are handled.
 */
package com.zalsaRex.mz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.zalsaRex.mz.minigame.sdk.WXHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The WeChat login and the game page. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginWithoutWeChatToasts() throws Exception {
        start();
        press(loginButton());
        // With no WeChat installed, the press shows the expected toast and the login button stays
        // on screen.
        assertEquals("登录失败: 未检测到微信", ShadowToast.getTextOfLatestToast());
        assertNotNull(loginButton());
    }

    @Test
    public void weChatAnswerLogsInAndStartsTheGame() throws Exception {
        // A nickname with a space, '&' and '#' checks that the game URL encodes them as %20, %26
        // and %23.
        backend.data().getJSONObject("game/userinfo").getJSONObject("user").put("nickname", "Player 1 & #2");
        login();
        // The first userinfo request sends WeChat's code with an empty openid.
        assertTrue(served("game/userinfo?game_identify=YOUR_WX_APP_ID&code=code1&openid=&"));
        assertEquals("oid_code1", activity.readLocalData("LOCAL_OPEN_ID"));
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(CConstant.url + "?v="));
        assertTrue(url, url.endsWith("&openid=oid_code1&photo=https%3A%2F%2Fimg.example.com%2Favatar.png&nickname=Player%201%20%26%20%232"
                + "&watch=1&appid=YOUR_WX_APP_ID&channel=YOUR_CHANNEL_ID&shareUrl=https://share.example.com/invite"));
        assertTrue(served("client/video_finish_times?") && served("toutiao/client_report?"));
        // The game layer shows once the page is ready.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.game_container).getVisibility());
        bridge().onGameReady();
        // runFor moves looper time forward 300 ms, so a delayed step in showing the game has run.
        runFor(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_container).getVisibility());
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.game_container).getParent();
        // The game container must come after the loading view in its parent, which draws it on
        // top.
        assertTrue(root.indexOfChild(activity.findViewById(R.id.game_container))
                > root.indexOfChild(activity.findViewById(R.id.loadingView)));
    }

    @Test
    public void staleWeChatAnswerIsIgnored() throws Exception {
        start();
        press(loginButton());
        // A state other than the one the press stored, so the answer must be ignored.
        answerLogin("code2", "login_state_0");
        assertFalse(served("game/userinfo"));
        assertNull(webView());
    }

    /** A later start: the openid a former login saved is asked for without a login code. */
    private void startWithSavedOpenId(String openId) throws Exception {
        // The openid is written to the "cache" preferences before launch; commit writes it at
        // once, so start() reads it.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("cache", 0).edit()
                .putString("LOCAL_OPEN_ID", openId).commit();
        start();
        // A start with a saved openid sends code=null together with that openid.
        assertTrue(served("game/userinfo?game_identify=YOUR_WX_APP_ID&code=null&openid=" + openId + "&"));
    }

    @Test
    public void returningPlayerGoesStraightToTheGame() throws Exception {
        startWithSavedOpenId("oid_returning");
        // The backend accepts this openid, so no login button is shown and the game loads with it.
        assertNull(loginButton());
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("&openid=oid_returning&"));
    }

    @Test
    public void unknownPlayerGetsTheLoginButtonAgain() throws Exception {
        startWithSavedOpenId("oid_gone");
        // The backend does not accept this openid, so the login button returns and no game WebView
        // is made.
        assertNotNull(loginButton());
        assertNull(webView());
    }

    @Test
    public void webViewClientKeepsTheGameOnItsHost() throws Exception {
        login();
        android.webkit.WebView view = webView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Another host goes to the system browser.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example.org/page"));
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example.org/page", browser.getDataString());
        // The game's host stays in the WebView, with the page as Referer.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // Same host as the game, other file, so it must load in the WebView and start no activity.
        String page = CConstant.url.replace("index.html", "level2.html");
        assertTrue(client.shouldOverrideUrlLoading(view, page));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // A res/ file that localFilelist.txt does not list goes to the network.
        assertNull(client.shouldInterceptRequest(view, request(CConstant.url.replace("index.html", "a.png"))));
        // A 404 on the game page loads it again.
        client.onReceivedHttpError(view, request(CConstant.url + "?v=1"),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null));
        // The 404 makes the WebView load the game page again with a new ?v= parameter.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(CConstant.url + "?v="));
        // An SSL error cancels.
        final boolean[] cancelled = {false};
        // The handler only records that cancel was called.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("game", "ca", "", "")));
        assertTrue(cancelled[0]);
    }

    /**
     * Only the URL matters to the client here; the request is a main-frame GET with no headers.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
