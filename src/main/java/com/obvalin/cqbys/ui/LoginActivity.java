/*
 * Signs a user in and opens the web view. Intent extras set the mode: "h5" marks entry from a web
 * page, which may swap in a same-host target URL; "breakUrl" is reopened on back; "logout" hides
 * the back arrow. A user name and MD5 password saved in the "config" preferences trigger an
 * automatic login. The login button checks and hashes the password before the same requestLogin
 * call. Success saves the credentials, may start NotifyService and opens WebViewActivity at
 * targetUrl plus the token; any failure clears the saved credentials.
 */
package com.obvalin.cqbys.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.common.AppCommon;
import com.obvalin.cqbys.interfaces.HttpRequestListener;
import com.obvalin.cqbys.model.UserInfo;
import com.obvalin.cqbys.parser.LoginParser;
import com.obvalin.cqbys.service.NotifyService;
import com.obvalin.cqbys.utils.HttpUtil;
import com.obvalin.cqbys.utils.MD5Util;
import com.obvalin.mobileframe.AppManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{	

	private TextView forgotPwd; // 忘记密码
	private TextView activateAccount; // 激活账号

	private EditText userName; // 用户名
	private EditText password; // 密码

	/**
	 * Time of the back press that showed the exit prompt; starting at 0 makes the first press
	 * prompt.
	 */
	private long exitTime; // 点击返回键退出的时间

	private Intent intent;

	/**
	 * The login token is appended directly, so tokens "abc" gives "...CheckLogin?tokens=abc".
	 */
	private String targetUrl = "http://wap.edu-portal.example/Account/CheckLogin?tokens="; // api目标链接

	private String breakUrl = ""; // 点击返回时的web的链接
	private SharedPreferences sp; // 保存用户名和密码的MD5
	private boolean isJS = false; // 是由Js进入原生
	private boolean logout; // 是否注销

	private TextView barLeft;

	@Override
	protected void getIntentParams()
	{
		intent = getIntent();
		breakUrl = intent.getStringExtra("breakUrl");
		logout = intent.getBooleanExtra("logout", false);

		// A passed URL replaces targetUrl only if it is non-empty and passes isSameHost.
		if (intent.getBooleanExtra("h5", false)) // 是JS进入原生
		{
			isJS = true;
			String url = intent.getStringExtra("url");
			if (!TextUtils.isEmpty(url) && isSameHost(url, targetUrl)) // 传过来的链接不为空，且与默认目标链接同一站点
			{
				targetUrl = url;
			}
		}
	}

	private static boolean isSameHost(String url, String base)
	{
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = Uri.parse(base).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected void initAquery()
	{
		super.initAquery();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	protected void initLayout()
	{
		setActivityContentView(R.layout.activity_login);
		Toast.makeText(LoginActivity.this, "loginactivity", 1000).show();
		userName = (EditText) findViewById(R.id.et_user_name);
		password = (EditText) findViewById(R.id.et_password);
		forgotPwd = (TextView) findViewById(R.id.tv_forgot_password);
		forgotPwd.setOnClickListener(this);

		activateAccount = (TextView) findViewById(R.id.tv_activate_account);
		activateAccount.setOnClickListener(this);

		findViewById(R.id.bt_login).setOnClickListener(this);

		barLeft = (TextView) findViewById(R.id.tv_bar_left);
		// The back arrow appears only when entry came from a web page and this is not a logout.
		if (isJS && !logout)
		{
			barLeft.setVisibility(View.VISIBLE);
		}
		else
		{
			barLeft.setVisibility(View.GONE);
		}

		// Reads sp, which initAquery sets. The stored password is already an MD5 digest, so it
		// goes to requestLogin without hashing again.
		String username = sp.getString("userName", "");
		String psw = sp.getString("password", ""); // 密码的MD5
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(psw))
		{
			userName.setText(username);
			requestLogin(username, psw);
		}

	}

	@Override
	protected void prepareData()
	{

	}

	@Override
	protected void onResume()
	{

		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{

		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.bt_login:
			String user = userName.getText().toString().trim(); // 用户名
			if (TextUtils.isEmpty(user))
			{
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String pwd = password.getText().toString().trim(); // 密码
			if (TextUtils.isEmpty(pwd))
			{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwd.length() < 6 || pwd.length() > 12)
			{
				Toast.makeText(this, "密码为6至12位字母或数字", Toast.LENGTH_SHORT).show();
				return;
			}

			// Hashed here so requestLogin receives a digest on both the manual and the automatic
			// path.
			requestLogin(user, MD5Util.md5(pwd)); //登陆

			break;
		case R.id.tv_forgot_password: // 忘记密码
			String loginName = userName.getText().toString().trim();
			if (TextUtils.isEmpty(loginName))
			{
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent findPwd = new Intent(this, FindPasswordActivity.class);
				findPwd.putExtra("loginName", loginName);
				startActivity(findPwd);
			}
			break;
		case R.id.tv_activate_account:
			//激活对应的点击响应，跳转到对应的webview
			Intent webIntent = new Intent(this, WebViewActivity.class);
			webIntent.putExtra("url", "http://wap.edu-portal.example/student/activate");
			webIntent.putExtra("isJH", true); //判断是否激活页面
			// isBreakNative is true when this screen was not opened from a web page; the login
			// screen then closes.
			webIntent.putExtra("isBreakNative", !isJS);
			startActivity(webIntent);
			finish();

			break;
		}
	}

	/** password 为密码的MD5,登录成功后连同用户名保存 */
	private void requestLogin(final String loginname, final String password)
	{
		try
		{
			if (dialog != null)
			{
				if (!dialog.isShowing())
				{
					dialog.show();
				}
			}

			Map<String, String> param = new HashMap<String, String>();

			param.put("loginname", loginname);
			param.put("password", password);
			param.put("method", "cqbys.user.login");
			HttpUtil.httpRequest(LoginActivity.this, "http://api.edu-portal.example/service", param, new HttpRequestListener()
			{
				private UserInfo userInfo;

				// One editor serves the whole callback; each branch writes to it and the single
				// commit below saves the result.
				SharedPreferences.Editor edit = sp.edit();

				@Override
				public void callback(JSONObject pJsonObject, String message, String code)
				{
					if (pJsonObject != null && "1".equals(code))// 成功
					{
						LoginParser parser = new LoginParser(pJsonObject);

						userInfo = parser.body.userInfo;
						// Stored globally before the token check, so it holds whatever the parser
						// returned even if login then fails.
						AppCommon.userInfo = userInfo;

						//返回的parser是否存在，tokens是否存在
						if (userInfo != null && userInfo.getTokens() != null)
						{
							// The push setting defaults to true when it was never saved.
							if (sp.getBoolean("push", true))//有登录信息，且接收推送通知，开启服务
							{
								Intent serviceIntent = new Intent(LoginActivity.this, NotifyService.class);
								startService(serviceIntent);
							}

							edit.putString("userName", loginname);
							edit.putString("password", password);

							String tokens = userInfo.getTokens(); //token参数
							final String finalurl = targetUrl + tokens; //最终的target地址
							final String usertype = userInfo.getUsertype();

							Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
							intent.putExtra("url", finalurl);			//目标链接
							intent.putExtra("userType", usertype);		//是用户类型
							startActivity(intent);

							finish(); //关闭本界面
						}
						else
						{
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							edit.putString("userName", "");
							edit.putString("password", "");
						}
					}
					else if ("0".equals(code))
					{
						Toast.makeText(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_SHORT).show();
						edit.putString("userName", "");
						edit.putString("password", "");
					}
					else
					// 其他失败
					{
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						edit.putString("userName", "");
						edit.putString("password", "");
					}

					// Clearing on failure means the next launch will not retry the same
					// credentials automatically.
					edit.commit();

					if (dialog != null)
					{
						if (dialog.isShowing())
						{
							dialog.dismiss();
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setMiddleText(TextView v)
	{
		v.setText("会员登录");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Handles only the key-down event of back and consumes it by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (isJS && !logout) // 由JS进入原生
			{
				// breakUrl is reopened only when non-empty, but this screen closes either way.
				if (!TextUtils.isEmpty(breakUrl)) // 当传过来的url不为空
				{
					Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
					intent.putExtra("breakUrl", breakUrl);
					startActivity(intent);
				}

				finish();
			}
			else
			{
				exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitApp()
	{
		// If a press at time 10000 set exitTime, a press at 11500 (1500 ms later) exits; one at
		// 12500 only shows the prompt again.
		if ((System.currentTimeMillis() - exitTime) < 2000)
		{
			AppManager.getInstance().exit();
		}
		else
		{
			exitTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		}
	}

}
