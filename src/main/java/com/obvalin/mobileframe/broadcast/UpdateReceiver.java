/*
 * Broadcast receiver that AppManager registers for the app-update action; it calls its private
 * dialog method on every broadcast it receives.
 */
package com.obvalin.mobileframe.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {

	private Context mContext;

	public UpdateReceiver(Context context) {
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		showUpdateDialog();
	}
	private void showUpdateDialog() {
	}
}
