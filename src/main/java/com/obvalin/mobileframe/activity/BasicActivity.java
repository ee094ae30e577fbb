/*
 * Abstract base activity that registers each new screen with AppManager and installs a default
 * uncaught-exception handler bound to that screen. It also hides the title bar and initialises
 * RequestHeader, then runs four subclass hooks in a fixed order. onDestroy unregisters the screen.
 */
package com.obvalin.mobileframe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.obvalin.mobileframe.AppManager;
import com.obvalin.mobileframe.common.DefaultExceptionHandler;
import com.obvalin.mobileframe.model.RequestHeader;

/**
 * Activity基类,提供Activity的引用存储与销毁
 */
public abstract class BasicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将activity添加到activity管理类中
		AppManager.getInstance().addActivity(this);
		// 注册异常处理
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				BasicActivity.this));
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// RequestHeader 初始化
		RequestHeader.init(this);
		// These hooks run after the title feature is requested, because a window feature must be
		// requested before content is set; this lets initLayout set the content view.
		getIntentParams();
		initAquery();
		initLayout();
		prepareData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将activity从activity管理类中移除
		AppManager.getInstance().removeActivity(this);
	}


	/**
	 * @功能：获取Intent参数
	 */
	protected abstract void getIntentParams();

	/**
	 * @功能：初始化Aquery
	 */
	protected abstract void initAquery();

	/**
	 * @功能：初始化界面
	 */
	protected abstract void initLayout();

	/**
	 * @功能：准备数据
	 */
	protected abstract void prepareData();

}
