/*
 * Shows a paged list of schools from the server and saves the one the user picks to shared
 * preferences, then finishes with RESULT_OK. onCreate calls init to bind views and listeners, then
 * getList for page 1. getList posts the query on a worker thread, keeps the response in the fields
 * result and jsonResult, and sends a message code to handler. The handler parses that stored
 * jsonResult through parseJsonResult and updates allResultList, the adapter and the paging state.
 * Pulling down reloads page 1; pulling up asks for page+1 unless isLoadAllDataAdd marks the data
 * as complete.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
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

/**
 * Serves as its own listener for both pull directions, for clicks on the back button and the
 * all-schools row, and for taps on list items.
 */
public class SchoolListActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout layout_all_school;
	private Button btn_all_school;
	private ListView list_school;
	private JSONObject jsonResult;
	private PullToRefreshView pull_to_refresh_view;
	private SchoolListAdapter listAdapter;
	private TextView title_function_name;
	private ImageView btn_back;
	/**
	 * Last page loaded: reset to 1 on refresh and incremented after each appended page, so after a
	 * refresh a pull-up asks for page 2, and once that arrives page becomes 2.
	 */
	private int page = 1;
	/**
	 * Set true once a response holds fewer than onePageCount items; a footer pull then shows a
	 * toast instead of sending a request.
	 */
	private boolean isLoadAllDataAdd = false;
	/**
	 * The loadtype values for getList: 0 replaces the list, and moreType (1) appends to it.
	 */
	private  int refreshType = 0;
	private  int moreType = 1;
	/**
	 * Sent as "take" and also used as the full-page threshold for deciding whether more data
	 * exists.
	 */
	private int onePageCount = 10;
	private String result = null;
	/**
	 * The adapter holds this same list, so it is only changed in place with clear and addAll,
	 * never reassigned.
	 */
	private ArrayList<SchoolBean> allResultList=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);
		// An exception from init or getList is only printed, so the activity stays open with an
		// empty list.
		try {
			init();
			getList(refreshType,1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session calls, paired with the one in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void init() {
		allResultList=new ArrayList<SchoolBean>();
		btn_back=(ImageView) findViewById(R.id.btn_back);
		title_function_name=(TextView) findViewById(R.id.title_function_name);
		layout_all_school=(RelativeLayout)findViewById(R.id.layout_all_school);
		btn_all_school=(Button) findViewById(R.id.btn_all_school);
		pull_to_refresh_view=(PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		list_school=(ListView) findViewById(R.id.list_school);
		listAdapter = new SchoolListAdapter(this, allResultList);
		list_school.setAdapter(listAdapter);
		list_school.setOnItemClickListener(this);
		layout_all_school.setOnClickListener(this);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		btn_back.setOnClickListener(this);
		title_function_name.setText(getString(R.string.school_title));
		// The stored SchoolId "0" is the value the all-schools row writes; only then does the
		// button show the select text.
		if (SharedPreferenceUtil.getPrefString(this, "SchoolId", null)!=null&&SharedPreferenceUtil.getPrefString(this, "SchoolId", null).equalsIgnoreCase("0"))
		{
			btn_all_school.setText(getString(R.string.select));
			
		}
	}
	
	/**
	 * 获取学校列表
	 * @param loadtype 0 刷新，1 加载更多
	 * @param targetPage 要加载的页码
	 */
	private void getList(final int loadtype,final int targetPage) throws Exception {
		// The request runs off the UI thread, and only the handler touches views. Codes: SUCCESS_REQUEST
		// means the refresh is done, UPDATE_UI means a page was appended, FAIL_REQUEST means a failure or zero
		// results.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("take", String.valueOf(onePageCount)));
				pair.add(new BasicNameValuePair("page", String.valueOf(targetPage)));
				pair.add(new BasicNameValuePair("TypeId", "0"));
				pair.add(new BasicNameValuePair("StatusId", "20"));
				pair.add(new BasicNameValuePair("orderBy", ""));
				pair.add(new BasicNameValuePair("KeyName", ""));
				pair.add(new BasicNameValuePair("filter", ""));
				
				// A null response skips parsing and sends FAIL_REQUEST.
				result = HttpPostUtil.sendPost(SchoolListActivity.this, Urls.SCHOOL_SELECT, pair);
				Log.i("", "getList...result="+result);
				if (result != null) {
					try {
						jsonResult = new JSONObject(result);
						// Success needs sys_code "1" and a totalcount other than "0"; a missing
						// key throws JSONException and is also reported as FAIL_REQUEST.
						if (jsonResult.getString("sys_code").equalsIgnoreCase("1")&&
								!jsonResult.getString("totalcount").equalsIgnoreCase("0")) {
							if (loadtype==refreshType) {
								handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
							}else if(loadtype==moreType){
								handler.sendEmptyMessage(Constants.UPDATE_UI);
							}
						}else {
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
	
	
	
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS_REQUEST:
				try {
					// A refresh replaces everything: for example, 7 schools returned is fewer than
					// 10, so isLoadAllDataAdd becomes true and later footer pulls only show the
					// toast.
					page=1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					allResultList.clear();
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					if (allResultList.size()<onePageCount) {
						isLoadAllDataAdd=true;
					}else {
						isLoadAllDataAdd=false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case Constants.UPDATE_UI:
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					// parseJsonResult parses jsonResult again on each call; page advances only
					// when the returned count is at most onePageCount, e.g. 4 items set
					// isLoadAllDataAdd and move page from 1 to 2.
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					if (parseJsonResult()!=null&&parseJsonResult().size()<onePageCount) {
						isLoadAllDataAdd=true;
						page++;
					}else if (parseJsonResult()!=null&&parseJsonResult().size()==onePageCount) {
						isLoadAllDataAdd=false;
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.FAIL_REQUEST:
				// Failure ends both pull indicators and leaves the list, page and flag unchanged.
				pull_to_refresh_view.onFooterRefreshComplete();
				pull_to_refresh_view.onHeaderRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 解析json数据
	 */
	private List<SchoolBean> parseJsonResult() throws Exception {
		// A missing "item" array throws JSONException, which each caller catches. The TypeToken
		// supplies Gson with the generic element type SchoolBean, which a plain class literal
		// cannot carry.
		JSONArray array = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<SchoolBean>>() {
		}.getType();
		ArrayList<SchoolBean> tempResultList = gson.fromJson(String.valueOf(array),type);
		Log.i("", "result="+tempResultList);
		return tempResultList;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// Requests the page after the last one loaded; page itself is only advanced by the
			// handler once the data arrives.
			if (!isLoadAllDataAdd) {
				getList(moreType,page+1);
			}else {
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
			getList(refreshType,1);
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
		case R.id.layout_all_school:
			// Choosing all schools stores the id "0" with the localized all-schools name, which
			// init checks the next time this screen opens.
			SharedPreferenceUtil.setPrefString(this, "SchoolId", "0");
			SharedPreferenceUtil.setPrefString(this, "home_school_name", getString(R.string.all_school));
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the tapped school's id and name, then closes with RESULT_OK so the caller can
		// read the new choice from preferences.
		SharedPreferenceUtil.setPrefString(this, "SchoolId", allResultList.get(position).getSchoolId());
		SharedPreferenceUtil.setPrefString(this, "home_school_name", allResultList.get(position).getSchoolName());
		listAdapter.notifyDataSetInvalidated();
	    setResult(RESULT_OK);
		finish();
	}

	

}
