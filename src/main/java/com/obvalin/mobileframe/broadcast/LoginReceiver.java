/*
 * Broadcast receiver that AppManager registers for the login action; it keeps the context it is
 * built with and calls its private dialog method on every broadcast.
 */
package com.obvalin.mobileframe.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * login 广播接收器
 */
public class LoginReceiver extends BroadcastReceiver {

	private Context mContext;

	public LoginReceiver(Context context) {
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		showUpdateDialog();
	}
	private void showUpdateDialog() {
	}
}
