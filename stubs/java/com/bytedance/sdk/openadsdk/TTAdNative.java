// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): "loads" ads at once; only an empty code id fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    private static final int ERR_CODE = 40006;
    private static final String ERR_MSG = "empty code id";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener l) {
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        // onRewardVideoCached is posted straight after the load here; the real SDK calls it only
        // after the video file has been downloaded.
        load("reward", slot, () -> l.onError(ERR_CODE, ERR_MSG), () -> l.onRewardVideoAdLoad(ad), l::onRewardVideoCached);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener l) {
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        load("fullscreen", slot, () -> l.onError(ERR_CODE, ERR_MSG), () -> l.onFullScreenVideoAdLoad(ad), l::onFullScreenVideoCached);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress("interaction", slot, l);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress("banner", slot, l);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress("native", slot, l);
    }

    /** The timeout is only logged: the stand-in never times out. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener l, int timeout) {
        final TTSplashAd ad = new TTSplashAd(context);
        load("splash/" + timeout + "ms", slot, () -> l.onError(ERR_CODE, ERR_MSG), () -> l.onSplashAdLoad(ad));
    }

    private void loadExpress(String kind, final AdSlot slot, final NativeExpressAdListener l) {
        load(kind + " express", slot, () -> l.onError(ERR_CODE, ERR_MSG), () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Always delivers max(1, count) ads, so a count of 0 still gives one ad; the real SDK
            // may return fewer ads than asked.
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            l.onNativeExpressAdLoad(ads);
        });
    }

    /** Logs the load, then posts either the error or the success callbacks, in order. */
    private static void load(String kind, AdSlot slot, Runnable error, Runnable... loaded) {
        String code = slot == null ? null : slot.getCodeId();
        Log.d(TTAdSdk.TAG, "load " + kind + " code=" + code);
        if (code == null || code.isEmpty()) {
            TTAdSdk.post(error);
            return;
        }
        for (Runnable r : loaded) {
            TTAdSdk.post(r);
        }
    }
}
