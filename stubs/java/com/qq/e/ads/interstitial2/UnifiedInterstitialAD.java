// Stand-in for the GDT ad SDK (package com.qq.e): an interstitial showing an "AD" placeholder in a Dialog.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.Map;

public class UnifiedInterstitialAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.i("GDTStub", "interstitial loadAD " + posId);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        if (!loaded || dialog != null || activity.isFinishing()) {
            return;
        }
        TextView tv = new TextView(activity);
        tv.setText("AD");
        tv.setBackgroundColor(Color.LTGRAY);
        tv.setMinHeight(400);
        tv.setOnClickListener(v -> handler.post(listener::onADClicked));
        Dialog d = new Dialog(activity);
        d.setContentView(tv);
        d.setOnDismissListener(di -> {
            if (dialog == d) {
                dialog = null;
                handler.post(listener::onADClosed);
            }
        });
        dialog = d;
        d.show();
        handler.post(listener::onADOpened);
        handler.post(listener::onADExposure);
    }

    /**
     * This stub does the same as show, while the GDT SDK shows the ad as a popup window here.
     */
    public void showAsPopupWindow() {
        show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        Dialog d = dialog;
        dialog = null;
        if (d != null) {
            d.dismiss();
        }
    }

    /**
     * Always 0 in this stub, while the GDT SDK reports the loaded ad's price level.
     */
    public int getECPMLevel() {
        return 0;
    }

    public Map<String, Object> getExt() {
        return Collections.singletonMap("clickUrl", "https://example.com/ad");
    }
}
