/*
 * Lets the user pick a post type or, when the type extra is 2, a subject. The choices come from
 * lists already held in SchoolInteractionFragment's static fields. The tapped row index is written
 * into a static field of CommunityAddPostActivity, and the screen finishes with RESULT_OK so the
 * caller can read that field.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.PostTypeBean;
import com.telrotro.app.greate.school.bean.SubjectBean;
import com.telrotro.app.greate.school.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 发帖时选择类型(type 1)或科目(type 2)。选中的位置写入 CommunityAddPostActivity.typePosition /
 * subjectPosition，然后以 RESULT_OK 关闭。
 */
public class PostTypeListActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	private ImageView btn_back;
	private TextView title_function_name;
	private ListView list_type;
	private PullToRefreshView pullToRefreshView;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_activity);
		// Defaults to 1. Any value other than 2 shows post types.
		type = getIntent().getIntExtra("type", 1);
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
		// Reuses the school list layout; its list view shows plain one-line rows of dictionary
		// names.
		list_type = (ListView) findViewById(R.id.list_school);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		pullToRefreshView.setOnFooterRefreshListener(this);
		list_type.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);

		// 列表行的顺序与 SchoolInteractionFragment 中的列表一致，点击的位置直接作为下标
		ArrayList<String> names = new ArrayList<String>();
		if (type == 2) {
			title_function_name.setText(getString(R.string.type_child_title));
			// A null source list leaves the list empty rather than failing.
			if (SchoolInteractionFragment.subjects != null) {
				for (SubjectBean subject : SchoolInteractionFragment.subjects) {
					names.add(subject.getDictionaryName());
				}
			}
		} else {
			title_function_name.setText(getString(R.string.type_title));
			if (SchoolInteractionFragment.postTypes != null) {
				for (PostTypeBean postType : SchoolInteractionFragment.postTypes) {
					names.add(postType.getDictionaryName());
				}
			}
		}
		list_type.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 没有分页，上拉只结束动画
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (type == 2) {
			// Only the index is passed back, so it means something only against the same static
			// list the rows were built from.
			CommunityAddPostActivity.subjectPosition = position;
		} else {
			CommunityAddPostActivity.typePosition = position;
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Leaving by the back button sets no result, and neither position field is touched.
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
