/*
 * Searches videos by the typed keyword and shows them in a grid inside ContainerActivity. Nothing
 * loads on creation: a search tap or header pull requests page 1 and replaces the grid, and a
 * footer pull appends the next page until a short page marks the end. getVideoList posts on a
 * worker thread and signals the main-thread handler with 2, UPDATE_UI or FAIL_REQUEST. The handler
 * then parses the jsonResult the thread stored. Tapping a cell opens HomeItemDetailActivity for
 * that item's ProgramId.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.HomeGridviewAdapter;
import com.telrotro.app.greate.school.bean.VideoItemBean;
import com.telrotro.app.greate.school.enums.FragmentTag;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找按钮页
 * Search page hosted in ContainerActivity. It shows matching videos in a grid, 10 per page,
 * filtered by the text in et_content.
 */
public class SearchFragment extends ContainerBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private Bundle bundle;
	private View mContentView, common_title;
	private GridView gv_list;
	private String listResult = null;
	private ArrayList<VideoItemBean> allList = null;
	private HomeGridviewAdapter adapter;
	private PullToRefreshView pull_to_refresh_view;
	/**
	 * Last page shown; footer pulls request page + 1.
	 */
	private int page = 1;
	private JSONObject jsonResult;
	private int onePageCount = 10;
	/**
	 * True once a page returned fewer than onePageCount items; footer pulls then only show a
	 * toast.
	 */
	private boolean isLoadAllDataAdd = false;
	private int refreshType = 0;
	private int moreType = 1;

	private EditText et_content;
	private TextView tv_search;
	private ImageView btn_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ContainerParent is set first because init reads its intent extras and the handlers use
		// it as the context.
		ContainerParent = (ContainerActivity) getActivity();
		ContainerParent.currentTag = FragmentTag.FRAGMENT_SEARCH;
		mContentView = inflater.inflate(R.layout.search_fragment, null);
		try {
			// init must come before initView, which reads bundle for the title; with no extras the
			// null bundle throws, the catch below swallows it, and the listeners set after that
			// point stay unset.
			init();
			initView();// 视图
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		// Marks this fragment as current again when it returns to the front.
		ContainerParent.currentTag = FragmentTag.FRAGMENT_SEARCH;
		super.onResume();
	}

	private void initView() {
		btn_back = (ImageView) mContentView.findViewById(R.id.btn_back);
		et_content = (EditText) mContentView.findViewById(R.id.et_content);
		tv_search = (TextView) mContentView.findViewById(R.id.tv_search);
		pull_to_refresh_view = (PullToRefreshView) mContentView
				.findViewById(R.id.pull_to_refresh_view);
		btn_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		setTitleName(bundle.getString("ProgramKindName"));
		allList = new ArrayList<VideoItemBean>();
		gv_list = (GridView) mContentView.findViewById(R.id.gv_video);
		// The adapter is built on allList, so changes to that list plus notifyDataSetChanged
		// redraw the grid.
		adapter = new HomeGridviewAdapter(ContainerParent, allList);
		gv_list.setAdapter(adapter);
		gv_list.setOnItemClickListener(this);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
	}

	private void init() {
		bundle = ContainerParent.getIntent().getExtras();

	}

	/**
	 * 获取视频列表
	 */
	private void getVideoList(final int type, final int targetPage) {
		// Only the keyword varies; kind, school and type are sent as "0". The keyword is read from
		// et_content on the worker thread, and empty text still sends a request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ProgramKindId", "0"));
				params.add(new BasicNameValuePair("SchoolId", "0"));
				params.add(new BasicNameValuePair("page", String
						.valueOf(targetPage)));
				params.add(new BasicNameValuePair("take", String
						.valueOf(onePageCount)));
				params.add(new BasicNameValuePair("TypeId", "0"));
				params.add(new BasicNameValuePair("StatusId", "20"));
				params.add(new BasicNameValuePair("orderBy", ""));
				params.add(new BasicNameValuePair("KeyName", et_content
						.getText().toString()));
				params.add(new BasicNameValuePair("filter", ""));
				// The request goes to HOME_SEARCH with "/List" appended.
				listResult = HttpPostUtil.sendPost(ContainerParent,
						Urls.HOME_SEARCH + "/List",
						params);
				Log.i("", "search...result=" + listResult);
				// A null response or a JSONException sends FAIL_REQUEST as well.
				if (listResult != null) {
					try {
						jsonResult = new JSONObject(listResult);
						Log.i("", "search...result=" + listResult);
						if (jsonResult.getString("sys_code").equalsIgnoreCase(
								"1")
								&& !jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							// refreshType (0) sends 2, which replaces the grid. moreType (1) sends
							// UPDATE_UI, which appends.
							if (type == refreshType) {
								handler.sendEmptyMessage(2);
							} else if (type == moreType) {
								handler.sendEmptyMessage(Constants.UPDATE_UI);
							}

						} else {
							// Any other sys_code, or a totalcount of "0", sends FAIL_REQUEST, which ends
							// both pulls; a totalcount of "0" also empties the grid.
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
	 * Created on the main thread, so every grid and view change runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Replacing load: page goes back to 1 and the grid is refilled; fewer than 10
				// items marks the end.
				if (listResult != null) {
					try {
						page = 1;
						pull_to_refresh_view.onHeaderRefreshComplete();
						allList.clear();
						allList.addAll(parseJsonResult());
						adapter.notifyDataSetChanged();
						if (allList.size() < onePageCount) {
							isLoadAllDataAdd = true;
						} else {
							isLoadAllDataAdd = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Log.i("", "SchoolTypeVideoListFragment..video_result1="
						+ listResult);
				break;
			// Appends one page and raises page by one whether it is full or short. Example: page 1
			// held 10, the footer asks for 2 and gets 4, so page becomes 2 and isLoadAllDataAdd
			// turns true.
			case Constants.UPDATE_UI:
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					allList.addAll(parseJsonResult());
					adapter.notifyDataSetChanged();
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
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				// optString gives "" for a missing field instead of throwing, so only an explicit
				// "0" empties the grid.
				if (jsonResult != null && "0".equals(jsonResult.optString("totalcount"))) {
					allList.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("", "onItemClick...position=" + position);
		Intent intent = new Intent(ContainerParent, HomeItemDetailActivity.class);
		// position indexes allList, which is the list backing the adapter.
		intent.putExtra("ProgramId", allList.get(position).getProgramId());
		startActivity(intent);
	}

	private List<VideoItemBean> parseJsonResult() throws Exception {
		ArrayList<VideoItemBean> tempResultList = new ArrayList<VideoItemBean>();
		JSONArray array = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<VideoItemBean>>() {
		}.getType();
		tempResultList = gson.fromJson(String.valueOf(array), listType);
		return tempResultList;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			// Returns to the previous fragment in the container.
			ContainerParent.mFragmentManager.popBackStack();
			break;
		case R.id.tv_search:
			try {
				getVideoList(refreshType, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getVideoList(refreshType, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			if (!isLoadAllDataAdd) {
				getVideoList(moreType, page + 1);
			} else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ContainerParent, "已经加载全部", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
