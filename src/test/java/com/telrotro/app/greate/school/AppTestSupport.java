package com.telrotro.app.greate.school;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotro.app.greate.school.ui.MainActivity;
import com.telrotro.app.greate.school.view.CustomProgressDialog;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;

import schoolservice.SchoolService;

/**
 * Starts the web service stand-in once per JVM on 127.0.0.1, points the app's Urls setting at it before
 * Urls is first loaded, and resets the service's data and the app's statics before each test.
 */
public abstract class AppTestSupport {
	protected static SchoolService service;

	@Before
	public void startService() {
		synchronized (AppTestSupport.class) {
			if (service == null) {
				service = SchoolService.start(0);
				System.setProperty("school.service.url", service.baseUrl());
			}
		}
		service.reset();
		MainActivity.userInfo = null;
		CustomProgressDialog.loadingDialog = null;
	}

	/** Runs the main looper until the condition holds (the app answers from worker threads through Handlers). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The texts of the visible TextViews below a view, in layout order. */
	protected static void collectTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
