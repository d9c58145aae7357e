/*
 * Shows a paged list of class posts loaded from the server for the class id kept in shared
 * preferences, and sets the title bar buttons by the user's type id. onCreateView registers a
 * login and a refresh broadcast receiver, then runs init, setView and getData in that order. Each
 * request runs on the activity's limitedTaskExecutor, stores its parsed JSON in a field and sends
 * a message code to the handler, which parses that field on the UI thread and updates the
 * adapter's list. A header pull reloads page 1, and a footer pull asks for page + 1 until a short
 * page marks the end. The static topic and subject lists are fetched once while null and reset in
 * onDestroy.
 */
package com.telrotro.app.greate.school.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.SchoolInteractionListAdapter;
import com.telrotro.app.greate.school.bean.PostTypeBean;
import com.telrotro.app.greate.school.bean.SchoolInteractionBean;
import com.telrotro.app.greate.school.bean.SubjectBean;
import com.telrotro.app.greate.school.enums.FragmentTag;
import com.telrotro.app.greate.school.receiver.LoginReceiver;
import com.telrotro.app.greate.school.receiver.RefreshReceiver;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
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
 * 学校互动
 */
@SuppressLint("HandlerLeak")
public class SchoolInteractionFragment extends BaseFragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
	/**
	 * Root of the inflated layout; init finds every child view through it, so init can only run
	 * after onCreateView has inflated it.
	 */
	private View view;
	private TextView title_btn_right;
	private TextView tv_btn_left;
	private LinearLayout layout_my_class;
	private String classId = "0";
	/**
	 * Raw body of the latest list response, written on a worker thread.
	 */
	private String result = null;
	/**
	 * Parsed responses passed from the workers to the handler: the parse methods read these
	 * fields, not the message, so each message is handled against the last stored response of its
	 * kind.
	 */
	private JSONObject jsonResult, typeJsonResult,subjectJsonResult;
	/**
	 * Number of the last page shown; a header load resets it to 1 and a footer pull requests page
	 * + 1.
	 */
	private int page = 1;
	/**
	 * Page size sent as "take"; a page with fewer items than this ends paging, e.g. 7 items on
	 * page 1 sets isLoadAllDataAdd.
	 */
	private int onePageCount = 10;

	// 话题列表
	public static ArrayList<PostTypeBean> postTypes = null;
	/**
	 * Static, so the value outlives this instance; null means not yet loaded, which getData checks
	 * so each list is requested once, and onDestroy puts it back to null.
	 */
	public static ArrayList<SubjectBean> subjects = null;

	// 主结果列表,所有数据
	private ArrayList<SchoolInteractionBean> allResultList = null;
	private ListView list_circle;
	private PullToRefreshView pull_to_refresh_view;
	/**
	 * The adapter is built over the same allResultList object, so the list is changed in place
	 * with clear and addAll and then notifyDataSetChanged is called.
	 */
	private SchoolInteractionListAdapter listAdapter;
	private TextView title_function_name;

	/**
	 * Set once a page returns fewer than onePageCount items; onFooterRefresh then stops requesting
	 * until a header load recomputes it.
	 */
	private boolean isLoadAllDataAdd = false;
	private MyLoginReceiver receiver;
	private MyRefreshReceiver refreshReceiver;
	/**
	 * refreshType and moreType are passed to getList to choose the success message: 0 replaces the
	 * list, 1 appends to it.
	 */
	private int refreshType = 0;
	private int moreType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The cast needs the host activity to be MainActivity, whose current-fragment tag then
		// marks this tab.
		mFragmentParent = (MainActivity) getActivity();
		mFragmentParent.mCurrentFragmentTag = FragmentTag.FRAGMENT_SCHOOL_INTERRACTION;
		view = inflater.inflate(R.layout.school_interaction_fragment, null);
		try {
			receiver = new MyLoginReceiver();
			// The login action reruns init, setView and getData; the refresh action updates the
			// titles and then reloads.
			IntentFilter intentFilter = new IntentFilter(
					"com.telrotro.app.greate.school.receiver.LOGIN_SUCCESS");
			mFragmentParent.registerReceiver(receiver, intentFilter);

			refreshReceiver = new MyRefreshReceiver();
			IntentFilter refreshIntentFilter = new IntentFilter(
					"com.telrotro.app.greate.school.receiver.refresh");
			mFragmentParent.registerReceiver(refreshReceiver,
					refreshIntentFilter);

			// init creates the views, list and adapter that setView and getData use, so it has to
			// come first.
			init();
			setView();
			getData();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return view;
	}

	@Override
	public void onResume() {
		// Set again on resume so coming back to this tab marks it current once more.
		mFragmentParent.mCurrentFragmentTag = FragmentTag.FRAGMENT_SCHOOL_INTERRACTION;
		super.onResume();
	}

	/**
	 * Binds the title bar and list views, builds a new empty allResultList and adapter, and sets
	 * labels from preferences; a second call, as from the login receiver, swaps in a fresh empty
	 * list and adapter.
	 */
	public void init() {
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		title_btn_right = (TextView) view.findViewById(R.id.title_btn_right);
		title_btn_right.setVisibility(View.VISIBLE);
		tv_btn_left = (TextView) view.findViewById(R.id.tv_btn_left);
		title_btn_right.setOnClickListener(this);
		tv_btn_left.setVisibility(View.VISIBLE);
		tv_btn_left.setOnClickListener(this);
		title_function_name = (TextView) view
				.findViewById(R.id.title_function_name);
		layout_my_class = (LinearLayout) view
				.findViewById(R.id.layout_my_class);

		allResultList = new ArrayList<SchoolInteractionBean>();
		pull_to_refresh_view = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh_view);
		list_circle = (ListView) view.findViewById(R.id.list_circle);
		listAdapter = new SchoolInteractionListAdapter(mFragmentParent,
				allResultList);
		list_circle.setAdapter(listAdapter);

		pull_to_refresh_view.setOnHeaderRefreshListener(this);
		pull_to_refresh_view.setOnFooterRefreshListener(this);
		list_circle.setOnItemClickListener(new MyListItemClickListener());

		layout_my_class.setOnClickListener(this);

		// User type "30" gets the first left label and every other type the second.
		if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("30")) {
			tv_btn_left.setText("宝贝班级");
		} else {
			tv_btn_left.setText("我的班级");
		}

		// A stored "ClassId" means a class is chosen: type "30" then shows the student name with
		// the class name in parentheses, others the class name alone; with no class the title
		// falls back to a string resource.
		if (SharedPreferenceUtil.getPrefString(mFragmentParent, "ClassId", null) != null) {
			if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("30")) {
				title_function_name.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "student_name", "")+"("+SharedPreferenceUtil.getPrefString(mFragmentParent, "class_name", "")+")");
				tv_btn_left.setText("宝贝班级");
			}else{
				title_function_name.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "class_name", ""));
				tv_btn_left.setText("我的班级");
			}
			
		} else {
			title_function_name.setText(mFragmentParent
					.getString(R.string.tab_video));
		}
	}

	/**
	 * Does nothing without userInfo. With a class stored it loads page 1 through the refresh path
	 * and requests the topic and subject lists only while their statics are null; with none it
	 * empties the shown list.
	 */
	public void getData() throws Exception {
		if (MainActivity.userInfo != null) {
			Log.i("", "SchoolInteractionFragment3" + "...getUserTypeId="
					+ MainActivity.userInfo.getUserTypeId() + "...classId="
					+ SharedPreferenceUtil.getPrefString(mFragmentParent, "ClassId", null));
			if (SharedPreferenceUtil.getPrefString(mFragmentParent, "ClassId", null) != null) {
				getList(refreshType, 1);
				if (postTypes == null) {
					getTypeList();
				}
				
				if (subjects ==null) {
					getSubjectTypeList();
				}

			} else {
				allResultList.clear();
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Type "10" gets a post button and types "20" or "30" a score button; with no class stored the
	 * right button is hidden and the class prompt shown instead. Other types keep their current
	 * visibility.
	 */
	public void setView() throws Exception {
		if (MainActivity.userInfo != null) {
			Log.i("", "SchoolInteractionFragment0" + "...getUserTypeId="
					+ MainActivity.userInfo.getUserTypeId() + "...classId="
					+ SharedPreferenceUtil.getPrefString(mFragmentParent, "ClassId", null));
			if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("10")) { // 显示发帖按钮
				if (SharedPreferenceUtil.getPrefString(mFragmentParent,
						"ClassId", null) == null) {
					layout_my_class.setVisibility(View.VISIBLE);
					title_btn_right.setVisibility(View.GONE);
				} else {
					title_btn_right.setText("发帖");
					title_btn_right.setVisibility(View.VISIBLE);
					layout_my_class.setVisibility(View.GONE);
				}
			} else if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("20") || MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("30")) {  // 显示成绩按钮
				if (SharedPreferenceUtil.getPrefString(mFragmentParent,
						"ClassId", null) == null) {
					Log.i("", "SchoolInteractionFragment1" + "...getUserTypeId="
							+ MainActivity.userInfo.getUserTypeId());
					layout_my_class.setVisibility(View.VISIBLE);
					title_btn_right.setVisibility(View.GONE);
				} else {
					Log.i("", "SchoolInteractionFragment2" + "...getUserTypeId="
							+ MainActivity.userInfo.getUserTypeId());
					title_btn_right.setText("成绩");
					title_btn_right.setVisibility(View.VISIBLE);
					layout_my_class.setVisibility(View.GONE);
				}
			}
		}
	}

	// 取交流列表
	private void getList(final int type, final int targetPage) throws Exception {
		// Runs off the UI thread, so results reach the views only through handler messages.
		mFragmentParent.limitedTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Only take, page and ClassId vary; ClassId falls back to "0" when no class is
				// stored, and the other filters are fixed.
				params.add(new BasicNameValuePair("take", String
						.valueOf(onePageCount)));
				params.add(new BasicNameValuePair("page", String
						.valueOf(targetPage)));
				params.add(new BasicNameValuePair("SchoolId", "0"));
				params.add(new BasicNameValuePair("ClassId", SharedPreferenceUtil.getPrefString(
						mFragmentParent, "ClassId", "0")));
				params.add(new BasicNameValuePair("AddUserId", "0"));
				params.add(new BasicNameValuePair("TypeId", "0"));
				params.add(new BasicNameValuePair("StatusId", "20"));
				params.add(new BasicNameValuePair("filter", ""));
				params.add(new BasicNameValuePair("orderBy", ""));
				params.add(new BasicNameValuePair("KeyName", ""));

				// sendPost blocks this worker thread; a null return is reported as FAIL_REQUEST.
				result = HttpPostUtil
						.sendPost(
								mFragmentParent,
								Urls.SCHOOL_INTERACTION_LIST,
								params);
				Log.i("", "getList...result=" + result);
				if (result != null) {
					try {
						jsonResult = new JSONObject(result);
						// Success needs sys_code "1" and a totalcount other than "0"; a zero
						// totalcount is sent as FAIL_REQUEST, and the handler then empties the
						// list.
						if (jsonResult.getString("sys_code").equalsIgnoreCase(
								"1")
								&& !jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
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
		});
	}

	/**
	 * Same request pattern against PARENT_LIST with ObjectTypeCode "ClassPostType", keeping the
	 * reply in typeJsonResult.
	 */
	private void getTypeList() throws Exception {
		mFragmentParent.limitedTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ObjectTypeCode",
						"ClassPostType"));

				String typeListResult = HttpPostUtil
						.sendPost(
								mFragmentParent,
								Urls.PARENT_LIST,
								params);
				Log.i("", "getList.type..result=" + typeListResult);
				if (typeListResult != null) {
					try {
						typeJsonResult = new JSONObject(typeListResult);
						if (typeJsonResult.getString("sys_code")
								.equalsIgnoreCase("1")
								&& !typeJsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							handler.sendEmptyMessage(Constants.SUCCESS_POST_TYPE);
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
		});
	}

	/**
	 * Same as getTypeList with ObjectTypeCode "Subject"; a failure here also sends FAIL_REQUEST,
	 * which ends any running pull.
	 */
	private void getSubjectTypeList() throws Exception {
		mFragmentParent.limitedTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ObjectTypeCode",
						"Subject"));

				String subjectListResult = HttpPostUtil
						.sendPost(
								mFragmentParent,
								Urls.PARENT_LIST,
								params);
				Log.i("", "getList.type..result=" + subjectListResult);
				if (subjectListResult != null) {
					try {
						subjectJsonResult = new JSONObject(subjectListResult);
						if (subjectJsonResult.getString("sys_code")
								.equalsIgnoreCase("1")
								&& !subjectJsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							handler.sendEmptyMessage(Constants.SUCCESS_SUBJECT_LIST);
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
		});
	}

	/**
	 * Runs on the thread that created the fragment, so worker results reach the views here. SUCCESS_REQUEST
	 * replaces the list with page 1, UPDATE_UI appends the next page, and SUCCESS_POST_TYPE and
	 * SUCCESS_SUBJECT_LIST fill the shared topic and subject lists. FAIL_REQUEST (no response, a failed
	 * sys_code, or a totalcount of "0") ends both pulls, and a totalcount of "0" for the list also empties
	 * it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS_REQUEST:
				try {
					// This message replaces the contents with the first page, so the page counter
					// starts over.
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					allResultList.clear();
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					// With onePageCount 10, a first page of 10 leaves footer loading on, while 9
					// or fewer marks the end.
					if (allResultList.size() < onePageCount) {
						isLoadAllDataAdd = true;
					} else {
						isLoadAllDataAdd = false;
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
				break;
			case Constants.UPDATE_UI:
				// The footer spinner stops before parsing, so a parse exception cannot leave it
				// running.
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					allResultList.addAll(parseJsonResult());
					listAdapter.notifyDataSetChanged();
					// page grows by one whenever the appended page has at most onePageCount items,
					// e.g. page 1 shown, footer requests 2, 10 items arrive, page becomes 2 and
					// loading stays on.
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
			case Constants.SUCCESS_POST_TYPE:
				try {
					postTypes = parsePostTypeJsonResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.SUCCESS_SUBJECT_LIST:
				try {
					subjects = parseSubjectJsonResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
					break;
			case Constants.FAIL_REQUEST:
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				// optString gives "" when totalcount is absent, so only an explicit "0" in the
				// last list response clears the list.
				if (jsonResult != null && "0".equals(jsonResult.optString("totalcount"))) {
					allResultList.clear();
					listAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Takes the "item" array from jsonResult, writes it back to a JSON string and lets Gson build
	 * the beans; the TypeToken carries the generic element type that erasure would lose. A missing
	 * "item" throws JSONException.
	 */
	private List<SchoolInteractionBean> parseJsonResult() throws Exception {
		ArrayList<SchoolInteractionBean> tempResultList = new ArrayList<SchoolInteractionBean>();
		JSONArray array = jsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<SchoolInteractionBean>>() {
		}.getType();
		tempResultList = gson.fromJson(String.valueOf(array), listType);
		Log.i("", "result=" + tempResultList);
		return tempResultList;
	}

	/**
	 * Same mapping as parseJsonResult, over typeJsonResult into topic beans.
	 */
	private ArrayList<PostTypeBean> parsePostTypeJsonResult() throws Exception {
		ArrayList<PostTypeBean> tempResultList = new ArrayList<PostTypeBean>();
		JSONArray array = typeJsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<PostTypeBean>>() {
		}.getType();
		tempResultList = gson.fromJson(String.valueOf(array), listType);
		Log.i("", "PostType..result=" + tempResultList);
		return tempResultList;
	}
	
	/**
	 * Same mapping as parseJsonResult, over subjectJsonResult into subject beans.
	 */
	private ArrayList<SubjectBean> parseSubjectJsonResult() throws Exception {
		ArrayList<SubjectBean> tempResultList = new ArrayList<SubjectBean>();
		JSONArray array = subjectJsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<SubjectBean>>() {
		}.getType();
		tempResultList = gson.fromJson(String.valueOf(array), listType);
		Log.i("", "Subjec...result=" + tempResultList);
		return tempResultList;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// Once the end is reached no request is sent; the spinner is closed and a toast says
			// all data is loaded.
			if (!isLoadAllDataAdd) {
				getList(moreType, page + 1);
			} else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(mFragmentParent, "已经加载全部", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			// Always reloads page 1 through the refresh path, which also recomputes
			// isLoadAllDataAdd.
			getList(refreshType, 1);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("", "schoolinteration..requestCode=" + requestCode + "..resultcode=" + resultCode);
		// Cancelled or failed results are ignored, leaving the list as it was.
		if (resultCode == Activity.RESULT_OK) {
			// REQUEST_CODE_MY_CLASS comes back from MyClassListActivity, REQUEST_CODE_CHILD_LIST from
			// MyChildListActivity and REQUEST_CODE_SEND_POST from CommunityAddPostActivity. The first two
			// re-read the class preferences and reload.
			if (requestCode == Constants.REQUEST_CODE_MY_CLASS) {
				try {
					setView();
					getData();
					// A teacher-side class change shows the class name alone; the student-name
					// form is set in the child-list branch.
					title_function_name.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "class_name", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == Constants.REQUEST_CODE_SEND_POST) {// 发帖成功返回，刷新列表
				try {
					// Reloads page 1 so the new post shows at once.
					getList(refreshType, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == Constants.REQUEST_CODE_CHILD_LIST) {
				try {
					setView();
					getData();
					title_function_name.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "student_name", "")+"("+SharedPreferenceUtil.getPrefString(mFragmentParent, "class_name", "")+")");
					tv_btn_left.setText("宝贝班级");
					tv_btn_left.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The left label and the class prompt open the same picker: type "30" opens the child
		// list, others the class list, and onActivityResult handles the choice.
		case R.id.tv_btn_left:
		case R.id.layout_my_class:
			if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("30")) {
				startActivityForResult(new Intent(mFragmentParent,
						MyChildListActivity.class),Constants.REQUEST_CODE_CHILD_LIST);
			}else{
				 startActivityForResult(new Intent(mFragmentParent,
				 MyClassListActivity.class),
				 Constants.REQUEST_CODE_MY_CLASS);
			}
			break;
		case R.id.title_btn_right:
			// Type "10" opens the post screen and waits for its result; other types open the score
			// screen without one.
			if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("10")) {
				startActivityForResult(new Intent(mFragmentParent,
						CommunityAddPostActivity.class),
						Constants.REQUEST_CODE_SEND_POST);
			} else {
				startActivity(new Intent(mFragmentParent, ScoreActivity.class));
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Both receivers were registered on the activity, so they are unregistered here; nulling
		// the fields makes a repeated call skip them.
		if (receiver != null) {
			receiver.clearAbortBroadcast();
			mFragmentParent.unregisterReceiver(receiver);
			receiver = null;
		}

		if (refreshReceiver != null) {
			refreshReceiver.clearAbortBroadcast();
			mFragmentParent.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}

		// The statics are emptied and nulled so the next instance's getData fetches them again;
		// the cleared object is the one any other holder still points to.
		if (postTypes != null) {
			postTypes.clear();
			postTypes = null;
		}
		
		if (subjects != null) {
			subjects.clear();
			subjects = null;
		}

		super.onDestroy();

	}

	/**
	 * Opens the detail screen for the tapped row, using position as an index into allResultList
	 * and passing its PostId.
	 */
	class MyListItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putString("PostId",
					allResultList.get(position).getPostId());
			mFragmentParent.goToContainerAct(bundle,
					FragmentTag.FRAGMENT_INTERACTION_DETAIL);
		}
	}

	/**
	 * After a login broadcast, rebuilds the views and adapter with init, then resets buttons and
	 * reloads data.
	 */
	class MyLoginReceiver extends LoginReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			Log.i("", "MyLoginReceiver...onReceive..");
			try {
				init();
				setView();
				getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * After a refresh broadcast, updates the title and left label by the same type rule as init,
	 * then resets buttons and reloads.
	 */
	class MyRefreshReceiver extends RefreshReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			Log.i("", "MyRefreshReceiver...onReceive..");
			try {
				if (MainActivity.userInfo.getUserTypeId().equalsIgnoreCase(
						"30")) {
					title_function_name.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "student_name", "")+"("+SharedPreferenceUtil.getPrefString(mFragmentParent, "class_name", "")+")");
					tv_btn_left.setText("宝贝班级");
				} else {
					title_function_name.setText(SharedPreferenceUtil.getPrefString(mFragmentParent, "class_name", ""));
					tv_btn_left.setText("我的班级");
				}
				setView();
				getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
