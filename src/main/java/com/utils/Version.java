/*
 * Holds app-wide build and release settings as static fields: flags for debug, showing the
 * recommend screen and the Amazon build, plus version, market, update and download details. All
 * are public static; the final ones are constants, and DEBUG, RECOMMEND_SHOW, url and IS_AMAZON
 * can be reassigned at runtime.
 */
package com.utils;

/**
 * 版本管理类
 */
public class Version {
	public static boolean DEBUG = false;
	//是否显示推荐界面
	public static boolean RECOMMEND_SHOW = true;
	public static final String desc = "";
	public static final String version = "";
	public static final String productName = "";
	public static final String platform = "android";
	public static final String market = "20";
	public static final String mustUpdate = "1";
	public static final String versionDesc = "Beta1.0";

	public static final String updateContent = "";

	public static final String minProductName = "";

	public static final String pubDate = "";

	/**
	 * Not final, so it can be set at runtime.
	 */
	public static String url = "";// 安装包下载地址
	public static final String APP_NAME = "JieJiaCare.apk";

	// 亚马逊版本
	public static boolean IS_AMAZON = false;
}
