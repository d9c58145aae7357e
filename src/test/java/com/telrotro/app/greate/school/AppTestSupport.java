package com.telrotro.app.greate.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotro.app.greate.school.bean.UserInfo;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.ui.MainActivity;
import com.telrotro.app.greate.school.ui.SchoolInteractionFragment;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
		SchoolInteractionFragment.postTypes = null;
		SchoolInteractionFragment.subjects = null;
	}

	/**
	 * Logs in over HTTP through the app's HttpPostUtil (which keeps the session and the token) and stores
	 * what LoginActivity stores (user_id, MainActivity.userInfo), for tests whose job is not the login.
	 */
	protected static void logIn(String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserName", name));
		params.add(new BasicNameValuePair("Password", "123456"));
		String id = new JSONObject(HttpPostUtil.sendPost(app, Urls.LOGIN, params)).getJSONArray("item").getJSONObject(0).getString("UserId");
		SharedPreferenceUtil.setPrefString(app, "user_id", id);
		params.clear();
		params.add(new BasicNameValuePair("UserId", id));
		String user = new JSONObject(HttpPostUtil.sendPost(app, Urls.PERSONAL_INFO, params)).getJSONArray("item").get(0).toString();
		MainActivity.userInfo = new Gson().fromJson(user, UserInfo.class);
	}

	/** GETs a file the stand-in serves. */
	protected static InputStream get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		return connection.getInputStream();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A column of texts (by view id) of the cells of a grid or list. */
	protected static List<String> cells(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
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

	/** Drags a pull-to-refresh view by dy as a finger does and lets go: down (dy > 0) refreshes, up loads more. */
	protected static void drag(View pull, int dy) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	/** Whether a pull-to-refresh view's header or footer spinner still turns. */
	protected static boolean spinning(View pull) {
		return pull.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE
				|| pull.findViewById(R.id.pull_to_load_progress).getVisibility() == View.VISIBLE;
	}

	/** Pulls a screen's list down: its spinner turns, then must stop. */
	protected static void pullDown(final View pull) throws Exception {
		drag(pull, 600);
		assertTrue(spinning(pull));
		waitFor("the pull to end", () -> !spinning(pull));
	}

	/** Pulls a screen's list down while the service is down: its spinner must stop. */
	protected static void pullWhileDown(View pull) throws Exception {
		service.down(true);
		pullDown(pull);
		service.down(false);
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
