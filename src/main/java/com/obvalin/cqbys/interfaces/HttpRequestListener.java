package com.obvalin.cqbys.interfaces;

import org.json.JSONObject;

/**
 * NotifyService reads only jsons and ignores message and code.
 */
public interface HttpRequestListener {
	/** 
	 * 网络请求回调方法
	 * @param jsons
	 * @param message
	 * @param code
	 * @return void
	 */ 
	void callback(JSONObject jsons, String message,String code);
}
