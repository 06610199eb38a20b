/*
 * Integer event codes, and DOWNLOAD_PROGRESS is the eventId that AppExt.onDownloadProgress sends.
 */
package com.zalsaRex.mz;

public class EventDefine {

    public static int FOCUS_CHANGE = 100;

    public static int DOWNLOAD_PKG = 101;
    public static int DOWNLOAD_PROGRESS = 102;
}
