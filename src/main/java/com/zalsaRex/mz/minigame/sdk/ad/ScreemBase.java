/*
 * Chooses the source for the splash ad from AppExt.adType: 0 or an unknown value loads AdCodes'
 * cached screen code through TTAdHelper, 1 takes list entries by position, and 2 takes the first
 * entry whose open_times limit is above AppExt.splashTime. A gdt entry goes to MainActivity's
 * gdtSplash, while ks and csj entries go to TTAdHelper with their open_id. The cached screen code
 * is the fallback for JSON errors, an exhausted list or no qualifying entry, and it is passed with
 * true, while list entries pass false.
 */
package com.zalsaRex.mz.minigame.sdk.ad;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreemBase {

    /**
     * Eagerly created shared instance.
     */
    private static ScreemBase s_instance = new ScreemBase();
    public static ScreemBase getInstance() {
        return s_instance;
    }
    /**
     * Index for the by-price path; reset to -1 by checkSplashAdByType.
     */
    private int nCurSplashIndex = -1;
    public void checkSplashAdByType()
    {
        // Read once at the start and handed to the chosen path as its fallback code.
        final String cacheScreenCodeId = AdCodes.getInstance().getCacheScreenCodeId();

        nCurSplashIndex = -1;

        if (AppExt.adType == 0) {
            TTAdHelper.loadSplashAd(cacheScreenCodeId, true);
        } else if (AppExt.adType == 1) {
            showSplashByPrice(cacheScreenCodeId);
        } else if (AppExt.adType == 2) {
            showSplashByCounts(cacheScreenCodeId);
        } else {
            TTAdHelper.loadSplashAd(cacheScreenCodeId, true);
        }


    }

    private void showSplashByPrice(final String cacheCodeId)
    {
        try{
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            // Goes from -1 to 0, so a fresh checkSplashAdByType call uses the first list entry.
            nCurSplashIndex++;

            // With an empty list, 0 >= 0 holds and the cached code loads.
            if(nCurSplashIndex >= array.length()) {
                TTAdHelper.loadSplashAd(cacheCodeId, true);
            }
            else {

                if(nCurSplashIndex < array.length()) {

                    JSONObject object = array.getJSONObject(nCurSplashIndex);

                    // Types other than gdt, ks and csj fall through without loading any splash.
                    switch(object.getString("type")) {

                        case "gdt":
                            MainActivity.getInstance().gdtSplash.showSplash(object.getString("open_id"));
                            break;

                        case "ks":
                            TTAdHelper.loadSplashAd(object.getString("open_id"), false);
                            break;

                        case "csj":
                            TTAdHelper.loadSplashAd(object.getString("open_id"), false);
                            break;

                    }
                }

            }


        }catch (JSONException e){

                // A missing list or open_id, or an entry that is not an object, ends up here.
                TTAdHelper.loadSplashAd(cacheCodeId, true);
        }

    }


    private void showSplashByCounts(final String cacheCodeId)
    {
        boolean bResult = false;

        try {
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            int index = 0;

            // Pick the first entry whose times limit is still above the current splash count
            for(int i = 0 ; i < array.length(); i++) {

                // Entries with an empty open_times are not candidates.
                if(!array.getJSONObject(i).getString("open_times").equals("")) {

                    int times = array.getJSONObject(i).getInt("open_times");

                    // Example: splashTime 0 and limits "", "2": entry 0 is skipped, entry 1 passes
                    // (0 < 2), so index 1 is used.
                    if(AppExt.splashTime < times) {
                        index = i;
                        bResult = true;
                        break;
                    }

                    index = i;
                }
            }


            // No limit was above the count, so the cached code is loaded.
            if(!bResult) {
                TTAdHelper.loadSplashAd(cacheCodeId, true);
                return;
            }

            JSONObject object = array.getJSONObject(index);

            switch(object.getString("type")) {

                case "gdt":
                    MainActivity.getInstance().gdtSplash.showSplash(object.getString("open_id"));
                    break;

                case "ks":
                    TTAdHelper.loadSplashAd(object.getString("open_id"), false);
                    break;

                case "csj":
                    TTAdHelper.loadSplashAd(object.getString("open_id"), false);
                    break;

            }

        }catch (JSONException e){

            TTAdHelper.loadSplashAd(cacheCodeId, true);
        }

    }

    /**
     * Reads the cached code again rather than reusing an earlier value, and loads it with true.
     */
    public void loadDefaultAd()
    {

        TTAdHelper.loadSplashAd(AdCodes.getInstance().getCacheScreenCodeId(), true);
    }
}
