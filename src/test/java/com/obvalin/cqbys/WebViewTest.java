/*
 * Tests WebViewActivity in portal and logged-in modes, the JavaScript bridge that the page reaches
 * as window.android, image upload through album pick, crop and camera, and the test page in
 * MainActivity. The helpers build launch intents, find the WebView, call bridge methods by
 * reflection and press back. The bridge and back helpers then drain the main looper, so posted UI
 * work has run before any assertion. loggedInIntent sets the static AppCommon.userInfo before
 * building its intent. Several tests recreate the activity partway through an upload to check that
 * the pending state survives.
 */
package com.obvalin.cqbys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalin.cqbys.common.AppCommon;
import com.obvalin.cqbys.model.UserInfo;
import com.obvalin.cqbys.service.NotifyService;
import com.obvalin.cqbys.ui.LoginActivity;
import com.obvalin.cqbys.ui.MainActivity;
import com.obvalin.cqbys.ui.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * 网页界面:门户页、登录后的菜单、页面调用原生(window.android)、上传图片、测试页
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static WebViewActivity open(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	/** 登录后 LoginActivity 打开网页界面的 Intent **/
	private Intent loggedInIntent(String userType) {
		// The JSON holds the token, user type and uid. In the tests below, userType "1" shows the
		// student menu and "2" shows the company menu.
		AppCommon.userInfo = new Gson().fromJson("{\"tokens\":\"t1\",\"usertype\":\"" + userType + "\",\"uid\":\"9\"}",
				UserInfo.class);
		Intent intent = new Intent(app, WebViewActivity.class);
		intent.putExtra("url", "http://wap.edu-portal.example/Account/CheckLogin?tokens=t1");
		intent.putExtra("userType", userType);
		return intent;
	}

	private WebViewActivity loggedIn(String userType) {
		return open(loggedInIntent(userType));
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** 页面调用原生方法 **/
	private static void js(Activity activity, String name, Object... args) throws Exception {
		// Fetches the object registered under "android" and invokes every declared method with the
		// given name, passing the same arguments to each. It asserts each method is annotated,
		// because a page can reach only methods marked @JavascriptInterface. Idling afterwards
		// runs any UI work the bridge posted to the main thread.
		Object bridge = shadowOf(webView(activity)).getJavascriptInterface("android");
		for (Method method : bridge.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
				method.setAccessible(true);
				method.invoke(bridge, args);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity activity) {
		// onKeyDown is called directly rather than through key dispatch, then the looper is idled
		// so any posted page load has happened.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int topIcon(Activity activity, int id) {
		// Index 1 of the compound drawables is the top one, and the resource it was created from
		// shows which tab icon is displayed.
		return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void portalPageHidesMenusAndItsLoginRequestOpensWebLogin() throws Exception {
		Intent intent = new Intent(app, WebViewActivity.class);
		intent.putExtra("url", "http://wap.portal.example");
		intent.putExtra("isJH", true);
		WebViewActivity activity = open(intent);
		// In portal mode, marked by isJH, both menu bars are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.student).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.company).getVisibility());
		assertEquals("http://wap.portal.example", webView(activity).getUrl());

		// A login call carrying an address with an empty token makes the activity open
		// LoginActivity with h5 set and breakUrl holding the current page.
		js(activity, "login", "http://wap.edu-portal.example/Account/CheckLogin?tokens=", false);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("h5", false));
		assertEquals("http://wap.portal.example", login.getStringExtra("breakUrl"));

		// 从网页进入的登录页显示标题栏左键,按下回到原来的网页
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		View barLeft = loginActivity.findViewById(R.id.tv_bar_left);
		assertEquals(View.VISIBLE, barLeft.getVisibility());
		// The left bar button finishes the login screen and starts a WebViewActivity again at the
		// breakUrl address.
		barLeft.performClick();
		assertTrue(loginActivity.isFinishing());
		WebViewActivity page = open(shadowOf(app).getNextStartedActivity());
		assertEquals("http://wap.portal.example", webView(page).getUrl());
	}

	@Test
	public void studentMenuTabsReportedMenuAndBackKeys() throws Exception {
		WebViewActivity activity = loggedIn("1");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.student).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.company).getVisibility());
		WebView webView = webView(activity);
		assertEquals("http://wap.edu-portal.example/Account/CheckLogin?tokens=t1", webView.getUrl());
		// Fires the WebViewClient callbacks as if the first page had finished loading, before any
		// tab is clicked.
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();

		activity.findViewById(R.id.tv_center_personal).performClick();
		assertEquals("http://board.example/s", webView.getUrl());
		// changeMenu 2 lights the personal tab and resets the home tab to its plain icon; in the
		// company test, 5 lights the news tab.
		js(activity, "changeMenu", 2);
		assertEquals(R.drawable.icon_2_on, topIcon(activity, R.id.tv_center_personal));
		assertEquals(R.drawable.icon_1, topIcon(activity, R.id.tv_s_home));

		// 二级页返回上级,首页返回关闭
		back(activity);
		// No history entries were pushed, so back here is not WebView history: it loads the
		// board's home address from the tab page.
		assertEquals("http://board.example", webView.getUrl());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void companyMenuTabAndBackToParent() throws Exception {
		WebViewActivity activity = loggedIn("2");
		assertEquals(View.GONE, activity.findViewById(R.id.student).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.company).getVisibility());
		activity.findViewById(R.id.tv_news_info).performClick();
		assertEquals("http://board.example/e/news/list", webView(activity).getUrl());
		js(activity, "changeMenu", 5);
		assertEquals(R.drawable.icon_3_on, topIcon(activity, R.id.tv_news_info));
		back(activity);
		// From the company news list, back loads the company home, not an intermediate path.
		assertEquals("http://board.example/e", webView(activity).getUrl());
	}

	@Test
	public void reusedPortalPageTakesLoggedInAddressAndMenu() {
		Intent intent = new Intent(app, WebViewActivity.class);
		intent.putExtra("url", "http://wap.portal.example");
		intent.putExtra("isJH", true);
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		// 和手机一样:暂停,收到新 Intent,再恢复
		controller.pause().newIntent(loggedInIntent("1")).resume();
		// After onNewIntent the student menu is shown and the logged-in address is loaded, so the
		// new intent's extras replace the portal ones.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.student).getVisibility());
		assertEquals("http://wap.edu-portal.example/Account/CheckLogin?tokens=t1", webView(controller.get()).getUrl());
	}

	@Test
	public void backBeforeAnyPageCloses() {
		Intent intent = loggedInIntent("1");
		// Without a url extra the WebView has no current address, so back must finish the activity
		// instead of going back.
		intent.removeExtra("url");
		// 网页还没有当前地址时按返回键
		WebViewActivity activity = open(intent);
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void albumPhotoIsCroppedRotatedAndHandedToPage() throws Exception {
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
				loggedInIntent("1")).setup();
		WebViewActivity activity = controller.get();
		// The first argument reappears as the second argument of saveFile and so marks the upload
		// slot. The second argument 2 starts an album pick, while 1 in the last test starts the
		// camera.
		js(activity, "uploadImage", "3", 2);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// 选图时进程被回收,界面重建后照片地址和上传位置还在
		activity = controller.recreate().get();
		File picked = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		// A 40×20 landscape image, so a rotation can be detected later from the swapped width and
		// height.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request is given the picked file's uri as its input.
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		// 裁剪结果:横图,EXIF 标为顺时针转 90 度
		String output = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		out = new FileOutputStream(output);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(output);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// The result reaches the page as a loaded javascript: URL that calls saveFile with the
		// Base64 image and the slot "3".
		String url = shadowOf(webView(activity)).getLastLoadedUrl();
		Matcher call = Pattern.compile("javascript:saveFile\\('(.+)', '3'\\);").matcher(url);
		assertTrue(url, call.matches());
		byte[] png = Base64.decode(call.group(1), Base64.DEFAULT);
		Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
		// Width 20 and height 40 show that the 40×20 crop was turned by 90 degrees according to
		// its EXIF tag before encoding.
		assertEquals(20, sent.getWidth());
		assertEquals(40, sent.getHeight());
		// The load that hands over the image also sends the X-Frame-Options header.
		assertEquals("SAMEORIGIN", shadowOf(webView(activity)).getLastAdditionalHttpHeaders().get("X-Frame-Options"));
	}

	@Test
	public void noCropAppToastsFailure() throws Exception {
		WebViewActivity activity = loggedIn("1");
		js(activity, "uploadImage", "3", 2);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// the crop request fails and the activity shows its failure toast.
		shadowOf(app).checkActivities(true);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("选择图片失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testPageButtonsAndCameraUpload() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The test page is the bundled asset index.html.
		assertEquals("file:///android_asset/index.html", webView(activity).getUrl());
		activity.findViewById(R.id.button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.bt_start_service).performClick();
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// 手机的媒体库把相机的 file:// 输出地址换成 content://
		final String[] scanned = new String[1];
		// Registered for the MediaStore authority. call records its arg, the path of the camera
		// output file, and returns a content uri under EXTRA_STREAM. The remaining overrides only
		// satisfy the abstract class and return empty values.
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				scanned[0] = arg;
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
				return out;
			}

			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				return null;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String s, String[] a) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(app, info);
		// From here on, resolver calls to the MediaStore authority reach this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		// Slot "0" with mode 1 opens the camera, and the request code reported back is 1.
		js(activity, "uploadImage", "0", 1);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		// The camera's output .jpg already exists on disk when the camera is started, and its path
		// is what went through the media call.
		assertTrue(scanned[0], scanned[0].endsWith(".jpg") && new File(scanned[0]).exists());
		// 拍照时进程被回收,界面重建后照片仍交给裁剪
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Uri.fromFile(new File(scanned[0])), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
	}
}
