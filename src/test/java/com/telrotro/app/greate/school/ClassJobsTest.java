/*
 * Drives the class tab and the screens that choose a class or child, bind a child and show scores,
 * against the SchoolService. One screen starts another for a result, and next() builds the started
 * activity from that intent and waits for its list rows. After a row is clicked, answer() hands
 * the finished screen's result code and intent back to the starter. The tests share state through
 * preferences such as ClassId and through SchoolInteractionFragment's static postTypes and
 * subjects, which AppTestSupport clears before each test.
 */
package com.telrotro.app.greate.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telrotro.app.greate.school.adapter.SchoolInteractionListAdapter;
import com.telrotro.app.greate.school.bean.ClassMateBean;
import com.telrotro.app.greate.school.bean.SchoolInteractionBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.ui.AddMyClassListActivity;
import com.telrotro.app.greate.school.ui.AddSchoolListActivity;
import com.telrotro.app.greate.school.ui.ClassMatesListActivity;
import com.telrotro.app.greate.school.ui.ClassmateInfoActivity;
import com.telrotro.app.greate.school.ui.MainActivity;
import com.telrotro.app.greate.school.ui.MyChildListActivity;
import com.telrotro.app.greate.school.ui.MyClassListActivity;
import com.telrotro.app.greate.school.ui.ParentListActivity;
import com.telrotro.app.greate.school.ui.SchoolInteractionFragment;
import com.telrotro.app.greate.school.ui.ScoreActivity;
import com.telrotro.app.greate.school.ui.SubjectActivity;
import com.telrotro.app.greate.school.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** the class tab's posts, choosing a class or child, binding a child, scores by subject. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest extends AppTestSupport {

	/** Opens the class tab of a new main screen. */
	private static MainActivity classTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking rb_video shows the class tab. One looper pass then lets the fragment react.
		main.rb_video.performClick();
		waitIdle();
		return main;
	}

	/** The class tab's own views (the hidden home tab has views with the same ids). */
	private static View tab(MainActivity main) {
		// Returns the fragment at index 1, whose view can be null until the fragment has created
		// it.
		return main.mFragments[1].getView();
	}

	/**
	 * Wraps checked exceptions so that helpers without a throws clause can call this. The
	 * condition is always true, so it runs one main-looper pass and returns.
	 */
	private static void waitIdle() {
		try {
			waitFor("idle", () -> true);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void click(AdapterView<?> list, int row) {
		// Builds the row's view from the adapter and passes the row as both position and id, as
		// the click listener receives them.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Starts the activity the given one asked for (for a result) and waits until its list (if any) has rows. */
	private static <T extends Activity> T next(Activity from, Class<T> type, final int listId) throws Exception {
		// Peeks instead of taking, so the same intent stays queued for answer() to consume when
		// the result is returned.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		final T a = Robolectric.buildActivity(type, intent).setup().get();
		// A listId of 0 skips the wait, for screens with no list or with a list that is expected
		// to stay empty.
		if (listId != 0) {
			waitFor(type.getSimpleName() + "'s rows", () -> ((ListView) a.findViewById(listId)).getAdapter().getCount() > 0);
		}
		return a;
	}

	/** Hands a finished screen's result back to the one that started it. */
	private static void answer(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		// Consumes the oldest queued for-result intent, so screens must be answered in the order
		// they were started by that activity.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		waitIdle();
	}

	@Test
	public void classTabShowsMyClassPostsPaged() throws Exception {
		logIn("teacher");
		Context app = RuntimeEnvironment.getApplication();
		// Stores a chosen class in advance, so the tab loads its posts at once and hides the class
		// chooser.
		SharedPreferenceUtil.setPrefString(app, "ClassId", "1");
		SharedPreferenceUtil.setPrefString(app, "class_name", "Grade 3 Class 1");
		MainActivity main = classTab();
		final ListView posts = (ListView) tab(main).findViewById(R.id.list_circle);
		// The first page holds 10 posts. The wait also covers the subjects and post types, which
		// the tab loads into statics.
		waitFor("page 1", () -> posts.getAdapter().getCount() == 10 && SchoolInteractionFragment.subjects != null
				&& SchoolInteractionFragment.postTypes != null);
		assertEquals("Grade 3 Class 1", text(tab(main), R.id.title_function_name));
		assertEquals("我的班级", text(tab(main), R.id.tv_btn_left));
		assertEquals("发帖", text(tab(main), R.id.title_btn_right));
		assertEquals(View.GONE, tab(main).findViewById(R.id.layout_my_class).getVisibility());
		assertEquals("Sports day team list", cells(posts, R.id.tv_moment_name).get(0));
		assertEquals("作业(English)", cells(posts, R.id.tv_type).get(2));
		assertEquals("Wang Fang", cells(posts, R.id.tv_user_name).get(0));
		assertEquals(View.VISIBLE, posts.getAdapter().getView(0, null, posts).findViewById(R.id.gv_img).getVisibility());
		assertEquals(4, SchoolInteractionFragment.postTypes.size());
		assertEquals("Maths", SchoolInteractionFragment.subjects.get(1).getDictionaryName());

		PullToRefreshView pull = (PullToRefreshView) tab(main).findViewById(R.id.pull_to_refresh_view);
		// Calls the fragment's footer listener directly, which loads the next page without a drag.
		PullToRefreshView.OnFooterRefreshListener tab = (PullToRefreshView.OnFooterRefreshListener) main.mFragments[1];
		tab.onFooterRefresh(pull);
		// Class 1 has 12 posts, so page 2 appends 2. A third call finds nothing left and toasts
		// the all-loaded text.
		waitFor("page 2 appended", () -> posts.getAdapter().getCount() == 12);
		assertEquals("Class meeting on Monday", cells(posts, R.id.tv_moment_name).get(11));
		tab.onFooterRefresh(pull);
		assertEquals("已经加载全部", ShadowToast.getTextOfLatestToast());

		pullWhileDown(pull);

		// a photo post whose VideoPath the service leaves out still shows its photos
		SchoolInteractionBean photos = new Gson().fromJson("{\"PostName\":\"Photos\",\"v_ClassPostTypeName\":\"通知\","
				+ "\"PhotoPathList\":\"/static/photo.png\"}", SchoolInteractionBean.class);
		View row = new SchoolInteractionListAdapter(main, new ArrayList<SchoolInteractionBean>(Arrays.asList(photos))).getView(0, null, posts);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gv_img).getVisibility());
	}

	/** each list's pull ends while the service is down. */
	@Test
	public void listsEndTheirPullWhileTheServiceIsDown() throws Exception {
		logIn("teacher");
		Context app = RuntimeEnvironment.getApplication();
		Intent school = new Intent(app, AddMyClassListActivity.class).putExtra("SchoolId", "1").putExtra("SchoolName", "Riverside");
		Intent mates = new Intent(app, ClassMatesListActivity.class).putExtra("SchoolId", "1").putExtra("ClassId", "1");
		// Each list screen is given the extras it needs, waits for rows under R.id.list_school,
		// and must stop its spinner when pulled while the service is down.
		for (Intent intent : Arrays.asList(new Intent(app, MyClassListActivity.class), new Intent(app, AddSchoolListActivity.class),
				school, mates, new Intent(app, ParentListActivity.class))) {
			// The class comes from the intent's component name, and asSubclass lets it be passed
			// to buildActivity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			final Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			waitFor("the rows", () -> ((ListView) screen.findViewById(R.id.list_school)).getAdapter().getCount() > 0);
			pullWhileDown(screen.findViewById(R.id.pull_to_refresh_view));
		}
	}

	@Test
	public void teacherChoosesAClassOnTheClassTab() throws Exception {
		logIn("teacher");
		MainActivity main = classTab();
		ListView posts = (ListView) tab(main).findViewById(R.id.list_circle);
		// With no ClassId stored, the chooser row is visible and the post list is empty.
		assertEquals(View.VISIBLE, tab(main).findViewById(R.id.layout_my_class).getVisibility());
		assertEquals(0, posts.getAdapter().getCount());

		tab(main).findViewById(R.id.layout_my_class).performClick();
		MyClassListActivity classes = next(main, MyClassListActivity.class, R.id.list_school);
		ListView list = (ListView) classes.findViewById(R.id.list_school);
		assertEquals(Arrays.asList("Grade 3 Class 1", "Grade 3 Class 2"), cells(list, R.id.tv_class_name));
		// Choosing the second class returns it as a result. The tab then loads that class's single
		// post and shows its name as the title.
		click(list, 1);
		answer(main, classes);
		waitFor("class 2's posts", () -> posts.getAdapter().getCount() == 1);
		assertEquals("Welcome to Class 2", cells(posts, R.id.tv_moment_name).get(0));
		assertEquals("Grade 3 Class 2", text(tab(main), R.id.title_function_name));
		assertEquals("发帖", text(tab(main), R.id.title_btn_right));
	}

	@Test
	public void parentChoosesAnApprovedChildFromMe() throws Exception {
		logIn("parent");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The child list is opened from the me tab's layout_class row, not from the class tab.
		main.rb_me.performClick();
		waitIdle();
		main.findViewById(R.id.layout_class).performClick();
		MyChildListActivity children = next(main, MyChildListActivity.class, R.id.list_school);
		ListView list = (ListView) children.findViewById(R.id.list_school);
		assertEquals("My children", text(children, R.id.title_function_name));
		assertEquals(Arrays.asList("Tom Zhang", "Lily Zhang"), cells(list, R.id.tv_name));
		assertEquals(Arrays.asList("Approved", "Waiting"), cells(list, R.id.tv_status));
		// Row 0 is the approved child, so the choice is accepted. The class tab then loads that
		// child's class with a title made of the child's name and class.
		click(list, 0);
		answer(main, children);

		final ListView posts = (ListView) tab(main).findViewById(R.id.list_circle);
		waitFor("Tom's class posts", () -> posts.getAdapter().getCount() == 10);
		assertEquals("Tom Zhang(Grade 3 Class 1)", text(tab(main), R.id.title_function_name));
		assertEquals("宝贝班级", text(tab(main), R.id.tv_btn_left));
		assertEquals("成绩", text(tab(main), R.id.title_btn_right));
	}

	@Test
	public void childWaitingForApprovalIsRefused() throws Exception {
		logIn("parent");
		MainActivity main = classTab();
		tab(main).findViewById(R.id.tv_btn_left).performClick();
		MyChildListActivity children = next(main, MyChildListActivity.class, R.id.list_school);
		// Row 1 is still waiting, so the screen toasts and stays open, and no ClassId is stored.
		click((ListView) children.findViewById(R.id.list_school), 1);
		assertEquals("This binding is still waiting for the teacher's approval", ShadowToast.getTextOfLatestToast());
		assertFalse(children.isFinishing());
		assertNull(SharedPreferenceUtil.getPrefString(children, "ClassId", null));
	}

	@Test
	public void parentBindsAChild() throws Exception {
		// The parent2 account has no children, so the list is expected to stay empty and next() is
		// not asked to wait for rows.
		logIn("parent2");
		MainActivity main = classTab();
		tab(main).findViewById(R.id.layout_my_class).performClick();
		MyChildListActivity children = next(main, MyChildListActivity.class, 0);
		final ListView childList = (ListView) children.findViewById(R.id.list_school);
		waitIdle();
		assertEquals(0, childList.getAdapter().getCount());

		// Walks school, class, classmate and relation. Each screen is started for a result by the
		// one before it.
		children.findViewById(R.id.title_btn_right).performClick();
		AddSchoolListActivity schools = next(children, AddSchoolListActivity.class, R.id.list_school);
		click((ListView) schools.findViewById(R.id.list_school), 0);
		AddMyClassListActivity classes = next(schools, AddMyClassListActivity.class, R.id.list_school);
		assertEquals("Riverside Primary School", text(classes, R.id.title_function_name));
		click((ListView) classes.findViewById(R.id.list_school), 0);
		ClassMatesListActivity mates = next(classes, ClassMatesListActivity.class, R.id.list_school);
		ListView mateList = (ListView) mates.findViewById(R.id.list_school);
		assertEquals(Arrays.asList("Tom Zhang", "Jack Chen"), cells(mateList, R.id.tv_name));
		click(mateList, 1);
		ClassmateInfoActivity info = next(mates, ClassmateInfoActivity.class, 0);
		assertEquals("Jack Chen", text(info, R.id.tv_name));
		assertEquals("Grade 3 Class 1", text(info, R.id.tv_class));

		info.findViewById(R.id.layout_parent).performClick();
		ParentListActivity kinds = next(info, ParentListActivity.class, R.id.list_school);
		ListView kindList = (ListView) kinds.findViewById(R.id.list_school);
		assertEquals("Father", cells(kindList, R.id.tv_school_name).get(0));
		click(kindList, 0);
		answer(info, kinds);
		assertEquals("Father", text(info, R.id.tv_parent));

		info.findViewById(R.id.btn_send).performClick();
		// Sending finishes the info screen. The results are then handed back innermost first, and
		// the child list reloads with one waiting binding.
		waitFor("the binding", () -> info.isFinishing());
		answer(mates, info);
		answer(classes, mates);
		answer(schools, classes);
		answer(children, schools);
		waitFor("the new child", () -> childList.getAdapter().getCount() == 1);
		assertEquals("Jack Chen", cells(childList, R.id.tv_name).get(0));
		assertEquals("Waiting", cells(childList, R.id.tv_status).get(0));
	}

	@Test
	public void sendNeedsARelationAndAChildIsBoundOnce() throws Exception {
		logIn("parent");
		ClassmateInfoActivity info = Robolectric.buildActivity(ClassmateInfoActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ClassmateInfoActivity.class).putExtra("student", tom())).setup().get();
		// Sending before a relation is chosen only toasts the prompt to pick one.
		info.findViewById(R.id.btn_send).performClick();
		assertEquals("请选择您的家长身份", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.layout_parent).performClick(); // the relation list stores the choice, then answers OK
		// Writes the preferences the relation list would store and then delivers RESULT_OK,
		// instead of opening that list.
		SharedPreferenceUtil.setPrefString(info, "ParentKindId", "20");
		SharedPreferenceUtil.setPrefString(info, "ParentKindName", "Mother");
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		info.findViewById(R.id.btn_send).performClick();
		// This parent has already bound that child, so the send is answered with a failure toast
		// and the screen stays open.
		waitFor("the refusal", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
	}

	/** Tom as the classmate list of class 1 gives him. */
	private static ClassMateBean tom() {
		// Only the class, the member user id and the name are set, matching the row for that child
		// in class 1's classmate list.
		ClassMateBean tom = new ClassMateBean();
		tom.setClassId("1");
		tom.setMemberUserId("3");
		tom.setV_MemberUserName("Tom Zhang");
		return tom;
	}

	@Test
	public void scoresOfMyClassBySubject() throws Exception {
		logIn("parent");
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.setPrefString(app, "ClassId", "1");
		MainActivity main = classTab();
		// Waits until the tab has loaded the subjects before opening the scores screen through the
		// right title button.
		waitFor("the subjects", () -> SchoolInteractionFragment.subjects != null);
		tab(main).findViewById(R.id.title_btn_right).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
		final ListView marks = (ListView) score.findViewById(R.id.list_score);
		waitFor("the marks", () -> marks.getAdapter().getCount() > 0);
		assertEquals("Scores", text(score, R.id.title_function_name));
		assertEquals(4, marks.getAdapter().getCount());
		// Class 1 has four released marks across two subjects.
		assertEquals(Arrays.asList("Maths", "Maths", "Chinese", "Chinese"), cells(marks, R.id.tv_subject));
		assertEquals(Arrays.asList("92", "85", "88", "90"), cells(marks, R.id.tv_score));

		score.findViewById(R.id.title_btn_right).performClick();
		SubjectActivity subjects = next(score, SubjectActivity.class, R.id.list_school);
		ListView subjectList = (ListView) subjects.findViewById(R.id.list_school);
		assertEquals(Arrays.asList("Chinese", "Maths", "English"), cells(subjectList, R.id.tv_school_name));
		// Row 0 of the subject list is Chinese, so the marks are filtered to the two Chinese ones.
		click(subjectList, 0);
		answer(score, subjects);
		waitFor("Chinese marks only", () -> marks.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Tom Zhang", "Jack Chen"), cells(marks, R.id.tv_name));
		assertEquals(Arrays.asList("Chinese", "Chinese"), cells(marks, R.id.tv_subject));

		// English has no released marks: the service answers totalcount 0 and the list is emptied
		score.findViewById(R.id.title_btn_right).performClick();
		subjects = next(score, SubjectActivity.class, R.id.list_school);
		// Row 2 is English, which has no released marks, so the list must become empty.
		click((ListView) subjects.findViewById(R.id.list_school), 2);
		answer(score, subjects);
		waitFor("no English marks", () -> marks.getAdapter().getCount() == 0);
	}
}
