/*
 * Robolectric tests of the app start: the permission outcome, the config fetch and the update
 * check. The tests edit the JSON the local backend serves, launch StartApp and let it run. They
 * then check what reached the backend, through its log of decoded request lines, and what the
 * screen shows: the login button, an update dialog or the app's settings page.
 */
package com.zalsaRex.mz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zalsaRex.mz.minigame.sdk.WXHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the config and the update check. */
public class StartTest extends AppTestBase {

    @Test
    public void grantedStartFetchesConfigAndShowsLoginButton() throws Exception {
        start();
        assertNotNull(WXHelper.s_api);
        assertTrue(served("game/config?game_identify="));
        // The imei check searches the whole request log as text. It matches because the backend
        // logs each query decoded, whatever encoding the app sent.
        assertTrue(served("client/report?") && backend.requests().toString().contains("event_name=imei"));
        assertNotNull(loginButton());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedStartOpensAppDetailsAndExits() throws Exception {
        assertTrue(exits(() -> StartApp.launch(false)));
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.zalsaRex.mz", intent.getDataString());
        assertFalse(served("game/config"));
    }

    @Test
    public void failedConfigIsAskedAgain() throws Exception {
        // Code 0 makes the config reply a failure, so the app has to ask for it again on its own.
        backend.data().getJSONObject("game/config").put("code", 0);
        controller = StartApp.launch(true);
        activity = controller.get();
        // The looper runs until a second config request arrives. There is no limit, so the test
        // only ends once the app retries.
        while (count("game/config") < 2) {
            StartApp.runUntilIdle();
        }
        // From here the next retry succeeds, and the start goes on to show the login button.
        backend.data().getJSONObject("game/config").put("code", 1);
        StartApp.runUntilIdle();
        assertNotNull(loginButton());
    }

    @Test
    public void optionalUpdateOffersLaterWhichGoesOnToLogin() throws Exception {
        // With version 2 the start shows an update dialog instead of the login button, and
        // version_note becomes the dialog's message.
        config().put("version", 2).put("version_note", "new levels");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new levels", shadowOf(dialog).getMessage().toString());
        assertNull(loginButton());
        // The negative button is the later choice: clicking it lets the start carry on to login.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.runUntilIdle();
        assertNotNull(loginButton());
    }

    @Test
    public void forcedUpdateOffersNoLater() throws Exception {
        // is_force_update 1 hides the negative button, so only the positive one is left and login
        // never appears.
        config().put("version", 2).put("is_force_update", 1);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertNull(loginButton());
    }
}
