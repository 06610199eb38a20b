// Stand-in for the GDT ad SDK (package com.qq.e): a native express view showing an "AD" placeholder.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.PlaceholderView;

public class NativeExpressADView extends PlaceholderView {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        if (getChildCount() > 0) {
            return;
        }
        handler.post(() -> listener.onRenderSuccess(this));
        showPlaceholder(200, () -> listener.onADClicked(this));
    }

    @Override
    protected void onExposure() {
        listener.onADExposure(this);
    }
}
