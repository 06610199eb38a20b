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
    private RewardVideoAD rewardVideoAD;

    private static boolean isRewardVedioSuccess;

    public void checkVideo(int eventId, int cbId, int statId, String adCode) {
        // The reward flag is reset for each request.
        isRewardVedioSuccess = false;
        GDTVideo.eventId = eventId;
        GDTVideo.cbId = cbId;
        GDTVideo.statId = statId;
        GDTVideo.adCode = adCode;

        // The first call loads and shows on load. Later calls show the ad reloaded in onADClose.
        if (!isLoaded) {
            rewardVideoAD = new RewardVideoAD(MainActivity.getInstance().getApplicationContext(), GDTVideo.adCode, this);
            rewardVideoAD.loadAD();
        } else {
            rewardVideoAD.showAD();
        }
    }

    @Override
    public void onADLoad() {
        // isLoaded is static and never reset. After the first load, onADLoad only marks loading
        // done and does not show.
        if (!isLoaded) {
            isLoaded = true;
            this.rewardVideoAD.showAD();
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {//广告真正曝光展示的回调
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
        // Setting the flag here makes every close report true to JS and count the reward stat.
        isRewardVedioSuccess = true;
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
        // On error, the default video takes over and the error code is recorded.
        VideoBase.getInstance().loadDefaultVideo();
    }

}
