package com.zalsaRex.mz.minigame.sdk.ad;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the network that shows a rewarded video from AppExt.adType. 1 walks the "list" entries
 * in order, 2 picks one by AppExt.videoTime, and any other value goes straight to TTAdHelper with
 * the caller's code.
 */
public class VideoBase {

    private static VideoBase s_instance = new VideoBase();
    public static VideoBase getInstance() {
        return s_instance;
    }

    /**
     * The arguments of the latest checkRewardType call; loadDefaultVideo reads them back.
     */
    private static int eventId;
    private static int cbId;
    private static int statId;
    private static String adCode;

    private int nCurVideoIndex = -1;

    public void checkRewardType(final int eventId, final int cbId, final int statId, final String adCode)
    {
        VideoBase.eventId = eventId;
        VideoBase.cbId = cbId;
        VideoBase.statId = statId;
        VideoBase.adCode = adCode;
        // Reset so each new request starts the price walk at entry 0.
        nCurVideoIndex = -1;

        if (AppExt.adType == 1) {
            showVideoByPrice(eventId, cbId, statId, adCode);
        } else if (AppExt.adType == 2) {
            showVideoByCounts(eventId, cbId, statId, adCode);
        } else {
            TTAdHelper.showRewardVideo(eventId, cbId, statId, adCode, false);
        }
    }

    private void showVideoByPrice(final int eventId, final int cbId, final int statId, final String adCode)
    {
        try {
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");
            nCurVideoIndex++;
            // Past the last entry, or with an empty list, fall back to the caller's code.
            if (nCurVideoIndex >= array.length()) {
                TTAdHelper.showRewardVideo(eventId, cbId, statId, adCode, true);
            } else {
                showVideo(array.getJSONObject(nCurVideoIndex), eventId, cbId, statId);
            }
        } catch (JSONException e) {
            TTAdHelper.showRewardVideo(eventId, cbId, statId, adCode, true);
        }
    }

    private void showVideoByCounts(final int eventId, final int cbId, final int statId, final String adCode)
    {
        try {
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");
            // Pick the first entry whose times limit is still above the current video count;
            // entries with an empty video_times are skipped.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (!object.getString("video_times").equals("")
                        && AppExt.videoTime < object.getInt("video_times")) {
                    showVideo(object, eventId, cbId, statId);
                    return;
                }
            }
            // No entry qualified, which also covers an empty list, so use the caller's code.
            TTAdHelper.showRewardVideo(eventId, cbId, statId, adCode, true);
        } catch (JSONException e) {
            TTAdHelper.showRewardVideo(eventId, cbId, statId, adCode, true);
        }
    }

    private static void showVideo(JSONObject object, int eventId, int cbId, int statId) throws JSONException
    {
        switch (object.getString("type")) {
            case "gdt":
                MainActivity.getInstance().gdtVideo.checkVideo(eventId, cbId, statId, object.getString("video_id"));
                break;
            case "ks":
            case "csj":
                TTAdHelper.showRewardVideo(eventId, cbId, statId, object.getString("video_id"), false);
                break;
        }
    }

    public void loadDefaultVideo()
    {
        // The default ad is slot 0's code, shown for the ids of the last checkRewardType call; a
        // failing default stops there.
        TTAdHelper.showRewardVideo(eventId, cbId, statId, AdCodes.getInstance().getCode(0), true);
    }
}
