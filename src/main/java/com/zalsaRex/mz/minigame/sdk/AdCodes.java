package com.zalsaRex.mz.minigame.sdk;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;

import org.json.JSONObject;

/**
 * The ad codes of the backend's config. ad_position holds each slot's code id under the slot's
 * number (0 reward video, 1 interstitial, 2 stream, 3 banner, 13 splash, 14 full-screen video);
 * ask_price holds the network list that the Bases walk. The splash code is kept in local data so
 * that it lasts from one start to the next.
 */
public class AdCodes {

    private static String CACHE_SCREEN_CODE_ID = "CACHE_SCREEN_CODE_ID";

    private static AdCodes s_instance = new AdCodes();
    public static AdCodes getInstance() {
        return s_instance;
    }

    private JSONObject m_adPosition = new JSONObject();
    private JSONObject m_askPrice = new JSONObject();

    public void init(JSONObject adPosition, JSONObject askPrice) {
        m_adPosition = adPosition;
        m_askPrice = askPrice;
        // 根据价格配置决定广告类型
        AppExt.setType();
    }

    /**
     * The code id of a slot, or null when the config gives none.
     */
    public String getCode(int slot) {
        String code = m_adPosition.optString(String.valueOf(slot));
        return code.isEmpty() ? null : code;
    }

    public JSONObject getADList() {
        return m_askPrice;
    }

    public String getCacheScreenCodeId() {
        return MainActivity.getInstance().readLocalData(CACHE_SCREEN_CODE_ID);
    }

    public void saveCacheScreenCodeId(String id) {
        MainActivity.getInstance().saveLocalData(CACHE_SCREEN_CODE_ID, id);
    }
}
