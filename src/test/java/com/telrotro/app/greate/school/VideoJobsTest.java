/*
 * Exercises the home tab's video flows under Robolectric: filtering by school, paging one kind's
 * videos, keyword search, and a video's detail with comments, likes and playback, including the
 * logged-out, empty-input and no-network refusals. Each test builds a fresh MainActivity through
 * home, which waits until the home kinds are laid out, and every screen the app would start is
 * built by hand from the intent it recorded. Detail tests go through openArtExhibition, which
 * opens the Campus News video with ProgramId 12 from a new home screen. The checks that nothing
 * was sent treat a non-null CustomProgressDialog.loadingDialog as a started request.
 */
package com.telrotro.app.greate.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.ui.ContainerActivity;
import com.telrotro.app.greate.school.ui.HomeItemDetailActivity;
import com.telrotro.app.greate.school.ui.LoginActivity;
import com.telrotro.app.greate.school.ui.MainActivity;
import com.telrotro.app.greate.school.ui.SchoolListActivity;
import com.telrotro.app.greate.school.ui.VideoPlayerActivity;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.telrotro.app.greate.school.view.PullToRefreshView;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** choose a school, one kind's videos paged, search, a video's detail (comment, like, play). */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends AppTestSupport {
	/**
	 * The two schools the school list must show, in this order.
	 */
	private static final String RIVERSIDE = "Riverside Primary School", HILLVIEW = "Hillview Middle School";

	private MainActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen is ready once layout_content has at least one kind.
		final LinearLayout content = (LinearLayout) main.findViewById(R.id.layout_content);
		waitFor("the home kinds", () -> content.getChildCount() > 0);
		return main;
	}

	/** The schools of all videos on the home tab. */
	private static TreeSet<String> homeSchools(MainActivity main) {
		// Each child of layout_content is one kind whose child 1 is its video grid. Every cell's
		// school goes into a sorted set, so order and repeats do not matter.
		LinearLayout content = (LinearLayout) main.findViewById(R.id.layout_content);
		TreeSet<String> schools = new TreeSet<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			schools.addAll(cells((GridView) ((LinearLayout) content.getChildAt(i)).getChildAt(1), R.id.tv_content));
		}
		return schools;
	}

	/** Picks a school in SchoolListActivity (row, or -1 for all schools) and hands the result to home. */
	private void chooseSchool(MainActivity main, int row) throws Exception {
		// ibtn_right2 opens the school list for a result. A row of -1 clicks the all-schools row
		// instead of a list row.
		main.findViewById(R.id.ibtn_right2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		SchoolListActivity list = Robolectric.buildActivity(SchoolListActivity.class, intent).setup().get();
		final ListView schools = (ListView) list.findViewById(R.id.list_school);
		waitFor("the schools", () -> schools.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList(RIVERSIDE, HILLVIEW), cells(schools, R.id.tv_school_name));
		if (row < 0) {
			list.findViewById(R.id.layout_all_school).performClick();
		} else {
			schools.performItemClick(schools.getAdapter().getView(row, null, schools), row, row);
		}
		assertTrue(list.isFinishing());
		// The list must finish with RESULT_OK, and main receives that code for the same request,
		// which reloads the kinds.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		final LinearLayout content = (LinearLayout) main.findViewById(R.id.layout_content);
		waitFor("home reloaded", () -> content.getChildCount() > 0);
	}

	private ContainerActivity container(MainActivity main) {
		// Builds whichever ContainerActivity main started last; these screens are started without
		// a result request.
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Intent assertOpensDetailOf(Activity from, AdapterView<?> grid, int position, String programId) {
		// Clicks a cell and checks that the next started activity is HomeItemDetailActivity for
		// the expected ProgramId, returning the intent for the caller to build.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(HomeItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(programId, detail.getStringExtra("ProgramId"));
		return detail;
	}

	@Test
	public void chooseASchoolThenAllSchools() throws Exception {
		MainActivity main = home();
		// With no choice made, home holds videos from both schools. Choosing row 1 narrows the
		// videos to Hillview and puts its name in the title, and choosing all schools restores
		// both.
		assertEquals(new TreeSet<String>(Arrays.asList(RIVERSIDE, HILLVIEW)), homeSchools(main));

		chooseSchool(main, 1);
		TextView title = (TextView) main.findViewById(R.id.title_function_name);
		assertEquals(HILLVIEW, title.getText().toString());
		assertEquals(new TreeSet<String>(Arrays.asList(HILLVIEW)), homeSchools(main));

		chooseSchool(main, -1);
		assertEquals("All schools", title.getText().toString());
		assertEquals(new TreeSet<String>(Arrays.asList(RIVERSIDE, HILLVIEW)), homeSchools(main));
	}

	@Test
	public void oneKindsVideosPageByPage() throws Exception {
		MainActivity main = home();
		((LinearLayout) main.findViewById(R.id.layout_content)).getChildAt(0).performClick(); // Campus News: 13 videos
		ContainerActivity kind = container(main);
		final GridView grid = (GridView) kind.findViewById(R.id.gv_video);
		assertEquals("Campus News", ((TextView) kind.findViewById(R.id.title_function_name)).getText().toString());
		// 13 videos load ten at a time: page 1 gives 10 cells, and one footer refresh appends the
		// other 3. Cell 0 is then the first title of page 1 and cell 12 the last title of page 2.
		waitFor("page 1", () -> grid.getAdapter().getCount() == 10);

		PullToRefreshView pull = (PullToRefreshView) kind.findViewById(R.id.pull_to_refresh_view);
		PullToRefreshView.OnFooterRefreshListener fragment = (PullToRefreshView.OnFooterRefreshListener) kind
				.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		fragment.onFooterRefresh(pull);
		waitFor("page 2 appended", () -> grid.getAdapter().getCount() == 13);
		assertEquals("Campus News: Summer safety talk", cells(grid, R.id.tv_name).get(0));
		assertEquals("Campus News: New term opens", cells(grid, R.id.tv_name).get(12));

		fragment.onFooterRefresh(pull); // after the last page: no request, only a toast
		assertNull(CustomProgressDialog.loadingDialog);
		assertEquals("已经加载全部", ShadowToast.getTextOfLatestToast());
		// Sleeps and then waits on a condition that is already true, giving any late reply time to
		// land before the count is checked again.
		Thread.sleep(300);
		waitFor("idle", () -> true);
		assertEquals(13, grid.getAdapter().getCount());

		// The last cell, index 12, opens program 1.
		assertOpensDetailOf(kind, grid, 12, "1");
	}

	@Test
	public void searchByKeyword() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.ibtn_right1).performClick();
		ContainerActivity search = container(main);
		final GridView grid = (GridView) search.findViewById(R.id.gv_video);
		EditText keyword = (EditText) search.findViewById(R.id.et_content);
		keyword.setText("robot");
		search.findViewById(R.id.tv_search).performClick();
		waitFor("the matches", () -> grid.getAdapter().getCount() > 0);
		// Three titles contain robot, and the first of them opens program 14.
		assertEquals(Arrays.asList("Robot building basics", "Campus News: Robot show in the hall",
				"Campus News: Robot club wins prize"), cells(grid, R.id.tv_name));
		assertOpensDetailOf(search, grid, 0, "14");

		// no matches: a pull empties the grid and ends; it ends while the service is down too
		View pull = search.findViewById(R.id.pull_to_refresh_view);
		keyword.setText("no such video");
		pullDown(pull);
		// A keyword with no matches leaves the grid with 0 cells after a pull.
		assertEquals(0, grid.getAdapter().getCount());
		pullWhileDown(pull);
	}

	private HomeItemDetailActivity openArtExhibition() throws Exception {
		MainActivity main = home();
		LinearLayout content = (LinearLayout) main.findViewById(R.id.layout_content);
		GridView news = (GridView) ((LinearLayout) content.getChildAt(0)).getChildAt(1); // Campus News: 13, 12, 11, 10
		// Cell 1 of Campus News is program 12, the art exhibition.
		Intent intent = assertOpensDetailOf(main, news, 1, "12");
		return Robolectric.buildActivity(HomeItemDetailActivity.class, intent).setup().get();
	}

	@Test
	public void videoDetailCommentLikePlay() throws Exception {
		logIn("tom");
		HomeItemDetailActivity detail = openArtExhibition();
		final ListView comments = (ListView) detail.findViewById(R.id.list_comment);
		waitFor("the comments", () -> comments.getAdapter().getCount() > 0);
		assertEquals("Campus News: Art exhibition", ((TextView) detail.findViewById(R.id.title_function_name)).getText().toString());
		assertEquals(RIVERSIDE, ((TextView) detail.findViewById(R.id.tv_school_name)).getText().toString());
		// The detail starts with 1 like and 3 comments. A sent comment goes to the top under the
		// sender's display name, here Tom Zhang.
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_good_count)).getText().toString());
		assertEquals(Arrays.asList("Can we see more?", "Well done, everyone.", "Great news!"), cells(comments, R.id.tv_comment_content));

		((EditText) detail.findViewById(R.id.et_comment)).setText("Lovely pictures");
		detail.findViewById(R.id.btn_send).performClick();
		waitFor("the new comment", () -> comments.getAdapter().getCount() == 4);
		assertEquals("Lovely pictures", cells(comments, R.id.tv_comment_content).get(0));
		assertEquals("Tom Zhang", cells(comments, R.id.tv_user_name).get(0));

		// tom liked it in the seed data; amy's like is counted
		logIn("amy");
		// The user switches while the detail stays open, so amy's like is sent from the same
		// screen, and a newly opened detail shows the count rising from 1 to 2.
		detail.findViewById(R.id.ibtn_zan).performClick();
		waitFor("the like", () -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
		HomeItemDetailActivity again = openArtExhibition();
		final TextView likes = (TextView) again.findViewById(R.id.tv_good_count);
		waitFor("the like count", () -> "2".equals(likes.getText().toString()));

		again.findViewById(R.id.iv_video).performClick();
		Intent play = shadowOf(again).getNextStartedActivity();
		assertEquals(Urls.BASIC_URL_2 + "/static/program_12.mp4", play.getStringExtra("url"));
		byte[] head = get(play.getStringExtra("url")).readNBytes(8); // the stand-in's placeholder clip
		// In an MP4 file, bytes 4 to 7 hold the ftyp box type, so this confirms that an MP4 is
		// served before the player is built.
		assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		assertEquals(Urls.BASIC_URL_2 + "/static/program_12.mp4", shadowOf(video).getVideoURIString());
		// The player sets the URL on its VideoView and is playing once setup ends.
		assertTrue(video.isPlaying());
	}

	/** Logged out: a comment or a like opens the login screen and sends nothing; logged in, a second like is refused. */
	@Test
	public void loggedOutCommentAndLikeOpenTheLoginScreen() throws Exception {
		HomeItemDetailActivity detail = openArtExhibition();
		final ListView comments = (ListView) detail.findViewById(R.id.list_comment);
		waitFor("the comments", () -> comments.getAdapter().getCount() == 3);
		EditText edit = (EditText) detail.findViewById(R.id.et_comment);
		edit.setText("Lovely pictures");
		detail.findViewById(R.id.btn_send).performClick();
		// While logged out, send and like each only start LoginActivity: no loading dialog appears
		// and the typed comment stays in the box.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.ibtn_zan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertNull("a request was started", CustomProgressDialog.loadingDialog);
		assertEquals("Lovely pictures", edit.getText().toString());

		logIn("tom"); // tom liked it in the seed data
		detail.findViewById(R.id.ibtn_zan).performClick();
		// After tom logs in on the same screen, the like reaches the service, which refuses it
		// because the seed data already holds tom's like.
		waitFor("the refusal", () -> detail.getString(R.string.do_not_click_repeat).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyCommentIsRefusedAndNotSent() throws Exception {
		logIn("tom");
		HomeItemDetailActivity detail = openArtExhibition();
		final ListView comments = (ListView) detail.findViewById(R.id.list_comment);
		waitFor("the comments", () -> comments.getAdapter().getCount() == 3);
		((EditText) detail.findViewById(R.id.et_comment)).setText("   ");
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
		assertNull("a request was started", CustomProgressDialog.loadingDialog);
	}

	@Test
	public void noNetworkShowsNetworkBadAndSendsNothing() throws Exception {
		logIn("tom");
		HomeItemDetailActivity detail = openArtExhibition();
		final ListView comments = (ListView) detail.findViewById(R.id.list_comment);
		waitFor("the comments", () -> comments.getAdapter().getCount() == 3);
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen report that no network is available before any
		// request, keeping the typed text.
		shadowOf(cm).setActiveNetworkInfo(null);
		EditText edit = (EditText) detail.findViewById(R.id.et_comment);
		edit.setText("Sent offline");
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("The network is not available", ShadowToast.getTextOfLatestToast());
		assertNull("a request was started", CustomProgressDialog.loadingDialog);
		assertEquals("Sent offline", edit.getText().toString());
	}
}
