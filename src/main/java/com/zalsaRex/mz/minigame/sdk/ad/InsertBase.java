/*
 * Chooses which ad network shows an interstitial ("screen") ad, switching on AppExt.adType: 0 or
 * an unknown value calls TTAdHelper directly, 1 steps through AdCodes' "list" by position, and 2
 * selects the first entry whose screen_times limit is still above AppExt.screenTime. Each entry's
 * type routes it to MainActivity's gdtScreen for gdt, or to TTAdHelper for ks and csj, using the
 * entry's screen_id. Failed JSON reads and an exhausted list fall back to the caller's adCode.
 * checkScreenType keeps its arguments in static fields so loadDefaultAd can replay the request.
 */
package com.zalsaRex.mz.minigame.sdk.ad;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertBase {

    /**
     * Single shared instance, built eagerly when the class loads.
     */
    private static InsertBase s_instance = new InsertBase();
    public static InsertBase getInstance() {
        return s_instance;
    }

    /**
     * Static fields written by checkScreenType and read back by loadDefaultAd.
     */
    private static int eventId;
    private static int cbId;
    private static String adCode;
    private static int width;
    private static int height;

    /**
     * Position used by the by-price path; -1 means no entry has been tried since the last
     * checkScreenType call.
     */
    private int nCurScreenIndex = -1;
    public void checkScreenType(final int eventId,final int cbId, final String adCode,final int width ,final int height)
    {

        nCurScreenIndex  = -1;

        this.eventId = eventId;
        this.cbId = cbId;
        this.adCode = adCode;
        this.width = width;
        this.height = height;

        if (AppExt.adType == 0) {
            // Unlike the banner path, the direct call here passes true, the same value the
            // list-path fallbacks use.
            TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
        } else if (AppExt.adType == 1) {
            showScreenByPrice(eventId,cbId,adCode,width,height);
        } else if (AppExt.adType == 2) {
            showScreenByCounts(eventId,cbId,adCode,width,height);
        } else {
            TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
        }


    }

    private void showScreenByPrice(final int eventId,final int cbId, final String adCode,final int width ,final int height)
    {
        try{
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            // Moves from -1 to 0 on the first call, so entry 0 is tried first.
            nCurScreenIndex++;

            if(nCurScreenIndex >= array.length()) {
                TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
            }
            else {

                if(nCurScreenIndex < array.length()) {

                    JSONObject object = array.getJSONObject(nCurScreenIndex);

                    // An unrecognized type shows no ad and does not fall back.
                    switch(object.getString("type")) {

                        case "gdt":
                            MainActivity.getInstance().gdtScreen.showScreen(eventId,cbId,object.getString("screen_id"),width,height);
                            break;

                        case "ks":
                            TTAdHelper.showInsertAd(eventId,cbId,object.getString("screen_id"),width,height,false);
                            break;

                        case "csj":
                            TTAdHelper.showInsertAd(eventId,cbId,object.getString("screen_id"),width,height,false);
                            break;

                    }
                }

            }


        }catch (JSONException e){

            // Any JSONException, e.g. a missing "list" or screen_id, uses the caller's adCode.
            TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
        }

    }

    private static void showScreenByCounts(final int eventId,final int cbId, final String adCode,final int width ,final int height)
    {
        boolean bResult = false;

        try {
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            int index = 0;

            // Pick the first entry whose times limit is still above the current screen count
            for(int i = 0 ; i < array.length(); i++) {

                // Blank screen_times entries never qualify; getInt below throws for text that is
                // not a number, which reaches the catch.
                if(!array.getJSONObject(i).getString("screen_times").equals("")) {

                    int times = array.getJSONObject(i).getInt("screen_times");

                    // Example: screenTime 2 and limits "1", "5": entry 0 fails (2 < 1 is false),
                    // entry 1 passes and is used.
                    if(AppExt.screenTime < times) {
                        index = i;
                        bResult = true;
                        break;
                    }

                    index = i;
                }
            }


            // Nothing qualified, so the caller's adCode is used instead of any list entry.
            if(!bResult) {
                TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
                return;
            }

            JSONObject object = array.getJSONObject(index);

            switch(object.getString("type")) {

                case "gdt":
                    MainActivity.getInstance().gdtScreen.showScreen(eventId,cbId,object.getString("screen_id"),width,height);
                    break;

                case "ks":
                    TTAdHelper.showInsertAd(eventId,cbId,object.getString("screen_id"),width,height,false);
                    break;

                case "csj":
                    TTAdHelper.showInsertAd(eventId,cbId,object.getString("screen_id"),width,height,false);
                    break;

            }

        }catch (JSONException e){

            TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
        }

    }

    /**
     * Replaces the stored adCode with the code AdCodes returns for 1 and shows it with the event,
     * callback and size kept from the last checkScreenType call.
     */
    public void loadDefaultAd()
    {
        adCode = AdCodes.getInstance().getCode(1);
        TTAdHelper.showInsertAd(eventId,cbId,adCode,width,height,true);
    }
}
