// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): keeps the config, hands out one manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TTAdSdk {
    static final String TAG = "TTAdStub";
    private static TTAdConfig sConfig;
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.d(TAG, "init appId=" + (config == null ? null : config.getAppId()));
    }

    public static synchronized TTAdManager getAdManager() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }

    /** Delivers a callback later on the main looper, never inside the calling method. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Adds a small white label to a placeholder view. */
    static TextView label(FrameLayout parent, String text, int gravity) {
        TextView t = new TextView(parent.getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setPadding(16, 8, 16, 8);
        parent.addView(t, new FrameLayout.LayoutParams(-2, -2, gravity));
        return t;
    }
}
