// Stand-in for the GDT ad SDK (package com.qq.e): a native express view showing an "AD" placeholder.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        if (getChildCount() > 0) {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText("AD");
        tv.setBackgroundColor(Color.LTGRAY);
        tv.setMinHeight(200);
        addView(tv);
        setOnClickListener(v -> handler.post(() -> listener.onADClicked(this)));
        handler.post(() -> listener.onRenderSuccess(this));
        expose();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (getChildCount() > 0 && isAttachedToWindow()) {
            handler.post(() -> listener.onADExposure(this));
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
