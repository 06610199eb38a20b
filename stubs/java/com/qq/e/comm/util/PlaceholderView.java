// Stand-in for the GDT ad SDK (package com.qq.e): the plain "AD" placeholder that its banner and
// native express views show; it reports exposure once it is shown on a window.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PlaceholderView extends FrameLayout {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected PlaceholderView(Context context) {
        super(context);
    }

    protected abstract void onExposure();

    /** Shows the placeholder; a click on it runs onClick on the main looper. */
    protected void showPlaceholder(int minHeight, Runnable onClick) {
        removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setText("AD");
        tv.setBackgroundColor(Color.LTGRAY);
        tv.setMinHeight(minHeight);
        addView(tv);
        setOnClickListener(v -> handler.post(onClick));
        expose();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (getChildCount() > 0 && isAttachedToWindow()) {
            handler.post(this::onExposure);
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
