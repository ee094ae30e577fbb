/*
 * Lets a user reset a forgotten password by answering a security question. The login name comes
 * from the launching intent. Tapping the question field opens a drop-down PopupWindow. On first
 * use the window fetches the question list from the service and caches it in questionList; picking
 * an item stores it in questionInfo and shows its key. The save button checks the answer and the
 * two password fields, then sends the chosen question's value, the answer and the MD5 of the new
 * password. A success reply closes the screen, and separate progress dialogs cover the fetch and
 * the submit.
 */
package com.obvalin.cqbys.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.adapter.QuestionAdapter;
import com.obvalin.cqbys.interfaces.HttpRequestListener;
import com.obvalin.cqbys.model.QuestionInfo;
import com.obvalin.cqbys.parser.QuestionListParser;
import com.obvalin.cqbys.utils.DialogUtil;
import com.obvalin.cqbys.utils.HttpUtil;
import com.obvalin.cqbys.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity
{
	
	private TextView pwdQuestion; //密保问题
	private EditText pwdAnswer;	//密保答案
	private EditText newPwd;	//新密码
	private EditText surePwd;	//确认密码
	
	/**
	 * Built once in initLayout; its constructor also creates questionList and the adapter, so both
	 * exist only after initLayout has run.
	 */
	private QuestionWindow qWindow;
	private String loginName; //用户输入的账号
	
	/**
	 * Holds width and height in pixels, as returned by getSceern, and QuestionWindow sizes itself
	 * from it.
	 */
	private int[] screen;
	private Dialog dialog;
	private Dialog pDialog; //提交

	/**
	 * The same list object backs the adapter, so appending to it and calling notifyDataSetChanged
	 * refreshes the drop-down; replacing the object would detach it from the adapter.
	 */
	private List<QuestionInfo> questionList;
	/**
	 * Set by onItemClick: its key is what the user sees, and its value is what the reset request
	 * sends.
	 */
	private QuestionInfo questionInfo;
	
	@Override
	public void setMiddleText(TextView v)
	{
		v.setText("找回密码");
	}

	@Override
	protected void initLayout()
	{
		setActivityContentView(R.layout.activity_find_passowrd);
		
		pwdQuestion = (TextView)findViewById(R.id.tv_pwd_question);
		pwdAnswer = (EditText)findViewById(R.id.et_pwd_answer);
		newPwd = (EditText)findViewById(R.id.et_new_pwd);
		surePwd = (EditText)findViewById(R.id.et_sure_pwd);
		
		findViewById(R.id.bt_save).setOnClickListener(this);
		pwdQuestion.setOnClickListener(this);
		
		// dialog covers the question fetch and pDialog covers the reset submit, so the two
		// requests never share a spinner.
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
		pDialog = DialogUtil.getCenterProgressDialog(this, R.string.promting, true);
		// Must run before the QuestionWindow constructor on the next line, which divides screen to
		// get its size.
		screen = getSceern();
		qWindow = new QuestionWindow(this);
	}

	@Override
	protected void initAquery()
	{
		super.initAquery();
	}

	@Override
	protected void getIntentParams()
	{
		loginName = getIntent().getStringExtra("loginName");
	}

	@Override
	protected void prepareData()
	{
		
	}
	
	class QuestionWindow extends PopupWindow implements AdapterView.OnItemClickListener
	{
		private View popView;
		private ListView questionLv;
		private QuestionAdapter qAdapter;
		
		public QuestionWindow(Context context)
		{
			super(context);
			popView = View.inflate(FindPasswordActivity.this, R.layout.pop_listview, null);
			questionLv = (ListView) popView.findViewById(R.id.pop_listview_lv);
			questionLv.setOnItemClickListener(this);
			popView.findViewById(R.id.pop_listview_view).setOnClickListener(FindPasswordActivity.this);
			setContentView(popView);
			// Integer division happens first: a 1080 x 1920 screen gives 1080/4*3 = 810 wide and
			// 1920/3 = 640 high.
			setWidth(screen[0]/4*3);
			setHeight(screen[1]/3);
			// Focusable so the window takes touch and key input while open.
			setFocusable(true);
			
			questionList = new ArrayList<QuestionInfo>();
			qAdapter = new QuestionAdapter(FindPasswordActivity.this, questionList);
			questionLv.setAdapter(qAdapter);
		}
		
		
		/** 访问接口，获取密保问题的列表*/
		private void getQuestionData()
		{
			if (dialog != null) 
			{
				if (!dialog.isShowing()) 
				{
					dialog.show();
				}
			}
			
			try 
			{
				final Map<String, String> params = new HashMap<String, String>();
				params.put("method", "cqbys.user.secquest");
				HttpUtil.httpRequest(FindPasswordActivity.this, "http://api.edu-portal.example/service", params, new HttpRequestListener()
				{
					@Override
					public void callback(JSONObject pJsonObject, String message, String code)
					{
						// Only a non-null JSON body with code "1" counts as success; anything else
						// shows the generic failure toast.
						if (pJsonObject != null && "1".equals(code))//成功
						{
							QuestionListParser parser = new QuestionListParser(pJsonObject);
							if(parser.body != null && parser.body.mList != null && parser.body.mList.size() > 0)//正确解析成功
							{
								// Appends rather than replaces; showWindow only calls this fetch
								// while the list is empty.
								questionList.addAll(parser.body.mList);
								qAdapter.notifyDataSetChanged();
								if (qWindow != null) 
								{
									if (!qWindow.isShowing()) 
									{
										qWindow.showAsDropDown(pwdQuestion, 0, 0);
									}
									
								}
							}
							else//解析失败或者数据为空
							{
								Toast.makeText(FindPasswordActivity.this, "获取数据为空", Toast.LENGTH_SHORT).show();
							}
						}
						else//获取失败
						{
							Toast.makeText(FindPasswordActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
						// Reached on every callback path, so the loading spinner is dismissed
						// whether the fetch worked or not.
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
		
		private void showWindow()
		{
			// An empty list means nothing is cached yet: the fetch shows the window itself once
			// data arrives. Otherwise the cached list is shown at once.
			if (questionList.size() == 0) 
			{
				getQuestionData();
			}
			else
			{
				if (qWindow != null) 
				{
					if (!qWindow.isShowing()) 
					{
						qWindow.showAsDropDown(pwdQuestion, 0, 0);
					}
				}
			}
		}
		
		private void dismissWindow()
		{
			if (qWindow != null) 
			{
				if (qWindow.isShowing()) 
				{
					qWindow.dismiss();
				}
			}
		}
		
		/**
		 * Overridden so that any call to setOutsideTouchable also closes the window.
		 */
		@Override
		public void setOutsideTouchable(boolean touchable)
		{
			super.setOutsideTouchable(touchable);
			dismissWindow();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes questionList directly because the adapter was built on that
			// same list.
			questionInfo = questionList.get(position);
			pwdQuestion.setText(questionInfo.getKey());
			dismissWindow();
		}
	}
		
	
	/** 访问找回密码的接口 */
	private void RequestFindPwd(String loginName, String questionKey, String secAnswer, String pwd)
	{
		if (pDialog != null) 
		{
			if (!pDialog.isShowing()) 
			{
				pDialog.show();
			}
		}
		
		try 
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "cqbys.user.forgetpwd");
			params.put("LoginName", loginName);
			params.put("SecQuest", questionKey);
			params.put("SecAnsr", secAnswer);
			// The password is sent as its MD5 digest; the answer and login name are sent as typed.
			params.put("Passwd", MD5Util.md5(pwd));
			HttpUtil.httpRequest(this, "http://api.edu-portal.example/service", params, new HttpRequestListener()
			{
				@Override
				public void callback(JSONObject pJsonObject, String message, String code)
				{
					try
					{
						// Only code "1" closes the screen; any other code shows the server's
						// message and leaves the form for another try.
						if ("1".equals(code)) //成功
						{
							Toast.makeText(FindPasswordActivity.this, "找回密码成功", Toast.LENGTH_SHORT).show();
							finish();
						}
						else//失败
						{
							Toast.makeText(FindPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						if (pDialog != null) 
						{
							if (pDialog.isShowing()) 
							{
								pDialog.dismiss();
							}
						}
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.bt_save://确认
			// The question text and the answer are not trimmed; only the two password fields are.
			String question = pwdQuestion.getText().toString();
			String answer = pwdAnswer.getText().toString();
			String newP = newPwd.getText().toString().trim();
			String sureP = surePwd.getText().toString().trim();
			
			if (TextUtils.isEmpty(question)) 
			{
				Toast.makeText(this, "请选择密保问题", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The question's value, not its displayed key, is what the server receives as
			// SecQuest.
			String qKey = questionInfo.getValue(); //获取密保问题的key值
			
			if (TextUtils.isEmpty(answer)) 
			{
				Toast.makeText(this, "密保答案不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(newP)) 
			{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Checks run in order: empty, then mismatch, then length. Two matching entries "abc12"
			// pass the first two and fail the length check with 5 characters.
			if (!newP.equals(sureP)) 
			{
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The bounds are inclusive and apply to the trimmed text, so 6 and 12 characters are
			// accepted.
			if (newP.length() < 6 || newP.length() > 12) 
			{
				Toast.makeText(this, "密码为6至12位字母或数字", Toast.LENGTH_SHORT).show();
				return;
			}
			
			RequestFindPwd(loginName, qKey, answer, newP);
			
			break;
		case R.id.tv_pwd_question://密保问题
			qWindow.showWindow();
			break;
		// This view sits inside the popup layout; the QuestionWindow constructor routes its clicks
		// here, so a tap on it closes the drop-down.
		case R.id.pop_listview_view: //popwindow的外部view
			qWindow.dismissWindow();
			break;
		}
	}
	
	
	/**
	 * Returns {widthPixels, heightPixels} of the default display.
	 */
	private int[] getSceern()
	{
		final int[] screen = new int[2];
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen[0] = dm.widthPixels;
		screen[1] = dm.heightPixels;
		return screen;
	}
	
}
