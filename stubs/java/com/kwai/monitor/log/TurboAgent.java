// Stand-in for the Kuaishou monitor SDK: logs calls and answers OAID listeners with ANDROID_ID.
package com.kwai.monitor.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgentStub";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void registerOAIDListener(final Context context, final OAIDListener listener) {
        Log.d(TAG, "registerOAIDListener");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                listener.OnOAIDValid(id == null ? "" : id);
            }
        });
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }

    public static void onNextDayStay() {
        Log.d(TAG, "onNextDayStay");
    }
}
