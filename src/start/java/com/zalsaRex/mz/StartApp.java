package com.zalsaRex.mz;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import gamebackend.GameBackend;

/**
 * The start: the Android host's part only, in Robolectric. It starts the backend stand-in, points
 * the app at it (fyhd.address), launches MainActivity, grants the permission request as the system
 * dialog would, runs the main looper until the app is idle, and prints what the screen holds and
 * what the backend served. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final String DATA_FILE = "stubs/backend/backend.json";
    private static GameBackend s_backend;

    @Test
    public void start() throws Exception {
        backend();
        launch(true);
        runUntilIdle();
        printScreen(MainActivity.getInstance());
        System.out.println("backend served:");
        for (String request : s_backend.requests()) {
            System.out.println("  " + request);
        }
    }

    /**
     * The backend stand-in, started once a run, with the data file's data and no requests yet.
     */
    public static GameBackend backend() throws Exception {
        if (s_backend == null) {
            s_backend = GameBackend.start(DATA_FILE);
            System.setProperty("fyhd.address", s_backend.address());
        }
        JSONObject fresh = new JSONObject(Files.readString(Path.of(DATA_FILE)));
        for (Iterator<String> keys = fresh.keys(); keys.hasNext(); ) {
            String key = keys.next();
            s_backend.data().put(key, fresh.get(key));
        }
        s_backend.forget();
        return s_backend;
    }

    /**
     * Launches MainActivity and answers its permission request as the system dialog would.
     */
    public static ActivityController<MainActivity> launch(boolean grant) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return controller;
    }

    /**
     * Runs the main looper until it has stayed idle for a while with no reply coming in from the
     * background.
     */
    public static void runUntilIdle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 30; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    public static void printScreen(MainActivity activity) {
        System.out.println("screen:");
        printView(activity.getWindow().getDecorView(), activity.getResources(), "  ");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printView(View view, Resources res, String indent) {
        String name = null;
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            name = res.getResourceEntryName(view.getId());
        }
        boolean shown = name != null || !(view instanceof ViewGroup) || view instanceof android.webkit.WebView;
        if (shown) {
            String visibility = view.getVisibility() == View.VISIBLE ? "visible"
                    : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
            String line = indent + view.getClass().getSimpleName() + (name != null ? " #" + name : "") + " " + visibility;
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                line += image > 0 ? " image=" + res.getResourceEntryName(image) : "";
            }
            if (view instanceof android.webkit.WebView) {
                line += " url=" + shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), res, shown ? indent + "  " : indent);
            }
        }
    }
}
