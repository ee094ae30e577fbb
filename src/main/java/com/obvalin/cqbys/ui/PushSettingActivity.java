/*
 * Shows and toggles a push on/off switch, stored as the boolean key push in the private config
 * preferences, and starts or stops NotifyService to match it. initLayout reads the stored value
 * (true when absent), writes it back and shows the matching icon. Each tap flips the stored value,
 * swaps the icon and starts or stops the service.
 */
package com.obvalin.cqbys.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.service.NotifyService;

/**
 * 设置界面
 */
public class PushSettingActivity extends BaseActivity {

	private SharedPreferences sp;
	/**
	 * Editor created once in initLayout and reused by every toggle.
	 */
	private SharedPreferences.Editor edit;
	private ImageView push;
	/**
	 * Intent for NotifyService, built in initAquery and used for both starting and stopping.
	 */
	private Intent service;

	@Override
	public void setMiddleText(TextView middleText) {
		middleText.setText("推送设置");
	}

	@Override
	protected void getIntentParams() {
	}

	@Override
	protected void initAquery() {
		service = new Intent(PushSettingActivity.this, NotifyService.class);
	}

	@Override
	protected void initLayout() {
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		setActivityContentView(R.layout.activity_push);
        push = (ImageView) this.findViewById(R.id.iv_push_on_off);
		push.setOnClickListener(this);

		// A missing key counts as on; writing it back below makes sure the key exists afterwards.
		Boolean isLock = sp.getBoolean("push", true);
		edit = sp.edit();
		if (isLock) {
			edit.putBoolean("push", true);
			Drawable drawable = getResources().getDrawable(
					R.drawable.button_on);
			push.setImageDrawable(drawable);
		} else {
			edit.putBoolean("push", false);
			Drawable drawable = getResources().getDrawable(
					R.drawable.button_off);
			push.setImageDrawable(drawable);
		}
		edit.commit();
	}

	@Override
	protected void prepareData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_push_on_off:
			// Passes the current stored state; the default false applies only when the key is
			// absent, and initLayout has already written it.
			onClicPush(sp.getBoolean("push", false));
			break;
		}
	}

	/**
	 * Stores and shows the opposite of the given state; for example, true gives the off icon,
	 * push=false and a stopped service.
	 */
	private void onClicPush(boolean isLock) {
		if (isLock) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.button_off);
			push.setImageDrawable(drawable);
			edit.putBoolean("push", false);
			edit.commit();
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.button_on);
			push.setImageDrawable(drawable);
			edit.putBoolean("push", true);
		}
		edit.commit();
		startPush(!isLock);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//开启或关闭推送服务
	private void startPush(boolean push){
		// True starts NotifyService, false stops it.
		if(push){
			startService(service);
		}else{
			stopService(service);
		}
	}
}
