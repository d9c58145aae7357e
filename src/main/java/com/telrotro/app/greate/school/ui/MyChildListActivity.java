/*
 * Lists the logged-in parent's children, fetched by a POST on a worker thread and handed to the UI
 * thread through a Handler message. The worker stores the response in the shared result and
 * jsonResult fields before sending its message, and the handler parses jsonResult into the list
 * behind the adapter. Picking a child with status "20" stores its class and names in preferences
 * and finishes with RESULT_OK. Pulling down, or adding a school through AddSchoolListActivity,
 * reloads the first page.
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
import com.telrotro.app.greate.school.adapter.ChildListAdapter;
import com.telrotro.app.greate.school.bean.ChildBean;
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

public class MyChildListActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener{

	private PullToRefreshView pull_to_refresh_view;
	private ListView list_school;
	private ChildListAdapter listAdapter;
	private ImageView btn_back;
	private Button btn_all_school;
	private TextView title_btn_right,title_function_name;
	private RelativeLayout layout_all_school;
	/**
	 * Set back to 1 after every successful load.
	 */
	private int page = 1;//----当前分页值-----
	private boolean isLoadAllDataAdd = false;
	/**
	 * Tags a request: refreshType results replace the list, while moreType results are sent as
	 * UPDATE_UI.
	 */
	private int refreshType = 0,moreType = 1;
	private int onePageCount = 10;
	private String result = null;
	private JSONObject jsonResult;
	/**
	 * The adapter is given this same list object in init, so it is cleared and refilled in place
	 * and never replaced.
	 */
	private ArrayList<ChildBean> allResultList = null;//全部查询结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);
		
		try {
			init();
			getList(refreshType,page);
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
	
	//---加载界面控件---
	private void init() {
		
		allResultList = new ArrayList<>();
		btn_back = (ImageView)findViewById(R.id.btn_back);
		title_function_name = (TextView)findViewById(R.id.title_function_name);
		title_btn_right = (TextView)findViewById(R.id.title_btn_right);
		layout_all_school = (RelativeLayout)findViewById(R.id.layout_all_school);
		btn_all_school = (Button)findViewById(R.id.btn_all_school);
		
		layout_all_school.setVisibility(View.GONE);
		pull_to_refresh_view = (PullToRefreshView)findViewById(R.id.pull_to_refresh_view);
		list_school = (ListView)findViewById(R.id.list_school);
		listAdapter = new ChildListAdapter(this,allResultList);
		list_school.setAdapter(listAdapter);
		list_school.setOnItemClickListener(this);
		layout_all_school.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		btn_back.setOnClickListener(this);
		title_function_name.setText(getString(R.string.title_my_child));
		title_btn_right.setText(getString(R.string.add_class));
		
		// The null check comes first because equalsIgnoreCase is called on the stored value; only
		// a stored "0" changes the button text.
		if(SharedPreferenceUtil.getPrefString(this, "SchoolId", null)!=null){
			
			if(SharedPreferenceUtil.getPrefString(this, "SchoolId", null).equalsIgnoreCase("0")){
				
				btn_all_school.setText(getString(R.string.select));
			}
		}
	}
	
	//--获取列表数据	
	private void getList(final int type,final int targetPage) throws Exception{
		
		// The loading dialog is shown on the calling UI thread before the worker starts; the
		// handler dismisses it on FAIL_REQUEST and SUCCESS_REQUEST.
		CustomProgressDialog.createLoadingDialog(MyChildListActivity.this, getString(R.string.waiting));
		CustomProgressDialog.showDialog();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				String mURL = Urls.MY_CHILD_LIST;
				List <NameValuePair> params = new ArrayList <NameValuePair> ();  
				// Only MemberUserId varies: it is read from the "user_id" preference, with "0" as
				// the default. The other filters are always sent as "0".
				params.add(new BasicNameValuePair("ClassId","0"));  
				params.add(new BasicNameValuePair("StudentId","0"));  
				params.add(new BasicNameValuePair("MemberUserId",SharedPreferenceUtil.getPrefString(MyChildListActivity.this, "user_id", "0")));      
				params.add(new BasicNameValuePair("UserTypeId","0"));
				params.add(new BasicNameValuePair("StatusId","0"));
				
				result = HttpPostUtil.sendPost(MyChildListActivity.this,mURL, params);
				Log.i("", "getList...myChildresult=" + result);
				
				if(result!=null){
					
					try {
						jsonResult = new JSONObject(result);
						
						// Success needs sys_code "1" and a non-zero totalcount. A reply with
						// totalcount "0" is sent as FAIL_REQUEST, so the list keeps its earlier
						// rows instead of being emptied.
						if(jsonResult.getString("sys_code").equalsIgnoreCase("1") && !jsonResult.getString("totalcount").equalsIgnoreCase("0")){
							
							if(type==refreshType){
								
								handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
							}else if(type==moreType){
								
								handler.sendEmptyMessage(Constants.UPDATE_UI);
							}
						}else{

							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}else{
					
					handler.sendEmptyMessage(Constants.FAIL_REQUEST);
				}
			}
		}).start();
	}
	
	/**
	 * Created on the UI thread as an activity field, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Failed, empty or unreadable replies only close the dialog and the pull-down
			// indicator.
			case Constants.FAIL_REQUEST:
				
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				break;
	
			case Constants.SUCCESS_REQUEST:
				
				try {
					CustomProgressDialog.dismissDialog();
					// A refresh replaces the rows: the list is cleared, refilled from the parsed
					// reply, then the adapter is notified.
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					allResultList.clear();
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	private List<ChildBean> parseJsonResult() throws Exception{

		List<ChildBean> resultList = new ArrayList<ChildBean>();
		// Reads the jsonResult that the worker thread wrote before sending its message; a reply
		// with no "item" array throws, and the handler catches it.
		JSONArray array = jsonResult.getJSONArray("item");
		
		//------使用GSON解析JSON数组-----------------------
		Gson gson = new Gson();
		// The TypeToken keeps ChildBean as the element type, so Gson builds ChildBean objects
		// rather than generic maps.
		Type listType = new TypeToken<ArrayList<ChildBean>>(){}.getType();
		resultList = gson.fromJson(String.valueOf(array), listType);
		Log.i("", "result=" + resultList);
		
		return resultList;
	}

	//--上拉加载---
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// Only closes the footer indicator; no further page is requested.
		pull_to_refresh_view.onFooterRefreshComplete();
	}
	
	//--下拉刷新---
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		try {
			// Always asks for page 1 with refreshType, so a pull-down replaces the list.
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

		case R.id.title_btn_right:
			
			Intent intent = new Intent(this,AddSchoolListActivity.class);
			// 10007 is matched in onActivityResult to reload the list.
			startActivityForResult(intent, 10007);
			break;
			
		default:
			break;
		}
	}

	//--点击孩子把classId存到SharedPreferenceUtil---
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes allResultList directly, since the adapter was built on that list. Only
		// status "20" is selectable; any other status gets the no_status toast.
		if(allResultList.get(position).getStatusId().equalsIgnoreCase("20")){
			
			SharedPreferenceUtil.setPrefString(this, "ClassId", allResultList.get(position).getClassId());
			SharedPreferenceUtil.setPrefString(this, "class_name", allResultList.get(position).getV_ClassName());
			SharedPreferenceUtil.setPrefString(this, "student_name", allResultList.get(position).getV_StudentName());
			listAdapter.notifyDataSetInvalidated();
			
			// RESULT_OK tells the caller that a child was chosen and its ClassId is now stored.
			setResult(RESULT_OK);
			finish();
		}else{
			
			Toast.makeText(MyChildListActivity.this, getString(R.string.no_status), Toast.LENGTH_SHORT).show();
		}
	}

	//------添加学校成功后要重新加载列表----------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK){

			switch (requestCode) {
			
			case 10007:
				
				try {
					// Reloads page 1 only when AddSchoolListActivity returned RESULT_OK.
					getList(refreshType,1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
}
