package com.zalsaRex.mz.minigame.sdk.GDTSDK;

import android.util.Log;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.ad.VideoBase;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Tencent GDT rewarded video. The result reaches JS through callJsFunc with the stored event and
 * callback ids.
 */
public class GDTVideo implements RewardVideoADListener {
    private static int eventId;
    private static int cbId;
    private static String adCode;
    private static int statId;

    private static boolean isLoaded;
    private static boolean isShowOnLoad;
    private RewardVideoAD rewardVideoAD;

    private static boolean isRewardVedioSuccess;

    public void checkVideo(int eventId, int cbId, int statId, String adCode) {
        // The reward flag is reset for each request.
        isRewardVedioSuccess = false;
        GDTVideo.eventId = eventId;
        GDTVideo.cbId = cbId;
        GDTVideo.statId = statId;
        GDTVideo.adCode = adCode;

        // Shows the ad preloaded in onADClose once it has loaded; else loads one (again) and shows
        // it on load.
        if (!isLoaded) {
            isShowOnLoad = true;
            if (rewardVideoAD == null)
                rewardVideoAD = new RewardVideoAD(MainActivity.getInstance().getApplicationContext(), GDTVideo.adCode, this);
            rewardVideoAD.loadAD();
        } else {
            rewardVideoAD.showAD();
        }
    }

    @Override
    public void onADLoad() {
        // A load that checkVideo waits for shows at once; the preload after a close waits for the
        // next checkVideo.
        isLoaded = true;
        if (isShowOnLoad) {
            isShowOnLoad = false;
            this.rewardVideoAD.showAD();
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {//广告真正曝光展示的回调
        isLoaded = false;
    }

    @Override
    public void onADExpose() {//激励视频广告曝光的回调

    }

    @Override
    public void onReward() {//激励视频广告达到激活条件的回调
        isRewardVedioSuccess = true;
    }

    @Override
    public void onVideoComplete() {
        isRewardVedioSuccess = true;
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onADClose() {//广告真正关闭回调
        // Preloads the next video right after close for the next checkVideo.
        this.rewardVideoAD.loadAD();
        onADClose(isRewardVedioSuccess);
    }

    public static void onADClose(boolean isRewardVedio) {
        Log.d("app", "rewardVideoAd close");
        MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedio, "");
        if (isRewardVedio) {
            // The reward stat id is statId + 100; for example, 5 becomes 105.
            AppExt.fyhdStatVideo(statId + 100, 1, "gdt");
        }
    }

    @Override
    public void onError(AdError adError) {
        AppExt.fyhdStatEvent(AppExt.GDT_ERR+adError.getErrorCode());
        // The error code is recorded; the default video takes over for a video that checkVideo asked
        // for (loading or not shown), not for a failed preload.
        if (isShowOnLoad || isLoaded) {
            isShowOnLoad = isLoaded = false;
            VideoBase.getInstance().loadDefaultVideo();
        }
    }

}
