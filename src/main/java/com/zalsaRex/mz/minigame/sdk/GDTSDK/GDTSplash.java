/*
 * Fetches a splash ad and shows it in MainActivity's splash layout once it has loaded. showSplash
 * passes that layout, no skip view, the code and a delay of 0 to fetchSplashAD, which records the
 * fetch time and starts a fetch without showing. onADLoaded then shows the ad in the same layout
 * and records a show, and onADDismissed removes the express view from MainActivity. A failed fetch
 * records the error code and hands over to ScreemBase's default ad.
 */
package com.zalsaRex.mz.minigame.sdk.GDTSDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.ad.ScreemBase;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplash implements SplashADListener {

    private SplashAD splashAD;
    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    public void showSplash(String code) {

        // The layout passed as container is not used to build the SplashAD; onADLoaded reads the
        // same layout again when it shows the ad.
        fetchSplashAD(MainActivity.getInstance(), MainActivity.getInstance().m_expressLayoutSplashAd, null, code, this, 0);
    }

    private void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer, String posId, SplashADListener adListener,
                               int fetchDelay) {
        // Stored as wall-clock milliseconds at the moment the fetch starts.
        fetchSplashADTime = System.currentTimeMillis();
        // A new SplashAD is built on every call. It only fetches; onADLoaded shows it.
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAdOnly();
    }

    /****
     * 开屏广告成功展示时调用，表示开屏广告已经可见
     ****/
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");

    }

    /*** 广告曝光时回调 ***/
    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /*** 广告点击时回调 ***/
    @Override
    public void onADClicked() {
        AppExt.fyhdStatAd("open", AppExt.OpenClick, 1, "gdt");
        // Reads splashAD, the ad from the latest fetch; a null extra map logs an empty URL.
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
    }

    /*** 广告倒计时回调 ***/
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    }

    /*** 广告关闭回调 ***/
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Dismissal is the only shown path that clears the splash view from MainActivity.
        MainActivity.getInstance().removeExpressView();
    }

    /*** 广告加载成功 ***/
    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("AD_DEMO", "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = " + splashAD.getECPMLevel());
        // Showing happens here because fetchSplashAD only fetched; the show is recorded right
        // after.
        splashAD.showAd(MainActivity.getInstance().m_expressLayoutSplashAd);
        AppExt.fyhdStatAd("open", AppExt.OpenShow, 0, "gdt");
    }

    /*** 广告加载失败 ***/
    @Override
    public void onNoAD(AdError adError) {
        // The error code is logged, then recorded, before the default splash takes over.
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        AppExt.fyhdStatEvent(AppExt.GDT_ERR+adError.getErrorCode());
        ScreemBase.getInstance().loadDefaultAd();
    }
}
