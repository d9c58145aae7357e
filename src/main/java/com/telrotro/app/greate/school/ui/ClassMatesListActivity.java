/*
 * Shows one class's classmates in a pull-to-refresh list, fetched from the server page by page.
 * getList posts the paging and class filters on a worker thread, stores the reply in jsonResult,
 * and signals the handler with a message code chosen by the request type. The handler runs on the
 * main thread, parses the reply's item array with Gson, and either replaces allResultList (header
 * refresh) or appends to it (footer load), then updates page and isLoadAllDataAdd. Tapping a row
 * opens the classmate detail screen, and when that screen returns RESULT_OK this one also finishes
 * with RESULT_OK.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.ClassMatesListAdapter;
import com.telrotro.app.greate.school.bean.ClassMateBean;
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

/**
 * Acts as its own listener for both pull directions, clicks and row taps, so every callback runs
 * on the main thread against the same fields.
 */
public class ClassMatesListActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshView pull_to_refresh_view;
	private ListView list_school;
	/**
	 * Last parsed server reply, written by the worker thread in getList and read later by
	 * parseJsonResult in the handler; it must be set before a SUCCESS_REQUEST or UPDATE_UI message
	 * is handled.
	 */
	private JSONObject jsonResult;
	private ClassMatesListAdapter listAdapter;
	/**
	 * Last page already merged into the list; a header refresh resets it to 1, and it goes up by
	 * one after each footer load that returns at most onePageCount items.
	 */
	private int page = 1;
	/**
	 * True once a page came back with fewer than onePageCount items; footer pulls then show a
	 * toast instead of requesting more.
	 */
	private boolean isLoadAllDataAdd = false;
	/**
	 * refreshType and moreType are the two request kinds passed to getList; they decide whether
	 * the reply replaces or extends the list.
	 */
	private int refreshType = 0;
	private int moreType = 1;
	private int onePageCount = 10;// 一页显示的记录数
	/** 返回的JSON字符串 */
	private String result = null;
	/** 所有的同学列表结果 */
	private ArrayList<ClassMateBean> allResultList = null;
	/**
	 * Class filters read from the launching Intent in init and sent with every request;
	 * getStringExtra yields null if the caller left them out.
	 */
	private String schoolId = "";
	private String className = "";
	private String classId = "";
	/** title返回键 */
	private ImageView btn_back;
	/** title功能名称 */
	private TextView title_function_name;
	/** 全部学校按钮 */
	private RelativeLayout layout_all_school;
	private Button btn_all_school;

	/**
	 * The first load is a header-type request for page 1, so it takes the same replace path as a
	 * pull-down refresh. Any exception from view setup or from starting the request is only
	 * printed, leaving the activity open with an empty list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);
		try {
			init();
			getList(refreshType, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		className = getIntent().getStringExtra("class_name");
		schoolId = getIntent().getStringExtra("SchoolId");
		classId = getIntent().getStringExtra("ClassId");
		allResultList = new ArrayList<ClassMateBean>();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_function_name = (TextView) findViewById(R.id.title_function_name);
		layout_all_school = (RelativeLayout) findViewById(R.id.layout_all_school);
		btn_all_school = (Button) findViewById(R.id.btn_all_school);
		// The layout is shared with the school list, so the all-schools bar is hidden here and the
		// title shows the class name that was passed in.
		layout_all_school.setVisibility(View.GONE);
		pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		list_school = (ListView) findViewById(R.id.list_school);
		// The adapter wraps allResultList itself, so the rows are updated by later clear/addAll
		// calls on that list followed by notifyDataSetChanged.
		listAdapter = new ClassMatesListAdapter(this, allResultList);
		list_school.setAdapter(listAdapter);
		list_school.setOnItemClickListener(this);
		layout_all_school.setOnClickListener(this);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		btn_back.setOnClickListener(this);
		title_function_name.setText(className);
	}

	/**
	 * @param type
	 *            0 onHeaderRefresh, 1 onFooterRefresh
	 * @throws Exception
	 */
	private void getList(final int type, final int targetPage) throws Exception {
		// A loading dialog is shown for every request, and every handler branch dismisses it, the
		// failure branch included.
		CustomProgressDialog.createLoadingDialog(ClassMatesListActivity.this,
				getString(R.string.waiting));
		CustomProgressDialog.showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends onePageCount as take and the requested page number, with fixed member,
				// type and status filters and empty ordering, key and filter fields.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("take",
						String.valueOf(onePageCount)));
				nameValuePairs.add(new BasicNameValuePair("page", String
						.valueOf(targetPage)));
				nameValuePairs.add(new BasicNameValuePair("SchoolId", schoolId));
				nameValuePairs.add(new BasicNameValuePair("ClassId", classId));
				nameValuePairs
						.add(new BasicNameValuePair("ClassMemberTypeId", "0"));
				nameValuePairs.add(new BasicNameValuePair("TypeId", "20"));
				nameValuePairs.add(new BasicNameValuePair("StatusId", "20"));
				nameValuePairs.add(new BasicNameValuePair("orderBy", ""));
				nameValuePairs.add(new BasicNameValuePair("KeyName", ""));
				nameValuePairs.add(new BasicNameValuePair("filter", ""));

				result = HttpPostUtil
						.sendPost(
								ClassMatesListActivity.this,
								Urls.CLASSMATES,
								nameValuePairs);

				Log.i("", "getList...classmetsresult=" + result);
				// A reply counts as usable only when sys_code is "1" and totalcount is not "0". An
				// empty class, a null reply or malformed JSON all end in FAIL_REQUEST, which
				// leaves the current list unchanged.
				if (result != null) {
					try {
						jsonResult = new JSONObject(result);
						if (jsonResult.getString("sys_code").equalsIgnoreCase(
								"1")
								&& !jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							// Posting a message rather than touching views here moves the list
							// update onto the main thread, where the handler was created.
							if (type == refreshType) {
								handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
							} else if (type == moreType) {
								handler.sendEmptyMessage(Constants.UPDATE_UI);
							}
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
	 * Turns the stored reply's item array into beans by passing its JSON string to Gson with a
	 * TypeToken for ArrayList<ClassMateBean>; getJSONArray throws if item is missing.
	 */
	private List<ClassMateBean> parseJsonResult() throws Exception {
		List<ClassMateBean> tempResultList = new ArrayList<ClassMateBean>();
		JSONArray item = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<ClassMateBean>>() {
		}.getType();
		tempResultList = gson.fromJson(String.valueOf(item), type);
		Log.i("", "result=" + tempResultList);
		return tempResultList;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.UPDATE_UI:
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					CustomProgressDialog.dismissDialog();
					// Appends the new page, then sets the end flag from the batch size. Example
					// with onePageCount 10: page is 1 and 10 rows are shown; a footer pull asks
					// for page 2, 4 rows arrive, the list grows to 14, isLoadAllDataAdd becomes
					// true and page becomes 2.
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					if (parseJsonResult() != null
							&& parseJsonResult().size() < onePageCount) {
						isLoadAllDataAdd = true;
						page++;
					} else if (parseJsonResult() != null
							&& parseJsonResult().size() == onePageCount) {
						isLoadAllDataAdd = false;
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.SUCCESS_REQUEST:
				try {
					CustomProgressDialog.dismissDialog();
					// A header refresh always requests page 1, so page is reset and the list is
					// rebuilt from scratch; fewer than onePageCount rows stops any further page
					// requests.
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
			case Constants.FAIL_REQUEST:
				// Both pull indicators are stopped because a failure can come from either kind of
				// request.
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				break;
			}
		};
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// Requests the page after the last loaded one; page itself only advances once the
			// reply is handled.
			if (!isLoadAllDataAdd) {
				getList(moreType, page + 1);
			} else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ClassMatesListActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			// Pulling down always restarts from page 1.
			getList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped bean becomes the "student" extra that ClassmateInfoActivity reads with
		// getSerializableExtra; request code 10007 identifies that screen's result.
		Intent intent = new Intent(this, ClassmateInfoActivity.class);
		intent.putExtra("student", allResultList.get(position));
		startActivityForResult(intent, 10007);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen reports success, this screen passes RESULT_OK up to its own
		// caller and closes, so the whole selection flow ends together.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10007:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
