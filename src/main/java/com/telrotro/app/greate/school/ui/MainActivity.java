/*
 * Hosts three tab fragments in content_frame and switches between them from a bottom RadioGroup.
 * Each fragment is created on first selection and added once; later switches only show it and hide
 * the others. The school-interaction tab needs a stored "token"; without one, the screen checks
 * the me tab and starts LoginActivity for a result. The static mainActivity and userInfo fields
 * are shared with other screens, and onDestroy clears both. getUserInfo repeats LoginActivity's
 * profile request with LoginActivity's message codes, but its handler only dismisses the dialog or
 * fills userInfo.
 */
package com.telrotro.app.greate.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.bean.UserInfo;
import com.telrotro.app.greate.school.enums.FragmentTag;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	/*** Fragment数组 ***/
	public Fragment[] mFragments;

	/*** 碎片管理器 ***/
	public FragmentManager mFragmentManager;

	/*** 碎片事物管理器 ***/
	public FragmentTransaction fragmentTransaction;

	/** 页面标签 **/
	public FragmentTag mCurrentFragmentTag;// 当前Fragment
	public RadioButton rb_home, rb_video, rb_me;
	public RadioGroup radioGroup;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static MainActivity mainActivity;
	/**
	 * Filled by parseUserInfoJsonResult here and in LoginActivity.
	 */
	public static UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			// Set before the views are wired; an exception from initView or init is only printed,
			// which can leave the screen half set up.
			mainActivity = this;
			initView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so each visible period is reported as a
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.bottomRg);
		rb_home = (RadioButton) findViewById(R.id.rb_home);
		rb_video = (RadioButton) findViewById(R.id.rb_video);
		rb_me = (RadioButton) findViewById(R.id.rb_me);
	}

	private void init() {
		// Slot 0 is home, 1 is school interaction and 2 is me. Only home is created here; the
		// listener creates the others when they are first needed.
		mFragments = new Fragment[3];
		mFragmentManager = getSupportFragmentManager();
		mFragments[0] = new HomeFragment();
		FragmentTransaction tran = mFragmentManager.beginTransaction();
		tran.add(R.id.content_frame, mFragments[0],
				FragmentTag.FRAGMENT_HOME.toString());
		tran.commit();
		setFragmentIndicator();
	}

	/**
	 * 设置碎片切换
	 */
	private void setFragmentIndicator() {
		rb_me = (RadioButton) findViewById(R.id.rb_me);
		// Checked before the listener is attached, so no callback or transaction fires for the
		// default home tab that init already added.
		radioGroup.check(rb_home.getId());
		// 设置默认显示首页Fragment
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each change starts a new transaction. Each tab branch commits it; the
						// default branch leaves it uncommitted.
						fragmentTransaction = mFragmentManager
								.beginTransaction();
						radioGroup.setTag(checkedId);
						switch (checkedId) {
						case R.id.rb_home:
							if (mFragments[0] == null) {
								mFragments[0] = new HomeFragment();
								fragmentTransaction.add(R.id.content_frame,
										mFragments[0],
										FragmentTag.FRAGMENT_HOME.toString());
							}
							if (mFragments[1] != null)
								fragmentTransaction.hide(mFragments[1]);
							if (mFragments[2] != null)
								fragmentTransaction.hide(mFragments[2]);
							fragmentTransaction.show(mFragments[0]).commit();
							mCurrentFragmentTag = FragmentTag.FRAGMENT_HOME;
							break;
						case R.id.rb_video:
							// Any stored "token" string counts; the null default means "not logged
							// in".
							if (SharedPreferenceUtil.getPrefString(
									MainActivity.this, "token", null) != null) {
								if (mFragments[1] == null) {
									mFragments[1] = new SchoolInteractionFragment();
									fragmentTransaction
											.add(R.id.content_frame,
													mFragments[1],
													FragmentTag.FRAGMENT_SCHOOL_INTERRACTION
															.toString());
								}
								if (mFragments[0] != null)
									fragmentTransaction.hide(mFragments[0]);
								if (mFragments[2] != null)
									fragmentTransaction.hide(mFragments[2]);
								fragmentTransaction.show(mFragments[1]).commit();
							} else {
								// check is called from inside the listener, so the me branch runs
								// right away. It replaces fragmentTransaction and commits its own
								// transaction; the transaction begun by this call is never
								// committed.
								radioGroup.check(rb_me.getId());
								// Request code 10086 is matched in onActivityResult.
								startActivityForResult(new Intent(
										MainActivity.this, LoginActivity.class),
										10086);
							}
							// Runs on both paths, so the tag becomes school interaction even when
							// the me tab was checked instead.
							mCurrentFragmentTag = FragmentTag.FRAGMENT_SCHOOL_INTERRACTION;
							break;
						case R.id.rb_me:
							if (mFragments[2] == null) {
								mFragments[2] = new MeFragment();
								fragmentTransaction.add(R.id.content_frame,
										mFragments[2],
										FragmentTag.FRAGMENT_ME.toString());
							}
							if (mFragments[0] != null)
								fragmentTransaction.hide(mFragments[0]);
							if (mFragments[1] != null)
								fragmentTransaction.hide(mFragments[1]);
							fragmentTransaction.show(mFragments[2]).commit();
							// The me branch leaves mCurrentFragmentTag unchanged.
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 跳转
	 * 
	 * @param bundle
	 * @param tag
	 *            目标fragment标签
	 */
	public void goToContainerAct(Bundle bundle, FragmentTag tag) {
		// Only a tag with an id of 0 or more starts ContainerActivity, with request code 3. That
		// id goes in the "fragment_tag" extra, and a null bundle is replaced by an empty one.
		if (tag != null && tag.getId() >= 0) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putInt("fragment_tag", tag.getId());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(MainActivity.this, ContainerActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("", "mainActivity...onActivityResult...requestCode=" + requestCode + "...resultCode="
				+ resultCode);
		// After a successful login, the me tab is checked again.
		if (requestCode == 10086
				&& resultCode == RESULT_OK) {
			radioGroup.check(rb_me.getId());
		}
		// When the child-list or my-class screen returns RESULT_OK, the school-interaction tab is
		// selected and a refresh broadcast is sent.
		if (resultCode == RESULT_OK
				&& (requestCode == Constants.REQUEST_CODE_CHILD_LIST || requestCode == Constants.REQUEST_CODE_MY_CLASS)) {
			radioGroup.check(rb_video.getId());// 刷新页面
			sendBroadcast(new Intent("com.telrotro.app.greate.school.receiver.refresh"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both statics drops the shared profile and the instance reference when this
		// activity is destroyed.
		if (userInfo != null) {
			userInfo = null;
		}
		mainActivity = null;
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.logining));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("UserId",SharedPreferenceUtil.getPrefString(MainActivity.this, "user_id", "")));
					try {
						userInfoResult = HttpPostUtil.sendPost(MainActivity.this,Urls.PERSONAL_INFO,params);
						Log.i("", "getList...getUserInfo。。result="+userInfoResult);
						if (userInfoResult != null) {
							jsonUserInfoResult = new JSONObject(userInfoResult);
							if (jsonUserInfoResult.getString("sys_code").equalsIgnoreCase("1")&& jsonUserInfoResult.getString("totalcount").equalsIgnoreCase("1")) {
								handler.sendEmptyMessage(LoginActivity.HANDLER_WHAT_GET_USER_INFO_SUCCESS);
							}else {
								handler.sendEmptyMessage(LoginActivity.HANDLER_WHAT_GET_USER_INFO_FAIL);
							}
						} else {
							handler.sendEmptyMessage(LoginActivity.HANDLER_WHAT_GET_USER_INFO_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(LoginActivity.HANDLER_WHAT_GET_USER_INFO_FAIL);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_bad),Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 执行多线程
	 */
	public ExecutorService limitedTaskExecutor = Executors
			.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 3
					+ 2);
	
	/**
	 * Written by getUserInfo's worker thread and read by parseUserInfoJsonResult after the success
	 * message arrives.
	 */
	private JSONObject jsonUserInfoResult;
	
	private String userInfoResult;
	
	/**
	 * 更新UI
	 */
	Handler handler = new Handler() {
		// Shares its message codes with LoginActivity's handler. Here a failure only dismisses the
		// dialog, with no toast, and a success only fills userInfo.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LoginActivity.HANDLER_WHAT_GET_USER_INFO_FAIL:{
				CustomProgressDialog.dismissDialog();
			}
			break;
			case LoginActivity.HANDLER_WHAT_GET_USER_INFO_SUCCESS:{
				try {
					CustomProgressDialog.dismissDialog();
					parseUserInfoJsonResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取数据列表
	 *  
	 * @throws Exception 
	 */
	private  void parseUserInfoJsonResult() throws Exception {
		List<UserInfo> list = new ArrayList<>();
		// Maps the "item" array with Gson and keeps the first entry; an empty array throws, and
		// the handler catches and prints it.
		JSONArray jsonArray = jsonUserInfoResult.getJSONArray("item");
		Gson gson = new Gson();
		java.lang.reflect.Type listType = new TypeToken<List<UserInfo>>(){}.getType();
		list = gson.fromJson(String.valueOf(jsonArray), listType);
		MainActivity.userInfo = list.get(0);
	}
}
