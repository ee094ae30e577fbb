/*
 * A WebView with JavaScript enabled that lets the loaded page call native code through an object
 * named "android". The page can ask for an image upload way, report the current bottom menu, or
 * open the native login screen. Each of these calls is posted to the main thread before it touches
 * fields or listeners. The WebViewClient recomputes isHomeUrl at every page start, and uploadImage
 * stores the page's index in a public field.
 */
package com.obvalin.cqbys.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvalin.cqbys.interfaces.OnChangeBottomMenuListener;
import com.obvalin.cqbys.interfaces.OnUploadWayListener;
import com.obvalin.cqbys.ui.LoginActivity;

/**
 * 显示H5页面的WebView,页面通过 window.android 调用原生功能
 */
public class CustomWebView extends WebView {

	/** 页面上传图片的位置,随 saveFile 回传给页面 **/
	public String index;
	/** 裁剪尺寸,每次上传后由界面重置 **/
	public int cropSize;
	/** 当前页是否为首页(个人主页或企业主页) **/
	public boolean isHomeUrl;

	private OnUploadWayListener mOnUploadWayListener;
	private OnChangeBottomMenuListener mOnChangeBottomMenuListener;
	/**
	 * Main-looper handler; JavaScript bridge methods run on a background thread, so every call is
	 * reposted here.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Drops one trailing slash before comparing, so either home address matches with
				// or without it.
				String page = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
				isHomeUrl = "http://board.example".equals(page) || "http://board.example/e".equals(page);
			}
		});
		// Registered in the constructor, before any page loads, so every page can reach
		// window.android.
		addJavascriptInterface(new JsInterface(), "android");
	}

	public void setOnUploadWayListener(OnUploadWayListener listener) {
		mOnUploadWayListener = listener;
	}

	public void setOnChangeBottomMenuListener(OnChangeBottomMenuListener listener) {
		mOnChangeBottomMenuListener = listener;
	}

	/**
	 * 返回上一页
	 */
	public void goback() {
		// Lower-case alias that simply delegates to WebView.goBack.
		goBack();
	}

	/**
	 * 关闭显示本页面的界面
	 */
	public void close() {
		((Activity) getContext()).finish();
	}

	/**
	 * 页面调用的原生方法,切到主线程执行
	 */
	class JsInterface {

		/** 选择上传图片的方式:1 拍照, 2 相册 **/
		@JavascriptInterface
		public void uploadImage(final String index, final int way) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Stored before the listener is notified, so the listener can already read
					// index while it handles the choice.
					CustomWebView.this.index = index;
					// With no listener set, the index is still saved but nothing else happens.
					if (mOnUploadWayListener != null) {
						mOnUploadWayListener.chooseImageWay(way);
					}
				}
			});
		}

		/** 页面告知当前的底部菜单(0-7) **/
		@JavascriptInterface
		public void changeMenu(final int position) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mOnChangeBottomMenuListener != null) {
						mOnChangeBottomMenuListener.changeBottomMenu(position);
					}
				}
			});
		}

		/** 进入原生登录,登录后打开 url,返回时回到当前页 **/
		@JavascriptInterface
		public void login(final String url, final boolean logout) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getContext(), LoginActivity.class);
					intent.putExtra("h5", true);
					intent.putExtra("url", url);
					// getUrl is read here on the main thread and gives the page that made the call
					// as the address to return to.
					intent.putExtra("breakUrl", getUrl());
					intent.putExtra("logout", logout);
					getContext().startActivity(intent);
				}
			});
		}
	}
}
