/*
 * Started service that polls the server every five minutes and posts each returned entry as a
 * system notification. A Timer made in onCreate calls requestNotify. Its listener parses one or
 * many NotifyInfo entries and hands each to startNotify. A tap on the notification opens
 * ShowPushActivity with the entry's URL. onDestroy stops the timer.
 */
package com.obvalin.cqbys.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.common.AppCommon;
import com.obvalin.cqbys.common.AppConstants;
import com.obvalin.cqbys.interfaces.HttpRequestListener;
import com.obvalin.cqbys.model.NotifyInfo;
import com.obvalin.cqbys.ui.ShowPushActivity;
import com.obvalin.cqbys.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NotifyService extends Service{
    /**
     * Counter that grows by one per posted notification. Before it grows, it also serves as the
     * PendingIntent request code.
     */
    private int id;
	private Timer timer;
	private TimerTask timerTask;
	private List<Integer> ids;
	
	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service runs only when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ids=new ArrayList<Integer>();
		startTimer();
		
	}
	
	private void startTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// 定时请求消息推送
				requestNotify();
			}
		};
		// Runs at once, then every 1000 * 60 * 5 = 300000 ms (five minutes), on the timer's own
		// thread.
		timer.schedule(timerTask, 0, 1000 * 60 * 5);
	}

	/**
	 * Cancels the task and the timer and clears both fields. Already-null fields are left as they
	 * are.
	 */
	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/** 
	 * 请求消息通知
	 * @return void
	 */ 
	private void requestNotify() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("method",AppConstants.GET_NOTIFICATION);
			// If AppCommon.userInfo is null, these lines throw and the outer catch ends this tick
			// without a request.
			map.put("Tokens", AppCommon.userInfo.getTokens());
			map.put("uid", AppCommon.userInfo.getUid());
			HttpUtil.httpRequest(null,AppConstants.SERVER_URL,	map, new HttpRequestListener() {
						private List<NotifyInfo> notifyList = null;

						@Override
						public void callback(JSONObject jsons,
								String message, String code) {
							try {
								if (jsons.has("notificationresults")
										&& !jsons.isNull("notificationresults")) {
									String res = jsons.getString("notificationresults");
								if (res != null && res.length() > 0) {
									jsons = jsons.getJSONObject("notificationresults");
									if (jsons.has("notificationresult")
											&& !jsons.isNull("notificationresult")) {
										Gson gson = new Gson();
										NotifyInfo notifyInfo = null;
										// The reply may hold one object or an array here. The
										// single-object parse runs first and throws on an array,
										// leaving notifyInfo null so the list parse runs.
										try {
											notifyInfo = gson.fromJson(
													jsons.getString("notificationresult"),
													new TypeToken<NotifyInfo>() {}.getType());
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (notifyInfo != null) {
											notifyList = new ArrayList<NotifyInfo>();
											notifyList.add(notifyInfo);
										} else {
											notifyList = gson.fromJson(
													jsons.getString("notificationresult"),
													new TypeToken<List<NotifyInfo>>() {}.getType());
										}
										if(notifyList != null && notifyList.size()>0){
											for (int i = 0; i < notifyList.size(); i++) {
												String title = notifyList.get(i).getTitle();
												String content = notifyList.get(i).getContent();
												String showtype= notifyList.get(i).getShowtype();
												String url= notifyList.get(i).getUrl();
											startNotify(title, content,url,showtype);						
											}
										}
									}
								  }
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	private void startNotify(String title,String content,String url,String type){
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	Intent intent = new Intent(this,ShowPushActivity.class);
	intent.putExtra("notifyUrl",url);
	// The request code is id before the increment, so each notification gets its own
	// PendingIntent. FLAG_CANCEL_CURRENT would otherwise replace an older intent and its URL
	// extra.
	PendingIntent pIntent = PendingIntent.getActivity(this,id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	Notification n  = new NotificationCompat.Builder(getBaseContext())
	        .setSmallIcon(R.mipmap.ic_launcher)
	        .setContentTitle(title)
	        .setContentText(content)
	        .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(),R.mipmap.ic_launcher))
	        .setContentIntent(pIntent)
	        .build(); 
    // The first call uses request code 0 and notification id 1, the second uses 1 and 2. The
    // notifications stack instead of replacing each other.
    id++;
     ids.add(id);
	mNotificationManager.notify(id, n);
	}
	
	
	@Override
	public void onDestroy() {
		if(ids!=null&&ids.size()>0){
			for (int i = 0; i < ids.size(); i++) {
				
			}
		}
		// Stopping the timer here keeps polling from going on after the service ends.
		stopTimer();
		super.onDestroy();
	}

}
