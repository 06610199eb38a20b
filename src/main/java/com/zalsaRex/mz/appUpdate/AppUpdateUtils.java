/*
 * Decides, once the backend config arrives, whether to offer a newer APK, downloads it on a
 * background thread into the app's external files dir and hands it to the system installer; it
 * also checks for and launches other installed packages. checkUpdate either goes straight to
 * WXHelper.wxLogin or shows a dialog whose update button calls download. download reports each
 * change of percent through AppExt.onDownloadProgress and posts install back to the main looper
 * only once the file is complete and, when an md5 is given, matches it. Every method gets its
 * Context from MainActivity.getInstance(), so that activity must exist before any call.
 */
package com.zalsaRex.mz.appUpdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.utils.ApkUtil;
import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.minigame.sdk.WXHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * The update check after the config arrives, APK downloads with progress to the page, and other
 * installed apps.
 */
public class AppUpdateUtils {

    private static String TAG = "AppUpdateUtils";

    /**
     * Created eagerly when the class loads; the class holds no instance fields, so the singleton
     * carries no state from one call to the next.
     */
    private static AppUpdateUtils s_instance = new AppUpdateUtils();
    public static AppUpdateUtils getInstance() {
        return s_instance;
    }

    /**
     * A version above the installed one is offered with its note: a forced update can only be
     * taken; otherwise "later" goes on to the login, as no update does.
     */
    public void checkUpdate(int version, final String apkUrl, int isForceUpdate, String versionNote,
                            final String md5) {
        MainActivity activity = MainActivity.getInstance();
        // Equal versions count as no update: with version 5 and installed code 5 the login goes
        // ahead and no dialog is shown.
        if (version <= ApkUtil.getVersionCode(activity)) {
            WXHelper.wxLogin();
            return;
        }
        // Not cancelable, so back or a touch outside can't dismiss it; a button is the only way
        // out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(versionNote)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty apkName makes download save the file as download.apk, and the
                        // id it returns is not used here.
                        download(0, apkUrl, md5, "", 0, true, isForceUpdate == 1, "");
                    }
                });
        // Only the value 1 forces the update; 0, 2 or any other value also adds the second button.
        if (isForceUpdate != 1) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WXHelper.wxLogin();
                }
            });
        }
        builder.show();
    }

    /**
     * Fetches the APK off the main thread into the app's storage, reporting progress in percent
     * through AppExt.onDownloadProgress, checks the md5 when one is given, and opens the
     * installer. Returns downloadId when the download started, -1 when it can't.
     */
    public int download(int downloadId, final String url, final String md5, String apkName, int apkSize,
                        boolean showNotification, boolean forcedUpgrade, String iconUrl) {
        // A null or empty url returns -1 before any thread is started.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        final Context context = MainActivity.getInstance();
        // getExternalFilesDir(null) is the app's own external storage; FileOutputStream truncates
        // any earlier file of the same name.
        final File apk = new File(context.getExternalFilesDir(null),
                TextUtils.isEmpty(apkName) ? "download.apk" : apkName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the last percent reported, so a failure reports the point where the
                // download stopped.
                int progress = 0;
                int totalSize = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length; percent then
                    // stays 0 until the final 100.
                    totalSize = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done * 100L is computed in long because in int it would overflow past
                        // about 21 MB, for example 30,000,000 bytes times 100; 4,096,000 of
                        // 8,192,000 bytes gives 50.
                        int percent = totalSize > 0 ? (int) (done * 100L / totalSize) : 0;
                        // Reports once per whole percent instead of once per 8 KB buffer.
                        if (percent != progress) {
                            progress = percent;
                            AppExt.onDownloadProgress(progress, true, totalSize);
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // Compared ignoring case, so an upper-case hex md5 from the config still
                    // matches; a null or empty md5 skips the check, and a mismatch reports failure
                    // with the last percent and never installs.
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(apk))) {
                        AppExt.onDownloadProgress(progress, false, totalSize);
                        return;
                    }
                    // Sent as 100 even when the length was unknown and the loop reported nothing.
                    AppExt.onDownloadProgress(100, true, totalSize);
                    // Starts the installer activity from the main thread, not from the download
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            install(context, apk);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                    // Any exception, from a malformed URL to a dropped connection or a failed md5
                    // read, reports failure at the last percent reached.
                    AppExt.onDownloadProgress(progress, false, totalSize);
                }
            }
        }).start();
        // Returns at once, before the download ends; its outcome only arrives through
        // AppExt.onDownloadProgress.
        return downloadId;
    }

    /**
     * Streams the file through MD5 in 8 KB blocks; BigInteger with signum 1 reads the 16-byte
     * digest as positive, and %032x puts back the leading zeros BigInteger drops, so a digest
     * starting with byte 0x0a still prints as 32 digits beginning 0a.
     */
    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        in.close();
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /**
     * The FileProvider authority is the package name plus .fileprovider, which has to match a
     * provider declared for this app; the read grant lets the installer open the file, and
     * NEW_TASK allows starting from a non-activity Context.
     */
    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package this app can't see, which is read
     * as not installed.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            MainActivity.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void runApp(String packageName) {
        Context context = MainActivity.getInstance();
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity; then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
