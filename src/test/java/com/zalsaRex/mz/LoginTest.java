package com.zalsaRex.mz;

import static org.junit.Assert.*;

import android.view.View;

import com.zalsaRex.mz.minigame.sdk.WXHelper;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void firstStartShowsLoginButtonAfterConfig() throws Exception {
        start();
        assertTrue(served("game/config?"));
        assertNotNull(loginButton());
    }

    @Test
    public void weChatAnswerLogsInAndStartsTheGame() throws Exception {
        login();
        assertEquals("oid_code1", WXHelper.s_openId);
        String url = org.robolectric.Shadows.shadowOf(webView()).getLastLoadedUrl();
        System.out.println("URL " + url);
        assertNotNull(bridge());
        bridge().onGameReady();
        runFor(400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_container).getVisibility());
    }
}
