package com.zalsaRex.mz.minigame.sdk;

import com.azhon.appupdate.utils.ScreenUtil;
import com.zalsaRex.mz.MainActivity;

/**
 * Pangle stream (feed) ads, handed on to TTAdHelper, which keeps their cache and listeners.
 */
public class TTAdHelpStream {

    private static TTAdHelpStream s_instance = new TTAdHelpStream();
    public static TTAdHelpStream getInstance() {
        return s_instance;
    }

    /**
     * Preloads the stream slot's ad, so that the first streamAd shows from the cache. The game has
     * no stage yet, so the screen's size stands for it.
     */
    public void preload() {
        String adCode = AdCodes.getInstance().getCode(2);
        if (adCode == null) {
            return;
        }
        int width = ScreenUtil.getWith(MainActivity.getInstance());
        int height = ScreenUtil.getHeight(MainActivity.getInstance());
        TTAdHelper.preloadStreamAd(adCode, width, 0, width, height);
    }

    /**
     * Pangle stream ads have no default ad to fall back to, so isDefaultAd changes nothing.
     */
    public void showStreamAd(int eventId, int cbId, String adCode, int width, int height, boolean isDefaultAd) {
        TTAdHelper.showStreamAd(eventId, cbId, adCode, width, height);
    }
}
