/*
 * Robolectric tests that drive the ads through bridge() calls as the page would, then check what
 * the ad SDK was asked to load (counted from its TTAdStub log lines), which views the express
 * containers and the splash layout hold, the reply sent to the page and the client/report requests
 * the backend received. Before each test the static ad state of TTAdHelper and GDTVideo is
 * cleared, and play logs in with a chosen ask_price and waits for the video counts. The ask_price
 * cases cover walking the list by price (type 1), choosing by counts (type 2) and falling back to
 * slot codes or the caller's code.
 */
package com.zalsaRex.mz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.DislikeDialog;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTBanner;
import com.zalsaRex.mz.minigame.sdk.GDTSDK.GDTVideo;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The ad SDK start and the bridge's ads, driven as the page drives them. */
public class AdTest extends AppTestBase {

    /**
     * The four containers a banner or stream ad may land in; expressViews adds up their children,
     * so 1 means exactly one ad view shown across all of them.
     */
    private static final int[] EXPRESS = {R.id.express_container_90, R.id.express_container_150,
            R.id.express_container_400, R.id.express_container_500};

    /**
     * The name prefix chooses both class and value: names starting with is are GDTVideo booleans
     * set to false, the others TTAdHelper fields set to null; set(null, ...) works because all
     * four fields are static.
     */
    @Before
    public void noCachedVideoOrSplash() throws Exception {
        // TTAdHelper and GDTVideo keep these in statics; a fresh app starts without them.
        for (String name : new String[]{"s_rewardVideoAd", "m_TTSplashAd", "isLoaded", "isShowOnLoad"}) {
            java.lang.reflect.Field f = (name.startsWith("is") ? GDTVideo.class : TTAdHelper.class).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.startsWith("is") ? false : null);
        }
    }

    /** Logs in with this ask_price (null: the data file's {}), the player's counts in. */
    private void play(String askPrice) throws Exception {
        // null keeps the data file's ask_price; a string is parsed with single quotes, which
        // org.json accepts.
        if (askPrice != null) {
            config().put("ask_price", new JSONObject(askPrice));
        }
        // -1 marks the counts as not yet received, and the loop below waits up to 100 idle rounds
        // for it to change.
        AppExt.videoTime = -1;
        login();
        for (int i = 0; i < 100 && AppExt.videoTime == -1; i++) {
            StartApp.runUntilIdle(); // until client/video_finish_times has set the counts
        }
    }

    /** Waits for the client/report of this event with these params, as the app builds them. */
    private void assertReport(String event, Object id, int finish, String channel) throws Exception {
        // The expected text is matched as a substring of the recorded requests, so key order and
        // escaping must equal what the app sends.
        String params = new JSONObject().put("id", id).put("openid", "oid_code1").put("finish", finish)
                .put("event_channel", channel).toString();
        // Polls up to 500 times 10 ms, about 5 s, because reports go out from a background thread;
        // on failure the assert message lists every request.
        for (int i = 0; i < 500 && !backend.requests().toString().contains("event_name=" + event + "&event_params=" + params); i++) {
            Thread.sleep(10);
        }
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("event_name=" + event + "&event_params=" + params));
    }

    private void assertReply(int eventId, int cbId, int code) throws Exception {
        // The reply must echo the bridge call's eventId and cbId; code 1 is what every successful
        // show here expects.
        JSONObject reply = pageReply();
        assertEquals(eventId, reply.getInt("eventId"));
        assertEquals(cbId, reply.getInt("cbId"));
        assertEquals(code, reply.getInt("code"));
    }

    /** How often the Pangle stand-in was asked for this kind of ad with this code. */
    private static int loads(String kind, String code) {
        int n = 0;
        // Matches the whole message, so a code of "" counts loads made with an empty code.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTAdStub")) {
            n += item.msg.equals("load " + kind + " code=" + code) ? 1 : 0;
        }
        return n;
    }

    private int expressViews() {
        int n = 0;
        for (int id : EXPRESS) {
            n += ((ViewGroup) activity.findViewById(id)).getChildCount();
        }
        return n;
    }

    /**
     * Depth-first, returning the first TextView whose text is exactly equal, or null when none is.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loginStartsAdSdksAndSplashShowsFromSecondRunUntilItsTicksEnd() throws Exception {
        // After login one stream ad with slot 2's code is preloaded and the splash code is cached,
        // yet no splash is loaded until screenAd is called.
        play(null);
        MainActivity app = MainActivity.getInstance();
        assertNotNull(app.ttAdNative);
        for (Object gdt : new Object[]{app.gdtVideo, app.gdtBanner, app.gdtStream, app.gdtScreen, app.gdtSplash}) {
            assertNotNull(gdt);
        }
        assertEquals(1, loads("native express", "901000002"));
        FrameLayout splash = activity.findViewById(R.id.expressLayoutSplashAd);
        assertEquals("901000013", AdCodes.getInstance().getCacheScreenCodeId());
        assertEquals(0, splash.getChildCount());
        assertEquals(0, loads("splash/3000ms", "901000013"));

        bridge().screenAd();
        StartApp.runUntilIdle();
        assertEquals(1, splash.getChildCount());
        assertReport("open", AppExt.OpenShow, 0, "csj");
        // Runs past the 3000 ms splash's ticks, after which the splash layout must be empty again.
        runFor(4000);
        assertEquals(0, splash.getChildCount());

        // Each later splash is a new ad, after a skip too.
        bridge().screenAd();
        StartApp.runUntilIdle();
        assertEquals(2, loads("splash/3000ms", "901000013"));
        // Skip 3 is the skip control's text at the first tick; clicking it empties the layout just
        // as the timeout did.
        byText(splash, "Skip 3").performClick();
        StartApp.runUntilIdle();
        assertEquals(0, splash.getChildCount());
        bridge().screenAd();
        StartApp.runUntilIdle();
        assertEquals(3, loads("splash/3000ms", "901000013"));
        assertEquals(1, splash.getChildCount());
    }

    @Test
    public void rewardVideoRepliesToThePageAndReportsTheFinish() throws Exception {
        play(null);
        // The page's code x isn't what gets loaded: the test expects slot 0's 901000000, a success
        // reply and a video report with finish 1.
        bridge().rewardVideo(7, 3, 5, "x");
        StartApp.runUntilIdle();
        assertTrue(loads("reward", "901000000") > 0);
        assertReply(7, 3, 1);
        assertReport("video", 105, 1, "csj");
    }

    @Test
    public void fullScreenVideoRepliesAndReportsFull() throws Exception {
        play(null);
        bridge().showFullScreenVideo(9, 4, 2, "x");
        StartApp.runUntilIdle();
        // Exactly one load of slot 14's code, reported as event full with AppExt.FullClick and
        // finish 1.
        assertEquals(1, loads("fullscreen", "901000014"));
        assertReply(9, 4, 1);
        assertReport("full", AppExt.FullClick, 1, "csj");
    }

    @Test
    public void byPriceTheFirstEntryGdtPlaysGdtVideoAndInterstitial() throws Exception {
        // Type 1 starts at entry 0, so the gdt entry serves video, interstitial, banner and stream
        // here, and the csj entry's codes are never loaded, as the zero count below checks.
        play("{'type':1,'list':[{'type':'gdt','video_id':'g_video','screen_id':'g_screen','banner_id':'g_b','stream_id':'g_s'},"
                + "{'type':'csj','video_id':'c_video','screen_id':'c_screen'}]}");
        bridge().rewardVideo(7, 3, 5, "x");
        StartApp.runUntilIdle();
        assertReply(7, 3, 1);
        assertReport("video", 105, 1, "gdt");

        bridge().insertAd(6, 2, "x", 0, 0);
        StartApp.runUntilIdle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(byText(dialog.getWindow().getDecorView(), "AD"));
        assertReport("screen", AppExt.ScreenShow, 0, "gdt");
        assertEquals(0, loads("interaction express", "c_screen") + loads("reward", "c_video"));

        bridge().bannerAd(4, 1, "x", 600, 100);
        StartApp.runUntilIdle();
        assertReport("banner", AppExt.BannerShow, 0, "gdt");
        // GDTBanner.bv is the current banner view; a second bannerAd must replace it and leave the
        // old one with no children.
        View first = GDTBanner.bv;
        bridge().bannerAd(4, 2, "x", 600, 100);
        StartApp.runUntilIdle();
        assertNotSame(first, GDTBanner.bv);
        assertEquals(0, ((ViewGroup) first).getChildCount()); // destroyed
        bridge().streamAd(5, 2, "x", 600, 300);
        StartApp.runUntilIdle();
        assertReport("stream", AppExt.StreamShow, 0, "gdt");
        assertEquals(1, expressViews());
    }

    @Test
    public void gdtVideoWaitsForItsPreloadAndAnEarlyCloseEarnsNoReward() throws Exception {
        play("{'type':1,'list':[{'type':'gdt','video_id':'g_video'}]}");
        int watched = AppExt.videoTime;
        bridge().rewardVideo(7, 3, 5, "x");
        // Up to this video's close, before the next one, preloaded on close, has loaded.
        for (int i = 0; i < 100 && AppExt.videoTime == watched; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // This call meets an unfinished preload and has to wait for it instead of falling back:
        // videoTime rises by 2 over the two videos and slot 0's code is never loaded.
        bridge().rewardVideo(8, 4, 5, "x");
        StartApp.runUntilIdle();
        assertReply(8, 4, 1);
        assertEquals(watched + 2, AppExt.videoTime);
        assertEquals(0, loads("reward", "901000000"));

        // The viewer closes the next one before its reward: the SDK tells of its show and close only.
        bridge().rewardVideo(9, 5, 5, "x");
        GDTVideo video = MainActivity.getInstance().gdtVideo;
        // Only show and close are called, with no reward callback between them, so videoTime must
        // stay where it was.
        video.onADShow();
        video.onADClose();
        assertEquals(watched + 2, AppExt.videoTime);
    }

    @Test
    public void byCountsTheFirstEntryAboveVideoTimeIsTakenSkippingEmptyTimes() throws Exception {
        // With videoTime 2, c0 is skipped for its empty video_times, g1 fails since 2 < 1 is
        // false, and c5 is taken since 2 < 5, so c5 loads and the report's channel is csj.
        play("{'type':2,'list':[{'type':'csj','video_id':'c0','video_times':''},"
                + "{'type':'gdt','video_id':'g1','video_times':'1'},{'type':'csj','video_id':'c5','video_times':'5'}]}");
        AppExt.videoTime = 2;
        bridge().rewardVideo(7, 3, 5, "x");
        StartApp.runUntilIdle();
        assertTrue(loads("reward", "c5") > 0);
        assertEquals(0, loads("reward", "901000000"));
        assertReply(7, 3, 1);
        assertReport("video", 105, 1, "csj");
    }

    @Test
    public void failingEntryFallsBackToTheDefaultVideoAndBanner() throws Exception {
        // The only entry has an empty video_id, so its load is counted under code "" and slot 0's
        // 901000000 follows, still replying success; the banner takes the same path with its empty
        // banner_id.
        play("{'type':1,'list':[{'type':'csj','video_id':'','banner_id':''}]}");
        bridge().rewardVideo(7, 3, 5, "x");
        StartApp.runUntilIdle();
        assertEquals(1, loads("reward", ""));
        assertTrue(loads("reward", "901000000") > 0);
        assertReply(7, 3, 1);

        bridge().bannerAd(8, 4, "x", 600, 100);
        StartApp.runUntilIdle();
        assertEquals(1, loads("banner express", ""));
        assertReply(8, 4, 1);
        assertEquals(1, expressViews());
    }

    @Test
    public void bannerShowsInAnExpressContainerAndCloseEmptiesThem() throws Exception {
        play(null);
        bridge().bannerAd(4, 1, "x", 600, 100);
        StartApp.runUntilIdle();
        assertEquals(1, expressViews());
        assertReply(4, 1, 1);
        assertReport("banner", AppExt.BannerShow, 0, "csj");
        bridge().closeBannerAd();
        StartApp.runUntilIdle();
        assertEquals(0, expressViews());
    }

    @Test
    public void dislikeWordOnAnExpressAdRemovesTheBanner() throws Exception {
        play(null);
        bridge().bannerAd(4, 1, "x", 600, 100);
        StartApp.runUntilIdle();
        byText(activity.getWindow().getDecorView(), "\u00d7").performClick();
        StartApp.runUntilIdle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DislikeDialog && dialog.isShowing());
        // android.R.id.content wraps the dialog's content view, so child 0 is the LinearLayout of
        // words; the ad offers exactly one word.
        ViewGroup words = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, words.getChildCount());
        words.getChildAt(0).performClick();
        StartApp.runUntilIdle();
        assertFalse(dialog.isShowing());
        assertEquals(0, expressViews());
    }

    @Test
    public void insertShowsInADialogAndItsPreloadIsUsedOnce() throws Exception {
        // The preloaded interstitial is shown first (1 load); dismissing it starts the next
        // preload (2), which the next insertAd uses without loading, and the insert after that
        // must load again (3).
        play(null);
        bridge().insertAd(6, 2, "x", 0, 0);
        StartApp.runUntilIdle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertReply(6, 2, 1);
        assertReport("screen", AppExt.ScreenShow, 0, "csj");
        assertEquals(1, loads("interaction express", "901000001"));

        first.dismiss();
        StartApp.runUntilIdle();
        assertEquals(2, loads("interaction express", "901000001"));
        bridge().insertAd(6, 3, "x", 0, 0);
        StartApp.runUntilIdle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, loads("interaction express", "901000001"));
        bridge().insertAd(6, 4, "x", 0, 0);
        StartApp.runUntilIdle();
        assertEquals(3, loads("interaction express", "901000001"));
    }

    @Test
    public void streamShowsThePreloadedAdAndCloseRemovesIt() throws Exception {
        play(null);
        // Loaded now, 50x80 would go to the 90 container; the preloaded one (height 0 → 300) goes to 400.
        bridge().streamAd(5, 2, "x", 50, 80);
        StartApp.runUntilIdle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.express_container_400)).getChildCount());
        assertEquals(1, expressViews());
        assertReply(5, 2, 1);
        bridge().closeStreamAd();
        StartApp.runUntilIdle();
        assertEquals(0, expressViews());
    }

    @Test
    public void countsSkipEmptyTimesAndWithNoEntryLeftUseTheCallersCodeForAMissingSlot() throws Exception {
        // Removing slot 3 makes getCode(3) null, so a fallback can only use the page's code p3.
        config().getJSONObject("ad_position").remove("3");
        play("{'type':2,'list':[{'type':'csj','banner_id':'b0','banner_times':''},"
                + "{'type':'csj','banner_id':'b1','banner_times':'2'}]}");
        assertNull(AdCodes.getInstance().getCode(3));
        // With bannerTime 1, b0 is skipped for its empty times and b1 is taken since 1 < 2; that
        // show raises bannerTime to 2, so on the second call b1 fails 2 < 2, no entry is left and
        // p3 is loaded.
        AppExt.bannerTime = 1;
        bridge().bannerAd(1, 1, "p3", 600, 100);
        StartApp.runUntilIdle();
        assertTrue(loads("banner express", "b1") > 0);
        assertEquals(0, loads("banner express", "b0") + loads("banner express", "p3"));
        assertEquals(2, AppExt.bannerTime); // the show counted
        bridge().bannerAd(1, 2, "p3", 600, 100);
        StartApp.runUntilIdle();
        assertTrue(loads("banner express", "p3") > 0);
        assertReply(1, 2, 1);
    }

    @Test
    public void emptyAskPriceOrEmptyListMeansType0() throws Exception {
        // adType is preset to a non-zero value each time, so the assert shows start() set it to 0
        // both for a list with no entries and for an ask_price with neither type nor list.
        AppExt.adType = 2;
        config().put("ask_price", new JSONObject("{'type':2,'list':[]}"));
        start();
        assertEquals(0, AppExt.adType);
        // Tears down the first launch before the app is started again.
        controller.pause().stop().destroy();

        AppExt.adType = 1;
        config().put("ask_price", new JSONObject());
        start();
        assertEquals(0, AppExt.adType);
    }
}
