/*
 * Logs a user in with the typed username and password, then loads that user's profile before
 * closing the screen. login and getUserInfo each post on a background thread and send only a
 * message code to handler, which runs UI work on the main thread; the parsed responses travel
 * through the jsonResult and jsonUserInfoResult fields. A login success saves the returned user id
 * to shared preferences before calling getUserInfo, which reads that id back. A profile success
 * fills the static MainActivity.userInfo, broadcasts LOGIN_SUCCESS and finishes the activity.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.bean.RegisterResultBean;
import com.telrotro.app.greate.school.bean.UserInfo;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_username;
	private EditText et_password;
	private Button btn_forget_password;// 找回密码
	private Button btn_login;//登录
	private TextView title_btn_right;//注册
	/**
	 * Written by the login worker thread and read by parseJsonResult only after a success message
	 * reaches handler.
	 */
	private JSONObject jsonResult = null;
	private String result;
	/**
	 * Raw and parsed profile response, written by getUserInfo's worker thread and read by
	 * parseUserInfoJsonResult in the handler.
	 */
	private String userInfoResult;
	private JSONObject jsonUserInfoResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void init() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et__password);
		btn_forget_password = (Button) findViewById(R.id.btn_forget_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		title_btn_right = (TextView) findViewById(R.id.title_btn_right);
		findViewById(R.id.btn_back).setOnClickListener(this);
		title_btn_right.setText(R.string.btn_register);
		title_btn_right.setOnClickListener(this);
		btn_forget_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 登录
	 * @throws Exception 
	 */
	private void login() throws Exception {
		// With no connection reported, only a toast appears: no dialog is shown and no request is
		// made.
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this, getString(R.string.logining));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The field text is read on the worker thread when it runs, so these values
					// are the ones typed at the time the request starts.
					List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("UserName",et_username.getText().toString()));
					params.add(new BasicNameValuePair("Password",et_password.getText().toString()));
					result = HttpPostUtil.sendPost(LoginActivity.this,Urls.LOGIN,params);
					try {
						jsonResult = new JSONObject(result);
						Log.i("", "getList....loginresult="+jsonResult);
						// Success needs sys_code "1" and totalcount "1", compared ignoring case.
						// For example, {"sys_code":"1","totalcount":"0","message":"m"} takes the
						// next branch and shows "m". Any other body, including one missing a key,
						// which makes getString throw, leads to the generic failure.
						if (jsonResult.getString("sys_code").equalsIgnoreCase("1")&& jsonResult.getString("totalcount").equalsIgnoreCase("1")) {
							handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_SUCCESS);
						}else if(jsonResult != null&&jsonResult.getString("sys_code").equalsIgnoreCase("1")&&jsonResult.getString("totalcount").equalsIgnoreCase("0")&& !StringUtils.isBlank(jsonResult.getString("message"))) {
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_WHAT_LOGIN_FAIL_MSG;
							msg.obj = jsonResult.getString("message");
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_FAIL);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this, getString(R.string.logining));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<>();
					// Reads the id saved by the login success branch; the default is an empty
					// string when none is stored.
					params.add(new BasicNameValuePair("UserId",SharedPreferenceUtil.getPrefString(LoginActivity.this, "user_id", "")));
					try {
						userInfoResult = HttpPostUtil.sendPost(LoginActivity.this,Urls.PERSONAL_INFO,params);
						Log.i("", "getList...getUserInfo。。result="+userInfoResult);
						if (userInfoResult != null) {
							jsonUserInfoResult = new JSONObject(userInfoResult);
							if (jsonUserInfoResult.getString("sys_code").equalsIgnoreCase("1")&& jsonUserInfoResult.getString("totalcount").equalsIgnoreCase("1")) {
								handler.sendEmptyMessage(HANDLER_WHAT_GET_USER_INFO_SUCCESS);
							}else {
								handler.sendEmptyMessage(HANDLER_WHAT_GET_USER_INFO_FAIL);
							}
						} else {
							handler.sendEmptyMessage(HANDLER_WHAT_GET_USER_INFO_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(HANDLER_WHAT_GET_USER_INFO_FAIL);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.title_btn_right:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.btn_login:
			try {
				login();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_forget_password:
			// Opens ForgetPasswordActivity with the extra "type" set to 0.
			startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class).putExtra("type", 0));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录成功
	 */
	public static final int HANDLER_WHAT_LOGIN_SUCCESS = 0x1001;
	
	/**
	 * 登录失败
	 */
	public static final int HANDLER_WHAT_LOGIN_FAIL = 0x1000;
	
	/**
	 * 登录失败加msg
	 */
	public static final int HANDLER_WHAT_LOGIN_FAIL_MSG = 0x0065;
	
	/**
	 * 获取用户信息失败
	 */
	public static final int HANDLER_WHAT_GET_USER_INFO_FAIL = 0x10011;
	
	/**
	 * 获取用户信息成功
	 */
	public static final int HANDLER_WHAT_GET_USER_INFO_SUCCESS = 0x10010;
	
	/**
	 * 更新UI
	 */
	Handler handler = new Handler() {
		// The handler is built during field initialisation on the main thread, so this runs there
		// and may touch the dialog and show toasts.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_LOGIN_FAIL:{
				CustomProgressDialog.dismissDialog();
				Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
			}
			break;
			case HANDLER_WHAT_LOGIN_SUCCESS:{
				try {
					CustomProgressDialog.dismissDialog();
					//登录成功
					RegisterResultBean loginResultBean = parseJsonResult();
					SharedPreferenceUtil.setPrefString(LoginActivity.this, "user_id", loginResultBean.getUserId());
					getUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits outside the try, so this toast still appears when parsing or saving throws.
				Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
			}
			break;
			case HANDLER_WHAT_LOGIN_FAIL_MSG:{
				CustomProgressDialog.dismissDialog();
				// msg.obj carries the server's "message" string, set by the worker in the
				// message-failure branch.
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			break;
			case HANDLER_WHAT_GET_USER_INFO_FAIL:{
				CustomProgressDialog.dismissDialog();
				Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
			}
			break;
			case HANDLER_WHAT_GET_USER_INFO_SUCCESS:{
				try {
					CustomProgressDialog.dismissDialog();
					parseUserInfoJsonResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The broadcast and finish run even when parsing throws; in that case
				// MainActivity.userInfo keeps whatever value it had before.
				sendBroadcast(new Intent("com.telrotro.app.greate.school.receiver.LOGIN_SUCCESS"));//登录成功，广播
				finish();
				CustomProgressDialog.dismissDialog();
			}
			break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取数据列表
	 * @throws Exception 
	 */
	private  RegisterResultBean parseJsonResult() throws Exception {
		// The "item" array is turned back into JSON text so Gson can map it with the list type,
		// and only the first element is returned. An empty array makes get(0) throw, which the
		// handler catches and prints.
		List<RegisterResultBean> list = new ArrayList<>();
		JSONArray jsonArray = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		java.lang.reflect.Type listType = new TypeToken<List<RegisterResultBean>>(){}.getType();
		list = gson.fromJson(String.valueOf(jsonArray), listType);
		return list.get(0);
	}
	
	/**
	 * 获取数据列表
	 *  
	 * @throws Exception 
	 */
	private  void parseUserInfoJsonResult() throws Exception {
		List<UserInfo> list = new ArrayList<>();
		JSONArray jsonArray = jsonUserInfoResult.getJSONArray("item");
		Gson gson = new Gson();
		java.lang.reflect.Type listType = new TypeToken<List<UserInfo>>(){}.getType();
		list = gson.fromJson(String.valueOf(jsonArray), listType);
		// MainActivity.userInfo is static, so the profile outlives this activity after finish;
		// MainActivity clears it in its onDestroy.
		MainActivity.userInfo = list.get(0);
	}
}
