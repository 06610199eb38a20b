/*
 * Tests the bridge object that the page calls: each test logs in, calls a bridge method directly
 * as page JavaScript would, then reads what the app pushed back into the WebView as
 * javascript:nativeCallJS URLs. The replies helper steps the main looper one task at a time, so a
 * test sees every intermediate reply, such as each download progress step, not only the last one.
 * Downloads come from a local HttpServer that is started per test and stopped after it. Share
 * calls are captured by swapping the static WeChat API for a dynamic proxy.
 */
package com.zalsaRex.mz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalsaRex.mz.minigame.sdk.WXHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The bridge's data, stats, share and download calls, as the page makes them. */
public class BridgeTest extends AppTestBase {

    /**
     * Local server for the download tests; stays null in tests that never call serve.
     */
    private HttpServer files;

    @After
    public void stopFiles() {
        // The null check covers tests without downloads; stop(0) closes the server at once instead
        // of waiting for open exchanges.
        if (files != null) {
            files.stop(0);
        }
    }

    /** Runs the main looper task by task (up to 10 s) until a reply passes done; returns the page's replies. */
    private List<JSONObject> replies(Predicate<JSONObject> done) throws Exception {
        List<JSONObject> got = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starts from the URL already loaded, so a reply that came before this call is not
        // collected again.
        String seen = shadowOf(webView()).getLastLoadedUrl();
        // The deadline is wall-clock time, not looper time: while the looper is idle it is polled
        // every 5 ms until a task is posted or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            // Runs a single task so that each reply URL is read before a later task can replace
            // it; running until idle would skip intermediate replies such as progress steps.
            looper.runOneTask();
            String url = shadowOf(webView()).getLastLoadedUrl();
            if (url != seen) { // every reply is a new String, even when equal to the one before
                seen = url;
                JSONObject reply = pageReply();
                // A URL that is not a nativeCallJS call gives null and is skipped; add on an
                // ArrayList returns true, so every parsed reply is kept, and the loop stops at the
                // first one done accepts.
                if (reply != null && got.add(reply) && done.test(reply)) {
                    break;
                }
            }
        }
        // On timeout this returns whatever was collected, possibly nothing, without failing.
        return got;
    }

    private JSONObject replyTo(int eventId) throws Exception {
        // replies stops at the first reply with this eventId, so that reply is the last in the
        // list and this scan finds it.
        for (JSONObject r : replies(r -> r.optInt("eventId") == eventId)) {
            if (r.getInt("eventId") == eventId) {
                return r;
            }
        }
        // Reached only when 10 s pass without a reply to this event.
        throw new AssertionError("no reply to event " + eventId);
    }

    private String serve(byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reports back for the URL.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", ex -> {
            // The declared length equals the body size, so the client gets a fixed-length response
            // carrying these exact bytes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk";
    }

    /**
     * Each call removes one recorded intent, so the empty loop clears those left by login and the
     * next getNextStartedActivity sees only what the tested call starts.
     */
    private void drainStartedActivities() {
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void deviceIdRepliesTheImeiToItsCaller() throws Exception {
        login();
        // The IMEI is set on the shadow after login and before the call, so the bridge reads this
        // value.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("865000000000001");
        // The first argument comes back as eventId and the second as cbId, which is why the reply
        // to event 5 must carry cbId 6.
        bridge().deviceId(5, 6);
        JSONObject reply = replyTo(5);
        assertEquals(6, reply.getInt("cbId"));
        assertEquals(1, reply.getInt("code"));
        assertEquals("865000000000001", reply.getString("ext"));
    }

    @Test
    public void cashListWithoutOpenIdOnlyToasts() throws Exception {
        start();
        press(loginButton()); // a login asked for and not answered: no openid
        assertNull(WXHelper.s_openId);
        // A bridge is built by hand because, with no answered login, there is no game WebView for
        // bridge() to read it from.
        new AppExt(activity).showCashList(3, 4);
        StartApp.runUntilIdle();
        assertEquals("登录失败：请下载或登录微信", ShadowToast.getTextOfLatestToast());
        assertFalse(served("game/withdraw_show_list"));
    }

    @Test
    public void backendDataGoesToThePageWhole() throws Exception {
        login();
        AppExt page = bridge();
        // Event ids 11 to 13 with callback ids 1 to 3, so the reply for index i must carry cbId i
        // + 1.
        Runnable[] calls = {() -> page.showCashList(11, 1), () -> page.getDividend(12, 2), () -> page.getPushInfo(13, 3)};
        String[] paths = {"game/withdraw_show_list", "game/dividend", "game/push"};
        for (int i = 0; i < 3; i++) {
            calls[i].run();
            JSONObject reply = replyTo(11 + i);
            assertEquals(paths[i], i + 1, reply.getInt("cbId"));
            assertEquals(paths[i], 1, reply.getInt("code"));
            // The ext must equal the backend's stored JSON for that path, compared as text, so the
            // data has to reach the page unchanged.
            assertEquals(backend.data().get(paths[i]).toString(), reply.getJSONObject("ext").toString());
        }
        assertTrue(served("game/withdraw_show_list?openid=oid_code1&"));
    }

    @Test
    public void versionCodeLocalFileAndBackToApp() throws Exception {
        login();
        assertEquals("1", bridge().getVersionCode());
        assertEquals("false", bridge().isLocalFile("res/x.png"));
        // backToApp has to end the process through System.exit, which exits turns into an
        // exception.
        assertTrue(exits(() -> bridge().backToApp()));
    }

    @Test
    public void statsRunAndStatEventReportsToTheBackend() throws Exception {
        login();
        AppExt page = bridge();
        page.statLogin("oid_code1");
        page.statCreateRole("oid_code1");
        page.statLevelStart("3");
        page.statLevelFinish("3", 1);
        page.statLevelFinish("4", 0);
        page.statEvent("open_shop");
        String report = "event_name=event&event_params={\"id\":\"open_shop\",\"openid\":\"oid_code1\"}";
        // Up to 30 rounds of running until idle, because the report may only arrive after several
        // rounds; only the statEvent report is checked.
        for (int i = 0; i < 30 && !backend.requests().toString().contains(report); i++) {
            StartApp.runUntilIdle();
        }
        assertTrue(backend.requests().toString(), backend.requests().toString().contains(report));
    }

    @Test
    public void sendWebPageSharesTheUrlWithThumbThroughWeChat() throws Exception {
        login();
        Object[] sent = new Object[1];
        // The proxy records the argument of sendReq and answers true for any boolean method and
        // null for the others.
        WXHelper.s_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = args[0];
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        bridge().sendWebPage("Come play", "A fun game", "https://share.example.com/invite?u=1");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
        assertEquals("https://share.example.com/invite?u=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Come play", req.message.title);
        assertEquals("A fun game", req.message.description);
        // A non-empty thumbData means a thumbnail image was attached to the share.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void downloadReportsProgressThenOpensTheInstaller() throws Exception {
        byte[] apk = new byte[100000];
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it to 32
        // lowercase hex digits, the form the bridge is given.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        String url = serve(apk);
        login();
        drainStartedActivities();
        // Event 7 and callback 8; the start is acknowledged with ext "1", and progress comes as
        // separate DOWNLOAD_PROGRESS events.
        bridge().downloadApk(7, 8, url, md5, "");
        // Stops at the progress reply whose ext starts with "100_", which means 100 percent of the
        // 100000 bytes.
        List<JSONObject> got = replies(r -> r.optString("ext").startsWith("100_"));
        // Runs the remaining tasks, which include starting the installer.
        StartApp.runUntilIdle();
        assertTrue(got.toString(), got.toString().contains("{\"eventId\":7,\"cbId\":8,\"code\":1,\"ext\":\"1\"}"));
        List<String> progress = new ArrayList<>();
        for (JSONObject r : got) {
            if (r.getInt("eventId") == EventDefine.DOWNLOAD_PROGRESS) {
                assertEquals(1, r.getInt("code"));
                progress.add(r.getString("ext"));
            }
        }
        // Progress ext is percent, then an underscore, then the total byte count; at least two
        // steps are required, the first a one- or two-digit percent such as "5_100000".
        assertTrue(progress.toString(), progress.size() > 1 && progress.get(0).matches("\\d{1,2}_100000"));
        // After running until idle, the last reply must still be the 100 percent step.
        JSONObject last = pageReply();
        assertEquals("100_100000", last.getString("ext"));
        assertEquals(1, last.getInt("code"));
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void failedDownloadsReportCodeZeroAndInstallNothing() throws Exception {
        String url = serve(new byte[5000]);
        login();
        drainStartedActivities();
        // An empty URL is rejected at once with code 0 and ext "-1".
        bridge().downloadApk(7, 8, "", "", "");
        JSONObject reply = replyTo(7);
        assertEquals(0, reply.getInt("code"));
        assertEquals("-1", reply.getString("ext"));
        // The checksum differs from that of the served bytes, so the download must end with a
        // progress reply of code 0 and start no installer.
        bridge().downloadApk(9, 10, url, "0123456789abcdef0123456789abcdef", "");
        replies(r -> r.optInt("code") == 0 && r.optInt("eventId") == EventDefine.DOWNLOAD_PROGRESS);
        StartApp.runUntilIdle();
        assertEquals(EventDefine.DOWNLOAD_PROGRESS, pageReply().getInt("eventId"));
        assertEquals(0, pageReply().getInt("code"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void installedAppsAreFoundAndRun() throws Exception {
        login();
        // Under Robolectric the app's own package counts as installed and gives code 1; an unknown
        // package gives code 0.
        bridge().isApkInstalled(21, 1, "com.zalsaRex.mz");
        assertEquals(1, replyTo(21).getInt("code"));
        bridge().isApkInstalled(22, 1, "no.such.app");
        assertEquals(0, replyTo(22).getInt("code"));
        drainStartedActivities();
        // Running the app's own package must start its launcher activity, MainActivity.
        bridge().runApk("com.zalsaRex.mz");
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
