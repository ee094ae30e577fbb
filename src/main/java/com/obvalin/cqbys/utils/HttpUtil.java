/*
 * Sends a form-encoded POST on a new background thread, parses the reply as JSON and hands the
 * outcome to a listener on the main thread. post does the blocking network work and returns the
 * body as text. httpRequest turns any exception there, including a reply that is not JSON, into a
 * null result. The listener is always run through a main-looper Handler, so it may touch views.
 */
package com.obvalin.cqbys.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvalin.cqbys.interfaces.HttpRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 访问服务器接口:子线程里以表单POST,主线程里回调
 */
public class HttpUtil {

	/**
	 * 回调的参数依次为:返回的json(失败时为null)、message、code("1" 成功, "0" 失败)
	 */
	public static void httpRequest(Context context, final String url, final Map<String, String> params,
			final HttpRequestListener listener) {
		// Bound to the main looper, so the callback lands on the UI thread whichever thread called
		// httpRequest.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					// A connection failure, a timeout, an error status thrown by getInputStream or
					// non-JSON text each leave json null.
					json = new JSONObject(post(url, params));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied to a final local so the anonymous Runnable can capture it.
				final JSONObject result = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							// On this path both json and code reach the listener as null, with a
							// fixed network-error message.
							listener.callback(null, "网络连接失败,请稍候重试", null);
						} else {
							// optString does not throw when a key is missing, so a reply without
							// message or code still reaches the listener.
							listener.callback(result, result.optString("message"), result.optString("code"));
						}
					}
				});
			}
		}.start();
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Joins URL-encoded key=value pairs with '&' in the map's iteration order. For example,
		// {a: "x y"} gives "a=x+y". A null key or value makes encode throw.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 15 seconds each for connecting and for reading; exceeding either throws and ends
		// in the null-JSON callback.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		// Must be set before getOutputStream so that the request body can be written.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads the whole body in 4 KB chunks until read returns -1 at end of stream.
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
