/*
 * Starts MainActivity against the SchoolService and checks the home tab. One test counts the
 * videos in each kind's grid, prints them with the screen's texts, and draws the window into
 * target/home.png. The other checks that a failing service leaves the stored login in place.
 */
package com.telrotro.app.greate.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the launcher activity against the service stand-in, waits for the home tab, prints
 * what it shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void homeTabShowsTheSeededKindsAndVideos() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout content = (LinearLayout) activity.findViewById(R.id.layout_content);
		waitFor("the home tab's kinds", () -> content.getChildCount() > 0);

		int videos = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			ViewGroup kind = (ViewGroup) content.getChildAt(i);
			// Each kind row is taken to be a ViewGroup whose second child is the GridView of
			// videos. Every cell is built through the adapter, so cells that are not laid out are
			// counted too.
			GridView grid = (GridView) kind.getChildAt(1);
			List<String> names = new ArrayList<String>();
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				names.add(((TextView) grid.getAdapter().getView(j, null, grid).findViewById(R.id.tv_name)).getText().toString());
			}
			videos += names.size();
			System.out.println("kind: " + ((TextView) kind.findViewById(R.id.tv_type)).getText() + " -> videos: " + names);
		}
		assertTrue("the home tab shows no video", videos > 0);

		// The sleep gives the worker threads time to fetch covers. A waitFor whose condition is
		// true then idles the main looper once, so their results are applied.
		Thread.sleep(500); // let the image loader fetch the covers from the stand-in
		waitFor("the covers", () -> true);
		assertEquals("home opens scrolled down", 0, ((View) content.getParent()).getScrollY());
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's measured size. Bitmap.createBitmap throws when that
		// size is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		List<String> texts = new ArrayList<String>();
		collectTexts(screen, texts);
		System.out.println("screen: " + texts);
		// The relative path resolves against the working directory, and the write fails if no
		// target directory exists there.
		try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** While the service is down: the home tab says the request failed and the user stays logged in. */
	@Test
	public void homeWhileTheServiceIsDownKeepsTheLogin() throws Exception {
		logIn("tom");
		// The service goes down only after the HTTP login, so a token and user id are already
		// stored.
		service.down(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fail_request toast shows that the home tab's request was answered with a failure.
		// The preferences must still hold the login.
		waitFor("the failure", () -> activity.getString(R.string.fail_request).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(SharedPreferenceUtil.getPrefString(activity, "token", null));
		assertNotNull(SharedPreferenceUtil.getPrefString(activity, "user_id", null));
	}
}
