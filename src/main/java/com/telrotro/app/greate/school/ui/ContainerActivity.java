/*
 * Hosts one of several fragments in a single content frame, chosen by comparing the int
 * "fragment_tag" extra against FragmentTag ids. initFragment adds the matching fragment and
 * records it in currentTag. ContainerBaseFragment reads currentTag to set up titles, and
 * onBackPressed reads it to decide between closing the activity and popping the back stack.
 */
package com.telrotro.app.greate.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.enums.FragmentTag;

public class ContainerActivity extends FragmentActivity {
	public FragmentManager mFragmentManager;
	public FragmentTag currentTag;
	private Intent intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_activity);
		try {
			init();
			initFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	private void init() {
		mFragmentManager = getSupportFragmentManager();
	}

	private void initFragment() {
		intent = getIntent();
		// Defaults to 100 when the extra is absent; if the value matches none of the three ids, no
		// fragment is added and currentTag stays null.
		int tag = intent.getIntExtra("fragment_tag", 100);
		if (tag == FragmentTag.FRAGMENT_ONE_TYPE_VIDEO_LIST.getId()) {// 视频列表
			addFragment(new SchoolTypeVideoListFragment(),
					FragmentTag.FRAGMENT_ONE_TYPE_VIDEO_LIST);
			currentTag = FragmentTag.FRAGMENT_ONE_TYPE_VIDEO_LIST;
		} else if (tag == FragmentTag.FRAGMENT_INTERACTION_DETAIL.getId()) {// 互动详情
			addFragment(new SchoolInteractionDetailFragment(),
					FragmentTag.FRAGMENT_INTERACTION_DETAIL);
			currentTag = FragmentTag.FRAGMENT_INTERACTION_DETAIL;
		} else if (tag == FragmentTag.FRAGMENT_SEARCH.getId()) {
			addFragment(new SearchFragment(), FragmentTag.FRAGMENT_SEARCH);
			currentTag = FragmentTag.FRAGMENT_SEARCH;
		}
	}

	/**
	 * 添加中间主体Fragment
	 */
	public void addFragment(Fragment mFragment, FragmentTag tag) {
		// Each fragment is tagged with its FragmentTag's string value plus "fragment". Any
		// fragment already under that tag is removed before the replace, and the transaction is
		// not put on the back stack.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment oldFragment = mFragmentManager.findFragmentByTag(String
				.valueOf(tag) + "fragment");
		if (oldFragment != null) {
			fragmentTransaction.remove(oldFragment);
		}
		fragmentTransaction.replace(R.id.content_frame, mFragment, String
				.valueOf(tag) + "fragment");
		// commitAllowingStateLoss lets the change go through even after the activity's state was
		// saved, but the change is lost if that state is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 添加中间主体Fragment，并添加到堆栈中
	 */
	public void addFragmentAndToStack(Fragment mFragment, FragmentTag tag) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, mFragment, String
				.valueOf(tag) + "fragment");
		// Unlike addFragment, this records the change on the back stack, so popBackStack in
		// onBackPressed can return to the previous fragment.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Ids up to 200 close the activity and ids above 200 pop the back stack; the two ranges
		// don't overlap, so exactly one branch runs.
		if (currentTag.getId() < 201) {
			finish();
		}
		if (currentTag.getId() > 200) {
			mFragmentManager.popBackStack();
		}
	}
}
