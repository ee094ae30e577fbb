/*
 * Application subclass that keeps a process-wide registry of live activities and registers the
 * app's broadcast receivers at startup. onCreate publishes the singleton, then registers an
 * UpdateReceiver and a LoginReceiver on the application context. Activities add and remove
 * themselves through the singleton. exit finishes every tracked activity and then ends the
 * process.
 */
package com.obvalin.mobileframe;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;

import com.obvalin.mobileframe.broadcast.LoginReceiver;
import com.obvalin.mobileframe.broadcast.UpdateReceiver;
import com.obvalin.mobileframe.common.AppConstants;

import java.util.HashMap;

public class AppManager extends Application {
	/**
	 * Keyed by simple class name, so it holds at most one activity per class: a second instance of
	 * the same class replaces the first in the map.
	 */
	private HashMap<String, Activity> mActivityMap = new HashMap<String, Activity>();
	private static AppManager instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first in onCreate; getInstance returns null until the framework has called onCreate.
		instance = this;
		// 注册接收器
		registerUpdateReceiver();
		registerLoginReceiver();
	}

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityMap.put(activity.getClass().getSimpleName(), activity);// 按照类名保存,利于统一管理
	}

	public void removeActivity(Activity activity) {
		// 只移除保存的这一个实例:旧的同名界面销毁时,不影响替换了它的新界面
		if (mActivityMap.get(activity.getClass().getSimpleName()) == activity) {
			mActivityMap.remove(activity.getClass().getSimpleName());
		}
	}

	public void exit() {
		for (Activity activity : mActivityMap.values()) {
			activity.finish();
		}
		// Ends the process right after the finish calls, without waiting for the activities to be
		// destroyed.
		System.exit(0);
	}

	public void clearActivityMap() {
		mActivityMap.clear();
	}

	public HashMap<String, Activity> getActivityMap() {
		return mActivityMap;
	}

	/**
	 * 注册在线更新广播接收器
	 */
	private void registerUpdateReceiver() {
		UpdateReceiver updateReceiver = new UpdateReceiver(
				getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_UPDATE_APP);
		registerReceiver(updateReceiver, filter);
	}

	/**
	 * 注册登录广播接收器
	 */
	private void registerLoginReceiver() {
		LoginReceiver loginReceiver = new LoginReceiver(
				getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_LOGIN);
		registerReceiver(loginReceiver, filter);
	}
}
