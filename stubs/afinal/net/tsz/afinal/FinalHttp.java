/*
 * afinal 的替身(stubs/):afinal 没有可用的发布包,这里只写 LogoActivity 用到的成员。
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件:子线程里下载,主线程里回调
 */
public class FinalHttp {

	/**
	 * 把 url 下载到 target;isResume 为 true 且文件已存在时续传
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		// This stub only ever calls onSuccess or onFailure, unlike afinal, whose download also
		// calls onStart first and reports progress through onLoading when progress is turned on.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final File file = new File(target);
				int code = 0;
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (isResume && file.exists()) {
						conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
					}
					code = conn.getResponseCode();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
