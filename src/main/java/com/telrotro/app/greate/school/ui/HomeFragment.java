/*
 * Builds the home screen for the school saved in preferences: one titled section per video
 * category, each with a grid of videos. onCreateView binds the title and buttons, and asks the
 * parent activity for user info when a token is stored. It then queues getListData on the parent's
 * executor. The worker stores the parsed reply in jsonResult and posts a message; the handler then
 * takes its item array into allList, and addListView inflates one child layout per entry. Click
 * handlers later look up allList by the view ids that addListView assigned. Picking a school
 * clears the sections and reloads them.
 */
package com.telrotro.app.greate.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.VideoGridviewAdapter;
import com.telrotro.app.greate.school.enums.FragmentTag;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有学校的碎片
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private LinearLayout layout_content;//布局容器
	private LinearLayout layout_type;//布局标题
	private TextView tv_type;//类型名称
	private NoScrollGridView gv_video;//视频列表
	private View mContentView;
	/**
	 * Last parsed list reply; the worker thread writes it and the handler reads it after the
	 * success message.
	 */
	JSONObject jsonResult;
	/**
	 * Category entries from the reply; index i matches the section layout and the grid that were
	 * given id i.
	 */
	JSONArray allList;
	private LinearLayout layout_child;//子布局
	private ImageButton ibtn_right1;//搜索按钮
	private ImageButton ibtn_right2;//选择学校
	private TextView function;//学校名称标题
	/**
	 * Raw reply text, kept here only for logging in the handler.
	 */
	private String listResult=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.home_fragment, null);
		mFragmentParent = (MainActivity) getActivity();
		// Marks this fragment as current in the parent; onResume sets it again when the user comes
		// back from another screen.
		mFragmentParent.mCurrentFragmentTag = FragmentTag.FRAGMENT_HOME;
		try {
			initView();
			if(SharedPreferenceUtil.getPrefString(mFragmentParent, "token", null) != null){
				mFragmentParent.getUserInfo();//如果已经登录了，则获取下用户信息
			}
			getListData();//获取首页列表的数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		mFragmentParent.mCurrentFragmentTag = FragmentTag.FRAGMENT_HOME;
		super.onResume();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS_GET_HOME_VIDEO_LIST:
				// 获取首页视频数据
				try {
					Log.i("", "httpResponse..video_result1="
                            + listResult);
					// The array is replaced, not merged, so click ids index only the categories of
					// the newest reply.
					if(allList != null){
						allList = null;
					}
					allList = jsonResult
							.getJSONArray("item");
					addListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.FAIL_REQUEST:
				Toast.makeText(mFragmentParent, mFragmentParent.getString(R.string.fail_request), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		function = (TextView) mContentView
				.findViewById(R.id.title_function_name);//学校名称
		// The saved school name is used when present; without one the title falls back to the
		// all-schools string.
		if(SharedPreferenceUtil.getPrefString(mFragmentParent, "home_school_name", null) != null){
			function.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "home_school_name", null));
		}else{
			function.setText(mFragmentParent.getText(R.string.all_school));
		}

		layout_content = (LinearLayout) mContentView
				.findViewById(R.id.layout_content);
		ibtn_right1 = (ImageButton) mContentView.findViewById(R.id.ibtn_right1);//搜索按钮
		ibtn_right2 = (ImageButton) mContentView.findViewById(R.id.ibtn_right2);//选择学校按钮
		ibtn_right1.setVisibility(View.VISIBLE);
		ibtn_right2.setVisibility(View.VISIBLE);
		//给按钮添加监听
		ibtn_right1.setOnClickListener(new MyButtonClickListener());
		ibtn_right2.setOnClickListener(new MyButtonClickListener());
	}

	/**
	 * 添加列表
	 * 
	 * @throws Exception
	 */
	private void addListView() throws Exception {
		Log.i("", "httpResponse...for...0");
		// A null or empty list adds no sections, which leaves the container empty.
		if (allList != null && allList.length() > 0) {
			Log.i("", "httpResponse...for...01");
			for (int i = 0; i < allList.length(); i++) {
				Log.i("", "httpResponse...for...02");
				layout_child = (LinearLayout) LayoutInflater.from(mFragmentParent).inflate(
						R.layout.home_fragment_layout_child, null);
				layout_type = (LinearLayout) layout_child
						.findViewById(R.id.layout_type);//标题布局
				tv_type = (TextView) layout_child.findViewById(R.id.tv_type);//类型标题
				gv_video = (NoScrollGridView) layout_child
						.findViewById(R.id.gv_video);//视频列表
				// Each section and its grid get the entry index as their view id, and the click
				// handlers use that id to find the category in allList. Example: a tap in the
				// third grid has parent id 2 and reads allList entry 2.
				layout_child.setId(i);//为布局视图设置id
				gv_video.setId(i);
				layout_content.addView(layout_child);//添加布局
				JSONObject oneTypeList = allList.getJSONObject(i);//获取一个类型的视频列表
				tv_type.setText(oneTypeList.getString("ProgramKindName"));//设置类型标题
				VideoGridviewAdapter videoGridviewAdapter = new VideoGridviewAdapter(
						mFragmentParent, oneTypeList);//获取适配器
				gv_video.setAdapter(videoGridviewAdapter);
				gv_video.setOnItemClickListener(this);
		
				layout_child.setOnClickListener(new MyClickListener());//布局添加监听,进入一个类型的所有视频列表
				Log.i("", "httpResponse...for...3");
			}
		}
	}

	/**
	 * 主页面数据列表
	 */
	private void getListData() {
		mFragmentParent.limitedTaskExecutor.execute(new Runnable() {
			public void run() {
				List<NameValuePair> param_list = new ArrayList<NameValuePair>();
				param_list
						.add(new BasicNameValuePair("take", "4"));
				// Sends the fixed take value and the saved school id, or "0" when no school is
				// stored.
				param_list.add(new BasicNameValuePair("SchoolId",SharedPreferenceUtil.getPrefString(mFragmentParent, "SchoolId", "0")));
				listResult = HttpPostUtil.sendPost(
						mFragmentParent,
						Urls.ALL_VIDEO, param_list);
				if (listResult != null) {
					try {
						jsonResult = new JSONObject(listResult);
						// Posts success only when sys_code is "1" and totalcount is not "0". A
						// reply with sys_code "1" and totalcount "0" posts nothing, so the screen
						// stays empty with no toast.
						if (jsonResult.getString("sys_code").equalsIgnoreCase(
								"1")
								&& !jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							handler.sendEmptyMessage(Constants.SUCCESS_GET_HOME_VIDEO_LIST);
						} else if (!jsonResult.getString("sys_code").equalsIgnoreCase("1")) {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				} else {
					handler
							.sendEmptyMessage(Constants.FAIL_REQUEST);
				}
			}
		});
	}

	/**
	 * 子项的点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(mFragmentParent,
				HomeItemDetailActivity.class);
		JSONObject obj = null;
		try {
			// parent.getId() is the section index set in addListView, and position is the video
			// within that category's item array. If the lookup fails, the detail activity still
			// starts, without a ProgramId extra.
			obj = (JSONObject) allList.getJSONObject(parent.getId()).getJSONArray("item").get(position);
			i.putExtra("ProgramId", obj.getString("ProgramId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result from the school list triggers a reload. Old sections are removed first so
		// addListView doesn't append new ones below them, and initView reads the title again from
		// the newly saved school name.
		case Constants.REQUEST_CODE_SELECT_SCHOOL:
			//重新设置视图
			layout_content.removeAllViews();
			initView();
			getListData();
			break;
		}
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			JSONObject obj = null;
			try {
				// The tapped section's id is its index in allList; on a JSON error the bundle is
				// still passed on, without the keys that failed.
				obj = allList.getJSONObject(v.getId());
				bundle.putString("ProgramKindId", obj.getString("ProgramKindId"));
				bundle.putString("ProgramKindName", obj.getString("ProgramKindName"));
				bundle.putString("school_id", SharedPreferenceUtil.getPrefString(mFragmentParent, "SchoolId", "0"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mFragmentParent.goToContainerAct(bundle, FragmentTag.FRAGMENT_ONE_TYPE_VIDEO_LIST);
		}
	}

	/**
	 * 选择学校  搜索
	 */
	class MyButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_right1://搜索
				mFragmentParent.goToContainerAct(new Bundle(), FragmentTag.FRAGMENT_SEARCH);
				break;
			case R.id.ibtn_right2://选择学校
				Intent i = new Intent(mFragmentParent, SchoolListActivity.class);
				// Started for a result so that onActivityResult can reload the sections for the
				// chosen school.
				startActivityForResult(i, Constants.REQUEST_CODE_SELECT_SCHOOL);
				break;
			}
		}
	}
}
