/*
 * Wraps an AlertDialog that is shown as soon as it is built and draws a custom layout with a
 * message line, a hidden input box and two buttons. Callers then set the message, add up to two
 * buttons, or swap the message for the input box. The positive slot fills first and the negative
 * slot second. A null listener falls back to one that dismisses the dialog. getInputValue reads
 * back what was typed.
 */
package com.telrotro.app.greate.school.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;

@SuppressLint("NewApi")
public class MyAlertDialog {
	AlertDialog ad;
	Context context;
	TextView titleView;
	LinearLayout buttonLayout;// 按钮布局
	EditText input;
	ImageView lineImageView;
	Button PositiveButton;
	Button NegativeButton;

	public MyAlertDialog(Context context) {
		if (ad != null && ad.isShowing()) {
			ad.cancel();
		}
		this.context = context;
		// The themed Builder constructor exists only above API 10, so older devices use the
		// default look.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ad = new AlertDialog.Builder(context, R.style.myAlertDialog).create();
		} else {
			ad = new AlertDialog.Builder(context).create();
		}
		// Shown before the layout is set, so the window exists and the custom view replaces the
		// built-in one instead of being overwritten when the dialog first creates itself.
		ad.show();
		ad.setCanceledOnTouchOutside(false);
		final Window window = ad.getWindow();
		window.setContentView(R.layout.my_alert_dialog);
		titleView = (TextView) window.findViewById(R.id.title);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		PositiveButton = (Button) window.findViewById(R.id.btn_positive);
		NegativeButton = (Button) window.findViewById(R.id.btn_negative);
		// the input box, hidden until showInput, between the message and the buttons
		input = new EditText(context);
		// Inserted at index 1 of the button layout's parent, which puts it above the button row.
		input.setVisibility(View.GONE);
		((LinearLayout) buttonLayout.getParent()).addView(input, 1);
	}

	/**
	 * 设置Dialog是否可以被外部取消
	 * 
	 * @param flag
	 */
	public void setCancelable(boolean flag) {
		ad.setCancelable(flag);
	}

	/**
	 * 设置反背景色
	 * 
	 * @param forceInverseBackground
	 */
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		ad.setInverseBackgroundForced(forceInverseBackground);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param resId
	 */
	public void setMessage(int resId) {
		titleView.setText(resId);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		titleView.setText(message);
	}

	/**
	 * 设置提示按钮
	 * 
	 * @param text
	 * @param listener
	 */
	public void setPositiveButton(String text, android.view.View.OnClickListener listener) {
		// A null listener becomes dismissDialogListener, so the button still closes the dialog.
		if (listener == null) {
			listener = dismissDialogListener;
		}
		// A second call goes to the negative button: setPositiveButton("OK") then
		// setPositiveButton("Cancel") leaves OK on the positive button and Cancel on the negative
		// one.
		if (PositiveButton.getVisibility() == View.VISIBLE) {
			NegativeButton.setVisibility(View.VISIBLE);
			NegativeButton.setText(text);
			NegativeButton.setOnClickListener(listener);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
			PositiveButton.setVisibility(View.VISIBLE);
			PositiveButton.setText(text);
			PositiveButton.setOnClickListener(listener);
		}
	}

	/**
	 * 取消提示按钮
	 * 
	 * @param text
	 * @param listener
	 */
	public void setNegativeButton(String text, android.view.View.OnClickListener listener) {
		if (listener == null) {
			listener = dismissDialogListener;
		}
		// This String version checks the negative button. While that is hidden it delegates, so
		// the text lands on the positive button if that is still hidden, else on the negative one.
		if (NegativeButton.getVisibility() != View.VISIBLE) {
			setPositiveButton(text, listener);
		} else {
			NegativeButton.setVisibility(View.VISIBLE);
			NegativeButton.setText(text);
			NegativeButton.setOnClickListener(listener);

		}
	}

	/**
	 * 设置提示按钮
	 * 
	 * @param textid
	 * @param listener
	 */
	public void setPositiveButton(int textid, android.view.View.OnClickListener listener) {
		if (listener == null) {
			listener = dismissDialogListener;
		}
		if (PositiveButton.getVisibility() == View.VISIBLE) {
			NegativeButton.setVisibility(View.VISIBLE);
			NegativeButton.setText(textid);
			NegativeButton.setOnClickListener(listener);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
			PositiveButton.setVisibility(View.VISIBLE);
			PositiveButton.setText(textid);
			PositiveButton.setOnClickListener(listener);
		}
	}

	/**
	 * 取消提示按钮
	 * 
	 * @param textid
	 * @param listener
	 */
	public void setNegativeButton(int textid, android.view.View.OnClickListener listener) {
		if (listener == null) {
			listener = dismissDialogListener;
		}
		// This int version checks the positive button instead, so with no positive button yet the
		// text goes there and the negative button stays hidden.
		if (PositiveButton.getVisibility() != View.VISIBLE) {
			setPositiveButton(textid, listener);
		} else {
			NegativeButton.setVisibility(View.VISIBLE);
			NegativeButton.setText(textid);
			NegativeButton.setOnClickListener(listener);
		}
	}

	/**
	 * Dialog按钮的点击事件，消失调此Dialog
	 */
	View.OnClickListener dismissDialogListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Calls the wrapper's dismiss, so any exception is caught there.
			dismiss();
		}
	};

	/**
	 * 关闭dialog
	 */
	public void dismiss() {
		try {
			ad.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示输入框
	 * 
	 * @param Hint
	 * @param watcher
	 */
	public void showInput(String Hint, TextWatcher watcher) {
		// The message is hidden so the input box takes its place.
		titleView.setVisibility(View.GONE);
		input.setVisibility(View.VISIBLE);
		input.addTextChangedListener(watcher);
	}

	/**
	 * 显示输入框
	 * 
	 * @param inputType0
	 * @param inputType1
	 * @param Hint
	 * @param watcher
	 */
	public void showInput(int inputType0, int inputType1, String Hint, TextWatcher watcher) {
		// Clearing this flag lets the input box receive the soft keyboard inside the dialog
		// window.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		titleView.setVisibility(View.GONE);
		input.setVisibility(View.VISIBLE);
		input.setFocusable(true);
		input.addTextChangedListener(watcher);
		// Types apply only when inputType0 is positive. TYPE_CLASS_NUMBER (2) with
		// TYPE_NUMBER_FLAG_DECIMAL (8192) gives 8194, and a zero inputType1 uses inputType0 alone.
		if (inputType0 > 0) {
			if (inputType1 > 0) {
				input.setInputType(inputType0 | inputType1);
			} else {
				input.setInputType(inputType0);
			}
		}
		// 弹出键盘
		ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(input, 0);
		// 强制显示软键盘
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public Object getInputValue() {
		// Returns the box's live Editable, typed as Object, so callers must convert it, for
		// example with toString.
		return input.getText();
	}

}
