/*
 * Lists parent kinds, fetched as dictionary entries with ObjectTypeCode "ParentKind" from
 * Urls.PARENT_LIST, and returns the one tapped. onCreate runs init and then getList. getList posts
 * on a new thread, stores the reply in jsonResult and sends handler a success or failure message.
 * On the main thread, handler rebuilds allResultList from the reply's "item" array through
 * parseJsonResult, and the adapter shows that list. There is no paging: a header pull reloads the
 * whole list and a footer pull just closes the spinner.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.SubjectListAdapter;
import com.telrotro.app.greate.school.bean.SubjectBean;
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

public class ParentListActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView btn_back;
    private TextView title_function_name,title_btn_right;
    private PullToRefreshView pull_to_refresh_view;
    private SubjectListAdapter listAdapter;
    private ListView list_school;
    private RelativeLayout layout_all_school;
    private Button btn_all_school;

    /**
     * Written by the worker thread and read by the handler. On a null reply it still holds the
     * previous reply.
     */
    private JSONObject jsonResult ;
    private int page = 1;
    private boolean isLoadAllDataAdd = false;
    private int refreshType = 0;
    private int moreType = 1;
    private int onePageCount = 10;
    private String result = null;
    private ArrayList<SubjectBean> allResultList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_list_activity);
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
        // The adapter below is built on this same list, which the handler clears and refills in
        // place.
        allResultList = new ArrayList<SubjectBean>();

        btn_back = (ImageView) findViewById(R.id.btn_back);
        title_function_name = (TextView) findViewById(R.id.title_function_name);
        title_btn_right = (TextView)findViewById(R.id.title_btn_right);
        layout_all_school = (RelativeLayout) findViewById(R.id.layout_all_school);
        btn_all_school = (Button) findViewById(R.id.btn_all_school);
        // The all-school bar in the shared layout is hidden on this screen.
        layout_all_school.setVisibility(View.GONE);
        pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        list_school = (ListView) findViewById(R.id.list_school);
        listAdapter = new SubjectListAdapter(ParentListActivity.this, allResultList);
        list_school.setAdapter(listAdapter);
        list_school.setOnItemClickListener(this);

        layout_all_school.setOnClickListener(this);
        pull_to_refresh_view.setOnHeaderRefreshListener(this);
        pull_to_refresh_view.setOnFooterRefreshListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * The request carries no page parameters. type only selects the message sent back, and
     * targetPage is not used in the request.
     */
    private void getList(final int type, final int targetPage) throws Exception {
        CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
        CustomProgressDialog.showDialog();

        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The dictionary category is the only parameter sent.
                params.add(new BasicNameValuePair("ObjectTypeCode", "ParentKind"));

                result = HttpPostUtil.sendPost(ParentListActivity.this, Urls.PARENT_LIST, params);
                Log.i("", "getList...myChildresult=" + result);

                if (result != null) {
                    try {
                        jsonResult = new JSONObject(result);

                        // Same success test as elsewhere: sys_code "1" and a totalcount other than
                        // "0". Anything else, or a null reply, sends FAIL_REQUEST to close the dialog and
                        // the pull.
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
     * Maps the "item" array of the stored reply to SubjectBean rows with Gson. getJSONArray throws
     * if the key is absent, and the handler catches that.
     */
    private List<SubjectBean> parseJsonResult() throws Exception {
        List<SubjectBean> tempResultList = new ArrayList<SubjectBean>();
        JSONArray array = jsonResult.getJSONArray("item");

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<SubjectBean>>() {
        }.getType();
        tempResultList = gson.fromJson(String.valueOf(array), listType);
        Log.i("", "List<SubjectBean>...result=" + tempResultList);

        return tempResultList;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The whole list arrives in one reply, so a footer pull only closes its spinner.
        pull_to_refresh_view.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        try {
            // A header pull repeats the full request and replaces the rows.
            getList(refreshType, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only FAIL_REQUEST and SUCCESS_REQUEST are handled. getList is called here only with type 0, so the append
     * message UPDATE_UI is never sent.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case Constants.FAIL_REQUEST:
                CustomProgressDialog.dismissDialog();
                pull_to_refresh_view.onHeaderRefreshComplete();
                // optString returns "" for a missing key, so only a reply that reports totalcount
                // "0" empties the list. For example, a refresh that finds no parent kinds clears
                // the stale rows. A failed request keeps the previous jsonResult, whose nonzero
                // count leaves the rows as they were.
                if (jsonResult != null && "0".equals(jsonResult.optString("totalcount"))) {
                    allResultList.clear();
                    listAdapter.notifyDataSetChanged();
                }
                break;
            case Constants.SUCCESS_REQUEST:
                // 下拉刷新数据
                try {
                    // Each successful load replaces the list with every row in the reply.
                    CustomProgressDialog.dismissDialog();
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
        // The chosen dictionary key and name are stored as "ParentKindId" and "ParentKindName" for
        // the caller to read after RESULT_OK.
        SharedPreferenceUtil.setPrefString(this, "ParentKindId", allResultList.get(position).getDictionaryKey());
        SharedPreferenceUtil.setPrefString(this, "ParentKindName", allResultList.get(position).getDictionaryName());
        setResult(RESULT_OK);
        finish();
    }
}
