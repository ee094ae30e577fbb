/*
 * Shared constants: a debug switch, the X-Frame-Options header pair that HttpRequest.excuteJson
 * adds, an internal-browser marker pair and the Referer header name.
 */
package com.obvalin.mobileframe.common;

public class Globals {
    //是否在调试阶段
    public static final boolean DEBUG = false;
    //Http请求防攻击header字段的key
    public static final String mHttpXFrameOptionsKey = "X-Frame-Options";
    //Http请求防攻击header字段的value
    public static final String mHttpXFrameOptionsValue = "SAMEORIGIN";
    
    //内部h5页面标记
    public static final String mIsInternalBrowserKey = "isInternalBrowser";
    public static final String mIsInternalBrowserValue = "true";
    
    //Referer header字段的key
    public static final String mHttpReferer = "Referer";
}
