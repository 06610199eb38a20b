/*
 * Tests lifecycle behaviour: the back key's double press to exit, pause and resume notices to the
 * page, channel SDKs started by static CConstant flags, and the WeChat refresh broadcast. Flags
 * and WXHelper.s_api are statics, so this test class resets the flags in finally to keep later
 * tests from seeing them set.
 */
package com.zalsaRex.mz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalsaRex.mz.minigame.sdk.WXHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** Back key, focus, channel SDKs, WeChat refresh and destroy. */
public class LifecycleTest extends AppTestBase {

    /**
     * A single back key-down event, reused for every press.
     */
    private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void backOnceToastsAndTwiceWithinASecondExits() throws Exception {
        start();
        // The first press only shows the toast; exits reports that System.exit was not called.
        assertFalse(exits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Waiting past one second makes the next press count as a first press again, so only the
        // press right after it exits.
        Thread.sleep(1100);
        assertFalse(exits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(exits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
    }

    @Test
    public void pauseAndResumeTellThePage() throws Exception {
        login();
        controller.pause();
        StartApp.runUntilIdle();
        // Pause sends event 100 with cbId -1, code 0 and an empty ext; resume sends code 1.
        assertEquals("{\"eventId\":100,\"cbId\":-1,\"code\":0,\"ext\":\"\"}", pageReply().toString());
        controller.resume();
        StartApp.runUntilIdle();
        assertEquals(1, pageReply().getInt("code"));
    }

    @Test
    public void channelSdksStartByTheirFlags() throws Exception {
        // The ANDROID_ID set here must show up as the oaid parameter in the report requests.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        CConstant.isKuaishou = CConstant.isKuaishouApi = CConstant.isPDD = CConstant.isUm = true;
        try {
            login();
            assertTrue(served("toutiao/client_report?") && backend.requests().toString().contains("&oaid=a1b2c3"));
            assertTrue(served("kuaishou/client_report?game_identify=YOUR_WX_APP_ID"));
            assertTrue(backend.requests().toString().contains("&oaid=a1b2c3&openid=oid_code1&"));
            // Kuaishou's reports and PDD's registration follow five seconds later.
            Thread.sleep(5500);
            // The SDK stubs log under these tags, which shows the delayed calls ran.
            assertTrue(ShadowLog.getLogsForTag("TurboAgentStub").toString().contains("onNextDayStay"));
            assertTrue(ShadowLog.getLogsForTag("PAPActionStub").toString().contains("onEventRegister"));
        } finally {
            CConstant.isKuaishou = CConstant.isKuaishouApi = CConstant.isPDD = CConstant.isUm = false;
        }
    }

    @Test
    public void weChatRefreshRegistersAgainUntilDestroy() throws Exception {
        login();
        final int[] registered = {0};
        WXHelper.s_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("registerApp") && ++registered[0] > 0);
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        activity.sendBroadcast(refresh);
        StartApp.runUntilIdle();
        assertEquals(1, registered[0]);
        // The WebView is kept before destroy because webView() looks it up through the activity.
        android.webkit.WebView view = webView();
        controller.pause().stop().destroy();
        activity.sendBroadcast(refresh);
        StartApp.runUntilIdle();
        // The count stays at 1 after destroy, so the refresh receiver no longer reacts.
        assertEquals(1, registered[0]);
        assertTrue(shadowOf(view).wasDestroyCalled());
    }
}
