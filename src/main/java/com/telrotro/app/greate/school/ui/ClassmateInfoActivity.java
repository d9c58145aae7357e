/*
 * Shows one classmate's details and sends a request that binds the current user to that student as
 * a parent. The bean arrives as the "student" extra. The user first picks a parent kind through
 * ParentListActivity, whose choice is read back from shared preferences in onActivityResult, and
 * only then does the send button start addStudent. addStudent posts on a worker thread and reports
 * through the handler, which finishes with RESULT_OK on success or shows a toast on failure.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.bean.ClassMateBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassmateInfoActivity extends Activity implements
		View.OnClickListener {

	private TextView tv_id, tv_name, tv_class, tv_school, tv_parent;
	private ClassMateBean bean;
	/**
	 * Chosen parent kind id; null until a selection returns RESULT_OK, and the send button refuses
	 * to post while it is blank.
	 */
	private String parentKindId;
	private RelativeLayout layout_parent;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_mate_info_activity);
		try {
			// If the extra is missing, bean is null and initView throws; the catch only logs it.
			bean = (ClassMateBean) getIntent().getSerializableExtra("student");
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_parent = (TextView) findViewById(R.id.tv_parent);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.layout_parent).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Fills the read-only fields from the passed bean; the parent field stays empty until a
		// kind is chosen.
		tv_id.setText(bean.getMemberUserId());
		tv_name.setText(bean.getV_MemberUserName());
		tv_class.setText(bean.getV_ClassName());
		tv_school.setText(bean.getV_SchoolName());
	}

	/**
	 * 发送绑定请求
	 * 
	 * @throws Exception
	 */
	private void addStudent() throws Exception {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Pairs the classmate's class id and user id with the logged-in user's id from
				// MainActivity.userInfo and the chosen parent kind.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("ClassId",
						bean.getClassId()));
				nameValuePairs.add(new BasicNameValuePair("MemberUserId",
						MainActivity.userInfo.getUserId()));
				nameValuePairs.add(new BasicNameValuePair("StudentId",
						bean.getMemberUserId()));
				nameValuePairs.add(new BasicNameValuePair("ParentKindId",
						parentKindId));

				String result = HttpPostUtil
						.sendPost(
								ClassmateInfoActivity.this,
								Urls.PARENT_ADD_STUDENT,
								nameValuePairs);

				Log.i("", "getList...parentAddStudent..result=" + result);
				// Success needs sys_code "1" and a totalcount other than "0"; anything else, a
				// null reply or unparsable JSON is reported as a binding failure.
				if (result != null) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						if (jsonResult.getString("sys_code").equalsIgnoreCase(
								"1")
								&& !jsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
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
	 * Created with the activity on the main thread, so handleMessage can finish the activity or
	 * show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS_REQUEST:
				try {
					// RESULT_OK tells ClassMatesListActivity, which opened this screen with
					// request code 10007, to close as well.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.FAIL_REQUEST:
				Toast.makeText(ClassmateInfoActivity.this, "绑定失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Request code 10007 is reused here for the parent-kind picker and is handled in
		// onActivityResult below.
		case R.id.layout_parent:
			intent = new Intent(this, ParentListActivity.class);
			startActivityForResult(intent, 10007);
			break;
		case R.id.btn_send:
			try {
				if (!StringUtils.isBlank(parentKindId)) {
					addStudent();
				} else {
					Toast.makeText(ClassmateInfoActivity.this, "请选择您的家长身份",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10007:
				// The picker's choice is read from shared preferences rather than from the result
				// Intent; a missing id stays null and a missing name shows an empty label.
				parentKindId = SharedPreferenceUtil.getPrefString(this,
						"ParentKindId", null);
				tv_parent.setText(SharedPreferenceUtil.getPrefString(this,
						"ParentKindName", ""));
				break;
			}
		}
	}

}
