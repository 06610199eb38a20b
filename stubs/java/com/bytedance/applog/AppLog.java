// Stand-in for the ByteDance AppLog SDK: logs calls and answers the OAID observer with ANDROID_ID.
package com.bytedance.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLogStub";
    private static Context context;

    public static void setEnableLog(boolean enable) {
        Log.d(TAG, "setEnableLog " + enable);
    }

    public static void init(Context ctx, InitConfig config) {
        context = ctx;
        Log.d(TAG, "init " + config.appId + " " + config.channel);
    }

    /**
     * Passes ANDROID_ID as the OAID, where the real SDK passes the device's actual OAID.
     */
    public static void setOaidObserver(final IOaidObserver observer) {
        Log.d(TAG, "setOaidObserver");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = context == null ? null : Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                observer.onOaidLoaded(new IOaidObserver.Oaid(id == null ? "" : id));
            }
        });
    }
}
