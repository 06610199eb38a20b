/*
 * Bridges the H5 game running in a WebView to native ads, analytics, app installs and the game
 * backend. Methods marked @JavascriptInterface are called from JavaScript, and most answers go
 * back through MainActivity.callJsFunc with the caller's eventId and cbId. Backend requests are
 * URLs built under m_fyhdAddress and passed to NetworkUtil.httpPost together with APPHandler and a
 * numeric tag, and APPHandler switches on that tag to parse the JSON reply. The config reply sets
 * up AdCodes and the updater. The user-info reply stores the WeChat profile, starts the game and
 * then fetches the ad counters. Counters, the share URL and the last video request are static, so
 * every instance shares them.
 */
package com.zalsaRex.mz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.azhon.appupdate.utils.ApkUtil;
import com.zalsaRex.mz.appUpdate.AppUpdateUtils;
import com.zalsaRex.mz.minigame.sdk.AdCodes;
import com.zalsaRex.mz.minigame.sdk.NetworkUtil;
import com.zalsaRex.mz.minigame.sdk.TTAdHelper;
import com.zalsaRex.mz.minigame.sdk.WXHelper;
import com.zalsaRex.mz.minigame.sdk.ad.BannerBase;
import com.zalsaRex.mz.minigame.sdk.ad.InsertBase;
import com.zalsaRex.mz.minigame.sdk.ad.ScreemBase;
import com.zalsaRex.mz.minigame.sdk.ad.StreamBase;
import com.zalsaRex.mz.minigame.sdk.ad.VideoBase;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppExt {
	/**
	 * Event names come in show and click pairs, one pair per ad kind, and the two _ERR_ strings
	 * below are prefixes ending in an underscore.
	 */
	public static String FullShow = "full_show";
	public static String FullClick = "full_click";
	public static String StreamShow = "stream_show";
	public static String StreamClick = "stream_click";
	public static String BannerShow = "banner_show";
	public static String BannerClick = "banner_click";
	public static String ScreenShow = "screen_show";
	public static String ScreenClick = "screen_click";
	public static String OpenShow = "open_show";
	public static String OpenClick = "open_click";
	public static String CSJ_ERR = "CSJ_ERR_";
	public static String GDT_ERR = "GDT_ERR_";

	/**
	 * Set by setType: 0 when the ad list is empty, missing or unreadable, otherwise the list's own
	 * type value.
	 */
	public static int adType;

	private static String TAG = "APP_EXT";
	private Context context;
	/**
	 * rewardVideo sets this to 1 and, with the nTemp fields, keeps the arguments of the latest
	 * reward video request.
	 */
	private static int isVideoContinue;
	private static String nTempVideoCode = "";
	private static int nTempEventId = 0, nTempCbId = 0, nTempStatId = 0;
	/**
	 * Filled from share_api_url in a successful config reply and stays empty until then.
	 */
	public static String shareUrl = "";
	// 视频次数
	public static int videoTime;
	// banner次数
	public static int bannerTime;
	/**
	 * Like bannerTime, these are loaded from the server by setVideoTimes and raised locally by
	 * fyhdStatAd.
	 */
	public static int screenTime;
	public static int streamTime;
	public static int splashTime;

	/**
	 * msg.what is the tag given to NetworkUtil.httpPost, and the Bundle carries the response text
	 * under result, plus eventId and cbId for replies bound for JavaScript.
	 */
	public static class APPHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			case 1: // 请求配置回调
			{
				Bundle bundle = msg.getData();
				try {
					JSONObject resultObj = new JSONObject(
							bundle.getString("result"));
					// Only code 1 counts as success, and any other code calls getConfig at once,
					// so each failed reply sends one more request with a fresh timestamp.
					boolean success = resultObj.getInt("code") == 1;
					if (success) {
						JSONObject dataObj = resultObj.getJSONObject("data");
						int version = dataObj.getInt("version");
						String apkUrl = dataObj.getString("apk_url");
						int isForceUpdate = dataObj.getInt("is_force_update");
						String versionNote = dataObj.getString("version_note");
						WXHelper.s_watch = dataObj.getInt("watch");

						JSONObject adpositionObj = dataObj
								.getJSONObject("ad_position");
						JSONObject askPriceObj = dataObj
								.getJSONObject("ask_price");

						// onGetConfig runs before share_api_url is read, so if that key is missing
						// the JSONException comes after AdCodes and the update check are done, and
						// shareUrl keeps its old value.
						onGetConfig(version, apkUrl, isForceUpdate,
								versionNote, adpositionObj, askPriceObj);
						shareUrl = dataObj.getString("share_api_url");

					} else {
						getConfig();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
				break;
			case 2: // 请求用户信息回调
			{
				Bundle bundle = msg.getData();
				try {
					JSONObject resultObj = new JSONObject(
							bundle.getString("result"));
					int code = resultObj.getInt("code");
					// Code 1 delivers the profile, 40029 shows the login button instead of
					// retrying, and any other code calls getUserInfo again, which also reruns
					// initSDK.
					if (code == 1) {
						JSONObject dataObj = resultObj.getJSONObject("data");
						String openid = dataObj.getString("openid");
						String headImgUrl = dataObj.getString("photo");
						String nickname = dataObj.getString("nickname");
						// deduct is handed to onGetUserInfo as its state, and a 0 there triggers
						// initChannelSdk.
						int deduct = dataObj.getInt("deduct");
						int newGuy = dataObj.getInt("new");

						onGetUserInfo(openid, headImgUrl, nickname, deduct,
								newGuy);
					} else if (code == 40029) {
						MainActivity.getInstance().showLoginBtn();
					} else {
						getUserInfo();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
				break;
			// Reply to sendVideoFinishTimes, which uses tag 3. There is no code check, so a reply
			// without data throws and the counters stay unchanged.
			case 3: {
				Bundle bundle = msg.getData();
				try {
					JSONObject resultObj = new JSONObject(
							bundle.getString("result"));

					JSONObject dataObj = resultObj.getJSONObject("data");
					int times = dataObj.getInt("times");

					int banner = dataObj.getInt("banner");
					int screen = dataObj.getInt("screen");
					int stream = dataObj.getInt("stream");

					setVideoTimes(times, banner, screen, stream);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
				break;
			// Tags 100 to 102 are lookups requested by JavaScript: the whole reply object goes
			// back with the original eventId and cbId, and success means code 1.
			case 100: {
				Bundle bundle = msg.getData();
				try {
					JSONObject resultObj = new JSONObject(
							bundle.getString("result"));
					int code = resultObj.getInt("code");
					onGetCashList(bundle.getInt("eventId"),
							bundle.getInt("cbId"), code, resultObj);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
				break;
			case 101: {
				Bundle bundle = msg.getData();
				try {
					JSONObject resultObj = new JSONObject(
							bundle.getString("result"));
					int code = resultObj.getInt("code");
					onGetDividend(bundle.getInt("eventId"),
							bundle.getInt("cbId"), code, resultObj);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
				break;
			case 102: {
				Bundle bundle = msg.getData();
				try {
					JSONObject resultObj = new JSONObject(
							bundle.getString("result"));
					int code = resultObj.getInt("code");
					onGetPushInfo(bundle.getInt("eventId"),
							bundle.getInt("cbId"), code, resultObj);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
				break;
			// Tags 1001 and 9999, used by the report senders below, have no case here, so their
			// replies are ignored.
			default:
				break;
			}
		}
	}

	public AppExt(Context context) {
		this.context = context;
	}

	/**
	 * Ends the whole process, not just the WebView page.
	 */
	@JavascriptInterface
	public void backToApp() {
		System.exit(0);
	}

	@JavascriptInterface
	public void streamAd(int eventId, int cbId, String placeId, int bottomY,
			int width) {
		// A non-null code from AdCodes slot 2 replaces the placeId sent from JavaScript, which
		// serves only as a fallback.
		String curPlaceId = AdCodes.getInstance().getCode(2);
		if (curPlaceId != null)
			placeId = curPlaceId;
		StreamBase.getInstance()
				.checkStreamType(eventId, cbId, placeId, bottomY, width);
	}

	@JavascriptInterface
	public void closeStreamAd() {
		TTAdHelper.closeExpressAd();
	}

	@JavascriptInterface
	public void insertAd(int eventId, int cbId, String placeId, int bottomY,
			int width) {
		// Same override rule as streamAd, using slot 1.
		String curPlaceId = AdCodes.getInstance().getCode(1);
		if (curPlaceId != null)
			placeId = curPlaceId;
		InsertBase.getInstance().checkScreenType(eventId, cbId, placeId,
				bottomY, width);
	}

	@JavascriptInterface
	public void closeInsertAd() {
	}

	@JavascriptInterface
	public void bannerAd(int eventId, int cbId, String placeId, int bottomY,
			int width) {
		// Same override rule, using slot 3.
		String curPlaceId = AdCodes.getInstance().getCode(3);
		if (curPlaceId != null)
			placeId = curPlaceId;
		BannerBase.getInstance().checkBannerType(eventId, cbId, placeId,
				bottomY, width);
	}

	@JavascriptInterface
	public void closeBannerAd() {
		TTAdHelper.closeExpressAd();
	}

	@JavascriptInterface
	public void rewardVideo(int eventId, int cbId, int statId, String placeId) {
		String curCodeId = AdCodes.getInstance().getCode(0);
		if (curCodeId != null) {
			placeId = curCodeId;
		}
		// Keeps the request's ids and its final place code in static fields before handing off to
		// VideoBase.
		isVideoContinue = 1;
		nTempEventId = eventId;
		nTempCbId = cbId;
		nTempStatId = statId;
		nTempVideoCode = placeId;
		VideoBase.getInstance().checkRewardType(eventId, cbId, statId, placeId);
	}

	@JavascriptInterface
	public void showFullScreenVideo(int eventId, int cbId, int statId,
			String placeId) {
		// Full-screen video uses slot 14 and is passed directly to TTAdHelper.
		String curCodeId = AdCodes.getInstance().getCode(14);
		if (null != curCodeId) {
			placeId = curCodeId;
		}
		TTAdHelper.showFullScreenVideo(eventId, cbId, statId, placeId);
	}

	/**
	 * Reads the ad list from AdCodes. Example: {} gives 0 without looking for list;
	 * {"list":[],"type":2} gives 0 because the list is empty; a non-empty list with type 2 gives
	 * 2; a missing list or type throws and also gives 0.
	 */
	public static void setType() {
		try {
			JSONObject result = AdCodes.getInstance().getADList();
			if (result.length() == 0) {
				adType = 0;
				return;
			} else {
				JSONArray array = result.getJSONArray("list");
				if (null != array && array.length() != 0) {
					adType = result.getInt("type");
				} else {
					adType = 0;
				}
			}
		} catch (JSONException e) {
			adType = 0;
		}
	}

	/**
	 * Asks the server for the stored counts of the current openid, and tag 3 routes the reply to
	 * setVideoTimes. time here is in milliseconds, unlike the second-based game/ requests.
	 */
	public static void sendVideoFinishTimes() {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		String url = String
				.format(m_fyhdAddress
						+ "client/video_finish_times?game_identify=%s&time=%d&openid=%s",
						WXHelper.APP_ID, System.currentTimeMillis(),
						WXHelper.s_openId);
		NetworkUtil.httpPost(appHandler, url, 3, -1, -1);
	}

	@JavascriptInterface
	public void deviceId(int eventId, int cbId) {
		String imei = MainActivity.getInstance().getIMEINumber();
		// Success is reported whenever the IMEI string is not empty.
		MainActivity.getInstance().callJsFunc(eventId, cbId, !"".equals(imei), imei);
		Log.d("app","imei : " + imei);
	}

	@JavascriptInterface
	public void statLogin(String openId) {
		UMGameAgent.onProfileSignIn(openId);
	}

	@JavascriptInterface
	public void statCreateRole(String openId) {
		// Creating a role also signs the profile in and sets player level 1.
		UMGameAgent.onProfileSignIn(openId);
		UMGameAgent.setPlayerLevel(1);
	}

	@JavascriptInterface
	public void statLevelStart(String level) {
		UMGameAgent.startLevel(level);
	}

	@JavascriptInterface
	public void statLevelFinish(String level, int process) {
		// Only 1 means finished, and every other value is reported as a failure.
		if (process == 1)
			UMGameAgent.finishLevel(level);
		else
			UMGameAgent.failLevel(level);
	}

	@JavascriptInterface
	public void statEvent(String eventId) {
		// Sent both to UMGameAgent and to the backend, and the backend report is skipped while no
		// openid is known.
		UMGameAgent.onEvent(MainActivity.getInstance()
                .getApplicationContext(), eventId);
		fyhdStatEvent(eventId);
	}

	@JavascriptInterface
	public void showCashList(int eventId, int cbId) {
		// The withdraw list needs an openid. Without one, a toast is shown and JavaScript gets no
		// callback.
		if (WXHelper.s_openId == null) {
			MainActivity.getInstance().showToast("登录失败：请下载或登录微信");
			return;
		}
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			String openId = WXHelper.s_openId;
			// Seconds, not milliseconds: for example, 12345678 ms becomes 12345.
			long timeStamp = System.currentTimeMillis() / 1000;
			String url = String
					.format(m_fyhdAddress
							+ "game/withdraw_show_list?openid=%s&game_identify=%s&time=%d",
							openId, WXHelper.APP_ID, timeStamp);
			NetworkUtil.httpPost(appHandler, url, 100,
					eventId, cbId);
		}
	}

	@JavascriptInterface
	public void getDividend(int eventId, int cbId) {
		// Unlike showCashList, no openid is required or sent.
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			long timeStamp = System.currentTimeMillis() / 1000;
			String url = String
					.format(m_fyhdAddress
							+ "game/dividend?game_identify=%s&time=%d",
							WXHelper.APP_ID, timeStamp);
			NetworkUtil.httpPost(appHandler, url, 101,
					eventId, cbId);
		}
	}

	@JavascriptInterface
	public void getPushInfo(int eventId, int cbId) {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			long timeStamp = System.currentTimeMillis() / 1000;
			String url = String.format(m_fyhdAddress
					+ "game/push?game_identify=%s&time=%d", WXHelper.APP_ID,
					timeStamp);
			NetworkUtil.httpPost(appHandler, url, 102,
					eventId, cbId);
		}
	}

	@JavascriptInterface
	public void sendWebPage(String title, String desc, String url) {
		// WXHelper takes the url first, then title and desc.
		WXHelper.sendWebPage(url, title, desc);
	}

	@JavascriptInterface
	public void downloadApk(int eventId, int cbId, String url, String md5,
			String iconUrl) {
		// A return of 0 or more is reported as success with the number itself as ext, and a
		// negative value reports failure.
		int ret = AppUpdateUtils.getInstance().download(1, url, md5,
				"", 0, false, false,
				iconUrl);
		MainActivity.getInstance().callJsFunc(eventId, cbId, ret >= 0,
				String.valueOf(ret));
	}

	@JavascriptInterface
	public String getVersionCode() {
		// Returned to JavaScript as decimal text, so 27 becomes "27".
		int versionCode = ApkUtil.getVersionCode(MainActivity.getInstance());
		return String.valueOf(versionCode);
	}

	@JavascriptInterface
	public void isApkInstalled(int eventId, int cbId, String packageName) {
		boolean isInstalled = AppUpdateUtils.getInstance().isAppInstalled(
				packageName);
		// The result travels only in the success flag, and ext is empty.
		MainActivity.getInstance()
				.callJsFunc(eventId, cbId, isInstalled, "");
	}

	@JavascriptInterface
	public void runApk(String packageName) {
		AppUpdateUtils.getInstance().runApp(packageName);
	}

	@JavascriptInterface
	public String isLocalFile(String file) {
		// Answers with the text "true" or "false" instead of a boolean.
		return MainActivity.getInstance().checkLocalResourceExist(file) ? "true"
				: "false";
	}

	@JavascriptInterface
	public void onGameReady() {
		MainActivity.getInstance().onGameReady();
	}

	@JavascriptInterface
	public void screenAd() {
		// JavaScript cannot choose the splash code, because openScreem decides from the cached
		// code.
		openScreem();
	}

	/**
	 * Builds the callback payload with eventId, cbId, code and ext. Example: (7, 3, true, "ok")
	 * gives eventId 7, cbId 3, code 1, ext "ok". Returns null if a put throws.
	 */
	public static String genJsonStr(int eventId, int cbId, boolean bRet,
			String ext) {
		try {
			JSONObject json = new JSONObject();
			json.put("eventId", eventId);
			json.put("cbId", cbId);
			json.put("code", bRet ? 1 : 0);
			json.put("ext", ext);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same payload, but ext is any object, so a JSONObject reply is nested as an object rather
	 * than as text.
	 */
	public static String genJsonStr(int eventId, int cbId, boolean bRet,
			Object ext) {
		try {
			JSONObject json = new JSONObject();
			json.put("eventId", eventId);
			json.put("cbId", cbId);
			json.put("code", bRet ? 1 : 0);
			json.put("ext", ext);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base address for every backend request, read once when the class loads, and the fyhd.address
	 * system property overrides the default. Paths are appended directly, so the value must end
	 * with a slash.
	 */
	private static String m_fyhdAddress = System.getProperty("fyhd.address", "https://api.game-backend.example/");

	public static void getConfig() {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			long timeStamp = System.currentTimeMillis() / 1000;
			// Every config request uses the fixed ad identifier csj.
			String ad_identify = "csj";
			String url = String
					.format(m_fyhdAddress
							+ "game/config?game_identify=%s&channel_identify=%s&ad_identify=%s&combine_channel_identify=%s&time=%d",
							WXHelper.APP_ID, "APK", ad_identify, CConstant.Channel, timeStamp);
			NetworkUtil.httpPost(appHandler, url, 1, -1,
					-1);
		}
	}

	/**
	 * AdCodes receives the ad positions and prices first, and the version data then goes to
	 * checkUpdate.
	 */
	private static void onGetConfig(int version, String apkUrl,
			int isForceUpdate, String versionNote, JSONObject adpositionObj,
			JSONObject askPriceObj) {
		// 设置各端配置
		AdCodes.getInstance().init(adpositionObj, askPriceObj);
		// 获取更新
		AppUpdateUtils.getInstance().checkUpdate(version, apkUrl,
				isForceUpdate, versionNote, "");
	}

	public static void getUserInfo() {
		// initSDK runs on every call, including the retries APPHandler makes after failed replies.
		MainActivity.getInstance().initSDK();

		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			String openId = WXHelper.s_openId;
			// Replaced with an empty string, since String.format would otherwise insert the text
			// null.
			if (null == openId) {
				openId = "";
			}
			String imei = MainActivity.getInstance().getIMEINumber();

			String url = String
					.format(m_fyhdAddress
							+ "game/userinfo?game_identify=%s&code=%s&openid=%s&channel_identify=%s&imei=%s",
							WXHelper.APP_ID, WXHelper.s_loginCode, openId,
							CConstant.Channel, imei);
			NetworkUtil.httpPost(appHandler, url, 2,
					-1, -1);
		}
	}

	public static void onGetUserInfo(String openid, String headimgurl,
			String nickname, int state, int newGuy) {
		// openid is stored before startGame and sendVideoFinishTimes, because sendVideoFinishTimes
		// builds its URL from WXHelper.s_openId.
		WXHelper.s_openId = openid;

		WXHelper.s_photo = headimgurl;
		WXHelper.s_nickName = nickname;
		WXHelper.saveLocalOpenId();
		// 启动游戏
		MainActivity.getInstance().startGame();
		if (state == 0) {
			MainActivity.getInstance().initChannelSdk();
		}

		sendVideoFinishTimes();
	}

	private static void onGetCashList(int eventId, int cbId, int code,
			Object data) {
		MainActivity.getInstance().callJsFunc(eventId, cbId, code == 1, data);
	}

	private static void onGetDividend(int eventId, int cbId, int code,
			Object data) {
		MainActivity.getInstance().callJsFunc(eventId, cbId, code == 1, data);
	}

	private static void onGetPushInfo(int eventId, int cbId, int code,
			Object data) {
		MainActivity.getInstance().callJsFunc(eventId, cbId, code == 1, data);
	}

	public static void onDownloadProgress(int progress, boolean bRet,
			int totalSize) {
		// ext joins progress and total with an underscore, so 40 and 1000 give "40_1000", and cbId
		// is always -1.
		MainActivity.getInstance().callJsFunc(EventDefine.DOWNLOAD_PROGRESS,
				-1, bRet, progress + "_" + totalSize);
	}

	// 广告上报
	public static void fyhdStatAd(String type, String id, int st,
			String eventChannel) {
		// Until an openid is known, reports are dropped and nothing is counted.
		if (WXHelper.s_openId == null) {
			return;
		}
		Log.i("广告上报：", type);
		try {
			// Only st 0 raises a counter, and only for banner, stream, screen or open, while the
			// report itself is sent for any st.
			if (st == 0) {
				if (type == "banner") {
					bannerTime++;
				}
				if (type == "stream") {
					streamTime++;
				}
				if (type == "screen") {
					screenTime++;
				}
				if (type == "open") {
					splashTime++;
				}
			}
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("openid", WXHelper.s_openId);
			json.put("finish", st);
			json.put("event_channel", eventChannel);
			fyhdStat(type, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void fyhdStatVideo(int id, int st, String eventChannel) {
		if (WXHelper.s_openId == null) {
			return;
		}
		try {
			// Unlike fyhdStatAd, st itself is added: st 1 raises videoTime by one and st 0 leaves
			// it.
			videoTime += st;
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("openid", WXHelper.s_openId);
			json.put("finish", st);
			json.put("event_channel", eventChannel);
			fyhdStat("video", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void fyhdStatEvent(String event) {
		if (WXHelper.s_openId == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("id", event);
			json.put("openid", WXHelper.s_openId);
			fyhdStat("event", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every report goes to client/report with a millisecond time, and tag 1001 matches no
	 * APPHandler case.
	 */
	private static void fyhdStat(String event, String data) {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			String url = String
					.format(m_fyhdAddress
							+ "client/report?game_identify=%s&time=%d&event_name=%s&event_params=%s",
							WXHelper.APP_ID, System.currentTimeMillis(), event,
							data);
			NetworkUtil.httpPost(appHandler, url, 1001, -1, -1);
		}
	}

	/**
	 * Sends IMEI, OAID, openid and channel to the kuaishou report path.
	 */
	public static void sendKSImei() {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		String imei = MainActivity.getInstance().getIMEINumber();
		String oaid = MainActivity.OAID;
		Log.i("oaid:", oaid);
		String url = String.format(m_fyhdAddress
				+ "kuaishou/client_report?game_identify=%s&time=%d&imei=%s&"
				+ "oaid=%s&openid=%s&channel_identify=%s", WXHelper.APP_ID,
				System.currentTimeMillis(), imei, oaid, WXHelper.s_openId,
				CConstant.Channel);
		NetworkUtil.httpPost(appHandler, url, 1001, -1, -1);
	}

	public static void sendZyImei() {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			// Uses getIMEI rather than getIMEINumber and sends only that value.
			String imei = MainActivity.getInstance().getIMEI();
			String url = String.format(m_fyhdAddress
					+ "zuiyou/client_report?imei=%s", imei);
			NetworkUtil.httpPost(appHandler, url, 9999,
					-1, -1);
		}
	}

	public static void sendOcpaImei() {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		if (null != appHandler) {
			String imei = MainActivity.getInstance().getIMEI();
			String url = String.format(m_fyhdAddress
					+ "ocpa/client_report?imei=%s", imei);
			NetworkUtil.httpPost(appHandler, url, 9999,
					-1, -1);
		}
	}

	/**
	 * Goes straight to fyhdStat, so it is sent under the event name imei even before an openid is
	 * known.
	 */
	public static void fyhdStatImei() {
		String imei = MainActivity.getInstance().getIMEINumber();
		try {
			JSONObject json = new JSONObject();
			json.put("imei", imei);
			json.put("channel_identify", CConstant.Channel);
			fyhdStat("imei", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void sendToutiaoImei() {
		APPHandler appHandler = MainActivity.getInstance().getAppHandler();
		String imei = MainActivity.getInstance().getIMEINumber();
		String oaid = MainActivity.OAID;
		Log.i("oaid:", oaid);
		String url = String.format(m_fyhdAddress
				+ "toutiao/client_report?game_identify=%s"
				+ "&time=%d&imei=%s&oaid=%s", WXHelper.APP_ID,
				System.currentTimeMillis(), imei, oaid);
		NetworkUtil.httpPost(appHandler, url, 1001, -1, -1);
	}

	/**
	 * If no splash code is cached yet, slot 13 is saved as the cache and nothing is shown on this
	 * call, so only a later call with a cached code reaches ScreemBase.
	 */
	public static void openScreem() {
		String s = AdCodes.getInstance().getCacheScreenCodeId();
		if (s == null || s.equals("")) {
			String id = AdCodes.getInstance().getCode(13);
			AdCodes.getInstance().saveCacheScreenCodeId(id);
		} else {
			ScreemBase.getInstance().checkSplashAdByType();
		}
	}

	/**
	 * Overwrites all four counters with server values, discarding local increments, and the reply
	 * never touches splashTime.
	 */
	public static void setVideoTimes(int times, int banner, int screen, int stream) {
		videoTime = times;
		bannerTime = banner;
		screenTime = screen;
		streamTime = stream;
		Log.i("视频次数:", videoTime + "");
	}
}
