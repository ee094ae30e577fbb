/*
 * Robolectric tests for login, automatic login from saved credentials, form validation, the
 * activation link and password recovery, each against the portal server opened in setUp. Helpers
 * build a LoginActivity, type into its fields and press login. waitToast polls for a given toast
 * text because replies arrive asynchronously. The "config" shared preferences are read to check
 * what login stores and clears.
 */
package com.obvalin.cqbys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvalin.cqbys.common.AppCommon;
import com.obvalin.cqbys.service.NotifyService;
import com.obvalin.cqbys.ui.FindPasswordActivity;
import com.obvalin.cqbys.ui.LoginActivity;
import com.obvalin.cqbys.ui.WebViewActivity;
import com.obvalin.cqbys.utils.MD5Util;
import com.obvalin.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录、找回密码、激活链接,门户替身在代理后面
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private PortalServer portal;
	private Application app;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.open();
		app = RuntimeEnvironment.getApplication();
		// The same preferences file where the login screen keeps its saved name and password pair,
		// as the assertions below show.
		sp = app.getSharedPreferences("config", 0);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 在登录界面输入并点登录 **/
	static LoginActivity login(String name, String password) {
		// Each call builds a fresh activity, so text typed earlier does not carry over.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_user_name, name);
		type(activity, R.id.et_password, password);
		activity.findViewById(R.id.bt_login).performClick();
		return activity;
	}

	private static void waitToast(String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text still showing
		// would also satisfy it.
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginOpensUserPageWithTokenAndSavesPair() throws Exception {
		LoginActivity activity = login("student01", "123456");
		// A successful login finishes the login screen, and the test waits for that before it
		// checks started components.
		Waits.until(activity::isFinishing);
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The user page link carries the token from the parsed login result, read back through
		// AppCommon.userInfo.
		assertEquals("http://wap.edu-portal.example/Account/CheckLogin?tokens=" + AppCommon.userInfo.getTokens(),
				web.getStringExtra("url"));
		// The extra must be "1", the type this login gets.
		assertEquals("1", web.getStringExtra("userType"));
		assertEquals("student01", sp.getString("userName", null));
		// 只存密码的 MD5,存下的一对自己登录
		assertEquals(MD5Util.md5("123456"), sp.getString("password", null));
		// Nothing is typed on this second launch, so reaching isFinishing is the whole check.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Waits.until(again::isFinishing);
	}

	@Test
	public void savedWrongPairLogsInByItselfThenIsCleared() throws Exception {
		// commit writes synchronously, so the pair is stored before the activity is built.
		sp.edit().putString("userName", "student01").putString("password", MD5Util.md5("654321")).commit();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitToast("用户名或密码输入错误");
		// A rejected saved pair is overwritten with empty strings rather than removed.
		assertEquals("", sp.getString("userName", null));
		assertEquals("", sp.getString("password", null));
		// The screen stays open for manual entry.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void formChecksToastAndSendNothing() {
		// Each row holds a user name, a password and the expected toast. Passwords of 5 and 13
		// characters fall outside the 6 to 12 rule.
		String[][] cases = { { "", "123456", "用户名不能为空" }, { "student01", "", "密码不能为空" },
				{ "student01", "12345", "密码为6至12位字母或数字" }, { "student01", "1234567890123", "密码为6至12位字母或数字" } };
		for (String[] c : cases) {
			login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// 发请求前会显示加载框
		assertNull(ShadowDialog.getLatestDialog());
		// With an empty name, forgot-password must show a toast and start no activity.
		LoginActivity activity = login("", "");
		activity.findViewById(R.id.tv_forgot_password).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void activationLinkOpensActivationPage() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The link opens the web screen with isJH set and finishes the login screen.
		activity.findViewById(R.id.tv_activate_account).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.edu-portal.example/student/activate", web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("isJH", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void findPasswordThenLoginWithNewPassword() throws Exception {
		LoginActivity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(from, R.id.et_user_name, "student01");
		// Forgot-password with a name typed starts the recovery screen; that same intent is used
		// to build it.
		from.findViewById(R.id.tv_forgot_password).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
		// Saving before a question is picked is rejected first.
		activity.findViewById(R.id.bt_save).performClick();
		assertEquals("请选择密保问题", ShadowToast.getTextOfLatestToast());

		TextView question = (TextView) activity.findViewById(R.id.tv_pwd_question);
		question.performClick();
		// Waits because the popup appears only after the question list arrives.
		Waits.until(() -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_listview_lv);
		assertEquals(3, list.getAdapter().getCount());
		// Picking row 0 fills in the question text and closes the popup.
		list.performItemClick(null, 0, 0);
		assertEquals("你的出生地是？", question.getText().toString());
		assertFalse(popup.isShowing());

		type(activity, R.id.et_pwd_answer, "北京");
		type(activity, R.id.et_new_pwd, "888888");
		// The confirmation differs in its last digit, so saving gives the mismatch toast.
		type(activity, R.id.et_sure_pwd, "888889");
		activity.findViewById(R.id.bt_save).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_sure_pwd, "888888");
		activity.findViewById(R.id.bt_save).performClick();
		// A wrong answer is rejected with a toast, and the screen stays open for another try.
		waitToast("密保问题或答案错误");
		type(activity, R.id.et_pwd_answer, "重庆");
		activity.findViewById(R.id.bt_save).performClick();
		waitToast("找回密码成功");
		assertTrue(activity.isFinishing());

		// Logging in with the new password shows the change took effect.
		LoginActivity again = login("student01", "888888");
		Waits.until(again::isFinishing);
	}
}
