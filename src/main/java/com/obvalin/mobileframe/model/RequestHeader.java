/*
 * Holds one shared header object with the app code and version code. init must run before
 * getRequestHead is used, or both fields stay at their defaults, null and 0.
 */
package com.obvalin.mobileframe.model;

import android.content.Context;

import com.obvalin.cqbys.common.AppConstants;
import com.obvalin.mobileframe.util.AppUtil;

/**
 * 请求头,每个请求都带上应用编号和版本号
 */
public class RequestHeader {
	/** 应用编号 **/
	public String appCode;
	/** 应用版本号 **/
	public int versionCode;

	private static RequestHeader mRequestHeader = new RequestHeader();

	/**
	 * 初始化请求头
	 */
	public static void init(Context context) {
		mRequestHeader.appCode = AppConstants.mRequestHeaderAppInfoAppCode;
		mRequestHeader.versionCode = AppUtil.getVersionCode(context);
	}

	public static RequestHeader getRequestHead() {
		return mRequestHeader;
	}
}
