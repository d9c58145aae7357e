/*
 * Shows a paged list of exam scores filtered by a subject and class read from shared preferences
 * and by the current user. getList posts the query on a worker thread, checks the JSON envelope
 * and signals the main-thread handler with a message code. The handler either replaces the list
 * (first load, header pull, subject change) or appends a page (footer pull). The worker thread and
 * the handler share jsonResult: the thread writes it before signalling, and the handler parses its
 * items. The right title button opens SubjectActivity, and a RESULT_OK reply reloads page 1.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.ScoreListAdapter;
import com.telrotro.app.greate.school.bean.ScoreBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.telrotro.app.greate.school.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	/**
	 * Last page shown: reset to 1 by a replacing load and raised by one per appended page, so a
	 * footer pull asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Set when a loaded page held fewer than onePageCount items; footer pulls then show a toast
	 * instead of sending a request.
	 */
	private boolean isLoadAllDataAdd = false;
	/**
	 * refreshType and moreType are the type values given to getList; they pick a replacing or an
	 * appending message.
	 */
	private int refreshType = 0;
	private int moreType = 1;
	/**
	 * Sent as "take" and compared with each page's size to find the last page; with 20, a page of
	 * 13 items marks everything loaded.
	 */
	private int onePageCount = 20;
	private String result = null;
	private ListView list_score;
	private PullToRefreshView pull_to_refresh_view;
	private ArrayList<ScoreBean> allResultList = null;
	private ScoreListAdapter listAdapter;
	private ImageView btn_back;
	private TextView title_btn_right, title_function_name;
	/**
	 * Written by the worker thread before it sends a message; the handler parses items from
	 * whatever this holds when the message runs.
	 */
	private JSONObject jsonResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_fragment);
		try {
			init();
			// First load: page 1, replacing the empty list.
			getList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run before getList, because the handler uses allResultList, listAdapter and the pull
	 * view. The adapter is built on allResultList itself, so clearing or adding to that list and
	 * calling notifyDataSetChanged updates the screen.
	 */
	private void init() {
		allResultList = new ArrayList<ScoreBean>();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_function_name = (TextView) findViewById(R.id.title_function_name);
		title_btn_right = (TextView) findViewById(R.id.title_btn_right);
		title_btn_right.setText(getText(R.string.type_child_title));
		pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		list_score = (ListView) findViewById(R.id.list_score);
		listAdapter = new ScoreListAdapter(this, allResultList);
		list_score.setAdapter(listAdapter);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		btn_back.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);
		title_function_name.setText(getString(R.string.score_title));
	}

	/**
	 * Shows the loading dialog on the calling thread, then sends the request on a new thread so
	 * the blocking post stays off the main thread. type selects replace or append; targetPage is
	 * sent as "page". Subject and class default to "0" when unset, and MainActivity.userInfo must
	 * already be set.
	 */
	private void getList(final int type, final int targetPage) throws Exception {
		CustomProgressDialog.createLoadingDialog(this,
				getString(R.string.waiting));
		CustomProgressDialog.showDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("",
						"getList..score...request...params=Subject="
								+ SharedPreferenceUtil.getPrefString(
										ScoreActivity.this, "subject_id", "0"));
				Log.i("",
						"getList..score...request...params=ClassId="
								+ SharedPreferenceUtil.getPrefString(
										ScoreActivity.this, "ClassId", "0"));
				Log.i("", "getList..score...request...params=MemberUserId="
						+ MainActivity.userInfo.getUserId());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("take", String
						.valueOf(onePageCount)));
				params.add(new BasicNameValuePair("page", String
						.valueOf(targetPage)));
				params.add(new BasicNameValuePair("SubjectId",
						SharedPreferenceUtil.getPrefString(ScoreActivity.this,
								"subject_id", "0")));
				params.add(new BasicNameValuePair("ClassId",
						SharedPreferenceUtil.getPrefString(ScoreActivity.this,
								"ClassId", "0")));
				params.add(new BasicNameValuePair("MemberUserId",
						MainActivity.userInfo.getUserId()));
				params.add(new BasicNameValuePair("ExamStatusId", "20"));
				params.add(new BasicNameValuePair("orderBy", ""));
				params.add(new BasicNameValuePair("KeyName", ""));
				params.add(new BasicNameValuePair("filter", ""));
				// Blocks until the server replies; a null result is handled below.
				result = HttpPostUtil.sendPost(ScoreActivity.this,
						Urls.SCORE_LIST,
						params);
				Log.i("", "getList..score...result=" + result);
				// A null response and a JSONException both send FAIL_REQUEST. That message only ends the
				// dialog and both refresh animations and leaves the list untouched.
				if (result != null) {
					try {
						jsonResult = new JSONObject(result);
						// Both fields are compared as strings, so only a literal "0" totalcount
						// counts as empty. A sys_code other than "1" sends FAIL_REQUEST.
						if (jsonResult.getString("sys_code").equalsIgnoreCase(
								"1")
								&& !jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							if (type == refreshType) {
								// Type 0 sends SUCCESS_REQUEST, which replaces the list. Type 1 sends
								// UPDATE_UI, which appends.
								handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
							} else if (type == moreType) {
								handler.sendEmptyMessage(Constants.UPDATE_UI);
							}

						} else if (jsonResult.getString("sys_code")
								.equalsIgnoreCase("1")
								&& jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							// Code 4102 means the query succeeded with a totalcount of "0". The
							// handler resets page to 1 and clears the list, then refills it from
							// "item".
							handler.sendEmptyMessage(4102);
						} else {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				} else {
					handler.sendEmptyMessage(Constants.FAIL_REQUEST);
				}

			}
		}).start();

	}

	/**
	 * Converts jsonResult's "item" array to ScoreBeans with Gson; the TypeToken supplies the
	 * generic list type that a plain class literal cannot. A missing "item" throws JSONException.
	 * Each call parses again.
	 */
	private List<ScoreBean> parseJsonResult() throws Exception {
		ArrayList<ScoreBean> tempResultList = new ArrayList<ScoreBean>();
		JSONArray array = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<ScoreBean>>() {
		}.getType();
		tempResultList = gson.fromJson(String.valueOf(array), listType);
		Log.i("", "result=" + tempResultList);
		return tempResultList;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// Only a short last page stops further requests; a full page leaves this false.
			if (!isLoadAllDataAdd) {
				getList(moreType, page + 1);
			} else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(this, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			getList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread, so every message runs there and may touch the list, adapter and
	 * views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends one page and raises page by one whether the page is full or short. Example:
			// page 1 held 20, the footer asks for 2 and gets 20, so page becomes 2; it then asks
			// for 3, gets 5, so page becomes 3 and isLoadAllDataAdd turns true.
			case Constants.UPDATE_UI:
				// 刷新完成
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					if (parseJsonResult() != null
							&& parseJsonResult().size() < onePageCount) {
						isLoadAllDataAdd = true;
						page = page + 1;
					} else if (parseJsonResult() != null
							&& parseJsonResult().size() == onePageCount) {
						isLoadAllDataAdd = false;
						page = page + 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case Constants.FAIL_REQUEST:
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				break;
			// Replacing load: with 20 items the flag stays false and the next footer pull asks for
			// page 2; with 8 it turns true.
			case Constants.SUCCESS_REQUEST:
				try {
					CustomProgressDialog.dismissDialog();
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					allResultList.clear();
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					if (allResultList.size() < onePageCount) {
						isLoadAllDataAdd = true;
					} else {
						isLoadAllDataAdd = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4102:
				try {
					CustomProgressDialog.dismissDialog();
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					allResultList.clear();
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					if (allResultList.size() < onePageCount) {
						isLoadAllDataAdd = true;
					} else {
						isLoadAllDataAdd = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.title_btn_right:
			// Request code REQUEST_CODE_SUBJECT_TYPE is matched in onActivityResult.
			startActivityForResult(
					new Intent(ScoreActivity.this, SubjectActivity.class),
					Constants.REQUEST_CODE_SUBJECT_TYPE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a back press in SubjectActivity, leaves the
		// list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUEST_CODE_SUBJECT_TYPE:
				try {
					getList(refreshType, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
