/*
 * Base screen that places every subclass layout under a shared title bar. setActivityContentView
 * inflates the base layout and puts the subclass layout into its content frame. It then wires the
 * bar's left button and asks the subclass to fill or hide the middle text. initAquery creates the
 * loading dialog that subclasses can show.
 */
package com.obvalin.cqbys.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.utils.DialogUtil;
import com.obvalin.mobileframe.activity.BasicActivity;

/**
 * 界面基类,带标题栏
 */
public abstract class BaseActivity extends BasicActivity implements View.OnClickListener {

	/** 加载中对话框 **/
	protected Dialog dialog;

	/**
	 * 设置标题栏中间的文字,不要标题栏时隐藏 middleText 的父控件的父控件(标题栏)
	 */
	public abstract void setMiddleText(TextView middleText);

	@Override
	protected void initAquery() {
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
	}

	/**
	 * 在标题栏下方显示界面
	 */
	protected void setActivityContentView(int layoutResID) {
		setContentView(R.layout.activity_base);
		ViewGroup content = (ViewGroup) findViewById(R.id.fl_content);
		getLayoutInflater().inflate(layoutResID, content);
		findViewById(R.id.tv_bar_left).setOnClickListener(this);
		// Runs after the bar has been inflated, so a subclass may hide the bar's parent views
		// here.
		setMiddleText((TextView) findViewById(R.id.tv_bar_middle));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_bar_left) {
			// 标题栏左键等同返回键
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}
}
