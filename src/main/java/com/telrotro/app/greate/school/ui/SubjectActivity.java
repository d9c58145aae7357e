/*
 * Lets the user pick a subject from the shared SchoolInteractionFragment.subjects list and stores
 * its dictionary key under "subject_id" in shared preferences. It then finishes with RESULT_OK so
 * the opener reloads. The "全部" row stores "0" instead. The back button finishes without RESULT_OK,
 * so the opener keeps its list. A footer pull only ends its animation, since the list is not
 * paged.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.adapter.SubjectListAdapter;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

public class SubjectActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	private ImageView btn_back;
	private TextView title_function_name, tv_all_title;
	private ListView list_type;
	private PullToRefreshView pullToRefreshView;
	private RelativeLayout layout_all_school;
	private TextView title_btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);
		try {
			initView();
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

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_function_name = (TextView) findViewById(R.id.title_function_name);
		tv_all_title = (TextView) findViewById(R.id.tv_all_title);
		list_type = (ListView) findViewById(R.id.list_school);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		pullToRefreshView.setOnFooterRefreshListener(this);
		list_type.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);

		/************ 全部按钮的显示 *****************/
		layout_all_school = (RelativeLayout) findViewById(R.id.layout_all_school);
		// The "all" row is made visible here and answers clicks through onClick.
		layout_all_school.setVisibility(View.VISIBLE);
		layout_all_school.setOnClickListener(this);

		title_function_name.setText(getResources().getString(
				R.string.type_child_title));
		tv_all_title.setText("全部");
		// Reads the static subjects list, which must be filled before this screen opens;
		// onItemClick indexes the same list by position.
		list_type.setAdapter(new SubjectListAdapter(this,
				SchoolInteractionFragment.subjects));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// If subjects is null or position is out of range, the exception is caught and the
			// screen stays open with the preference unchanged.
			SharedPreferenceUtil.setPrefString(
					this,
					"subject_id",
					SchoolInteractionFragment.subjects.get(position)
							.getDictionaryKey());
			setResult(RESULT_OK);
			finish();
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
			// "0" is also the default ScoreActivity reads when the key is unset, so "all" and no
			// choice send the same SubjectId.
			SharedPreferenceUtil.setPrefString(this, "subject_id", "0");
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}

	}
}
