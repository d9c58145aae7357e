/*
 * Base for fragments shown inside ContainerActivity that share a title bar with a back button, an
 * optional right button and a title text. onActivityCreated looks these views up in the fragment's
 * own layout and keeps the host activity, and onResume then sets up the bar from the host's
 * currentTag.
 */
package com.telrotro.app.greate.school.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.enums.FragmentTag;

@SuppressLint("NewApi")
public class ContainerBaseFragment extends Fragment implements View.OnClickListener {

	ImageView backButton;
	TextView rightButton, function;
	char symbol = '¥';
	ContainerActivity ContainerParent;
	private FragmentTag currentTag;

	public void onResume() {
		super.onResume();
		// The title is only set up when all three title views exist in the subclass's layout.
		if (backButton != null && rightButton != null && function != null) {
			try {
				initFragmentTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the fragment to be hosted by ContainerActivity; any other host throws
		// ClassCastException here.
		ContainerParent = (ContainerActivity) getActivity();
		this.backButton = (ImageView) getView().findViewById(R.id.btn_back);
		this.rightButton = (TextView) getView().findViewById(
				R.id.title_btn_right);
		this.function = (TextView) getView().findViewById(
				R.id.title_function_name);
		if (this.backButton != null) {
			this.backButton.setOnClickListener(this);
		}
	}

	void setTitleName(int id) {
		if (function != null) {
			this.function.setText(id);
		}
	}

	void setTitleName(String title) {
		if (function != null) {
			this.function.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back goes through the host's onBackPressed, so the current tag's id range decides
			// between finishing and popping.
			this.ContainerParent.onBackPressed();
			break;
		}
	}

	protected void initFragmentTitle() {
		// Only FRAGMENT_CLASS sets up the bar here; for other tags the views keep the state their
		// layout gave them.
		switch (ContainerParent.currentTag) {
		case FRAGMENT_CLASS:
			backButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			setTitleName(R.string.my_class);
			backButton.setOnClickListener(this);
			break;
		}
	}
}
