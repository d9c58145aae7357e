/*
 * Base for fragments whose layouts contain the shared title bar. onActivityCreated caches the host
 * MainActivity and looks up the title-bar views, attaching the click listener to the back button.
 * onResume then sets up the bar for the host's current fragment tag, but only when the back
 * button, right button and title were all found.
 */
package com.telrotro.app.greate.school.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.enums.FragmentTag;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * The host is cast to MainActivity, so these fragments can only be attached to that activity.
	 */
	MainActivity mFragmentParent;
	ImageView		backButton;
	TextView 		rightButton;
	private FragmentTag currentTag;
	//标题 
	TextView 	function;
	TextView    title_btn_left;
	
	ImageButton ibtn_right1;
	ImageButton ibtn_right2;
	/**
	 * The Unicode yen sign U+00A5, stored as a char.
	 */
	char symbol = '\u00A5';

	@Override
	public void onResume() 
	{
		super.onResume();
		// Views missing from a layout come back null from findViewById, and then the title set-up
		// is skipped.
		if (backButton != null && rightButton!= null && function != null) 
		{
			try
			{
				initFragmentTitle();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mFragmentParent = ((MainActivity)getActivity()); 
		backButton = (ImageView)getView().findViewById(R.id.btn_back);
		rightButton  = (TextView)getView().findViewById(R.id.title_btn_right);
		function = (TextView)getView().findViewById(R.id.title_function_name);
		title_btn_left = (TextView)getView().findViewById(R.id.title_btn_left);
		ibtn_right1 = (ImageButton)getView().findViewById(R.id.ibtn_right1);
		ibtn_right2 = (ImageButton)getView().findViewById(R.id.ibtn_right2);
		if(backButton != null)
		{
			backButton.setOnClickListener(this);
		}
	}

	void setTitleName(int id)
	{
		if (function != null) 
		{
			function.setText(id);
		}
	}

	void setTitleName(String name)
	{
		if (function != null) 
		{
			function.setText(name);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		  
	}

	
	protected void initFragmentTitle() 
	{
		// Home shows the logo on the left and hides the back button; Me shows the tab title; other
		// tags leave the bar as the layout defines it.
		switch (mFragmentParent.mCurrentFragmentTag) 
		{
			case FRAGMENT_HOME:
				backButton.setVisibility(View.GONE);
				title_btn_left.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				title_btn_left.setBackgroundResource(R.drawable.logo);
				backButton.setOnClickListener(this);
				break;
			case FRAGMENT_ME:
				rightButton.setVisibility(View.INVISIBLE);
				setTitleName(R.string.tab_me);
				backButton.setVisibility(View.GONE);
				backButton.setOnClickListener(this);
				break;
			default:
				break;
		}
	}
	
	
}
