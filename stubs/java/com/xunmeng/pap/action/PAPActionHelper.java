// Stand-in for the PDD PAP action SDK: logs events.
package com.xunmeng.pap.action;

import android.util.Log;

public class PAPActionHelper {
    public static void onEventRegister(int type, boolean success) {
        Log.d("PAPActionStub", "onEventRegister " + type + " " + success);
    }
}
