/*
 * Drives the push features under Robolectric, with a PortalServer opened before each test and
 * stopped after it. One test clicks the switch on PushSettingActivity twice and checks that the
 * "push" flag in the "config" preferences, the switch image and the stopping or starting of
 * NotifyService change together. The other logs in and lets NotifyService post one notification.
 * It then follows that notification's content intent into ShowPushActivity and checks the loaded
 * address and how the page treats volume and back keys.
 */
package com.obvalin.cqbys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvalin.cqbys.service.NotifyService;
import com.obvalin.cqbys.ui.LoginActivity;
import com.obvalin.cqbys.ui.PushSettingActivity;
import com.obvalin.cqbys.ui.ShowPushActivity;
import com.obvalin.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * 推送开关、推送服务和推送消息页
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A new server is opened for each test and stopped in tearDown, so no server outlives the test
	 * that opened it.
	 */
	private PortalServer portal;
	private Application app;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.open();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void switchFlipsPrefImageAndService() {
		PushSettingActivity activity = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		SharedPreferences sp = app.getSharedPreferences("config", 0);
		ImageView push = (ImageView) activity.findViewById(R.id.iv_push_on_off);
		// With fresh preferences the switch shows the on image, so the first click below is the
		// one that turns push off.
		assertEquals(R.drawable.button_on, shadowOf(push.getDrawable()).getCreatedFromResId());

		push.performClick();
		// Reading with a default of true means this only passes if false was actually written, not
		// merely left unset.
		assertFalse(sp.getBoolean("push", true));
		assertEquals(R.drawable.button_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		// getNextStoppedService consumes the recorded stop, so the check after the second click
		// looks only at the recorded start.
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		push.performClick();
		// Here the default is false, so the assertion proves that true was written back.
		assertTrue(sp.getBoolean("push", false));
		assertEquals(R.drawable.button_on, shadowOf(push.getDrawable()).getCreatedFromResId());
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceNotifiesAndNotificationOpensShowPush() throws Exception {
		// Login finishes on a background network result, so the wait keeps draining the main
		// looper until LoginActivity closes itself.
		LoginActivity login = LoginTest.login("student01", "123456");
		Waits.until(login::isFinishing);
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only create() is called on the service, so the notification comes from work that
		// create() begins; the wait allows up to ten seconds for exactly one notification.
		Waits.until(() -> shadowOf(manager).size() == 1);
		service.destroy();
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("面试邀请", shadowOf(notification).getContentTitle());

		// getSavedIntent unwraps the PendingIntent, so the page can be launched with exactly the
		// Intent a tap on the notification would send.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ShowPushActivity.class.getName(), open.getComponent().getClassName());
		String url = "http://wap.edu-portal.example/s/notification/msgindex";
		assertEquals(url, open.getStringExtra("notifyUrl"));
		ShowPushActivity activity = Robolectric.buildActivity(ShowPushActivity.class, open).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals(url, webView.getUrl());

		// 音量等其他键交给系统
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// 返回键:有上一页时回上一页,没有时关闭(页面里点开的链接记入历史)
		shadowOf(webView).pushEntryToHistory(url);
		shadowOf(webView).pushEntryToHistory("http://wap.edu-portal.example/s/Job");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Two history entries are pushed. The first back moves from the second entry to the
		// notification page and leaves the activity open. With one entry left, the second back
		// finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(url, webView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
