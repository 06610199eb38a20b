// Stand-in for the ByteDance AppLog SDK: logs game report events.
package com.bytedance.applog;

import android.util.Log;

/**
 * Methods only log here; the real helper reports these events through AppLog.
 */
public class GameReportHelper {
    private static final String TAG = "AppLogStub";

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "onEventLogin " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num,
                                       String channel, String currency, boolean success, int amount) {
        Log.d(TAG, "onEventPurchase " + name + " " + amount + " " + success);
    }
}
