// Stand-in for the GDT ad SDK (package com.qq.e): a banner view showing an "AD" placeholder.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderView;

public class UnifiedBannerView extends PlaceholderView {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The body is empty here, so no refresh ever happens; the GDT SDK reloads the banner on this
     * interval in seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Log.i("GDTStub", "banner loadAD " + posId);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            listener.onADReceive();
            showPlaceholder(0, listener::onADClicked);
        });
    }

    @Override
    protected void onExposure() {
        listener.onADExposure();
    }
}
