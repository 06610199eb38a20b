// Stand-in for the GDT ad SDK (package com.qq.e): a splash ad showing an "AD" placeholder for 3 seconds.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.Map;

public class SplashAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;

    /**
     * This stub ignores activity, skipContainer and fetchDelay, while the GDT SDK uses
     * skipContainer as a custom skip button and fetchDelay as the fetch timeout.
     */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        Log.i("GDTStub", "splash fetch " + posId);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (container != null) {
            TextView tv = new TextView(container.getContext());
            tv.setText("AD");
            tv.setBackgroundColor(Color.LTGRAY);
            tv.setOnClickListener(v -> handler.post(listener::onADClicked));
            container.addView(tv);
        }
        handler.post(listener::onADPresent);
        handler.post(listener::onADExposure);
        for (long t = 0; t < 3000; t += 1000) {
            long left = 3000 - t;
            handler.postDelayed(() -> listener.onADTick(left), t);
        }
        handler.postDelayed(listener::onADDismissed, 3000);
    }

    public int getECPMLevel() {
        return 0;
    }

    public Map<String, Object> getExt() {
        return Collections.singletonMap("clickUrl", "https://example.com/ad");
    }
}
