// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a full-size placeholder counting down 3 s once shown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private static final int TYPE = 2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private FrameLayout view;
    private TextView skip;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            skip.setText("Skip " + --left);
            if (left > 0) {
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
        // Nothing is downloaded in the stand-in.
    }

    /**
     * Fixed at 2 in this stub, while Pangle returns the interaction type of the ad that was
     * actually loaded.
     */
    public int getInteractionType() {
        return TYPE;
    }

    /** Always the same placeholder; it fills its parent and counts down while attached. */
    public View getSplashView() {
        if (view != null) {
            return view;
        }
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF37474F);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TTAdSdk.label(view, "AD", Gravity.CENTER);
        skip = TTAdSdk.label(view, "Skip", Gravity.END | Gravity.TOP);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(tick);
            fire('s');
        });
        view.setOnClickListener(v -> fire('c'));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.removeCallbacks(tick);
                left = 3;
                skip.setText("Skip " + left);
                fire('v');
                handler.postDelayed(tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
        return view;
    }

    /** Posts skip ('s'), click ('c') or show ('v') to the listener set at delivery time. */
    private void fire(final char what) {
        handler.post(() -> {
            if (listener == null) return;
            if (what == 's') listener.onAdSkip();
            else if (what == 'c') listener.onAdClicked(view, TYPE);
            else listener.onAdShow(view, TYPE);
        });
    }
}
