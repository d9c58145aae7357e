/*
 * Lets a user reset a forgotten password by mobile number, or change the password of the stored
 * user id, after asking for an SMS code. The integer extra "type" picks the mode. With 0 the
 * screen shows reset labels and the submit button calls forgetPassword. Any other value sends the
 * button to updatePassword, but only 1 also sets the change labels. Each request runs on a new
 * background thread and reports back by sending one of three message codes to the handler, which
 * dismisses the progress dialog and shows a toast. A successful reset or change also closes the
 * activity.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends Activity {

    private EditText et_mobile;
    private EditText et_pincode;
    private EditText et_password;
    private Button btn_find;
    private Button btn_get_verification;
    private ImageView btn_back;
    private TextView title_function_name;
    /**
     * Holds the raw reply of the latest reset or change request; it is written and parsed on the
     * worker thread.
     */
    private String result;
    /**
     * Mode read from the intent extra: 0, which is also the default when the extra is missing,
     * means reset by mobile, and 1 means change.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);
        // A failure while reading the extra or binding views is only printed, so the screen stays
        // open with whatever views were already bound.
        try {
            type = getIntent().getIntExtra("type", 0);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        title_function_name = (TextView) findViewById(R.id.title_function_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_pincode = (EditText) findViewById(R.id.et_pincode);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_find = (Button) findViewById(R.id.btn_find);
        btn_get_verification = (Button) findViewById(R.id.btn_get_verification);
        MyClickListener myClickListener = new MyClickListener();
        btn_find.setOnClickListener(myClickListener);
        btn_get_verification.setOnClickListener(myClickListener);
        btn_back.setOnClickListener(myClickListener);

        // A type other than 0 or 1 keeps the button text and title from the layout.
        if (type == 0) {//忘记密码
            btn_find.setText(getString(R.string.forget_password_btn));
            title_function_name.setText(R.string.forget_password_title);
        } else if (type == 1) {//修改密码
            btn_find.setText(getString(R.string.change_password));
            title_function_name.setText(R.string.change_password_title);
        }
    }

    /**
     * Created on the activity's thread, so the toasts and finish() run on the UI thread; every
     * handled code first dismisses the shared progress dialog that the request method opened.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constants.FAIL_REQUEST:
                    CustomProgressDialog.dismissDialog();
                    Toast.makeText(ForgetPasswordActivity.this, getString(R.string.fail_request), Toast.LENGTH_SHORT).show();
                    break;
                case Constants.SUCCESS_REQUEST:
                    CustomProgressDialog.dismissDialog();
                    Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.succcess_find), Toast.LENGTH_SHORT).show();
                    // Only a completed reset or change closes the screen; a sent SMS keeps it open
                    // so the user can enter the code.
                    finish();
                    break;
                case Constants.SUCCESS_SEND_SMS:
                    CustomProgressDialog.dismissDialog();
                    Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改密码
     */
    private void updatePassword() {
        // Without a network connection no dialog is shown and no thread starts; the user only sees
        // a toast.
        if (NetworkStateTool.detect(this)) {
            CustomProgressDialog.createLoadingDialog(ForgetPasswordActivity.this, getString(R.string.waiting));
            CustomProgressDialog.showDialog();
            new Thread(new Runnable() {
                public void run() {
                    List<NameValuePair> param_list = new ArrayList<>();
                    param_list.add(new BasicNameValuePair("ValidateCode", et_pincode.getText().toString()));
                    // The change request identifies the account by the user id saved in
                    // preferences, not by the mobile field; an empty string is sent when none is
                    // stored.
                    String userId = SharedPreferenceUtil.getPrefString(ForgetPasswordActivity.this, "user_id", "");
                    param_list.add(new BasicNameValuePair("UserId", userId));
                    try {
                        param_list.add(new BasicNameValuePair("Password", et_password.getText().toString()));
                        result = HttpPostUtil.sendPost(ForgetPasswordActivity.this, Urls.CHANGE_PASSWORD, param_list);
                        Log.i("", "getList..updatePassword...result=" + result);
                        JSONObject jsonResult = new JSONObject(result);

                        // Success needs both sys_code and totalcount to equal "1", ignoring case.
                        // Any other value goes to FAIL_REQUEST, and so do a missing key or an
                        // unparsable reply, through the catch.
                        if (jsonResult.getString("sys_code").equalsIgnoreCase("1") && jsonResult.getString("totalcount").equalsIgnoreCase("1")) {
                            handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
                        } else {
                            handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        if (NetworkStateTool.detect(this)) {
            CustomProgressDialog.createLoadingDialog(ForgetPasswordActivity.this, getString(R.string.waiting));
            CustomProgressDialog.showDialog();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The code, mobile and new password are read from the fields when the
                        // thread runs, not when the button was pressed.
                        List<NameValuePair> param_list = new ArrayList<>();
                        param_list.add(new BasicNameValuePair("ValidateCode", et_pincode.getText().toString()));
                        param_list.add(new BasicNameValuePair("UserMobile", et_mobile.getText().toString()));
                        param_list.add(new BasicNameValuePair("Password", et_password.getText().toString()));
                        result = HttpPostUtil.sendPost(ForgetPasswordActivity.this, Urls.FORGET_PASSWORD, param_list);
                        Log.i("", "getList..forgetPassword()...result=" + result);
                        // A null reply from the post helper counts as a failure before any parsing
                        // is tried.
                        if (result != null) {
                            JSONObject jsonResult = new JSONObject(result);

                            if (jsonResult.getString("sys_code").equalsIgnoreCase("1") && jsonResult.getString("totalcount").equalsIgnoreCase("1")) {
                                handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
                            } else {
                                handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                            }
                        } else {
                            handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        if (NetworkStateTool.detect(this)) {
            CustomProgressDialog.createLoadingDialog(ForgetPasswordActivity.this, getString(R.string.waiting));
            CustomProgressDialog.showDialog();
            new Thread(new Runnable() {
                public void run() {
                    List<NameValuePair> param_list = new ArrayList<>();
                    param_list.add(new BasicNameValuePair("Mobile", et_mobile.getText().toString()));
                    // The validation type is sent as a fixed string value.
                    param_list.add(new BasicNameValuePair("ValidateTypeId", "20"));
                    try {
                        String pincode_result = HttpPostUtil.sendPost(ForgetPasswordActivity.this, Urls.SEND_SMS, param_list);
                        Log.i("", "getList... pincodeResult=" + pincode_result);
                        if (pincode_result != null) {
                            JSONObject pincodeJsonResult = new JSONObject(pincode_result);
                            // Same success rule as the password requests: sys_code and totalcount
                            // must both be "1", and only then is SUCCESS_SEND_SMS posted.
                            if (pincodeJsonResult != null && pincodeJsonResult.getString("sys_code").equalsIgnoreCase("1") && pincodeJsonResult.getString("totalcount").equalsIgnoreCase("1")) {
                                handler.sendEmptyMessage(Constants.SUCCESS_SEND_SMS);
                            } else {
                                handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                            }
                        } else {
                            handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Constants.FAIL_REQUEST);
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.network_bad), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles clicks on the back, request-code and submit views by their id.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.btn_get_verification:
                    // Requesting a code only needs a non-blank mobile; the break leaves the switch
                    // without calling sendSms.
                    if (StringUtils.isBlank(et_mobile.getText().toString())) {
                        Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.mobile_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    sendSms();
                    break;
                case R.id.btn_find:
                    // Submit runs only when all three fields pass contentFilter. Type 0 then
                    // resets the password and every other type changes it.
                    if (contentFilter()) {
                        if (type == 0) {
                            forgetPassword();
                        } else {
                            updatePassword();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Checks mobile, then code, then password, and toasts only the first blank field it finds;
         * it returns true only when none is blank. Example: with an empty mobile and an empty
         * password it shows just the mobile message and returns false.
         */
        private boolean contentFilter() {
            if (StringUtils.isBlank(et_mobile.getText().toString())) {
                Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.mobile_null), Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(et_pincode.getText().toString())) {
                Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.pincode_null), Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(et_password.getText().toString())) {
                Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.password_null), Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
            return false;
        }
    }
}
