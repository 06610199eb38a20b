// Stand-in for the PDD PAP action SDK: logs init.
package com.xunmeng.pap.action;

import android.content.Context;
import android.util.Log;

public class PAPAction {
    public static void init(Context context, String appId, String secretKey, boolean debug) {
        Log.d("PAPActionStub", "init " + appId + " " + debug);
    }
}
