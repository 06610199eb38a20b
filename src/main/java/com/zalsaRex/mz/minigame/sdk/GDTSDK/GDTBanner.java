/*
 * Shows a banner ad through the ad SDK's unified banner view and reports shows and clicks through
 * AppExt. showBanner stores its arguments in static fields, then either loads a fresh view built
 * by getBanner or, when the static bv already holds a view, replaces it through doRefreshBanner.
 * getBanner reads the stored adCode and height, so showBanner must store them before it runs. A
 * failed load hands over to BannerBase's default ad and records the error code, and doCloseBanner
 * destroys the view and clears bv so the next showBanner takes the plain load path.
 */
package com.zalsaRex.mz.minigame.sdk.GDTSDK;

import android.util.TypedValue;
import android.view.ViewGroup;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.ad.BannerBase;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBanner implements UnifiedBannerADListener {

    private static int eventId;
    private static int cbId;
    private static String adCode;
    private static int width;
    private static int height;

    private static boolean isLoaded;
    private static ViewGroup bannerContainer;
    /**
     * Static and public, so one banner view is shared by every GDTBanner instance and any outside
     * caller.
     */
    public static UnifiedBannerView bv;

    public void showBanner(int id, int cbId, String code, int wid, int hei) {
        eventId = id;
        GDTBanner.cbId = cbId;
        GDTBanner.adCode = code;
        GDTBanner.width = wid;
        GDTBanner.height = hei;

        AppExt.fyhdStatAd("banner", AppExt.BannerShow, 0, "gdt");
        // With a banner already present, the refresh path destroys it and builds a new view through
        // getBanner.
        if (bv != null) {
            doRefreshBanner();
            return;
        }
        getBanner().loadAD();
    }

    private UnifiedBannerView getBanner() {
        bv = new UnifiedBannerView(MainActivity.getInstance(), adCode, this);
        try { // 设置刷新间隔，广告位不支持时忽略异常
            bv.setRefresh(30);
        } catch (NumberFormatException e) {
        }
        // applyDimension turns 35 dp into pixels for the screen density, for example 35 × 3.0 =
        // 105 px on a density 3.0 display.
        bv.setY((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, MainActivity.getInstance().getResources().getDisplayMetrics()));

        // The stored height from showBanner is passed along, not the view's measured height.
        MainActivity.getInstance().addExpressView(bv, height);

        return bv;
    }

    private void doRefreshBanner() {
        bv.destroy();
        getBanner().loadAD();
    }

    public void doCloseBanner() {
        if (bv != null) {
            bv.destroy();
            // Clearing the reference makes the next showBanner load instead of refresh.
            bv = null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Falls back to the default banner before recording the error code.
        BannerBase.getInstance().loadDefaultAd();
        AppExt.fyhdStatEvent(AppExt.GDT_ERR+adError.getErrorCode());
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {
        if (bv != null) {
            // bv keeps its reference here, so a later showBanner still goes through
            // doRefreshBanner.
            bv.destroy();
        }
    }

    @Override
    public void onADClicked() {
        AppExt.fyhdStatAd("banner", AppExt.BannerClick, 1, "gdt");
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
