/*
 * Drives the school app's post screens under Robolectric, logged in as the teacher with class 1
 * selected. It covers the class tab's post list; a post's detail with paged comments, likes,
 * photos and deletion; and the new-post screen with album photos, the camera, video recording and
 * its refusals. Each test first opens MainActivity through openClassTab, which fills the main and
 * posts fields that rowName, openPost, classTab and openNewPost read, so it must run before them.
 * Screens the app starts are only recorded by Robolectric, so each one is built by hand from the
 * recorded intent, and its result is handed back with receiveResult. openNewPost keeps the
 * new-post request in newPost so that a test can later return RESULT_OK to main and make the class
 * list reload.
 */
package com.telrotro.app.greate.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.photo.Bimp;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.ui.AlbumActivity;
import com.telrotro.app.greate.school.ui.CommunityAddPostActivity;
import com.telrotro.app.greate.school.ui.ContainerActivity;
import com.telrotro.app.greate.school.ui.ImagePagerActivity;
import com.telrotro.app.greate.school.ui.MainActivity;
import com.telrotro.app.greate.school.ui.PostTypeListActivity;
import com.telrotro.app.greate.school.ui.RecordVideoActivity;
import com.telrotro.app.greate.school.ui.SchoolInteractionDetailFragment;
import com.telrotro.app.greate.school.ui.SchoolInteractionFragment;
import com.telrotro.app.greate.school.ui.VideoPlayerActivity;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.telrotro.app.greate.school.view.MovieRecorderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15 (a post's detail), 16 (a new post) and 18 (the stand-ins' entry points), as the seeded teacher
 * with class 1 chosen, against the service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest extends AppTestSupport {
	private Application app;
	/**
	 * Null until openClassTab builds it; every helper that reads main needs openClassTab to have
	 * run in the same test.
	 */
	private MainActivity main;
	/**
	 * Assigned inside openClassTab's wait condition, so it holds the class list view only once
	 * that view exists.
	 */
	private ListView posts;
	/**
	 * The request recorded by the last openNewPost; its intent is the key used when a test returns
	 * RESULT_OK to main for that request.
	 */
	private ShadowActivity.IntentForResult newPost;

	/**
	 * Clears the static picture selection before logging in, because Bimp.tempSelectBitmap
	 * outlives each activity and a photo left by an earlier test would change the grid counts
	 * asserted below.
	 */
	@Before
	public void logInTeacherWithClass1() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Bimp.tempSelectBitmap.clear();
		logIn("teacher");
		// Writes the chosen class straight into preferences under ClassId and class_name, which
		// the class tab reads when it loads.
		SharedPreferenceUtil.setPrefString(app, "ClassId", "1");
		SharedPreferenceUtil.setPrefString(app, "class_name", "Grade 3 Class 1");
	}

	/** comments paged, a comment, one like, photos, and the author deletes the post. */
	@Test
	public void postDetailCommentsLikesPhotosAndDelete() throws Exception {
		openClassTab();
		// Row 0 must be this post, because the same post is deleted at the end and row 0 is then
		// expected to hold the next one.
		assertEquals("Sports day team list", rowName(0));
		ContainerActivity detail = openPost(0);
		final ListView comments = (ListView) detail.findViewById(R.id.list_comment);
		// The post has 11 comments, as tv_reply shows, and they load ten at a time: the first page
		// gives 10 rows, and one footer refresh appends the eleventh.
		waitFor("the first page of comments", () -> comments.getAdapter().getCount() == 10);
		assertEquals("Dear class: Sports day team list.", text(detail, R.id.tv_content));
		assertEquals("11", text(detail, R.id.tv_reply));
		// Calls the fragment's footer handler directly with a null view instead of dragging the
		// pull view.
		fragment(detail).onFooterRefresh(null);
		waitFor("the second page of comments", () -> comments.getAdapter().getCount() == 11);

		((EditText) detail.findViewById(R.id.et_comment)).setText("Good luck, team!");
		// The sent comment is expected at position 0, so a successful send puts the newest comment
		// at the top of the list.
		detail.findViewById(R.id.btn_send).performClick();
		waitFor("the new comment", () -> "Good luck, team!".equals(((TextView) comments.getAdapter()
				.getView(0, null, comments).findViewById(R.id.tv_comment_content)).getText().toString()));
		assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());

		// The first like is accepted. A second like from the same user is refused, and both
		// outcomes are told apart only by the latest toast's text.
		detail.findViewById(R.id.ibtn_zan).performClick();
		waitFor("the like", () -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.ibtn_zan).performClick();
		waitFor("the refused second like", () -> "You have already liked this".equals(ShadowToast.getTextOfLatestToast()));

		GridView photos = (GridView) detail.findViewById(R.id.gv_img);
		// Clicking photo index 1 opens the pager with both photo paths in order, and its indicator
		// shows 2/2, which is index 1 plus one over two photos.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent pagerIntent = shadowOf(detail).getNextStartedActivity();
		assertArrayEquals(new String[] {"/static/photo.png", "/static/cover_green.png"}, pagerIntent.getStringArrayExtra("image_urls"));
		// The pager is built from the captured intent, since Robolectric does not start it on its
		// own.
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup().get();
		assertEquals("2/2", text(pager, R.id.indicator));
		final ViewGroup pages = (ViewGroup) pager.findViewById(R.id.pager);
		// Both pages must exist and each ImageView must have a drawable, which means both /static
		// images were fetched and decoded.
		waitFor("both photos from the stand-in", () -> pages.getChildCount() == 2
				&& ((ImageView) pages.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
				&& ((ImageView) pages.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);

		// The teacher wrote this post, so the detail's right title button reads Delete.
		TextView delete = (TextView) detail.findViewById(R.id.title_btn_right);
		assertEquals("Delete", delete.getText().toString());
		delete.performClick();
		waitFor("the detail to close", detail::isFinishing);
		// The list is refreshed by calling the class tab's header handler directly. Row 0 must
		// then be the next post, and no row may still carry the deleted title.
		classTab().onHeaderRefresh(null);
		waitFor("the class list without the post", () -> "Reading long division".equals(rowName(0)));
		for (int i = 0; i < posts.getAdapter().getCount(); i++) {
			assertFalse("Sports day team list".equals(rowName(i)));
		}

		// a post with no comments: a pull ends
		pullDown(openPost(0).findViewById(R.id.pull_to_refresh_view));
	}

	/** a post with two photos from the album, type 作业 and a subject, appears in the class list. */
	@Test
	public void newPostWithTwoAlbumPhotosAppearsInTheClassList() throws Exception {
		// Seeds exactly two album photos as media store rows, each with a real JPEG file, so
		// AlbumActivity lists two cells.
		addAlbumImage("red.jpg", Color.RED);
		addAlbumImage("blue.jpg", Color.BLUE);
		openClassTab();
		ActivityController<CommunityAddPostActivity> controller = openNewPost();
		CommunityAddPostActivity add = controller.get();
		pickFromSheet(add, "Choose from album");
		// AlbumActivity is built from the intent the add screen started after the sheet choice.
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The button counts picks against a limit of six: two picked photos read Finish(2/6).
		assertEquals("Finish(2/6)", text(album, R.id.ok_button));
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		// The post screen's grid is checked after a pause and resume. It has 3 cells: the two
		// chosen photos plus the trailing add cell that pickFromSheet taps.
		controller.pause().resume();
		assertEquals(3, ((GridView) add.findViewById(R.id.add_post_pictures)).getAdapter().getCount());

		((EditText) add.findViewById(R.id.add_post_title)).setText("Spring outing photos");
		((EditText) add.findViewById(R.id.add_post_content)).setText("Two photos from the outing.");
		// Type row 1 needs a subject, and subject row 1 is Maths, so the posted row later shows
		// the type followed by the subject in brackets.
		choose(add, R.id.layout_type, 1);
		assertEquals("作业", text(add, R.id.tv_type));
		choose(add, R.id.layout_type_child, 1);
		assertEquals("Maths", text(add, R.id.tv_type_child));
		add.findViewById(R.id.title_btn_right).performClick();
		waitFor("the post to be sent", add::isFinishing);

		// Once the post screen has finished, RESULT_OK goes back to main for the stored newPost
		// request, and the class list reloads with the new post in row 0.
		shadowOf(main).receiveResult(newPost.intent, Activity.RESULT_OK, null);
		waitFor("the new post in the class list", () -> "Spring outing photos".equals(rowName(0)));
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals("作业(Maths)", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		GridView images = (GridView) row.findViewById(R.id.gv_img);
		assertEquals(2, images.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// Each image item is a path relative to Urls.BASIC_URL_2. Fetching and decoding both
			// of them shows that the uploaded JPEGs were stored and are served back.
			Bitmap served = BitmapFactory.decodeStream(get(Urls.BASIC_URL_2 + images.getAdapter().getItem(i)));
			assertNotNull(served);
		}

		// the next new post starts with no type chosen
		add = openNewPost().get();
		((EditText) add.findViewById(R.id.add_post_title)).setText("Another");
		((EditText) add.findViewById(R.id.add_post_content)).setText("No type chosen.");
		// A new screen starts with an empty type even after the previous post chose one, so
		// sending is refused with the no-type toast.
		assertEquals("", text(add, R.id.tv_type));
		add.findViewById(R.id.title_btn_right).performClick();
		waitFor("no type", () -> "╮(╯_╰)╭不，不选择类型就不给提交噢~".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A new post's refusals: no title, no content, no type, a type 20 without a subject; nothing is sent. The service's refusal shows. */
	@Test
	public void incompletePostsAreRefused() throws Exception {
		openClassTab();
		CommunityAddPostActivity add = openNewPost().get();
		View send = add.findViewById(R.id.title_btn_right);
		// Each click's toast names the first missing field, checked in the order title, content,
		// type, then subject.
		send.performClick();
		waitFor("no title", () -> "╮(╯_╰)╭没有标题不给提交噢~".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.add_post_title)).setText("Homework");
		send.performClick();
		waitFor("no content", () -> "╮(╯_╰)╭不，不填写内容就不给提交噢~".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.add_post_content)).setText("Page 20");
		send.performClick();
		waitFor("no type", () -> "╮(╯_╰)╭不，不选择类型就不给提交噢~".equals(ShadowToast.getTextOfLatestToast()));
		// Choosing type row 1 makes the subject row visible, and the subject becomes required
		// before sending.
		choose(add, R.id.layout_type, 1);
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout_type_child).getVisibility());
		send.performClick();
		waitFor("no subject", () -> "╮(╯_╰)╭不，不选择科目就不给提交噢~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// Asks the list service directly for class 1: its totalcount of 12 shows that none of the
		// refused attempts created a post.
		String list = HttpPostUtil.sendPost(app, Urls.SCHOOL_INTERACTION_LIST,
				Arrays.<NameValuePair>asList(new BasicNameValuePair("ClassId", "1")));
		assertEquals("12", new JSONObject(list).getString("totalcount"));

		choose(add, R.id.layout_type_child, 1);
		service.reset(); // a restart forgets the session, so the service refuses the post
		send.performClick();
		// The service's refusal shows fail_send, the loading dialog is no longer showing, and the
		// post screen stays open.
		waitFor("the refusal", () -> add.getString(R.string.fail_send).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(CustomProgressDialog.loadingDialog != null && CustomProgressDialog.loadingDialog.isShowing());
		assertFalse(add.isFinishing());
	}

	/** A new post with the camera: the camera's result adds the photo it wrote. */
	@Test
	public void cameraPhotoIsAddedToTheNewPost() throws Exception {
		// The camera path needs mounted external storage and a provider registered at
		// MediaStore.AUTHORITY to answer the media scanner call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		openClassTab();
		CommunityAddPostActivity add = openNewPost().get();
		pickFromSheet(add, "Take a photo");
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The output file comes from the capture request's EXTRA_OUTPUT Uri. Because no camera
		// runs, the test writes a green JPEG there before returning RESULT_OK.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(photo, Color.GREEN); // the camera writes the photo where it was asked to
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The result adds one entry, with that path, to the shared selection, and the grid shows
		// it plus the add cell, giving 2 cells.
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertEquals(photo.getPath(), Bimp.tempSelectBitmap.get(0).getImagePath());
		assertEquals(2, ((GridView) add.findViewById(R.id.add_post_pictures)).getAdapter().getCount());
	}

	/** backing out of the recorder changes nothing; a recorded video is posted, and its post's detail plays it. */
	@Test
	public void recordedVideoIsPostedAndPlays() throws Exception {
		openClassTab();
		CommunityAddPostActivity add = openNewPost().get();
		pickFromSheet(add, "Record a video");
		// A cancelled recorder result starts no request and leaves the photo grid visible and the
		// video thumbnail hidden.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull("a request was started", CustomProgressDialog.loadingDialog);
		assertEquals(View.GONE, add.findViewById(R.id.iv_video).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_pictures).getVisibility());
		pickFromSheet(add, "Record a video"); // a recorder that wrote no file
		// videoPath is a static field of CommunityAddPostActivity. Pointing it at a file that was
		// never written makes a RESULT_OK end in fail_send with the photo grid still shown.
		CommunityAddPostActivity.videoPath = new File(app.getCacheDir(), "none.mp4").getPath();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor("the failure", () -> add.getString(R.string.fail_send).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(CustomProgressDialog.loadingDialog != null && CustomProgressDialog.loadingDialog.isShowing());
		assertEquals(View.GONE, add.findViewById(R.id.iv_video).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_pictures).getVisibility());
		pickFromSheet(add, "Record a video");
		ShadowActivity.IntentForResult recordIntent = shadowOf(add).getNextStartedActivityForResult();
		RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, recordIntent.intent).setup().get();
		View shoot = record.findViewById(R.id.shoot_button);
		// Pressing the shoot button and advancing the main looper by four seconds lets the
		// recorder create its file. The test then writes 2048 bytes of value 7 into that file so
		// the upload can be compared byte for byte later.
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		File video = ((MovieRecorderView) record.findViewById(R.id.movieRecorderView)).getRecordFile();
		byte[] recorded = new byte[2048]; // what the camera would have written
		Arrays.fill(recorded, (byte) 7);
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(recorded);
		}
		// Releasing at 4000 ms ends the recording. The recorder finishes, and its own result code
		// is handed back to the post screen.
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(record.isFinishing());
		shadowOf(add).receiveResult(recordIntent.intent, shadowOf(record).getResultCode(), null);
		// Processing is over once the static loading dialog is cleared, and the video thumbnail is
		// then visible.
		waitFor("the encoded video", () -> CustomProgressDialog.loadingDialog == null);
		assertEquals(View.VISIBLE, add.findViewById(R.id.iv_video).getVisibility());

		((EditText) add.findViewById(R.id.add_post_title)).setText("Our class song");
		((EditText) add.findViewById(R.id.add_post_content)).setText("Recorded today.");
		// Type row 0 is sent without a subject, unlike row 1 in the other tests.
		choose(add, R.id.layout_type, 0);
		add.findViewById(R.id.title_btn_right).performClick();
		waitFor("the post to be sent", add::isFinishing);
		shadowOf(main).receiveResult(newPost.intent, Activity.RESULT_OK, null);
		waitFor("the new post in the class list", () -> "Our class song".equals(rowName(0)));

		ContainerActivity detail = openPost(0);
		waitFor("the post's video", () -> detail.findViewById(R.id.layout_video).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.iv_video).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		String url = play.getStringExtra("url");
		// The player URL lies under /upload/ on BASIC_URL_2. Reading up to 4096 bytes and trimming
		// to the count read must give back exactly the 2048 recorded bytes.
		assertTrue(url, url.startsWith(Urls.BASIC_URL_2 + "/upload/"));
		byte[] served = new byte[4096];
		InputStream in = get(url);
		int n = in.readNBytes(served, 0, served.length);
		assertArrayEquals(recorded, Arrays.copyOf(served, n));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		// The player puts the same URL on its VideoView.
		assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}

	// ------------------------------------------------------------ screens as the app joins them

	private void openClassTab() throws Exception {
		// Builds a new MainActivity and checks rb_video, which makes the class tab's list appear.
		// It then waits for the first page of 10 posts and for the fragment's static postTypes and
		// subjects to be filled.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.radioGroup.check(R.id.rb_video);
		waitFor("the class posts", () -> (posts = (ListView) main.findViewById(R.id.list_circle)) != null
				&& posts.getAdapter().getCount() == 10
				&& SchoolInteractionFragment.postTypes != null && SchoolInteractionFragment.subjects != null);
	}

	private SchoolInteractionFragment classTab() {
		// The class tab is element 1 of main's fragment array.
		return (SchoolInteractionFragment) main.mFragments[1];
	}

	private String rowName(int i) {
		return ((TextView) posts.getAdapter().getView(i, null, posts).findViewById(R.id.tv_moment_name)).getText().toString();
	}

	private ContainerActivity openPost(int i) throws Exception {
		// Row i's click starts the detail for a result from main. The detail is built from that
		// intent and is ready when its tv_moment_name matches the row's name.
		posts.performItemClick(posts.getAdapter().getView(i, null, posts), i, i);
		ContainerActivity detail = Robolectric.buildActivity(ContainerActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		final String name = rowName(i);
		waitFor("the post's detail", () -> name.equals(text(detail, R.id.tv_moment_name)));
		return detail;
	}

	private static SchoolInteractionDetailFragment fragment(ContainerActivity detail) {
		// Assumes that the detail fragment is the first fragment in the container's manager.
		return (SchoolInteractionDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
	}

	private ActivityController<CommunityAddPostActivity> openNewPost() {
		// The new-post button is the class tab's right title button. The request is stored in
		// newPost before the new screen is built and set up.
		classTab().getView().findViewById(R.id.title_btn_right).performClick();
		newPost = shadowOf(main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(CommunityAddPostActivity.class, newPost.intent).setup();
	}

	/** Taps the grid's add cell and an item of the sheet it opens. */
	private static void pickFromSheet(CommunityAddPostActivity add, String item) {
		GridView grid = (GridView) add.findViewById(R.id.add_post_pictures);
		// The add cell is always taken as the last cell: with nothing chosen the grid has one
		// cell, so last is 0, and with one photo it is 1.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		// Looks through the latest dialog's lLayout_content children for a matching text, clicks
		// the first match, and fails the test if none matches.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no sheet item " + item);
	}

	/** Opens the type (or subject) list from the post screen, picks a row and hands the result back. */
	private static void choose(CommunityAddPostActivity add, int rowId, int position) {
		// Each pick is its own round trip: the row starts PostTypeListActivity for a result, the
		// clicked position must finish it, and its result code is passed back with null data.
		add.findViewById(rowId).performClick();
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		PostTypeListActivity types = Robolectric.buildActivity(PostTypeListActivity.class, request.intent).setup().get();
		ListView list = (ListView) types.findViewById(R.id.list_school);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(types.isFinishing());
		shadowOf(add).receiveResult(request.intent, shadowOf(types).getResultCode(), null);
	}

	// ------------------------------------------------------------ the device's photos and the network

	/** A photo on the device: a row in the media store and the small JPEG file at the path it gives. */
	private void addAlbumImage(String name, int color) throws Exception {
		// Inserts a row with only a name and MIME type, then reads back the DATA path the media
		// store gave it and writes the JPEG there, so the listed path exists as a file.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor cursor = app.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			writeJpeg(new File(cursor.getString(0)), color);
		}
	}

	private static void writeJpeg(File file, int color) throws Exception {
		// Creates the parent directories first, since the media store path or the camera output
		// may point into a folder that does not exist yet.
		file.getParentFile().mkdirs();
		// A 40 by 30 bitmap filled with one colour and saved at JPEG quality 90 is enough to
		// decode on the far side.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The media scanner that a camera intent with a file Uri calls (Robolectric's fake media store has none). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method with a Bundle whose EXTRA_STREAM is a file Uri built from the path
		 * argument.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as created.
			return true;
		}

		/**
		 * The remaining operations store nothing and return null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

}
