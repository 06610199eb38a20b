// Stand-in for the AppUpdate library utils: display size in px.
package com.azhon.appupdate.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
