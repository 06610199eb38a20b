/*
 * Holds app-wide static settings: platform switches, SDK ids and keys, the channel identifier sent
 * in backend URLs, and the H5 entry address.
 */
package com.zalsaRex.mz;

/**
 * Fields are public, static and not final, so any code can reassign them at run time.
 */
public class CConstant {
	public static Boolean isKuaishou = false; // 快手
	public static Boolean isTouTiao = true; // 头条

	public static String KS_APPID = ""; // 快手appid
	public static String KuaiShowAppName = ""; // 快手APPNAME

	// 标识游戏的唯一参数
	public static String Channel = "YOUR_CHANNEL_ID";

	// 指向游戏入口h5文件
	public static String url =
			"https://h5.game-backend.example/wulinguaishou/kongfu/2.0.0/res/index.html";

	// 默认微信appid
	public static String WxAppid = "YOUR_WX_APP_ID";
	public static String UMId = "";

	public static String GDT_APPID = "";

	public static String TouTiaoAppId = "YOUR_TOUTIAO_APP_ID";
	public static String ToutiaoAdAppid = "YOUR_TOUTIAO_AD_APP_ID";
	
	public static Boolean isKuaishouApi = false;
	public static Boolean isUm = false;

	public static Boolean isPDD = false;
	public static String PDD_AppId = "";
	public static String PDD_SecretKey = "";

}
