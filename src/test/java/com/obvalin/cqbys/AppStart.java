/*
 * Runs the app as a launcher would. It opens the portal server, starts the package's launch
 * activity, lets 2.5 seconds pass, then builds whichever activity was started next. It prints that
 * activity's class and, if the screen has a web view, the loaded address. It asserts nothing. The
 * server is stopped in finally, so a failed launch still releases it.
 */
package com.obvalin.cqbys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.obvalin.portal.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动应用(README 的启动命令):启动门户替身,按清单的启动 Intent 打开启动界面,2 秒后打印到达的界面
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		PortalServer portal = PortalServer.open();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = launch(intent);
			System.out.println("启动: " + activity.getClass().getName());
			Waits.pass(2500);
			// Returns null if nothing was started, in which case launch below fails.
			Intent next = shadowOf(app).getNextStartedActivity();
			Activity screen = launch(next);
			WebView webView = (WebView) screen.findViewById(R.id.webview);
			System.out.println("到达: " + screen.getClass().getName() + " " + (webView == null ? "" : webView.getUrl()));
		} finally {
			portal.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// Resolves the class from the intent's component name; an intent without a component makes
		// this throw.
		Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(clazz, intent).setup().get();
	}
}
