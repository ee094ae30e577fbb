package com.obvalin.mobileframe.common;

/**
 * App 常量类
 */
public class AppConstants {
	/** 服务名 **/
	public static final String SERVICE_NAME = "com.cmcc.nqweather.StartWarningService";
	/** 接收更新广播 **/ 
	public static final String ACTION_UPDATE_APP = "obvalin.action.updateapp";
	/** 接收启动登录前 **/ 
	public static final String ACTION_LOGIN = "obvalin.action.login";
	/** 保存文件名 **/
	public static final String SHARED_PREF_FILE_NAME = "xxxxxx"; 
	/** 保存 userId 的 key **/
	public static final String SHARED_PREF_KEY_USERID = "userId"; 
	/** 保存 uuid 的 key **/
	public static final String SHARED_PREF_KEY_UUID = "uuid"; 
	/** 保存 当前是否是第一次成功配置 **/
	public static final String SHARED_PREF_KEY_ISSUCCESS = "isSuccess1.0.6";
	/** 保存 当前是否第一次启动 **/
	public static final String SHARED_PREF_KEY_ISKNOW = "isKnow1.0.7";
	/** 保存 更新间隔 的key **/
	public static final String SHARED_PREF_KEY_UPDATEFREQUENCY = "update_frequency_key"; 
	/** 保存 更新间隔 的value **/
	public static final String SHARED_PREF_VALUE_UPDATEFREQUENCY = "update_frequency_value"; 
	/** 保存 上次查询预警时间 **/
	public static final String SHARED_PREF_KEY_LASTQUERYALERT = "lastQueryAlertTime"; 
	/** 保存 下次查询预警时间 **/
	public static final String SHARED_PREF_KEY_NEXTQUERYALERT = "NEXTQueryAlertTime"; 
	/** 保存 上次上传时间 **/
	public static final String SHARED_PREF_KEY_LASTUPLOADTIME = "lastUpLoadTime"; 
	/** 查询预警的间隔 **/
	public static final long NOTIFICATION_UPDATE_INTERVAL = 1*60*60*1000L; 
	/** 上传统计的间隔 **/
	public static final long STATISTICS_UPDATE_INTERVAL = 24*60*60*1000L; 
	/**服务器地址**/
	public static final String SERVER_URL = "http://203.0.113.10:8060/feinnoweather/dispatch.rpc";
	/**更新服务器地址**/
	public static final String UPDATE_URL = "http://203.0.113.10:8062/dispatch.rpc";
	/**Action 查询预警**/
	public static final String ACTION_NOTIFICATION_GETDATA = "action_notification_getdata";
	/**Widget发出查询天气的消息  天气更新**/  
	public static final String ACTION_MYWIDGET_UPDATE = "my_widget_update";
	/**Widget发出查询天气的消息  刷新**/  
	public static final String ACTION_MYWIDGET_REFLASH = "my_widget_reflash";
	/**Widget发出查询天气的消息  切换城市**/  
	public static final String ACTION_MYWIDGET_CHANGECITY = "my_widget_changecity";
	/**统计pv**/
	/**返回淳优版100%的刷新率的pv**/
	public static final String STATISTICS_REFRESH_RATE_PV = "refresh_rate_pv";
	/**返回点击1小时刷新率的pv**/
	public static final String STATISTICS_1HOUR_RATE_PV = "hour1_rate_pv";
	/**返回点击2小时刷新率的pv**/
	public static final String STATISTICS_2HOUR_RATE_PV = "hour2_rate_pv";
	/**返回点击6小时刷新率的pv**/
	public static final String STATISTICS_6HOUR_RATE_PV = "hour6_rate_pv";
	/**返回点击12小时刷新率的pv**/
	public static final String STATISTICS_12HOUR_RATE_PV = "hour12_rate_pv";
	/**返回增加城市的数据**/
	public static final String STATISTICS_ADD_CITY_PV = "add_city_pv";
	/**返回编辑城市的数据**/
	public static final String STATISTICS_EDIT_CITY_PV = "edit_city_pv";
	/**返回城市列表长按编辑的数据**/
	public static final String STATISTICS_LONGCLICK_EDIT_CITY_PV = "longclick_edit_city_pv";
	/**返回城市管理的数据**/
	public static final String STATISTICS_CITY_MANAGEMENT_PV = "city_management_pv";
	/**返回PM2.5空气质量分析的数据**/
	public static final String STATISTICS_PM_PV = "PM2_5_pv";
	/**返回 天气趋势 - 温度趋势的数据**/
	public static final String STATISTICS_TREND_TEMPERATURE_PV = "trend_temperature_pv";
	/**返回 天气趋势 - 风速风向的数据**/
	public static final String STATISTICS_TREND_WIND_PV = "trend_wind_pv";
	/**返回 发送的数据**/
	public static final String STATISTICS_SEND_PV = "send_pv";
	/**返回 下载淳优的数据-总体量**/
	public static final String STATISTICS_UPDATE_PV = "update_pv";
	/**返回 未来天气的数据-总体量**/
	public static final String STATISTICS_SHOW_FUTURE_PV = "show_future_pv";
	/**返回 设计风尚n+1平台的数据-总体量**/
	public static final String STATISTICS_TABLE_FASHION_PV = "table_fashion_pv";
	/**返回 自动登录下载统计数据**/
	public static final String STATISTICS_INITIATIVE_PV = "initiative_pv";
	/**返回 搜索框的数据**/
	public static final String STATISTICS_SEARCH_PV = "search_pv";
	/**返回 景点门票的数据**/
	public static final String STATISTICS_TICKET_PV = "ticket_pv";
	/**返回 健康理念的数据**/
	public static final String STATISTICS_HEALTH_PV = "health_pv";
	/**返回 首页天气的数据**/
	public static final String STATISTICS_WEATHER_PV = "weather_pv";
	/**返回 首页指数的数据**/
	public static final String STATISTICS_INDEX_PV = "index_pv";
	/**返回 分享 首页、1号线、2号线的数据**/
	public static final String STATISTICS_SHARE_PV = "share_pv";
	/**返回 价格的数据**/
	public static final String STATISTICS_PRICE_PV = "price_pv";
	/**返回 作息提醒的数据**/
	public static final String STATISTICS_REMIND_PV = "remind_pv";
	/**返回 生活的数据**/
	public static final String STATISTICS_LIFE_PV = "life_pv";
	/**返回 饮食提醒的数据**/
	public static final String STATISTICS_DIET_PV = "diet_pv";
	/**返回 商务n+1平台的数据-总体量**/
	public static final String STATISTICS_TABLE_BUSINESS_PV = "table_business_pv";
	/**返回 水印图**/
	public static final String STATISTICS_WATERMARK_PV = "watermark_pv";
	/**返回 水印图分享**/
	public static final String STATISTICS_SHARE_1_PV = "share_1_pv";
	/**返回 打印屏幕 1pv**/
	public static final String STATISTICS_PRINTSCREEN_PV = "printscreen_pv";
	/**返回 打印屏幕分享 1分享**/
	public static final String STATISTICS_PRINTSCREEN_SHARE_PV = "printscreen_share_pv";
	/**返回 水印设置页**/
	public static final String STATISTICS_WATERMARKPAGE_PV = "watermarkpage_pv";
	/**返回 水印主页 水印灰度**/
	public static final String STATISTICS_WATERMARK_BACK_PV = "watermark_back_pv";
	/**返回 水印主页 确认点击**/
	public static final String STATISTICS_WATERMARK_ENSURE_PV = "watermark_ensure_pv";
	/**返回 n+1平台 淳优**/
	public static final String STATISTICS_TABLE_NOTE2_PV = "table_note2_pv";
	/**返回 n+1平台 简约**/
	public static final String STATISTICS_TABLE_SIMPLE_PV = "table_simple_pv";
	/**返回 n+1平台 印意**/
	public static final String STATISTICS_TABLE_PLUGIN_PV = "table_plugin_pv";
	/**返回 n+1平台 刷新**/
	public static final String STATISTICS_TABLE_REFRESH_PV = "refresh_pv";
	/**返回 水印分享页 分享**/
	public static final String STATISTICS_WATERMARK_SHARE_PV = "watermark_share_pv";
	/**返回 定位时  点击确定**/
	public static final String STATISTICS_GPS_ENSURE_PV = "GPS_ensure_pv";
	/**返回 定位时  点击取消**/
	public static final String STATISTICS_GPS_CANCEL_PV = "GPS_cancel_pv";
	/**返回 从一号线跳入下一页 **/
	public static final String STATISTICS_NEXTWEATHER_PV = "nextweather_pv";
	/**返回 水印页 白天 **/
	public static final String STATISTICS_MORNING_PV = "morning_pv";
	/**返回 水印页 晚上 **/
	public static final String STATISTICS_NIGHT_PV = "night_pv";
	/**返回 水印页 真实天气 **/
	public static final String STATISTICS_TUREWEATHER_PV = "tureweather_pv";
	/**返回 更多页数据 **/
	public static final String STATISTICS_MORE_PV = "more_pv";
	/**返回 意见反馈 **/
	public static final String STATISTICS_PROPOSE_PV = "propose_pv";
	/**返回 关于页数据 **/
	public static final String STATISTICS_ABOUT_PV = "about_pv";
	/**返回 黄历 **/
	public static final String STATISTICS_ALMANAC_PV = "almanac_pv";
	/**返回 预警页 **/
	public static final String STATISTICS_ALARM_PV = "alarm_pv";
	/**返回 分享页 **/
	public static final String STATISTICS_SHARE_PAGE_PV = "share_page_pv";
	/**返回 一号线分享 **/
	public static final String STATISTICS_FIRSTPAGE_SHARE_PV = "firstpage_share_pv";
	/**返回 切换城市 **/
	public static final String STATISTICS_CHANGECTIY_PV = "changectiy_pv";
	/**返回 城市管理页 **/
	public static final String STATISTICS_CITY_LIST_PV = "city_list_pv";
	
}
