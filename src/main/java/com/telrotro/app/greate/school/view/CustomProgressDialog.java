/*
 * Holds one loading dialog in a static field for the whole app. createLoadingDialog fills it with
 * an animated image and a message, showDialog shows it, and dismissDialog hides it and clears the
 * field. A showDialog call before any create, or after a dismiss, does nothing because the field
 * is null.
 */
package com.telrotro.app.greate.school.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;

public class CustomProgressDialog extends Dialog {
	public static Dialog loadingDialog;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		try {
			View v = LayoutInflater.from(context).inflate(R.layout.mo9_customprogressdialog, null);

			LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_dialog_view);
			ImageView loadingImage = (ImageView) v.findViewById(R.id.loadingImageView);
			TextView tipTextView = (TextView) v.findViewById(R.id.id_tv_loadingmsg);

			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
			animationDrawable.start();
			// A null or empty message falls back to the waiting string.
			msg = TextUtils.isEmpty(msg) ? context.getString(R.string.waiting) : msg;
			tipTextView.setText(msg);
			// a dialog that is no longer showing (cancelled with back) may belong to a closed screen
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				// A dialog that is still showing is reused, and only its content is replaced.
				loadingDialog = new Dialog(context, R.style.CustomProgressDialog);
			}
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);

			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If inflation or a cast fails, this returns the previous dialog, or null.
		return loadingDialog;

	}

	public static void showDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		} catch (Exception e) {
			// A failed show drops the dialog so the next create builds a fresh one.
			loadingDialog = null;
			e.printStackTrace();
		}
	}

	public static void dismissDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Cleared even when the dialog was not showing, so showDialog is a no-op until the
			// next create.
			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
