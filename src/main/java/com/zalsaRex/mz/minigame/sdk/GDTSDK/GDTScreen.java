/*
 * Loads an interstitial ad each time showScreen is called and shows it as soon as it arrives.
 * showScreen first closes and destroys any ad still held, stores its arguments in static fields,
 * then creates a new ad bound to this listener and starts a load. onADReceive calls showAD, which
 * records a show through AppExt and displays the ad. A load failure logs the code and message,
 * falls back to InsertBase's default ad and records the error code. Clicks are recorded and the
 * ad's click URL is logged when its extra map is present.
 */
package com.zalsaRex.mz.minigame.sdk.GDTSDK;

import android.util.Log;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.ad.InsertBase;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GDTScreen implements UnifiedInterstitialADListener {

    private static int eventId;
    private static int cbId;
    private static String adCode;
    private static int width;
    private static int height;

    public UnifiedInterstitialAD iad;

    public void showScreen(int id, int cbId, String code, int wid, int hei) {
        if (iad != null) {
            // Close runs before destroy so an ad still on screen is dismissed first; iad is then
            // cleared and replaced below.
            iad.close();
            iad.destroy();
            iad = null;
        }
        eventId = id;
        GDTScreen.cbId = cbId;
        GDTScreen.adCode = code;
        GDTScreen.width = wid;
        GDTScreen.height = hei;
        // This instance is the listener, so the callbacks read the same iad that is loading.
        iad = new UnifiedInterstitialAD(MainActivity.getInstance(), code, this);
        iad.loadAD();
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     **/
    @Override
    public void onADReceive() {
        Log.i("", "广告加载成功 ！ ");
        // The eCPM level is only logged and does not decide whether the ad is shown.
        Log.d("ecpm:", "eCPMLevel = " + iad.getECPMLevel());
        showAD();
    }

    private void showAD() {
        // The show is recorded only when an ad object exists, just before show is called.
        if (iad != null) {
            AppExt.fyhdStatAd("screen", AppExt.ScreenShow, 0, "gdt");
            iad.show();
        } else {
            Log.i("", "请加载广告后再进行展示 ！ ");
        }
    }

    private void showAsPopup() {
        if (iad != null) {
            // Shows the same loaded ad in a popup window instead of full screen.
            iad.showAsPopupWindow();
        } else {
            Log.i("", "请加载广告后再进行展示 ！ ");
        }
    }

    private void close() {
        if (iad != null) {
            iad.close();
        } else {
            Log.i("", "广告尚未加载 ！ ");
        }
    }

    @Override
    public void onVideoCached() {
        Log.i("", "onVideoCached");
    }


    /**
     * 广告加载失败时调用，改用默认广告
     **/
    @Override
    public void onNoAD(AdError error) {
        // Locale.getDefault keeps the number formatting the same as the device settings.
        Log.i("",
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));

        // The default ad is requested before the error is recorded, the same order as the banner
        // fallback.
        InsertBase.getInstance().loadDefaultAd();
        AppExt.fyhdStatEvent(AppExt.GDT_ERR + error.getErrorCode());
    }

    /**
     * 插屏广告打开时调用
     **/
    @Override
    public void onADOpened() {
        Log.i("", "onADOpened");
    }

    /**
     * 插屏广告曝光时调用
     **/
    @Override
    public void onADExposure() {
        Log.i("", "onADExposure");
    }

    /**
     * 插屏广告点击时调用
     **/
    @Override
    public void onADClicked() {
        AppExt.fyhdStatAd("screen", AppExt.ScreenClick, 1, "gdt");
        // When getExt returns null an empty string is logged in place of the click URL.
        Log.i("",
                "onADClicked : " + (iad.getExt() != null ? iad.getExt().get("clickUrl") : ""));
    }

    /**
     * 插屏广告离开应用时调用
     **/
    @Override
    public void onADLeftApplication() {
        Log.i("", "onADLeftApplication");
    }

    /**
     * 插屏广告被关闭时调用
     **/
    @Override
    public void onADClosed() {
        Log.i("", "onADClosed");
    }


}
