/*
 * Routes a stream ad to a network by AppExt.adType: 0 or an unknown value goes straight to
 * TTAdHelpStream, 1 steps through AdCodes' "list" by position, and 2 takes the first entry whose
 * stream_times limit exceeds AppExt.streamTime. gdt entries go to MainActivity's gdtStream, while
 * ks and csj go to TTAdHelpStream with the entry's stream_id, and nLeft and nRight are passed
 * through unchanged. Fallbacks use the caller's adCode with true. Nothing is stored between calls
 * except the by-price index.
 */
package com.zalsaRex.mz.minigame.sdk.ad;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.TTAdHelpStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamBase {

    /**
     * Single shared instance created at class load.
     */
    private static StreamBase s_instance = new StreamBase();
    public static StreamBase getInstance() {
        return s_instance;
    }

    /**
     * By-price list position, reset to -1 on every checkStreamType call.
     */
    public int nCurStreamIndex = -1;
    public void checkStreamType(final int eventId,final int cbId, final String adCode, final int nLeft, final int nRight)
    {
        nCurStreamIndex  = -1;

        if (AppExt.adType == 0) {
            TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,adCode,nLeft,nRight,true);
        } else if (AppExt.adType == 1) {
            showStreamByPrice(eventId,cbId,adCode,nLeft,nRight);
        } else if (AppExt.adType == 2) {
            showStreamByCounts(eventId,cbId,adCode,nLeft,nRight);
        } else {
            TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,adCode,nLeft,nRight,true);
        }


    }

    private void showStreamByPrice(final int eventId,final int cbId, final String adCode, final int nLeft, final int nRight)
    {
        try{
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            // Incremented before lookup, so the first entry tried is index 0.
            nCurStreamIndex++;

            // An empty list or an index past the end uses the caller's adCode.
            if(nCurStreamIndex >= array.length()) {
                TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,adCode,nLeft,nRight,true);
            }
            else {

                if(nCurStreamIndex < array.length()) {

                    JSONObject object = array.getJSONObject(nCurStreamIndex);

                    // Unmatched types produce no ad and no fallback call.
                    switch(object.getString("type")) {

                        case "gdt":
                            MainActivity.getInstance().gdtStream.showStreamAd(eventId,cbId,object.getString("stream_id"),nLeft,nRight);
                            break;

                        case "ks":
                            TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,object.getString("stream_id"),nLeft,nRight,false);
                            break;

                        case "csj":
                            TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,object.getString("stream_id"),nLeft,nRight,false);
                            break;

                    }
                }

            }


        }catch (JSONException e){

            // JSONException from any read here sends the caller's adCode.
            TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,adCode,nLeft,nRight,true);

        }

    }

    private static void showStreamByCounts(final int eventId,final int cbId, final String adCode, final int nLeft, final int nRight)
    {
        boolean bResult = false;

        try {
            JSONArray array = AdCodes.getInstance().getADList().getJSONArray("list");

            int index = 0;

            // Pick the first entry whose times limit is still above the current stream count
            for(int i = 0 ; i < array.length(); i++) {

                // Blank stream_times values are skipped; non-numeric values make getInt throw into
                // the catch.
                if(!array.getJSONObject(i).getString("stream_times").equals("")) {

                    int times = array.getJSONObject(i).getInt("stream_times");

                    // Example: streamTime 3 and limits "2", "4": entry 0 fails (3 < 2 is false),
                    // entry 1 passes and is chosen.
                    if(AppExt.streamTime < times) {
                        index = i;
                        bResult = true;
                        break;
                    }

                    index = i;
                }
            }

            // Read before the bResult check; on an empty list getJSONObject(0) throws, and the
            // catch makes the same default call the check would.
            JSONObject object = array.getJSONObject(index);

            // No qualifying entry, so the caller's adCode is shown.
            if(!bResult) {
                TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,adCode,nLeft,nRight,true);
                return;
            }

            switch(object.getString("type")) {

                case "gdt":
                    MainActivity.getInstance().gdtStream.showStreamAd(eventId,cbId,object.getString("stream_id"),nLeft,nRight);
                    break;

                case "ks":
                    TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,object.getString("stream_id"),nLeft,nRight,false);
                    break;

                case "csj":
                    TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,object.getString("stream_id"),nLeft,nRight,false);
                    break;

            }

        }catch (JSONException e){

            TTAdHelpStream.getInstance().showStreamAd(eventId,cbId,adCode,nLeft,nRight,true);
        }

    }
}
