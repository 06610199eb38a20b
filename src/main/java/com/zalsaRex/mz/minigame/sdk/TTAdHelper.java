/*
 * Wraps the ad SDK for the game: a one-time init, then calls that request and show reward video,
 * interstitial, banner, stream, full-screen video and splash ads through the TTAdNative held by
 * MainActivity. Results go back to the game's JavaScript through MainActivity.callJsFunc, using
 * the eventId and cbId the caller passed in. Interstitial, banner and stream ads share one map
 * keyed by ad code, where preloaded ads wait with an isUsed flag. Their show methods first take an
 * unused cached ad and otherwise load and show a fresh one, and their interaction callbacks
 * preload the next ad. Reward video keeps one cached ad in a static field, refilled after each
 * close. All state is static and shared, so the success and close flags are reset at the start of
 * a show call and flipped later by SDK callbacks.
 */
package com.zalsaRex.mz.minigame.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.azhon.appupdate.utils.ScreenUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.CConstant;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.ad.BannerBase;
import com.zalsaRex.mz.minigame.sdk.ad.InsertBase;
import com.zalsaRex.mz.minigame.sdk.ad.ScreemBase;
import com.zalsaRex.mz.minigame.sdk.ad.VideoBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdHelper {
    /**
     * Set by init after the first TTAdSdk.init, so repeated init calls skip the SDK setup and
     * getMgr can refuse to run before it.
     */
    private static boolean s_init;
    private static String s_ttadAppId = CConstant.ToutiaoAdAppid;
    private static String s_ttadName = "全民撸猫";

    // 展示激励视频广告的代码位id
    private static String s_adVideoCode = "945050505";
    /**
     * Shared by both reward listener sets (cached and fresh). It is reset to false when a show
     * starts and set true by onVideoComplete or onRewardVerify. onAdClose then reads it to report
     * the outcome to the game.
     */
    private static boolean isRewardVedioSuccess = false;
    /**
     * Set true by closeExpressAd and cleared at the start of showBannerAd and showStreamAd. Load
     * and render callbacks check it, so an ad whose load or render finishes after the banner area
     * was closed is not added to the screen.
     */
    private static boolean isCloseBanner = false;
    /**
     * Reset at each full-screen show. It becomes true on video completion or skip and is reported
     * to the game when the ad closes.
     */
    private static boolean isFullVideoSuccess = false;

    /**
     * Cache entry pairing a loaded express ad with whether it has already been shown. Show methods
     * reuse only entries whose isUsed is false and set it to true, so an ad taken from the cache
     * is displayed through that path only once.
     */
    public static class ExpressAd {
        public  TTNativeExpressAd ad;
        public  boolean           isUsed = false;
    };

    /**
     * One entry per ad code; a later load for the same code replaces the entry. A failed load
     * stores null, which containsKey still reports, so readers must test the value as well.
     * Interstitial, banner and stream ads all use this map.
     */
    private static Map<String, ExpressAd> s_mapExpressAd = new HashMap<>();


    /**
     * Filled only by preloadRewardVideo. The ad that loadRewardVideo plays is never stored here.
     * showRewardVideo plays this object when it is non-null. It is set back to null on a preload
     * error or on a video error in the cached path.
     */
    private static TTRewardVideoAd s_rewardVideoAd;

    /**
     * Holds the most recently loaded full-screen ad; set back to null when a load fails.
     */
    private static TTFullScreenVideoAd s_fullScreenVideoAd;

    /**
     * Hands out the SDK's ad manager, but throws a RuntimeException if init has not run yet.
     */
    public static TTAdManager getMgr()
    {
        if (!s_init) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Only the first call initialises the SDK; later calls, with any context, do nothing.
     */
    public static void init(Context context) {
        if (!s_init) {
            TTAdSdk.init(context, buildConfig(context));
            s_init = true;
        }
    }

    /**
     * Builds the SDK configuration from s_ttadAppId and s_ttadName; the remaining flags and
     * numeric settings are passed to the builder as they are.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(s_ttadAppId)
                .useTextureView(true)
                .appName(s_ttadName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4,
                        3,
                        5)
                .build();
    }

    /**
     * Passed as the timeout argument of loadSplashAd. When it elapses before a splash ad loads,
     * the SDK calls onTimeout.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * The splash ad from the last successful load, kept so loadSplashAd can re-attach its view. It
     * is cleared on click, skip, time-over and load timeout.
     */
    private static TTSplashAd m_TTSplashAd = null;

    /***
     * 展示激励视频
     * @param eventId
     * @param cbId
     * @param adVideoCode
     */
    public static void showRewardVideo(final int eventId, final int cbId, final int statId, String adVideoCode, boolean isDefaultAd) {
        // With no TTAdNative the call returns at once and the game's callback is never invoked.
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        // 如果不为空，则重新显示需要更新广告视频的代码id
        if (adVideoCode != null) {
            // The new code id stays in s_adVideoCode, so later reward preloads use it too, as does
            // showFullScreenVideo.
            s_adVideoCode = adVideoCode;
        }

        // Cleared before anything plays, so a result left over from the previous ad cannot leak
        // into this one.
        isRewardVedioSuccess = false;

        // No cached ad: load one and play it when it arrives. Otherwise a new listener is attached
        // to the cached ad on every show. The listener captures this call's eventId, cbId and
        // statId, so the close result goes to the latest caller.
        if (s_rewardVideoAd == null) {
            loadRewardVideo(eventId, cbId, statId, isDefaultAd);
        } else {
            // step6:在获取到广告后展示
            s_rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("app", "rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("app", "rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("app", "rewardVideoAd close");
                    // The game learns the outcome only on close. A new ad is then preloaded for
                    // the next show. The stat id is offset by 100 and sent only on success: statId
                    // 7 reports 107.
                    MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedioSuccess, "");
                    preloadRewardVideo();
                    if (isRewardVedioSuccess) {
                        AppExt.fyhdStatVideo(statId + 100, 1, "csj");
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d("app", "rewardVideoAd complete");
                    // Finishing the video counts as success on its own, the same as a reward
                    // verification.
                    isRewardVedioSuccess = true;
                }

                @Override
                public void onVideoError() {
                    // Drops the cached ad so the next show goes through loadRewardVideo instead of
                    // replaying a failed ad.
                    s_rewardVideoAd = null;
                    Log.d("app", "rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                           String rewardName) {
                    // The rewardVerify value is only logged; the flag below is set true whatever
                    // it holds.
                    Log.d("app", "rewardVideoAd onRewardVerify "+rewardVerify);
                    // 获得奖励时设置play回调变量为true
                    isRewardVedioSuccess = true;
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("app", "rewardVideoAd skip");
                }
            });
            // 在获取到广告后展示
            MainActivity.getInstance().playVedioAD(s_rewardVideoAd);
        }
    }

    /**
     * Requests a reward video with the same slot settings as loadRewardVideo but only stores it
     * for the next show. It makes no JavaScript call and starts no default-ad fallback on error.
     */
    private static void preloadRewardVideo()
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)//用户id,必传参数
                .setOrientation(1)//必填参数，期望视频的播放方向
                .build();
        //step5:请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                // Leaving the field null makes the next showRewardVideo take the fresh-load path.
                s_rewardVideoAd = null;
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");

            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored for the next showRewardVideo call, which will attach its listener and
                // play it.
                s_rewardVideoAd = ad;
                Log.d("app", "rewardVideoAd loaded");
            }
        });
    }

    /**
     * Loads a reward video and plays it as soon as its material arrives. The ad is not kept in
     * s_rewardVideoAd. Its onAdClose calls preloadRewardVideo, so later shows usually find a
     * cached ad.
     */
    private static void loadRewardVideo(final int eventId, final int cbId, final int statId, boolean isDefaultAd)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        isRewardVedioSuccess = false;

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)//用户id,必传参数
                .setOrientation(1)//必填参数，期望视频的播放方向
                .build();
        //step5:请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                s_rewardVideoAd = null;
                // A request that was itself the default ad does not ask VideoBase for the default
                // again when it fails. A failed non-default request switches to VideoBase's
                // default video.
                if(!isDefaultAd)
                {
                    VideoBase.getInstance().loadDefaultVideo();
                }
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");

            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("app", "rewardVideoAd loaded");

                // step6:在获取到广告后展示
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("app", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("app", "rewardVideoAd close");
                        MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedioSuccess, "");
                        preloadRewardVideo();
                        if (isRewardVedioSuccess) {
                            AppExt.fyhdStatVideo(statId + 100, 1, "csj");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("app", "rewardVideoAd complete");
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("app", "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                               String rewardName) {
                        Log.d("app", "rewardVideoAd onRewardVerify "+rewardVerify);
                        // 获得奖励时设置play回调变量为true
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("app", "rewardVideoAd skip");
                    }
                });

                // Download progress is accepted but every handler is empty.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // 在获取到广告后展示
                MainActivity.getInstance().playVedioAD(ad);
            }
        });
    }


    /***
     * 展示插屏广告
     * @param eventId
     * @param cbId
     * @param adCode
     */
    public static void showInsertAd(final int eventId, final int cbId, final String adCode, int width, int height, boolean isDefaultAd)
    {
        // Without TTAdNative nothing is requested and no callback reaches the game.
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        // 优先使用预加载且未使用过的广告
        if(s_mapExpressAd.containsKey(adCode)) {
            // The entry can be null here when the last preload for this code failed.
            ExpressAd adData = s_mapExpressAd.get(adCode);
            // Only a non-null ad that has not yet been shown is reused; anything else falls
            // through to a fresh load.
            if (adData != null && adData.isUsed == false && adData.ad != null) {
                TTNativeExpressAd ttNativeExpressAd =  adData.ad;
                // 绑定回调
                bindInsertCallback(ttNativeExpressAd, adCode, eventId, cbId, width,height, isDefaultAd);
                // Marked used before display so a second show call for the same code does not
                // reuse this ad.
                adData.isUsed = true;
                // 显示插屏
                MainActivity.getInstance().showExpressAd(ttNativeExpressAd);

            }
            else
            {
                // The entry exists but is null or already used, so a fresh ad is loaded and shown.
                loadInsertAd(eventId, cbId, adCode, width,height, isDefaultAd);
            }
        }
        else
        {
            loadInsertAd(eventId, cbId, adCode, width,height, isDefaultAd);
        }

    }

    /**
     * Fills the cache for an interstitial code; it is called after an interstitial is dismissed.
     * The express view is asked for stage width and height 0. On error the entry becomes null and,
     * for a non-default request, InsertBase loads its default ad. No JavaScript call is made.
     */
    private static void preloadInsertAd(final String adCode, int width, int height, boolean isDefaultAd)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("app", "onError: " + message);
                // The null placeholder keeps containsKey true, but the null check in showInsertAd
                // then routes the next show to loadInsertAd.
                s_mapExpressAd.put(adCode, null);
                if(!isDefaultAd)
                {
                    InsertBase.getInstance().loadDefaultAd();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result changes nothing: whatever entry the map held for this code
                // stays.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, which matches the count of 1 requested in the slot.
                TTNativeExpressAd mTTAd = ads.get(0);

                ExpressAd adData = new ExpressAd();
                adData.ad = mTTAd;
                adData.isUsed = false;
                s_mapExpressAd.put(adCode, adData);
            }
        });
    }

    /**
     * Wires the interstitial listener. The ad becomes visible only in onRenderSuccess, which calls
     * showInteractionExpressAd with the activity. Both callers bind before calling showExpressAd,
     * so the listener is in place when render callbacks arrive.
     */
    private static void bindInsertCallback(TTNativeExpressAd ttAd, final String adCode,
                                           final int eventId, final int cbId, int width, int height, boolean isDefaultAd)
    {
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Each dismissal preloads a replacement for the same code, so the next
                // showInsertAd can use the cache.
                preloadInsertAd(adCode, width, height, isDefaultAd);
            }

            @Override
            public void onAdClicked(View view, int type) {
                // Both click and show report true to the game, so one ad can invoke the same
                // callback more than once.
                AppExt.fyhdStatAd("screen",AppExt.ScreenClick, 1, "csj");
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                AppExt.fyhdStatAd("screen",AppExt.ScreenShow, 0, "csj");
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure reports false, and the ad is never shown.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ttAd.showInteractionExpressAd(MainActivity.getInstance());
            }
        });
        // A download listener, with empty handlers, is attached only when the interaction type is
        // 4.
        if (ttAd.getInteractionType() == 4) {
            ttAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Loads and shows an interstitial at once without caching it. Unlike preloadInsertAd, a load
     * error also reports false to the game before the default-ad fallback.
     */
    private static void loadInsertAd(final int eventId, final int cbId, final String adCode, int width, int height, boolean isDefaultAd)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("app", "onError: " + message);
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                // Records the failure for this code, so a later showInsertAd skips the cache and
                // loads fresh.
                s_mapExpressAd.put(adCode, null);
                if(!isDefaultAd)
                {
                    InsertBase.getInstance().loadDefaultAd();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty ad list ends here with no callback to the game.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);

                bindInsertCallback(mTTAd, adCode, eventId, cbId, width, height, isDefaultAd);
                // 显示插屏
                MainActivity.getInstance().showExpressAd(mTTAd);
            }
        });
    }

    /**
     * Destroys the cached express ads of all three kinds and empties the map. Null entries from
     * failed loads are skipped. Afterwards every show call for these kinds loads fresh.
     */
    public static void destoryExpressAd()
    {
        for (ExpressAd ad:s_mapExpressAd.values()) {
            if(ad !=null) {
                ad.ad.destroy();
            }
        }
        s_mapExpressAd.clear();
    }

    /**
     * Raises isCloseBanner before removing the banner view. The flag stays up until the next
     * showBannerAd or showStreamAd, so late load and render callbacks do not put a view back.
     */
    public static void closeExpressAd()
    {
        isCloseBanner = true;
        MainActivity.getInstance().closeBannerView();
    }

    /***
     * 展示banner广告
     * @param eventId
     * @param cbId
     * @param adCode
     * @param width
     * @param height
     */
    public static void showBannerAd(final int eventId, final int cbId, String adCode, int width, int height, boolean beDefaultAd)
    {
        // Without TTAdNative the call returns before closing the current banner.
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        // Any current banner or stream view is closed first. The flag is then cleared so this
        // call's own callbacks may add their view.
        closeExpressAd();
        isCloseBanner = false;

        if(s_mapExpressAd.containsKey(adCode)) {
            ExpressAd adData = s_mapExpressAd.get(adCode);
            if (adData != null && adData.isUsed == false && adData.ad != null && !isCloseBanner) {
                TTNativeExpressAd ttNativeExpressAd =  adData.ad;
                // 绑定回调
                bindBannerCallback(ttNativeExpressAd, adCode, eventId, cbId, width, height, beDefaultAd, false);
                // The cached path binds with bePreload false and instead preloads directly after
                // showing. The fresh-load path preloads from onAdShow instead.
                adData.isUsed = true;
                // 显示banner
                MainActivity.getInstance().showExpressAd(ttNativeExpressAd);
                // 预加载广告
                preloadBannerAd(adCode, width, height, beDefaultAd);
                // Returning here keeps the fresh load below from running too.
                return;
            }
        }

        // No usable cached banner, so one is loaded. That path binds with bePreload true, so its
        // onAdShow preloads the replacement.
        loadBannerAd(eventId, cbId, adCode, width, height, beDefaultAd);
    }

    /**
     * Unlike the interstitial preload, the express view here uses the caller's width and height.
     * On error the entry becomes null and, for a non-default request, BannerBase loads its default
     * ad.
     */
    private static void preloadBannerAd(final String adCode, int width, int height, boolean beDefaultAd)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("app", "onError: " + message);
                s_mapExpressAd.put(adCode, null);
                if(!beDefaultAd)
                {
                    BannerBase.getInstance().loadDefaultAd();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);

                ExpressAd adData = new ExpressAd();
                adData.ad = mTTAd;
                adData.isUsed = false;
                s_mapExpressAd.put(adCode, adData);
            }
        });
    }



    /**
     * Loads a banner and shows it unless the banner area was closed while the request was pending.
     */
    private static void loadBannerAd(final int eventId, final int cbId, final String adCode, int width, int height, boolean beDefaultAd)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("app", "onError: " + message);
                // A failed load closes the banner area and reports false before the default-ad
                // fallback.
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_mapExpressAd.put(adCode, null);
                if(!beDefaultAd)
                {
                    BannerBase.getInstance().loadDefaultAd();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);

                bindBannerCallback(mTTAd, adCode, eventId, cbId, width, height, beDefaultAd, true);

                // If closeExpressAd ran while this load was in flight, the ad is bound but never
                // shown.
                if (!isCloseBanner) {
                    // 显示banner
                    MainActivity.getInstance().showExpressAd(mTTAd);
                }
            }
        });
    }

    /**
     * Wires the banner listener. bePreload decides whether showing this ad also preloads the next
     * one, so each show triggers one preload whichever path shows the banner.
     */
    private static void bindBannerCallback(TTNativeExpressAd ttAd, final String adCode,
                                           final int eventId, final int cbId, final int width, final int height,
                                           final boolean beDefaultAd, final boolean bePreload)
    {
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A click hides the banner before reporting success to the game.
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
                AppExt.fyhdStatAd("banner", AppExt.BannerClick,1,"csj");
            }

            @Override
            public void onAdShow(View view, int type) {
                AppExt.fyhdStatAd("banner", AppExt.BannerShow,0,"csj");
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
                // True only for ads shown by loadBannerAd; cached ads had their replacement
                // requested in showBannerAd.
                if(bePreload)
                {
                    preloadBannerAd(adCode, width, height, beDefaultAd);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view is added with its rendered height only if the banner area has
                // not been closed since the show started.
                if (!isCloseBanner) {
                    MainActivity.getInstance().addExpressView(view, height);
                }
            }
        });
        //dialog
        MainActivity.getInstance().setDislikeDialog(ttAd);
        // As with interstitials, a download listener with empty handlers is attached only for
        // interaction type 4.
        if (ttAd.getInteractionType() == 4) {
            ttAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Follows the same cached-or-fresh flow as showBannerAd, but it has no default-ad fallback and
     * sends no stats. Its replacement is always preloaded from onAdShow.
     */
    public static void showStreamAd(final int eventId, final int cbId, String adCode, int width, int height)
    {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        closeExpressAd();
        isCloseBanner = false;

        if(s_mapExpressAd.containsKey(adCode)) {
            ExpressAd adData = s_mapExpressAd.get(adCode);
            // The cached ad must be non-null and unused; the flag was just cleared above.
            if (adData != null && adData.isUsed == false && adData.ad != null && !isCloseBanner) {
                TTNativeExpressAd ttNativeExpressAd =  adData.ad;
                // 绑定回调
                bindStreamCallback(ttNativeExpressAd, adCode, eventId, cbId, width, height);
                adData.isUsed = true;
                // 显示stream
                MainActivity.getInstance().showExpressAd(ttNativeExpressAd);

                return;
            }
        }

        // No usable cached stream ad, so a fresh one is loaded and shown.
        loadStreamAd(eventId, cbId, adCode, width, height);
    }

    /**
     * Uses the current stage size as the accepted image size.
     */
    private static void preloadStreamAd(final String adCode, int width, int height)
    {
        preloadStreamAd(adCode, width, height, MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight());
    }

    /**
     * The same, with the image size given: TTAdHelpStream preloads before the game has a stage.
     */
    static void preloadStreamAd(final String adCode, int width, int height, int imageWidth, int imageHeight)
    {
        // Stores a stream ad under its code. On error the entry becomes null, with no default-ad
        // fallback and no callback to the game.
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();

        // Stream ads come from loadNativeExpressAd, where banners use loadBannerExpressAd and
        // interstitials use loadInteractionExpressAd.
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("app", "onError: " + message);
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);

                ExpressAd adData = new ExpressAd();
                adData.ad = mTTAd;
                adData.isUsed = false;
                s_mapExpressAd.put(adCode, adData);
            }
        });
    }



    /**
     * Loads a stream ad and shows it unless the banner area was closed in the meantime.
     */
    private static void loadStreamAd(final int eventId, final int cbId, final String adCode, int width, int height)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("app", "onError: " + message);
                // A failed load closes the banner area, reports false and marks the code's cache
                // entry as null.
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);

                bindStreamCallback(mTTAd, adCode, eventId, cbId, width, height);
                // Same late-close check as loadBannerAd: the ad stays bound but is not shown.
                if(!isCloseBanner) {
                    MainActivity.getInstance().showExpressAd(mTTAd);
                }
            }
        });
    }

    /**
     * Wires the stream listener. Unlike banners, every onAdShow preloads a replacement, whether
     * the ad came from the cache or from a fresh load.
     */
    private static void bindStreamCallback(TTNativeExpressAd ttAd, final String adCode,
                                           final int eventId, final int cbId, final int width, final int height)
    {
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
                // Refills the cache under the same code, using the current stage size for the
                // image.
                preloadStreamAd(adCode, width, height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view is added only if the banner area was not closed after the show began.
                if (!isCloseBanner) {
                    MainActivity.getInstance().addExpressView(view, height);
                }
            }
        });
        //dialog
        MainActivity.getInstance().setDislikeDialog(ttAd);
        // A download listener with empty handlers is attached only for interaction type 4.
        if (ttAd.getInteractionType() == 4) {
            ttAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /***
     * 展示全屏视频广告
     * @param eventId
     * @param cbId
     * @param adVideoCode
     */
     public static void showFullScreenVideo(final int eventId, final int cbId, final int statId, String adVideoCode) {
        // Always requests a new full-screen ad; s_fullScreenVideoAd is not checked first. A
        // non-null code also replaces s_adVideoCode for later reward video loads.
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        // 如果不为空，则重新显示需要更新广告视频的代码id
        if (adVideoCode != null) {
            s_adVideoCode = adVideoCode;
        }

        // Cleared before loading so an earlier completion cannot count for this ad.
        isFullVideoSuccess = false;
        loadFullScreenVideoAd(eventId, cbId, statId);
    }

    /**
     * The accepted image size here is fixed at 1080 by 1920 rather than the stage size. A load
     * error reports false to the game.
     */
    private static void loadFullScreenVideoAd(int eventId, int cbId, int statId)
    {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        isFullVideoSuccess = false;
//step4:创建全屏视频广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setOrientation(1)//必填参数，期望视频的播放方向
                .build();
//step5:请求广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                // The game gets false at once because no ad will play for this request.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_fullScreenVideoAd = null;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("app", "Callback --> onFullScreenVideoAdLoad");
                // The listener is set on the stored ad before playback starts, so every
                // interaction event reaches it.
                s_fullScreenVideoAd = ad;
                s_fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AppExt.fyhdStatAd("full", AppExt.FullShow, 0, "csj");
                        Log.d("app", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // On close the game receives the success flag: true after completion or
                        // skip, false if the ad closed before either event.
                        MainActivity.getInstance().callJsFunc(eventId, cbId, isFullVideoSuccess, "");
                        AppExt.fyhdStatAd("full", AppExt.FullClick, 1, "csj");
                        Log.d("app", "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion marks success.
                        isFullVideoSuccess = true;
                        Log.d("app", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skipping is treated as success too, so a skipped ad still reports true
                        // on close.
                        isFullVideoSuccess = true;
                        Log.d("app", "Callback --> FullVideoAd skipped");
                    }
                });
                // Plays as soon as the material has loaded, without waiting for
                // onFullScreenVideoCached.
                MainActivity.getInstance().playFullScreenVideoAD(s_fullScreenVideoAd);
            }
            @Override
            public void onFullScreenVideoCached() {
                Log.e("app", "Callback --> onFullScreenVideoCached");
            }
        });
    }

    public static void loadSplashAd(String adCode, boolean isDefaultAd) {
        // A splash ad that is still cached is re-attached instead of requesting a new one. The
        // cache is cleared on click, on skip, on time-over and on load timeout.
        if (m_TTSplashAd != null) {
            // 管理广告试图
            MainActivity.getInstance().removeExpressView();
            // The cached splash view replaces the express view, and no new request is sent.
            View view = m_TTSplashAd.getSplashView();
            MainActivity.getInstance().addSplashView(view);
            return;
        }

        // 获取屏幕尺寸用于广告创建
        float width = ScreenUtil.getWith(MainActivity.getInstance());
        // The screen size is cast to int in the slot, so fractions are dropped: 1080.6 becomes
        // 1080.
        float height = ScreenUtil.getHeight(MainActivity.getInstance());

        //step4:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize((int)width, (int)height)
                .build();

        //step5:请求广告
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        // This check comes after the cache branch, so a cached splash is re-attached even when
        // TTAdNative is missing.
        if (ttAdNative == null) {
            return;
        }

        // If no ad arrives within AD_TIME_OUT, onTimeout runs instead of onSplashAdLoad.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                AppExt.fyhdStatEvent(AppExt.CSJ_ERR+code);
                Log.d("", String.valueOf(message));
                Log.d("screen-info", String.valueOf(message));
                // On error the express view is removed and, for a non-default request, ScreemBase
                // loads its default ad. m_TTSplashAd is left as it was.
                MainActivity.getInstance().removeExpressView();
                if(!isDefaultAd)
                {
                    ScreemBase.getInstance().loadDefaultAd();
                }
            }

            @Override
            public void onTimeout() {
                // After a timeout the cache is cleared, so the next call sends a new request.
                MainActivity.getInstance().removeExpressView();
                Log.d("screen-info", "广告加载超时");
                m_TTSplashAd = null;
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("screen-info", "开屏广告请求成功");
                // A null ad is neither shown nor cached.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // A null view is skipped but the ad is still cached below, so a later call will
                // try its view again.
                if (view != null) {
                    // 管理广告试图
                    MainActivity.getInstance().removeExpressView();
                    MainActivity.getInstance().addSplashView(view);
                    Log.d("SplashActivity add", "+++++++++++++++++++++++++++++++++++++++++");
                }

                // Cached so a later loadSplashAd can re-attach this view without another request.
                m_TTSplashAd = ad;

                //设置广告互动监听回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AppExt.fyhdStatAd("open",AppExt.OpenClick,1,"csj");
                        Log.d("screen-info", "onAdClicked");
                        // A click clears the cache, so the next call requests a new splash.
                        m_TTSplashAd = null;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AppExt.fyhdStatAd("open",AppExt.OpenShow,0,"csj");
                        Log.d("screen-info", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both remove the view and clear the cache.
                        MainActivity.getInstance().removeExpressView();
                        Log.d("screen-info", "onAdSkip");
                        m_TTSplashAd = null;
                    }

                    @Override
                    public void onAdTimeOver() {
                        MainActivity.getInstance().removeExpressView();
                        Log.d("screen-info", "onAdTimeOver");
                        m_TTSplashAd = null;
                    }
                });
                // A download listener is attached only when the interaction type is 4.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }



}
