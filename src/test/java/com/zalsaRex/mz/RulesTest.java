/*
 * Tests two parts of the reply path: how the activity's handler acts on backend replies by their
 * message code, and how NetworkUtil.httpPost hands a reply to a handler. Replies are given
 * straight to handleMessage, so their effects can be checked with no network round trip.
 */
package com.zalsaRex.mz;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaRex.mz.minigame.sdk.NetworkUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The backend replies by code, and the request's message. */
public class RulesTest extends AppTestBase {

    /**
     * The reply JSON goes under "result" and handleMessage runs at once on this thread, without
     * going through the queue.
     */
    private void reply(int what, String result) {
        Message msg = activity.getAppHandler().obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        activity.getAppHandler().handleMessage(msg);
    }

    @Test
    public void replyCodesDecideTheNextStep() throws Exception {
        start();
        // userinfo with a code other than 1 and 40029 is asked again
        reply(2, "{\"code\":500}");
        // The repeated userinfo request is only sent once the looper has run.
        StartApp.runUntilIdle();
        assertTrue(served("game/userinfo?"));
        // video_finish_times sets the player's counts
        reply(3, "{\"code\":1,\"data\":{\"times\":4,\"banner\":1,\"screen\":2,\"stream\":3}}");
        assertEquals(4, AppExt.videoTime);
        assertEquals(1, AppExt.bannerTime);
        assertEquals(2, AppExt.screenTime);
        assertEquals(3, AppExt.streamTime);
    }

    @Test
    public void requestHandsTheReplyToTheHandler() throws Exception {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // event_params holds quotes and a space, and the backend must still see the request with
        // them.
        NetworkUtil.httpPost(handler, backend.address() + "client/report?event_params={\"id\":\"a b\"}", 1001, 7, 8);
        // Nothing listens on port 1 of localhost, so this request fails.
        NetworkUtil.httpPost(handler, "http://127.0.0.1:1/game/push", 102, 1, 1);
        StartApp.runUntilIdle();
        // Only one message arrives, so the failed request posted nothing to the handler.
        assertEquals(1, got.size());
        assertEquals(1001, got.get(0).what);
        assertEquals(1, new JSONObject(got.get(0).getData().getString("result")).getInt("code"));
        // The eventId and cbId given to httpPost come back in the reply's data bundle.
        assertEquals(7, got.get(0).getData().getInt("eventId"));
        assertEquals(8, got.get(0).getData().getInt("cbId"));
        assertTrue(served("client/report?event_params={\"id\":\"a b\"}"));
    }
}
