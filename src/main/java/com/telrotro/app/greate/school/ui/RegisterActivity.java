/*
 * Runs a sign-up screen where the user types a mobile number, a verification code, a username, a
 * password and a real name. The verification button posts the mobile number to the SMS endpoint.
 * The register button first checks that no field is blank and then posts all of them to the
 * register endpoint. Each request shows the shared loading dialog, runs on a new background thread
 * and reports back only by sending a message to the handler field. The handler runs on the main
 * thread, dismisses the dialog and shows a toast, and closes the screen after a successful
 * registration.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity{
	private ImageView btn_back;
	private TextView title_function_name;
	private EditText et_mobile,et_pincode,et_password,et_name,et_username;
	private Button btn_register,btn_get_verification;
	/**
	 * Written and read only by the register worker thread; sendSms keeps its own local result
	 * instead.
	 */
	private String result;//http返回的服务器端数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// If initView throws, the error is only printed and the activity stays open, so any views
		// after the failing lookup stay null and have no listener.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Matched with the onPause call below so the analytics library can track time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		btn_back=(ImageView)findViewById(R.id.btn_back);
		title_function_name=(TextView)findViewById(R.id.title_function_name);
		et_mobile=(EditText)findViewById(R.id.et_mobile);
		et_pincode=(EditText)findViewById(R.id.et_pincode);
		et_password=(EditText)findViewById(R.id.et_password);
		et_name=(EditText)findViewById(R.id.et_name);
		et_username=(EditText)findViewById(R.id.et_username);
		btn_register=(Button)findViewById(R.id.btn_register);
		btn_get_verification=(Button)findViewById(R.id.btn_get_verification);
		// One listener instance serves all three buttons, and onClick tells them apart by view id.
		MyClickListener myClickListener=new MyClickListener();
		btn_register.setOnClickListener(myClickListener);
		btn_get_verification.setOnClickListener(myClickListener);
		btn_back.setOnClickListener(myClickListener);
		title_function_name.setText(R.string.register_title);
	}
	/**
	* 监听器
	*/
	class MyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_register:
				if(contentFilter()==true){
					register();
				}
				break;
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_get_verification:
				// Only blankness is checked here, so the number is sent exactly as typed.
				if(!StringUtils.isBlank(et_mobile.getText().toString())){
					sendSms();
				}else{
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.mobile_null), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		/**
		 * 内容过滤
		 */
		private boolean contentFilter() {
			// Fields are checked in a fixed order: mobile, pincode, username, password, name. Only
			// the first blank one gets a toast, so each click shows at most one. For example, a
			// filled mobile with a blank pincode shows pincode_null and returns false.
			boolean valid=false;
			if(StringUtils.isBlank(et_mobile.getText().toString())){
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.mobile_null), Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isBlank(et_pincode.getText().toString())){
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.pincode_null), Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isBlank(et_username.getText().toString())){
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.username_null), Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isBlank(et_password.getText().toString())){
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_null), Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isBlank(et_name.getText().toString())){
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.name_null), Toast.LENGTH_SHORT).show();
			}else{
				valid=true;
			}
			return valid;
		}
	}
	/**
	 * 发送注册信息到服务器
	 */
	private void register() {
	// When there is no network, only a toast is shown and no dialog is created, so nothing needs
	// dismissing.
	if(NetworkStateTool.detect(this) ){
		// The dialog is shown on the main thread before the worker starts, and each branch in the
		// worker sends one message whose handler case dismisses it.
		CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
		CustomProgressDialog.showDialog();
		new Thread(new Runnable(){
			public void run(){
				// The EditText values are read on the worker thread. SchoolId, UserTypeId and
				// GenderId are fixed strings, and email and birthday are sent empty.
				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(new BasicNameValuePair("ValidateCode",et_pincode.getText().toString()));
				params.add(new BasicNameValuePair("SchoolId","0"));
				params.add(new BasicNameValuePair("UserName",et_username.getText().toString()));
				params.add(new BasicNameValuePair("Password",et_password.getText().toString()));
				params.add(new BasicNameValuePair("UserTypeId","30"));
				params.add(new BasicNameValuePair("UserMobile",et_mobile.getText().toString()));
				params.add(new BasicNameValuePair("UserEmail",""));
				params.add(new BasicNameValuePair("GenderId","0"));
				params.add(new BasicNameValuePair("RealName",et_name.getText().toString()));
				params.add(new BasicNameValuePair("Birthday",""));
				try {
					// A null body falls to the outer else below and sends FAIL_REQUEST.
					result = HttpPostUtil.sendPost(RegisterActivity.this, Urls.REGISTER, params);
					Log.i("", "getList..register...result=" +result);
					if(result!=null){
						JSONObject jsonResult= new JSONObject(result);
						// Success needs sys_code "1" and totalcount "1". getString coerces
						// numbers, so a numeric 1 also matches. A missing key throws JSONException
						// and ends as FAIL_REQUEST.
						if(jsonResult.getString("sys_code").equalsIgnoreCase("1")&&jsonResult.getString("totalcount").equalsIgnoreCase("1")){
							handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
						}else if(jsonResult!=null&&jsonResult.getString("sys_code").equalsIgnoreCase("1")&&jsonResult.getString("totalcount").equalsIgnoreCase("0")
								&&!StringUtils.isBlank(jsonResult.getString("message"))){
							Message msg=handler.obtainMessage();
							// The literal 101 matches case 101 in the handler, and both requests
							// use it to carry a server message in obj.
							msg.what=101;
							msg.obj=jsonResult.getString("message");
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					}else{
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failures still send FAIL_REQUEST, so the dialog opened before the thread
					// started is dismissed.
					handler.sendEmptyMessage(Constants.FAIL_REQUEST);
				}
			}
		}).start();	
			}else {
				Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
				}
				
			
			}
	/**
	 * 发送短信
	 */
	private void sendSms() {
		// Follows the same pattern as register: check the network, show the dialog, then post on a
		// new thread.
		if(NetworkStateTool.detect(this) ){
			CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable(){
			 public void run(){
				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(new BasicNameValuePair("Mobile",et_mobile.getText().toString()));
				// The validation type is always sent as the fixed string "10".
				params.add(new BasicNameValuePair("ValidateTypeId","10"));
				try {
					String pincodeResult = HttpPostUtil.sendPost(RegisterActivity.this, Urls.SEND_SMS, params);
					Log.i("", "getList.register.. pincodeRequest=...Mobile="+et_mobile.getText().toString()+"..ValidateTypeId=10");
					Log.i("", "getList.register.. pincodeResult="+pincodeResult);
					if (pincodeResult!=null) {
						JSONObject pincodeJsonResult= new JSONObject(pincodeResult);
						// Unlike register, the totalcount 0 branch here does not require a
						// non-blank message, so an empty server message produces an empty toast.
						if (pincodeJsonResult!=null&&pincodeJsonResult.getString("sys_code").equalsIgnoreCase("1")&&pincodeJsonResult.getString("totalcount").equalsIgnoreCase("1")) {
							handler.sendEmptyMessage(Constants.SUCCESS_SEND_SMS);
						}else if (pincodeJsonResult!=null&&pincodeJsonResult.getString("sys_code").equalsIgnoreCase("1")&&pincodeJsonResult.getString("totalcount").equalsIgnoreCase("0")) {
							Message msg=handler.obtainMessage();
							msg.what=101;
							msg.obj=pincodeJsonResult .getString("message");
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					}else{
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}
			}).start();	
			}else {
				Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
				}
			
			}
	//接收handler消息
			 Handler handler = new Handler(){  
			 @Override  
			 public void handleMessage(Message msg) {  
			 	 // Every case dismisses the dialog first. A message code without a case leaves the
			 	 // dialog showing.
			 	 switch(msg.what){
			 	 case Constants.FAIL_REQUEST:  
			 		 CustomProgressDialog.dismissDialog();
				     Toast.makeText(RegisterActivity.this,getString(R.string.fail_request), Toast.LENGTH_SHORT).show();
				     break;
				 case 101:  
					 CustomProgressDialog.dismissDialog();
					 // obj holds the server message string set by the worker.
					 Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				     break;
				 case Constants.SUCCESS_REQUEST:  
					 CustomProgressDialog.dismissDialog();
					 Toast.makeText(RegisterActivity.this, getResources().getString(R.string.register_success), Toast.LENGTH_SHORT).show();
					 // Only a successful registration closes the screen. A successful SMS send
					 // leaves it open so the code can be entered.
					 finish();
				     break;
				 case Constants.SUCCESS_SEND_SMS:  
					 CustomProgressDialog.dismissDialog();
					 Toast.makeText(RegisterActivity.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
					 break;
			 		}
			 	 }
	};
	@Override
	public void onBackPressed() {
		// Simply delegates to the default behaviour. The btn_back click also routes here.
		super.onBackPressed();
	}
}
