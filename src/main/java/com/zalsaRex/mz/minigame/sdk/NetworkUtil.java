/*
 * Sends a POST with an empty body to a backend URL on a new thread and posts the reply's UTF-8
 * text to a Handler, tagged with what, eventId and cbId so the handler's thread can route it. post
 * re-encodes the URL first; any failure is only logged, and the handler then gets no message at
 * all.
 */
package com.zalsaRex.mz.minigame.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Posts a backend request off the main thread and hands the reply's text to the handler as message
 * `what`, its Bundle holding "result", "eventId" and "cbId".
 */
public class NetworkUtil {

    private static String TAG = "NetworkUtil";

    public static void httpPost(final Handler handler, final String url, final int what,
                                final int eventId, final int cbId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", post(url));
                    bundle.putInt("eventId", eventId);
                    bundle.putInt("cbId", cbId);
                    // obtainMessage takes a pooled Message already targeted at this handler; the
                    // Bundle rides on it through setData.
                    Message msg = handler.obtainMessage(what);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "request failed: " + url, e);
                }
            }
        }).start();
    }

    private static String post(String address) throws Exception {
        URL url = new URL(address);
        // 参数中含有 JSON 等字符，按 URI 规则转义
        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(),
                url.getQuery(), null);
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            // setDoOutput with the output stream closed at once sends an empty body; the
            // parameters travel only in the query string.
            conn.getOutputStream().close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Disconnects on success and on any exception alike.
            conn.disconnect();
        }
    }
}
