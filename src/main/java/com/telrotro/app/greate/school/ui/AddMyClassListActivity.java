/*
 * Shows the classes of one school as a paged list. The school comes from the SchoolId and
 * SchoolName extras of the launching intent. getList posts a page request on a worker thread and
 * stores the reply in jsonResult, then sends a message code to the main-thread handler. The
 * handler parses the stored reply and either replaces the whole list (refresh) or appends to it
 * (next page), updating page and isLoadAllDataAdd. Tapping a class opens its classmate list for a
 * result, and a RESULT_OK coming back closes this screen with RESULT_OK as well.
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
import com.telrotro.app.greate.school.adapter.ClassListAdapter;
import com.telrotro.app.greate.school.bean.ClassBean;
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

public class AddMyClassListActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshView pull_to_refresh_view;
	private ListView list_school;
	private ImageView btn_back;
	private TextView title_function_name;
	private Button btn_all_school;
	private RelativeLayout layout_all_school;

	/**
	 * Last page merged into the list: reset to 1 on refresh and raised by one after each footer
	 * load, so the footer asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Set once a page returns fewer than onePageCount items; while it is true, footer pulls send
	 * no request until a header refresh works it out again.
	 */
	private boolean isLoadAllDataAdd = false;

	/**
	 * Values passed as getList's type; refreshType leads to message SUCCESS_REQUEST and moreType to UPDATE_UI.
	 */
	private int refreshType = 0;
	private int moreType = 1;
	/**
	 * Sent as "take" and also used as the full-page test: with 10 per page and 23 classes, pages 1
	 * and 2 bring 10 each and page 3 brings 3, which sets isLoadAllDataAdd.
	 */
	private int onePageCount = 10;

	/**
	 * Written on the worker thread before the handler message is sent, so parseJsonResult on the
	 * main thread reads the reply that message refers to.
	 */
	private JSONObject jsonResult;
	private String result = null;
	/**
	 * The adapter is built on this same list object, so the handler clears and refills it in place
	 * and then calls notifyDataSetChanged.
	 */
	private ArrayList<ClassBean> allResultList = null;
	
	private String schoolId = "";
	private String schoolName ="";
	
	private ClassListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);

		// init must run before the first getList, because the handler uses the adapter and pull
		// view that init sets up; a failure here is only printed.
		try {
			init();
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
	 * 初始化操作
	 */
	private void init() {
		
		// AddSchoolListActivity passes these extras; if they are absent getStringExtra returns
		// null, and schoolId is then sent as the SchoolId parameter.
		schoolName = getIntent().getStringExtra("SchoolName");
		schoolId = getIntent().getStringExtra("SchoolId");
		
		allResultList = new ArrayList<ClassBean>();
		
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_function_name = (TextView) findViewById(R.id.title_function_name);
		layout_all_school = (RelativeLayout) findViewById(R.id.layout_all_school);
		btn_all_school = (Button) findViewById(R.id.btn_all_school);
		layout_all_school.setVisibility(View.GONE);
		pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		list_school = (ListView) findViewById(R.id.list_school);
		
		listAdapter = new ClassListAdapter(AddMyClassListActivity.this, allResultList,"1");
		list_school.setAdapter(listAdapter);
		
		list_school.setOnItemClickListener(this);
        layout_all_school.setOnClickListener(this);
		
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		btn_back.setOnClickListener(this);
		
		title_function_name.setText(schoolName);
		
		// The null check comes first because getPrefString is given null as its default; the
		// button text changes only when the stored SchoolId is "0".
		if (SharedPreferenceUtil.getPrefString(this, "SchoolId", null) != null
				&& SharedPreferenceUtil.getPrefString(this, "SchoolId", null).equalsIgnoreCase("0")) {
			btn_all_school.setText(getString(R.string.select));
		}
	}

	/**
	 * 获取列表请求
	 * @param type 0下拉刷新，1上拉加载
	 * @param targetPage 页数
	 * @throws Exception
	 */
	private void getList(int type, int targetPage) throws Exception {

		Log.i("","getList...classresult..request...targetPage="+targetPage);

		// The dialog is shown before the thread starts, and each message the handler receives
		// dismisses it.
		CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
		CustomProgressDialog.showDialog();

		// The network call runs off the main thread; the runnable touches no views and only sends
		// message codes to the handler.
		new Thread(new Runnable() {
			public void run() {
				// Only take, page and SchoolId vary between requests; the other parameters are
				// sent with the same fixed values every time.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("take", "" + onePageCount));
				params.add(new BasicNameValuePair("page", "" + targetPage));
				params.add(new BasicNameValuePair("SchoolId", schoolId));
				params.add(new BasicNameValuePair("MemberUserId", "0"));
				params.add(new BasicNameValuePair("MemberStatusId", "0"));
				params.add(new BasicNameValuePair("TypeId", "0"));
				params.add(new BasicNameValuePair("StatusId", "20"));
				params.add(new BasicNameValuePair("orderBy", ""));
				params.add(new BasicNameValuePair("KeyName", ""));
				params.add(new BasicNameValuePair("filter", ""));

				// A null return from sendPost is handled below as a failure.
				result = HttpPostUtil.sendPost(AddMyClassListActivity.this,
						Urls.CLASSES, params);

				Log.i("","getList...classresult="+result);
				
				if (result != null) {
					try {
						
						jsonResult = new JSONObject(result);
						// Data counts only when sys_code is "1" and totalcount is not "0";
						// anything else, or a null response, sends FAIL_REQUEST, which closes the dialog
						// and both pulls and leaves the list as it was.
						if (jsonResult.getString("sys_code").equalsIgnoreCase("1")
								&& (!jsonResult.getString("totalcount").equalsIgnoreCase("0"))) {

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
	 * 解析获取的json数据
	 * @return 待解析后的对象列表
	 * @throws Exception
	 */
	private List<ClassBean> parseJsonResult() throws Exception {
		// Reads the "item" array from the stored reply and lets Gson map its text to ClassBean
		// objects; a missing "item" key throws, and the handler's try block catches it.
		List<ClassBean> resultList = new ArrayList<ClassBean>();
		JSONArray jsonArray = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the ArrayList<ClassBean> element type, which
		// erasure would drop from a plain class literal.
		Type type = new TypeToken<ArrayList<ClassBean>>() {
		}.getType();

		resultList = gson.fromJson(String.valueOf(jsonArray), type);
		Log.i("", "result=" + resultList);

		return resultList;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			if (!isLoadAllDataAdd) {
				getList(moreType, page + 1);
			} else {
				// The footer animation still has to be ended even though no request is sent.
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
			// A header pull ignores isLoadAllDataAdd and always reloads from page 1.
			getList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// FAIL_REQUEST: failed or empty, UPDATE_UI: next page loaded, SUCCESS_REQUEST: list refreshed
	Handler handler = new Handler() {
		// The Handler was created with the activity on the main thread, so these cases may change
		// views directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.FAIL_REQUEST:
				// Both pulls are ended because the failure message does not say which gesture
				// started the request.
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				break;
			case Constants.UPDATE_UI:
				pull_to_refresh_view.onFooterRefreshComplete();

				try {
					CustomProgressDialog.dismissDialog();

					allResultList.addAll(parseJsonResult());

					listAdapter.notifyDataSetChanged();

					// With page 2 loaded, a reply of 4 items sets the flag and moves page to 3,
					// while 10 items clears the flag and also moves to 3. A reply longer than
					// onePageCount matches neither branch, so page stays the same.
					if (parseJsonResult() != null && parseJsonResult().size() < onePageCount) {
						isLoadAllDataAdd = true;
						page++;
					} else if (parseJsonResult() != null && parseJsonResult().size() == onePageCount) {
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

					// After a refresh the flag comes from the whole list size: 7 classes sets it,
					// so later footer pulls only show the toast.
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
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(this, ClassMatesListActivity.class);
		// position indexes allResultList, the list behind the adapter, so the extras describe the
		// row that was tapped.
		intent.putExtra("ClassId", allResultList.get(position).getClassId());
		intent.putExtra("SchoolId", allResultList.get(position).getSchoolId());
		intent.putExtra("class_name", allResultList.get(position).getClassName());
		// REQUEST_CODE_ONE_SCHOOL_CLASS_LIST is the code onActivityResult checks for.
		startActivityForResult(intent, Constants.REQUEST_CODE_ONE_SCHOOL_CLASS_LIST);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result code leaves this screen open.
		if(resultCode == RESULT_OK ){
			
			switch (requestCode) {
			case Constants.REQUEST_CODE_ONE_SCHOOL_CLASS_LIST:	// 班级信息请求标志
				
				// RESULT_OK is passed up so that AddSchoolListActivity, which opened this screen
				// with the same request code, finishes too.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
