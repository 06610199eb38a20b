/*
 * Wraps the WeChat open SDK for login and web page sharing, keeping all its state in static
 * fields. regist must run first: it creates s_api bound to APP_ID, registers the app, and
 * registers again whenever WeChat broadcasts its refresh action, and unregist removes that
 * receiver. wxLogin reuses an open id saved through MainActivity, or shows the login button when
 * the saved id is empty. requestLoginCode sends an auth request tagged with a time-based state,
 * and onRequestCode accepts the returned code only when that state matches before fetching user
 * info through AppExt. sendWebPage shares a link with a 150 by 150 thumbnail to a chat session.
 */
package com.zalsaRex.mz.minigame.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalsaRex.mz.AppExt;
import com.zalsaRex.mz.CConstant;
import com.zalsaRex.mz.MainActivity;
import com.zalsaRex.mz.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXHelper {

    /**
     * Kept so unregist can remove the same receiver that regist added.
     */
    private static BroadcastReceiver wxReceiver;
    private static String TAG = "WXHelper";
    /**
     * Key under which the open id is saved and read through MainActivity's local data.
     */
    private static String LOCAL_OPEN_ID = "LOCAL_OPEN_ID";

    // 申请的WX_APP_ID
    public static final String APP_ID = CConstant.WxAppid;
    public static final int PERMISSIONS_REQUEST_STORAGE = 1;
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI s_api;
    /**
     * Set only by onRequestCode, after the state check passes.
     */
    public static String s_loginCode = null;
    /**
     * Null means not yet read from storage; requestLoginCode resets it to null so a new login does
     * not reuse the old id.
     */
    public static String s_openId = null;
    /**
     * Holds the state sent with the latest auth request, so only the newest request's reply is
     * accepted.
     */
    public static String s_loginState;
    public static int s_watch;
    public static String s_nickName;
    public static String s_photo;

    public static void regist() {
        //1. 初始化一个WXAPI实例，属于对外接口Class，且需要绑定AppId
        s_api = WXAPIFactory.createWXAPI(MainActivity.getInstance(), APP_ID, true);
        //2. 向微信注册应用的Appid
        s_api.registerApp(APP_ID);
        //3. 监听微信刷新广播，收到时重新注册Appid
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                s_api.registerApp(APP_ID);
            }
        };

        // Registered on MainActivity, so unregist must run while the same activity instance is
        // current.
        MainActivity.getInstance().registerReceiver(wxReceiver,
                new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void unregist() {
        // Calling unregist before regist does nothing because the receiver is still null.
        if (wxReceiver != null) {
            MainActivity.getInstance().unregisterReceiver(wxReceiver);
        }
    }

    public static void wxLogin() {

        // Storage is read only while s_openId is null, so later calls reuse the value held in
        // memory.
        if (s_openId == null) {
            s_openId = MainActivity.getInstance().readLocalData(LOCAL_OPEN_ID);
        }
        if (s_openId.equals("")) {
            // An empty open id means nothing was saved, so the user must log in through the
            // button.
            MainActivity.getInstance().showLoginBtn();
        } else {
            MainActivity.getInstance().initSDK();
            AppExt.getUserInfo();
        }
    }

    public static void saveLocalOpenId() {
        // Nothing is written while the id is null, for example right after requestLoginCode
        // cleared it.
        if (s_openId == null) return;
        MainActivity.getInstance().saveLocalData(LOCAL_OPEN_ID, s_openId);
    }

    public static boolean requestLoginCode() {

        Log.d(TAG, "requestLoginCode");
        s_openId = null;
        // The state is "login_state_" followed by the current milliseconds, which makes each
        // request's tag differ from the last.
        s_loginState = "login_state_" + System.currentTimeMillis();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = s_loginState;
        // Returns whether the SDK accepted the request, not whether the login succeeded.
        return s_api.sendReq(req);
    }

    public static void onRequestCode(String code, String state) {
        // A reply whose state differs from the latest request is dropped without changing
        // s_loginCode.
        if (state.equals(s_loginState)) {
            Log.d(TAG, "onRequestCode");
            s_loginCode = code;
            AppExt.getUserInfo();
        }
    }

    /**
     * WX分享网页信息
     *
     * @param url         网页地址
     * @param title       分享的标题
     * @param description 分享的内容
     */
    public static void sendWebPage(String url, String title, String description) {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.share_logo);
        // The original bitmap is scaled to 150 by 150 and then recycled, since only the scaled
        // copy is kept.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        // Passing true makes bmpToByteArray recycle the scaled copy once it has been encoded.
        msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the page to a chat session rather than to another scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        s_api.sendReq(req);
    }

    /**
     * 将Bitmap类型图片压缩为byte类型
     *
     * @param bmp          bitmap类型图
     * @param needRecycler 是否需要回收
     * @return 图片的byte类型
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycler) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycler) {
            bmp.recycle();
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
        // them.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String buildTransaction(String type) {
        // Produces the type followed by the current milliseconds, or the milliseconds alone when
        // type is null, so each share gets its own transaction tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
