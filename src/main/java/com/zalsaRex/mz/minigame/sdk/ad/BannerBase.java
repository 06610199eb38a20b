/*
 * Picks which ad network shows a banner, according to AppExt.adType: 0 or any unknown value goes
 * straight to TTAdHelper, 1 walks the configured list by position, and 2 chooses by how many
 * banners AppExt has counted. List entries come from the "list" array of AdCodes' ad list, each
 * naming a type (gdt, ks or csj) and a banner_id; gdt goes to MainActivity's gdtBanner, the other
 * two to TTAdHelper. A JSON failure, or running past the list, falls back to the caller's adCode
 * with the last argument true. checkBannerType stores its arguments so loadDefaultAd can repeat
 * the request later.
 */
package com.zalsaRex.mz.minigame.sdk.ad;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerBase {

    /**
     * Created when the class loads; every caller shares this one instance.
     */
    private static BannerBase s_instance = new BannerBase();
    public static BannerBase getInstance() {
        return s_instance;
    }

    /**
     * Static, so loadDefaultAd reuses the values stored by the most recent checkBannerType call.
     */
    private static int eventId;
    private static int cbId;
    private static String adCode;
    private static int width;
    private static int height;

    /**
     * List position for the by-price path; reset to -1 on each checkBannerType call and advanced
     * before use.
     */
    public int nCurBannerIndex = -1;
    /**
     * Call this before loadDefaultAd so the stored event, callback and size are set. The adType 0
     * and unknown-type branches pass false as the last argument, while the list-path fallbacks
     * pass true.
     */
    public void checkBannerType(final int eventId,final int cbId, final String adCode,final int width ,final int height)
    {

        this.eventId = eventId;
        this.cbId = cbId;
        this.adCode = adCode;
        this.width = width;
        this.height = height;
        nCurBannerIndex = -1;



        if (AppExt.adType == 0) {
            TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,false);
        } else if (AppExt.adType == 1) {
            showBannerByPrice(eventId,cbId,adCode,width,height);
        } else if (AppExt.adType == 2) {
            showBannerByCounts(eventId,cbId,adCode,width,height);
        } else {
            TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,false);
        }


    }

    private void showBannerByPrice(final int eventId,final int cbId, final String adCode,final int width ,final int height)
    {

        try{
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            // Advance first: from -1 this gives 0, so a call straight from checkBannerType always
            // uses the first entry.
            nCurBannerIndex++;

            // Past the end, e.g. index 3 in a three-entry list, use the caller's adCode instead of
            // a list entry.
            if(nCurBannerIndex >= array.length()) {
                TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,true);
            }
            else {

                if(nCurBannerIndex < array.length()) {

                    JSONObject object = array.getJSONObject(nCurBannerIndex);

                    // A type other than gdt, ks or csj matches no case and shows nothing.
                    switch(object.getString("type")) {

                        case "gdt":
                            MainActivity.getInstance().gdtBanner.showBanner(eventId,cbId,object.getString("banner_id"),width,height);
                            break;

                        case "ks":
                            TTAdHelper.showBannerAd(eventId,cbId,object.getString("banner_id"),width,height,false);
                            break;

                        case "csj":
                            TTAdHelper.showBannerAd(eventId,cbId,object.getString("banner_id"),width,height,false);
                            break;

                    }
                }

            }


        }catch (JSONException e){

            // A missing list, a missing key or a non-object entry lands here and uses the caller's
            // adCode.
            TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,true);

        }

    }


    private void showBannerByCounts(final int eventId,final int cbId, final String adCode,final int width ,final int height)
    {

        boolean bResult = false;

        try {
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            int index = 0;

            // Pick the first entry whose times limit is still above the current banner count
            for(int i = 0 ; i < array.length(); i++) {

                // Entries whose banner_times is empty are skipped; an absent key makes getString
                // throw, which leads to the catch.
                if(!array.getJSONObject(i).getString("banner_times").equals("")) {

                    int times = array.getJSONObject(i).getInt("banner_times");

                    // Example: limits "3", "", "6" with bannerTime 4: entry 0 fails (4 < 3 is
                    // false), entry 1 is skipped, entry 2 passes, so index 2 is used; with
                    // bannerTime 7 none passes.
                    if(AppExt.bannerTime < times) {
                        index = i;
                        bResult = true;
                        break;
                    }

                    index = i;
                }
            }


            // No entry qualified, including when the list is empty, so the caller's adCode is
            // shown.
            if(!bResult) {
                TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,true);
                return;
            }

            JSONObject object = array.getJSONObject(index);

            switch(object.getString("type")) {

                case "gdt":
                    MainActivity.getInstance().gdtBanner.showBanner(eventId,cbId,object.getString("banner_id"),width,height);
                    break;

                case "ks":
                    TTAdHelper.showBannerAd(eventId,cbId,object.getString("banner_id"),width,height,false);
                    break;

                case "csj":
                    TTAdHelper.showBannerAd(eventId,cbId,object.getString("banner_id"),width,height,false);
                    break;

            }

        }catch (JSONException e){

            TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,true);

        }

    }

    /**
     * Overwrites the stored adCode with the code AdCodes returns for 3, then shows it with the
     * event, callback and size from the last checkBannerType call.
     */
    public void loadDefaultAd()
    {
        adCode = AdCodes.getInstance().getCode(3);
        TTAdHelper.showBannerAd(eventId,cbId,adCode,width,height,true);
    }
}
