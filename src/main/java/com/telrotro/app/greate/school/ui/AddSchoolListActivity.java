/*
 * Shows every school as a paged list, loaded page by page through pull-to-refresh. getList posts
 * the page request on a worker thread and stores the reply in jsonResult. It then sends a message
 * code to the main-thread handler, which parses the reply and replaces or extends allResultList.
 * page and isLoadAllDataAdd decide whether a footer pull sends another request. Tapping a school
 * opens that school's class list, and when that screen returns RESULT_OK this one returns
 * RESULT_OK and finishes, so a finished class choice closes both screens.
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
import com.telrotro.app.greate.school.adapter.SchoolListAdapter;
import com.telrotro.app.greate.school.bean.SchoolBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.util.HttpPostUtil;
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

public class AddSchoolListActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshView pull_to_refresh_view;
	private ListView list_school;
	private ImageView btn_back;
	private TextView title_function_name;
	private Button btn_all_school;
	private RelativeLayout layout_all_school;

	/**
	 * Last page merged into the list: reset to 1 on refresh and raised after each footer load; the
	 * footer asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Set once a page has fewer than onePageCount items, so footer pulls only show a toast until
	 * the next header refresh.
	 */
	private boolean isLoadAllDataAdd = false;

	/**
	 * getList's type argument: refreshType leads to SUCCESS_REQUEST (replace the list) and
	 * moreType to UPDATE_UI (append to it).
	 */
	private int refreshType = 0;
	private int moreType = 1;
	/**
	 * Sent as "take" and used as the full-page test: 25 schools arrive as 10, 10 and 5, and the 5
	 * sets isLoadAllDataAdd.
	 */
	private int onePageCount = 10;

	/**
	 * Set on the worker thread before the message is sent, then read by parseJsonResult on the
	 * main thread.
	 */
	private JSONObject jsonResult;
	private String result = null;
	/**
	 * The adapter shares this list object, so it is refilled in place rather than replaced.
	 */
	private ArrayList<SchoolBean> allResultList = null;
	
	private SchoolListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);

		try {
			// init has to come first, because the handler relies on the adapter and pull view
			// created there.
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
		allResultList = new ArrayList<SchoolBean>();
		
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_function_name = (TextView) findViewById(R.id.title_function_name);
		layout_all_school = (RelativeLayout) findViewById(R.id.layout_all_school);
		btn_all_school = (Button) findViewById(R.id.btn_all_school);
		pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		list_school = (ListView) findViewById(R.id.list_school);
		
		listAdapter = new SchoolListAdapter(AddSchoolListActivity.this, allResultList);
		list_school.setAdapter(listAdapter);
		list_school.setOnItemClickListener(this);
		
		layout_all_school.setVisibility(View.GONE);
        
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		btn_back.setOnClickListener(this);
		
		title_function_name.setText(getString(R.string.school_title));
		
		
		// The null check guards the equalsIgnoreCase call, since null is the default passed to
		// getPrefString.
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

		// The request runs off the main thread; results reach the UI only through handler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Only take and page change between requests; the other parameters are fixed
				// values.
				params.add(new BasicNameValuePair("take", "" + onePageCount));
				params.add(new BasicNameValuePair("page", "" + targetPage));
				params.add(new BasicNameValuePair("TypeId", "0"));
				params.add(new BasicNameValuePair("StatusId", "20"));
				params.add(new BasicNameValuePair("orderBy", ""));
				params.add(new BasicNameValuePair("KeyName", ""));
				params.add(new BasicNameValuePair("filter", ""));

				result = HttpPostUtil.sendPost(AddSchoolListActivity.this,
						Urls.SCHOOL_SELECT, params);

				Log.i("","getList...result="+result);
				
				if (result != null) {
					try {
						
						jsonResult = new JSONObject(result);
						// A failed or empty response sends FAIL_REQUEST, which only ends both pulls.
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
	private List<SchoolBean> parseJsonResult() throws Exception {
		List<SchoolBean> resultList = new ArrayList<SchoolBean>();
		// A missing "item" array throws here, and the handler's try block catches it, leaving the
		// list unchanged.
		JSONArray jsonArray = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		// The TypeToken subclass keeps the generic element type that Gson needs to build
		// SchoolBean objects.
		Type type = new TypeToken<ArrayList<SchoolBean>>() {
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
				// Ends the footer animation even though no request is sent.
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
			// Header pulls always restart at page 1, whatever isLoadAllDataAdd is.
			getList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// FAIL_REQUEST: failed or empty, UPDATE_UI: next page loaded, SUCCESS_REQUEST: list refreshed
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.FAIL_REQUEST:
				// Both pulls are ended because the message does not say which gesture started the
				// request.
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				break;
			case Constants.UPDATE_UI:
				pull_to_refresh_view.onFooterRefreshComplete();

				try {
					allResultList.addAll(parseJsonResult());

					listAdapter.notifyDataSetChanged();

					// With page at 1, a reply of 6 items sets the flag and page becomes 2, and 10
					// items clears it and page also becomes 2. A longer reply changes neither.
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
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();

					allResultList.clear();
					allResultList.addAll(parseJsonResult());

					listAdapter.notifyDataSetChanged();

					// The flag comes from the total after the refresh: fewer than 10 schools means
					// no further pages are asked for.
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
		
			Intent intent = new Intent(this, AddMyClassListActivity.class);
			// Supplies the SchoolId and SchoolName extras that AddMyClassListActivity reads in its
			// init.
			intent.putExtra("SchoolId", allResultList.get(position).getSchoolId());
			intent.putExtra("SchoolName", allResultList.get(position).getSchoolName());
			startActivityForResult(intent, Constants.REQUEST_CODE_ONE_SCHOOL_CLASS_LIST);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK ){
			
			switch (requestCode) {
			case Constants.REQUEST_CODE_ONE_SCHOOL_CLASS_LIST:	// 班级信息请求标志
				
				// Passes the result on to whatever started this screen; other result codes leave
				// it open.
				setResult(RESULT_OK);
				finish();
				break;
				
			}
		}
	}
}
