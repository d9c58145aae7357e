/*
 * Shows a pull-to-refresh list of classes loaded in pages from Urls.CLASSES, and returns the one
 * the user taps. onCreate runs init and then getList for page 1. getList shows a loading dialog
 * and posts the request on a new thread, which stores the reply in jsonResult and sends one
 * message to handler. On the main thread, handler turns the reply's "item" array into ClassBean
 * rows through parseJsonResult and either replaces or extends allResultList, which the adapter
 * displays. A pull on the header reloads page 1, and a pull on the footer asks for page + 1 until
 * a short page marks the list as complete.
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

public class MyClassListActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView btn_back;
    private TextView title_function_name;
    private PullToRefreshView pull_to_refresh_view;
    private ClassListAdapter listAdapter;
    private ListView list_school;
    private RelativeLayout layout_all_school;
    private Button btn_all_school;

    /**
     * The worker thread in getList writes this and the handler reads it through parseJsonResult,
     * so each message must be handled against the reply that produced it.
     */
    private JSONObject jsonResult ;
    /**
     * Last page merged into the list. The footer asks for page + 1, and only a successful append
     * moves it forward, so a failed footer load asks for the same page again.
     */
    private int page = 1;
    /**
     * Becomes true when a load returns fewer than onePageCount rows, and stops footer pulls from
     * making requests. For example, a first load of 7 rows sets it, so the next footer pull only
     * shows a toast.
     */
    private boolean isLoadAllDataAdd = false;
    /**
     * refreshType (0) and moreType (1) are the type codes getList maps to SUCCESS_REQUEST (replace
     * the list) and UPDATE_UI (append to it).
     */
    private int refreshType = 0;
    private int moreType = 1;
    /**
     * Sent as "take" and also used as the full-page size that decides whether more pages may
     * follow.
     */
    private int onePageCount = 10;
    private String result = null;
    private ArrayList<ClassBean> allResultList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_list_activity);
        // An exception from init or from starting the first load is only printed, and the activity
        // stays open with whatever was set up.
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

    private void init() {
        allResultList = new ArrayList<ClassBean>();

        btn_back = (ImageView) findViewById(R.id.btn_back);
        title_function_name = (TextView) findViewById(R.id.title_function_name);
        layout_all_school = (RelativeLayout) findViewById(R.id.layout_all_school);
        btn_all_school = (Button) findViewById(R.id.btn_all_school);
        layout_all_school.setVisibility(View.GONE);
        pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        list_school = (ListView) findViewById(R.id.list_school);
        // The adapter is given this same list object. The handler clears and fills it in place and
        // then notifies, so the field must not be replaced by a new list.
        listAdapter = new ClassListAdapter(MyClassListActivity.this, allResultList);
        list_school.setAdapter(listAdapter);
        list_school.setOnItemClickListener(this);

        layout_all_school.setOnClickListener(this);
        pull_to_refresh_view.setOnHeaderRefreshListener(this);
        pull_to_refresh_view.setOnFooterRefreshListener(this);
        btn_back.setOnClickListener(this);

        title_function_name.setText(getString(R.string.my_class));
        
        // The lookup is repeated with a null check first because the preference may be absent. A
        // stored SchoolId of "0" in any case changes the button text.
        if(SharedPreferenceUtil.getPrefString(this, "SchoolId", null) != null && SharedPreferenceUtil.getPrefString(this, "SchoolId", null).equalsIgnoreCase("0")){
            btn_all_school.setText(getString(R.string.select));
        }
    }

    /**
     * Builds the loading dialog on the calling main thread, then does the blocking POST on a new
     * thread. Results reach the views only through handler messages.
     */
    private void getList(final int type, final int targetPage) throws Exception {
        CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
        CustomProgressDialog.showDialog();

        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("take", String.valueOf(onePageCount)));
                params.add(new BasicNameValuePair("page", String.valueOf(targetPage)));
                // Missing SchoolId or user_id preferences are sent as "0".
                params.add(new BasicNameValuePair("SchoolId", SharedPreferenceUtil.getPrefString(MyClassListActivity.this, "SchoolId", "0")));
                params.add(new BasicNameValuePair("MemberUserId", SharedPreferenceUtil.getPrefString(MyClassListActivity.this, "user_id", "0")));
                params.add(new BasicNameValuePair("MemberStatusId", "0"));
                params.add(new BasicNameValuePair("TypeId", "0"));
                params.add(new BasicNameValuePair("StatusId", "20"));
                params.add(new BasicNameValuePair("orderBy", ""));
                params.add(new BasicNameValuePair("KeyName", ""));
                params.add(new BasicNameValuePair("filter", ""));

                result = HttpPostUtil.sendPost(MyClassListActivity.this, Urls.CLASSES, params);
                Log.i("", "getList...classresult=" + result);

                if (result != null) {
                    try {
                        jsonResult = new JSONObject(result);

                        // A reply counts as data only with sys_code "1" and a totalcount other
                        // than "0". An empty result goes to FAIL_REQUEST and leaves the current
                        // rows in place. A missing key makes getString throw, which the catch
                        // below also turns into FAIL_REQUEST.
                        if (jsonResult.getString("sys_code").equalsIgnoreCase("1") && !jsonResult.getString("totalcount").equalsIgnoreCase("0")) {
                            if (type == refreshType) {
                                handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
                            } else if (type == moreType) {
                                // 跟新列表，应设置为追加模式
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
     * Reads the "item" array from the latest jsonResult, turns it back into text and lets Gson map
     * it to a list of ClassBean through a TypeToken. getJSONArray throws if "item" is missing, and
     * the handler's catch blocks absorb that.
     */
    private List<ClassBean> parseJsonResult() throws Exception {
        List<ClassBean> tempResultList = new ArrayList<ClassBean>();
        JSONArray array = jsonResult.getJSONArray("item");

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ClassBean>>() {
        }.getType();
        tempResultList = gson.fromJson(String.valueOf(array), listType);
        Log.i("", "result=" + tempResultList);

        return tempResultList;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        try {
            // Requests the next page only while more may exist. Otherwise it just closes the
            // footer spinner.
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
            // A header pull always restarts from page 1 and replaces the list.
            getList(refreshType, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is created with the activity on the main thread, so list and view updates run there. The
     * worker sends FAIL_REQUEST to close the dialog and both pulls, SUCCESS_REQUEST to replace the list with
     * page 1, and UPDATE_UI to append the next page.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case Constants.FAIL_REQUEST:
                CustomProgressDialog.dismissDialog();
                pull_to_refresh_view.onHeaderRefreshComplete();
                pull_to_refresh_view.onFooterRefreshComplete();
                break;
            case Constants.SUCCESS_REQUEST:
                // 下拉刷新数据
                try {
                    CustomProgressDialog.dismissDialog();
                    // Because a refresh replaces the list, paging starts over from page 1.
                    page = 1;
                    pull_to_refresh_view.onHeaderRefreshComplete();
                    allResultList.clear();
                    allResultList.addAll(parseJsonResult());
                    listAdapter.notifyDataSetChanged();

                    // For example, 10 rows keep footer loading open and 4 rows mark the list
                    // complete.
                    if (allResultList.size() < onePageCount) {
                        isLoadAllDataAdd = true;
                    } else {
                        isLoadAllDataAdd = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case Constants.UPDATE_UI:
                // 追加数据
                pull_to_refresh_view.onFooterRefreshComplete();
                try {
                    CustomProgressDialog.dismissDialog();
                    allResultList.addAll(parseJsonResult());
                    listAdapter.notifyDataSetChanged();

                    // Each parseJsonResult call builds a new list from the same stored reply, so
                    // these checks see the same size as the rows just appended. With page 1, a
                    // reply of 10 rows moves page to 2 and keeps loading open. A reply of 3 rows
                    // also moves page to 2 but marks the list complete.
                    if (parseJsonResult() != null && parseJsonResult().size() < onePageCount) {
                        isLoadAllDataAdd = true;
                        page = page + 1;
                    } else if (parseJsonResult() != null && parseJsonResult().size() == onePageCount) {
                        isLoadAllDataAdd = false;
                        page = page + 1;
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
            this.onBackPressed();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen class id and name are stored under "ClassId" and "class_name" before
        // RESULT_OK, so the caller reads them from preferences and not from an intent.
        SharedPreferenceUtil.setPrefString(this, "ClassId", allResultList.get(position).getClassId());
        SharedPreferenceUtil.setPrefString(this, "class_name", allResultList.get(position).getClassName());
        listAdapter.notifyDataSetInvalidated();
        setResult(RESULT_OK);
        finish();
    }
}
