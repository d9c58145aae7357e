/*
 * Fragment hosted by ContainerActivity that shows a paged grid of videos for one program kind and
 * school, both taken from the host activity's intent extras. onCreateView records this fragment's
 * tag on the parent, reads the extras, builds the grid and loads page 1. getVideoList checks the
 * network, shows a progress dialog and posts the query on a worker thread, which stores the
 * response in jsonResult and signals handler. The handler parses that response, updates allList,
 * the paging fields and the pull indicators, and dismisses the dialog. Tapping a grid item opens
 * HomeItemDetailActivity for that program.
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
import android.widget.GridView;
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
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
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
 * Acts as its own listener for grid taps and for both pull directions of the refresh view.
 */
public class SchoolTypeVideoListFragment extends ContainerBaseFragment implements AdapterView.OnItemClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	private View mContentView;
	private GridView gv_list;
	private String listResult = null;
	private JSONObject jsonResult;
	private Bundle bundle;
	private TextView title_function_name;
	private ArrayList<VideoItemBean> allList=null;
	private PullToRefreshView pull_to_refresh_view;
	/**
	 * Last page loaded: reset to 1 on refresh and incremented by the handler after each appended
	 * page; footer pulls request page+1.
	 */
	private int page = 1;
	private int onePageCount = 10;
	private HomeGridviewAdapter adapter;
	private View common_title;
	/**
	 * Set true when a response holds fewer than onePageCount items; footer pulls then only show a
	 * toast.
	 */
	private boolean isLoadAllDataAdd = false;
	private  int refreshType = 0;
	private  int moreType = 1;
    /**
     * Every branch dismisses the progress dialog, so each request that passed the network check
     * ends with the dialog closed.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			// If parsing throws, the list stays empty but the adapter is still notified, and since
			// 0 < 10 isLoadAllDataAdd becomes true.
			case Constants.SUCCESS_GET_TYPE_VIDEO_LIST:
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				page = 1;
				allList.clear();
				try {
					allList.addAll(parseJsonResult());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				if (allList.size()<onePageCount) {
					isLoadAllDataAdd = true;
				}else {
					isLoadAllDataAdd = false;
				}
				break;
			// Appends a page, re-parsing jsonResult for each size check: 10 items keep paging
			// open, fewer mark everything loaded, and either case advances page.
			case Constants.UPDATE_UI:
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					allList.addAll(parseJsonResult());
					adapter.notifyDataSetChanged();
					if (parseJsonResult()!=null&&parseJsonResult().size()<onePageCount) {
						isLoadAllDataAdd = true;
						page++;
					} else if (parseJsonResult()!=null&&parseJsonResult().size() == onePageCount) {
						isLoadAllDataAdd = false;
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
            // Ends both pulls and keeps the current list and paging state.
            case Constants.FAIL_REQUEST:
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onFooterRefreshComplete();
				pull_to_refresh_view.onHeaderRefreshComplete();
				break;
            default:
                break;
            }
        };
    };
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // The cast requires the host to be a ContainerActivity; currentTag records which fragment
	    // is showing.
	    ContainerParent = (ContainerActivity) getActivity();
	    ContainerParent.currentTag = FragmentTag.FRAGMENT_ONE_TYPE_VIDEO_LIST;
		mContentView = inflater.inflate(R.layout.one_type_video_list_fragment, null);
		try {
			// init must run before initView, because initView reads the title from bundle.
			init();
			initView();
			getVideoList(refreshType,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mContentView;
	}
	
	@Override
	public void onResume() {
	    // Sets the tag again on resume, since another fragment may have changed it while this one
	    // was hidden.
	    ContainerParent.currentTag = FragmentTag.FRAGMENT_ONE_TYPE_VIDEO_LIST;
	    super.onResume();
	}
	private void initView() {
		allList=new ArrayList<VideoItemBean>();
		gv_list = (GridView) mContentView.findViewById(R.id.gv_video);
		title_function_name=(TextView) mContentView.findViewById(R.id.title_function_name);
		title_function_name.setText(bundle.getString("ProgramKindName"));
		pull_to_refresh_view=(PullToRefreshView) mContentView.findViewById(R.id.pull_to_refresh_view);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		// The adapter shares allList, so the handler changes it in place and then calls
		// notifyDataSetChanged.
		adapter=new HomeGridviewAdapter(ContainerParent, allList);
		gv_list.setAdapter(adapter);
		gv_list.setOnItemClickListener(this);
	}

	private void init() {
		// Extras come from the host activity's intent, not from fragment arguments.
		bundle = ContainerParent.getIntent().getExtras();
		
	}

	/**
	 * 获取视频相关列表
	 * 
	 * @param loadtype 0 刷新，1 加载更多
	 * @param nextPage 要加载的页码
	 */
	private void getVideoList(final int loadtype,final int nextPage) {
		// When the network check fails, a toast is shown and both pulls end: no dialog and no request.
		if (NetworkStateTool.detect(ContainerParent)) {
		// The dialog is created and shown for each request, refresh or load-more alike.
		CustomProgressDialog.createLoadingDialog(ContainerParent, ContainerParent.getString(R.string.waiting));
		CustomProgressDialog.showDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				// The program kind and the school both come from the host's extras read in init.
				pair.add(new BasicNameValuePair("ProgramKindId", bundle.getString("ProgramKindId")));
				pair.add(new BasicNameValuePair("SchoolId", bundle.getString("school_id")));
				pair.add(new BasicNameValuePair("page", String.valueOf(nextPage)));
				pair.add(new BasicNameValuePair("take", String.valueOf(onePageCount)));
				pair.add(new BasicNameValuePair("TypeId", "0"));
				pair.add(new BasicNameValuePair("StatusId", "20"));
				pair.add(new BasicNameValuePair("orderBy", ""));
				pair.add(new BasicNameValuePair("KeyName", ""));
				pair.add(new BasicNameValuePair("filter", ""));
				// A blank response, checked with StringUtils.isBlank, goes to FAIL_REQUEST without
				// parsing.
				listResult = HttpPostUtil.sendPost(ContainerParent, Urls.TYPE_VIDEO, pair);
				Log.i("", "SchoolTypeVideoListFragment..video_result1=" + listResult);
				// Blank responses and a zero totalcount both go to FAIL_REQUEST, which closes the dialog
				// and both pull indicators.
				if (!StringUtils.isBlank(listResult)) {
					try {
						jsonResult = new JSONObject(listResult);
						if (jsonResult.getString("sys_code")
								.equalsIgnoreCase("1")&&!jsonResult.getString("totalcount").equalsIgnoreCase("0")) {
							// SUCCESS_GET_TYPE_VIDEO_LIST replaces the list on refresh, and UPDATE_UI appends
							// a page.
							if (loadtype==refreshType) {
								handler.sendEmptyMessage(Constants.SUCCESS_GET_TYPE_VIDEO_LIST);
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
		}else {
			Toast.makeText(ContainerParent, ContainerParent.getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
			pull_to_refresh_view.onHeaderRefreshComplete();
			pull_to_refresh_view.onFooterRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("", "onItemClick...position="+position);
		Intent intent = new Intent(ContainerParent, HomeItemDetailActivity.class);
		// Passes only the tapped video's ProgramId; the detail screen loads the rest itself.
		intent.putExtra("ProgramId", allList.get(position).getProgramId());
		startActivity(intent);
	}
	
	
	/**
	 * 解析json数据
	 */
	private List<VideoItemBean> parseJsonResult() throws Exception {
		// Throws JSONException when "item" is missing; the handler catches it and shows no new
		// rows.
		JSONArray array = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<VideoItemBean>>() {
		}.getType();
		ArrayList<VideoItemBean> tempResultList = gson.fromJson(String.valueOf(array),type);
		return tempResultList;
	}
	
	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// When the last page was short, this only ends the footer pull and shows the toast,
			// with no request and no dialog.
			if (!isLoadAllDataAdd) {
				getVideoList(moreType,page+1);
			}else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ContainerParent, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			// A pull-down always reloads page 1 through the same network check and dialog as the
			// first load.
			getVideoList(refreshType,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
