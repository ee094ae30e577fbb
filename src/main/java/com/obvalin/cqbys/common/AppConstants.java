/*
 * Gathers the request app key, the service method names, the server and web page addresses, the
 * photo request codes and a local image folder used across the app.
 */
package com.obvalin.cqbys.common;

import android.os.Environment;

public class AppConstants {
	public static final String REQUEST_BODY_APP_KEY = "cqbys";
	/**
	 * The header app code is the same string as the body key.
	 */
	public static final String mRequestHeaderAppInfoAppCode = REQUEST_BODY_APP_KEY;
	
	/**
	 * Each of these is sent as the method parameter of a request to SERVER_URL, as NotifyService
	 * does with GET_NOTIFICATION.
	 */
	public static final String LOGIN="cqbys.user.login";
	public static final String FORGET_PASSWORD="cqbys.user.forgetpwd";
	public static final String GET_QUESTION_LIST="cqbys.user.secquest";
	public static final String CHANGE_PASSWORD="cqbys.user.changepwd";
	public static final String GET_NOTIFICATION="cqbys.notification.get";
	public static final String GET_LAUNCHER_IMAGE="cqbys.image.get";
	public static final String ACTION_NEW_VERSION = "cqbys.version.get";
	
	public static final String JS_LOGIN="http://wap.jobportal.example/account/login";//登录
	public static final String JS_CHANGE="http://wap.jobportal.example/e/account/Change";//修改密码
	
	public static final String base_url="http://api.jobportal.example";
	public static final String SERVER_URL = base_url+"/service";//服务器
	
	/**
	 * Ends with the tokens query parameter, so a token string is appended directly.
	 */
	public static final String LOGIN_SKIP_URL="http://wap.jobportal.example/Account/CheckLogin?tokens="; // 免登陆接口
	/**
	 * The page addresses below add paths to this base. S_HOME_URL is the base itself.
	 */
	public static final String h5_url="http://wap.jobportal.example";
	public static final String E_NEWS_INFO=h5_url+"/e/news/list"; // 资讯新闻地址
	public static final String ACTIVATION_URL = h5_url+"/student/activate"; // 求职激活
	public static final String E_SYSTEM_ALARM_URL=h5_url+"/e/notification";// 消息提醒
	public static final String S_SYSTEM_ALARM_URL=h5_url+"/s/notification/msgindex";// 消息中心消息提醒
	public static final String S_HOME_URL=h5_url; 
	public static final String CENTER_PERSONAL_URL=h5_url+"/s";// 个人中心
	public static final String CENTER_COMPANY_URL=h5_url+"/e/enterprise"; // 企业中心
	public static final String POSITION_MANAGEMENT_URL=h5_url+"/s/Job"; // 职位管理
	public static final String E_HOME_URL=h5_url+"/e"; 
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * Distinct codes let a photo result be told apart by its code.
	 */
	public static final int NONE = 0;
	public static final int PHOTO_GRAPH = 1;// 拍照
	public static final int PHOTO_ZOOM = 2; // 缩放
	public static final int PHOTO_RESOULT = 3;// 结果
	/**
	 * Not final. It is computed once at class load from the external storage root and ends in a
	 * slash, so file names append directly.
	 */
	public static String USER_ICON_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+"/cqbys/images/";
	
	
}
