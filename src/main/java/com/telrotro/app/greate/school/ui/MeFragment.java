/*
 * Shows the "me" tab of MainActivity in one of two states, chosen by whether a "token" preference
 * is stored: a login button, or the user's name, round portrait and menu rows. setView switches
 * between the states. It runs again after login, through an activity result or a LOGIN_SUCCESS
 * broadcast, and after logout, which first clears the stored preferences and
 * MainActivity.userInfo. init must run before setView because setView uses the views it finds, and
 * initImageLoader must run before setView so the portrait load gets its display options.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.enums.FragmentTag;
import com.telrotro.app.greate.school.receiver.LoginReceiver;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.view.MyAlertDialog;

import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener{

	private View mContentView;
	private LinearLayout layout_bottom,layout_login,layout_head,layout_body;
	private RelativeLayout layout_logout,layout_info,layout_class,
		layout_change_password,layout_comment_point,layout_point;
	private Button btn_login;
	private ImageView iv_head;
	private TextView tv_name,tv_point;
	/**
	 * Registered on the host activity, not on the fragment; init swaps it for a new one and
	 * onDestroy unregisters it, so at most one instance from here is registered at a time.
	 */
	private MyLoginReceiver receiver;
	private JSONObject jsonResult;
	private String result = null;
	/**
	 * Built in initImageLoader and shared by the portrait loads in setView and onActivityResult.
	 */
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mContentView = inflater.inflate(R.layout.me_fragment, null);
		mFragmentParent = (MainActivity)getActivity();
		// Marks this tab as current on the host activity; onResume repeats this when the fragment
		// comes back.
		mFragmentParent.mCurrentFragmentTag = FragmentTag.FRAGMENT_ME;
		
		// Order matters: views are found and the receiver registered, then display options built,
		// then the login state applied. Any exception is only printed, and the possibly half-wired
		// view is still returned.
		try {
			init();
			initImageLoader();
			setView();
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return mContentView;
	}
	
	@Override
	public void onResume() {
		
		// Set again on every resume so the activity's current-tab value points back here whenever
		// this fragment is shown again.
		mFragmentParent.mCurrentFragmentTag = FragmentTag.FRAGMENT_ME;
		super.onResume();
	}

	private void init() {
		
		layout_info = (RelativeLayout)mContentView.findViewById(R.id.layout_info);
		layout_class = (RelativeLayout)mContentView.findViewById(R.id.layout_class);
		layout_change_password = (RelativeLayout)mContentView.findViewById(R.id.layout_change_password);
		
		layout_login = (LinearLayout)mContentView.findViewById(R.id.layout_login);
		layout_head = (LinearLayout)mContentView.findViewById(R.id.layout_head);
		layout_body = (LinearLayout)mContentView.findViewById(R.id.layout_body);
		layout_bottom = (LinearLayout)mContentView.findViewById(R.id.layout_bottom);
		layout_logout = (RelativeLayout)mContentView.findViewById(R.id.layout_logout);
		layout_comment_point = (RelativeLayout)mContentView.findViewById(R.id.layout_comment_point);
		layout_point = (RelativeLayout)mContentView.findViewById(R.id.layout_point);
		
		btn_login = (Button)mContentView.findViewById(R.id.btn_login);
		iv_head = (ImageView)mContentView.findViewById(R.id.iv_head);
		tv_name = (TextView)mContentView.findViewById(R.id.tv_name);
		tv_point = (TextView)mContentView.findViewById(R.id.tv_point);
		
		btn_login.setOnClickListener(this);
		layout_logout.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		layout_info.setOnClickListener(this);
		layout_class.setOnClickListener(this);
		layout_change_password.setOnClickListener(this);
		layout_point.setOnClickListener(this);
		layout_comment_point.setOnClickListener(this);
		
		// Non-null only when init reruns, as after logout; unregistering first keeps two receivers
		// from being registered at once.
		if (receiver != null) {
			mFragmentParent.unregisterReceiver(receiver);// init again after logout
		}
		receiver = new MyLoginReceiver();
		// Only broadcasts with this action reach the receiver, which reruns setView.
		IntentFilter intentFilter = new IntentFilter("com.telrotro.app.greate.school.receiver.LOGIN_SUCCESS");
		mFragmentParent.registerReceiver(receiver, intentFilter);
	}
	
	private void setView(){
		
		// A stored token means logged in, and in that case MainActivity.userInfo must be non-null,
		// since the name and portrait are read from it.
		if(SharedPreferenceUtil.getPrefString(mFragmentParent, "token", null)!=null){
			
			layout_login.setVisibility(View.GONE);
			
			layout_head.setVisibility(View.VISIBLE);
			layout_body.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			layout_logout.setVisibility(View.VISIBLE);
			iv_head.setVisibility(View.VISIBLE);
			
			tv_name.setText(MainActivity.userInfo.getUserName());
			// The portrait path from userInfo is appended to the base URL; the user drawable shows
			// while loading or if the load fails.
			ImageLoader.getInstance().displayImage(Urls.BASIC_URL_2 + MainActivity.userInfo.getPortraitPath(), iv_head, options);
		}else{
			
			layout_login.setVisibility(View.VISIBLE);
			
			layout_head.setVisibility(View.GONE);
			layout_body.setVisibility(View.GONE);
			// The bottom rows stay visible in both states; only the logout row is hidden.
			layout_bottom.setVisibility(View.VISIBLE);
			layout_logout.setVisibility(View.GONE);
			iv_head.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.iv_head:
			
			Intent headIntent = new Intent(mFragmentParent,UserInfoActivity.class);
			startActivityForResult(headIntent, Constants.REQUEST_CODE_UPDATE_INFO);
			break;
			
		case R.id.btn_login:
			
			// Request code 10086 is matched in onActivityResult, which reruns setView on
			// RESULT_OK.
			startActivityForResult(new Intent(mFragmentParent,LoginActivity.class), 10086);
			break;
			
		case R.id.layout_info://用户信息
			
			Intent infoIntent = new Intent(mFragmentParent,UserInfoActivity.class);
			startActivityForResult(infoIntent, Constants.REQUEST_CODE_UPDATE_INFO);
			break;
			
		case R.id.layout_class://班级信息
			
			// User type "30" opens the child list and any other type opens the class list. Both
			// are started on the activity, so their results are delivered to the activity rather
			// than straight to this fragment's onActivityResult.
			if(MainActivity.userInfo.getUserTypeId().equalsIgnoreCase("30")){//家长
				
				Intent childListIntent = new Intent(mFragmentParent,MyChildListActivity.class);
				mFragmentParent.startActivityForResult(childListIntent, Constants.REQUEST_CODE_CHILD_LIST);
			}else{//老师老板管理员
				
				Intent classListIntent = new Intent(mFragmentParent,MyClassListActivity.class);
				mFragmentParent.startActivityForResult(classListIntent, Constants.REQUEST_CODE_MY_CLASS);
			}
			break;
			
		// Both point rows show the same point_mall_no message and open nothing.
		case R.id.layout_point://积分商城
			
			Toast.makeText(mFragmentParent, mFragmentParent.getString(R.string.point_mall_no), Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.layout_change_password://密码设置
			
			// Passes the extra "type" = 1 and expects no result back here.
			startActivity(new Intent(mFragmentParent,ForgetPasswordActivity.class).putExtra("type", 1));
			break;
			
		case R.id.layout_comment_point://帮帮评估分
			
			Toast.makeText(mFragmentParent, mFragmentParent.getString(R.string.point_mall_no), Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.layout_logout://退出登录
			
			final MyAlertDialog dialog = new MyAlertDialog(mFragmentParent);
			dialog.setMessage(R.string.logout);
			dialog.setPositiveButton(R.string.exit_ensure, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					// Clearing the token is what makes setView below choose the logged-out state.
					SharedPreferenceUtil.setPrefString(mFragmentParent, "token", null);
					SharedPreferenceUtil.setPrefString(mFragmentParent, "SchoolId", null);
					SharedPreferenceUtil.setPrefString(mFragmentParent, "ClassId", null);
					SharedPreferenceUtil.setPrefString(mFragmentParent, "class_name", null);
					SharedPreferenceUtil.setPrefString(mFragmentParent, "student_name", null);
					SharedPreferenceUtil.setPrefString(mFragmentParent, "subject_id", null);
					
					// The logged-out branch of setView never reads userInfo, so nulling it here
					// does not break the redraw.
					MainActivity.userInfo = null;
					
					try {
						// init reruns to replace the login receiver and rebind the views; setView
						// then hides the profile rows.
						init();
						setView();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					System.gc();
				}
			});
			
			dialog.setNegativeButton(R.string.exit_cancel, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;

		default:
			break;
		}
	}
	
	//个人信息修改后或登录后要重新加载个人信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is acted on; a cancelled screen leaves the view as it was.
		if(resultCode==Activity.RESULT_OK){
			
			// 10086 is the login request from btn_login; both codes redraw the whole login state.
			if(requestCode==10086 || requestCode==10088){
				
				setView();
			}else if(requestCode == Constants.REQUEST_CODE_UPDATE_INFO){
				
				// After an info edit only the portrait is reloaded, which needs userInfo to be
				// non-null; the name text is left as it was.
				ImageLoader.getInstance().displayImage(Urls.BASIC_URL_2 + MainActivity.userInfo.getPortraitPath(), iv_head, options);
			}
		}
	}
	
	/**
	 * Registered for the LOGIN_SUCCESS action in init; after LoginReceiver's own handling it
	 * redraws the view from the stored token.
	 */
	class MyLoginReceiver extends LoginReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			super.onReceive(context, intent);
			Log.i("", "MyLoginReceiver...onReceive..");
			try {
				setView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void initImageLoader() { 
		  
         // Priority is NORM_PRIORITY - 2 = 5 - 2 = 3. The memory cache holds 10 * 1024 * 1024 =
         // 10,485,760 bytes and evicts the largest bitmaps first, and the disc cache holds 100 MB.
         // LIFO starts the most recently queued loads first.
         ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mFragmentParent)
         .threadPriority(Thread.NORM_PRIORITY - 2)  
         .memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
         .discCacheSize(100 * 1024 * 1024)
         .tasksProcessingOrder(QueueProcessingType.LIFO)
         .build();  
		
         // The loader is a process-wide singleton, so only the first call applies this
         // configuration and later fragment creations keep it.
         if(!ImageLoader.getInstance().isInited()){
        	 
        	 ImageLoader.getInstance().init(config);
         }

         // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving a portrait's memory.
         // The displayer rounds corners with a 360-pixel radius, and the user drawable stands in
         // while loading, for an empty URI or on failure.
         options = new DisplayImageOptions.Builder()  
         .showImageOnLoading(R.drawable.user)  
         .showImageForEmptyUri(R.drawable.user)  
         .showImageOnFail(R.drawable.user)  
         .cacheInMemory(true)  
         .cacheOnDisc(true)  
         .considerExifParams(true)
         .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
         .bitmapConfig(Bitmap.Config.RGB_565)
         .resetViewBeforeLoading(true)
         .displayer(new RoundedBitmapDisplayer(360))
         .build();  
	}
	
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			}
		}
	};
	
	@Override
	public void onDestroy() {
		
		// Unregisters from the activity it was registered on and clears the field, so a later init
		// does not unregister it a second time.
		if(receiver!=null){
			
			receiver.clearAbortBroadcast();
			mFragmentParent.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
}
