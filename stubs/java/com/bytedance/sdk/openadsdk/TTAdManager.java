// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the manager that creates ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    TTAdManager() {
    }

    public void requestPermissionIfNecessary(Context context) {
        Log.d(TTAdSdk.TAG, "requestPermissionIfNecessary: nothing to ask");
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
