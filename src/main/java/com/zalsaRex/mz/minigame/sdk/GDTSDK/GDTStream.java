/*
 * Loads one native express ad, sized to the given width with automatic height, places it in
 * MainActivity, and records renders and clicks. showStreamAd stores its arguments in static
 * fields, builds a new NativeExpressAD with muted autoplay video options and asks for a single ad.
 * onADLoaded destroys the view from any earlier load, takes the first view, starts rendering,
 * offsets it 24 dp down and adds it with the stored height. A failed load replaces adCode with the
 * code AdCodes returns for 2 and passes that code with the stored event, callback and size to
 * TTAdHelper.showStreamAd.
 */
package com.zalsaRex.mz.minigame.sdk.GDTSDK;

import android.util.Log;
import android.util.TypedValue;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTStream implements NativeExpressAD.NativeExpressADListener {

    private static int eventId;
    private static int cbId;
    private static String adCode;
    private static int width;
    private static int height;

    private static NativeExpressAD nativeExpressAD;
    private static NativeExpressADView nativeExpressADView;

    public void showStreamAd(int id, int cbId, String code, int wid, int hei) {
        eventId = id;
        GDTStream.cbId = cbId;
        GDTStream.adCode = code;
        GDTStream.width = wid;
        GDTStream.height = hei;
        // ADSize.AUTO_HEIGHT lets the SDK pick the height, so only the width argument shapes the
        // request.
        nativeExpressAD = new NativeExpressAD(MainActivity.getInstance(), new ADSize(width, ADSize.AUTO_HEIGHT),
                code, this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build()); //获取 VideoOption 设置视频播放策略
        nativeExpressAD.setVideoPlayPolicy(1); // 自动播放
        // The count of 1 is why onADLoaded reads only index 0 of the returned list.
        nativeExpressAD.loadAD(1);
    }

    // 加载成功、渲染前回调
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Only one stream view is held at a time; the static reference is reused across loads.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        nativeExpressADView = adList.get(0);
        nativeExpressADView.render(); // 调用render方法后sdk才会开始渲染view
        // 24 dp becomes pixels by screen density, for example 24 × 2.0 = 48 px at density 2.0.
        nativeExpressADView.setY((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, MainActivity.getInstance().getResources().getDisplayMetrics()));

        // The view is added right after render is called, before onRenderSuccess reports a
        // finished render.
        MainActivity.getInstance().addExpressView(nativeExpressADView, height);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // The show is recorded on render success, not on load, so a view that fails to render is
        // never counted.
        AppExt.fyhdStatAd("stream", AppExt.StreamShow, 0, "gdt");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        AppExt.fyhdStatAd("stream", AppExt.StreamClick, 1, "gdt");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
        // Overwrites the static adCode, so the stored code stays the fallback one until the next
        // showStreamAd.
        adCode = AdCodes.getInstance().getCode(2);
        AppExt.fyhdStatEvent(AppExt.GDT_ERR+adError.getErrorCode());
        // Relies on the static fields that showStreamAd set for the request that failed.
        TTAdHelper.showStreamAd(eventId, cbId, adCode, width, height);
    }
}
