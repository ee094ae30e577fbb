/*
 * Wraps a request body with the header from RequestHeader.getRequestHead in a RequestObject,
 * serializes it with Gson and posts it through AQueryUtil.ajax as a field named json, expecting a
 * JSONObject reply in the callback. Two static flags, shared by every instance, decide the field's
 * form. With mIsSEC set, the JSON is TripleDESUtil-encoded and prefixed with sec-. Otherwise it
 * goes as UTF-8 bytes, or as a String in excuteJson when mIsSendText is set. The two multipart
 * methods also attach existing files under their map keys.
 */
package com.obvalin.mobileframe.common;

import com.androidquery.callback.AjaxCallback;
import com.obvalin.mobileframe.model.RequestBody;
import com.obvalin.mobileframe.model.RequestHeader;
import com.obvalin.mobileframe.model.RequestObject;
import com.obvalin.mobileframe.util.AQueryUtil;
import com.obvalin.mobileframe.util.TripleDESUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 封装的Http请求
 *
 */
public class HttpRequest {
	/**
	 * 是否加密
	 */
	private static boolean mIsSEC;
	/**
	 * 是否发送String
	 */
	private static boolean mIsSendText;

	/**
	 * json发送（可加密），返回JSONObject
	 * 
	 * @param url
	 * @param body
	 * @param cb
	 */
	public void excuteJson(String url, RequestBody body, AQueryUtil aq, AjaxCallback<JSONObject> cb) {

		RequestObject reqobj = new RequestObject();
		reqobj.mobileReqHeader = RequestHeader.getRequestHead();
		reqobj.mobileReqBody = body;

		Gson gs = new Gson();
		String allparamjson = gs.toJson(reqobj);

		Map<String, Object> params = new HashMap<String, Object>();
		try
		{
			// Encryption takes priority over mIsSendText: with both flags true, the field carries
			// sec- plus the encoded text as UTF-8 bytes.
			if(mIsSEC)
			{
				String dataStr = TripleDESUtil.encode(allparamjson);
				params.put("json", ("sec-"+dataStr).getBytes("UTF-8"));
			}
			else if(mIsSendText)
			{
				params.put("json", allparamjson);
			}
			else
			{
				params.put("json", allparamjson.getBytes("UTF-8"));
			}
		}
		catch(Exception e){
			// If encoding throws, the json entry is never added, and the request is still sent
			// without it.
			e.printStackTrace();
		}
		
		
		// Only this method sets the X-Frame-Options header on the callback; the multipart methods
		// send none.
		cb.header(Globals.mHttpXFrameOptionsKey, Globals.mHttpXFrameOptionsValue);
		
		aq.ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * json加密混合发送
	 * 
	 * @param url
	 * @param body
	 * @param path
	 * @param cb
	 */
	public void excuteMutiply(String url, RequestBody body, Map<String, String> path, AQueryUtil aq, AjaxCallback<JSONObject> cb) {

		Map<String, Object> params = new HashMap<String, Object>();

		// Each entry maps a form field name to a file path; a path whose file does not exist is
		// dropped without notice.
		if (path != null) {
			Set<String> keys = path.keySet();
			for (String key : keys) {
				File f = new File(path.get(key));
				if (f.exists()) {
					params.put(key, f);
				}
			}
		}

		RequestObject reqobj = new RequestObject();
		reqobj.mobileReqHeader = RequestHeader.getRequestHead();
		reqobj.mobileReqBody = body;

		Gson gs = new Gson();
		String allparamjson = gs.toJson(reqobj);
		// json is put after the files, so a path entry keyed json is replaced by the request JSON.
		try {
			if(mIsSEC)
			{
				String dataStr = TripleDESUtil.encode(allparamjson);
				params.put("json", ("sec-"+dataStr).getBytes("UTF-8"));
			}
			else
			{
				// mIsSendText is not consulted here, so without encryption the JSON always goes as
				// UTF-8 bytes.
				params.put("json", allparamjson.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		aq.ajax(url, params, JSONObject.class, cb);

	}
	
	/**
     * json加密混合发送文件
     * 
     * @param url
     * @param body
     * @param path
     * @param cb
     */
    public void excuteMutiplyFile(String url, RequestBody body, Map<String, File> path, AQueryUtil aq, AjaxCallback<JSONObject> cb) {

        Map<String, Object> params = new HashMap<String, Object>();

        if (path != null) {
            Set<String> keys = path.keySet();
            for (String key : keys) {
                // Same flow as excuteMutiply, but it takes File objects directly instead of path
                // strings.
                File f = path.get(key);
                if (f.exists()) {
                    params.put(key, f);
                }
            }
        }

        RequestObject reqobj = new RequestObject();
        reqobj.mobileReqHeader = RequestHeader.getRequestHead();
        reqobj.mobileReqBody = body;

        Gson gs = new Gson();
        String allparamjson = gs.toJson(reqobj);
        try {
            if(mIsSEC)
            {
                String dataStr = TripleDESUtil.encode(allparamjson);
                params.put("json", ("sec-"+dataStr).getBytes("UTF-8"));
            }
            else
            {
                params.put("json", allparamjson.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        aq.ajax(url, params, JSONObject.class, cb);

    }

	/**
	 * 设置默认加密
	 */
	public static void setDefaultSEC(boolean isSEC) {
		// Static, so the choice applies to every HttpRequest instance and to every request built
		// afterwards.
		mIsSEC = isSEC;
	}

	/**
	 * 设置是否发送String
	 */
	public static void setIsSendText(boolean isSendText) {
		// Affects only excuteJson, and only while mIsSEC is false.
		mIsSendText = isSendText;
	}
}
