/*
 * Vertical layout that wraps one list or scroll view and adds a pull-down header and a pull-up
 * footer. Both are revealed by changing only the header's top margin: raising it from minus the
 * header height toward zero shows the header, and lowering it below that shifts everything up to
 * show the footer. Touch handling intercepts a drag once the content is at its top or bottom edge,
 * then moves the margin by half the drag. Releasing far enough enters the refreshing state and
 * calls the matching listener, which must call onHeaderRefreshComplete or onFooterRefreshComplete
 * to collapse the view and re-enable pulling.
 */
package com.telrotro.app.greate.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;

/**
 * 下拉刷新、上拉加载更多。包着一个AdapterView或ScrollView，
 * 头部(refresh_header)和尾部(refresh_footer)靠改变头部的topMargin拉出来。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Header and footer states use the first three values, while pull direction uses the last
	 * three in its own field, so the shared numbers do not clash.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	/**
	 * Raw screen Y at finger-down; raw coordinates stay fixed while the layout moves under the
	 * finger.
	 */
	private int mDownY;
	private int mTouchSlop;
	private int mPullState = PULL_NONE;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 头部放在最前，topMargin为负的高度，平时藏在上面
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Read from the inflated layout params, so the header layout needs an exact height;
		// wrap_content or match_parent would give a negative constant here.
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部放在最后，内容下面
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// The footer is added before this scan, and if several matching children exist, the last
		// one is kept.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			} else if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
		if (mAdapterView == null && mScrollView == null) {
			throw new IllegalArgumentException("PullToRefreshView must contain an AdapterView or a ScrollView");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture away from the child, so later moves
			// arrive in onTouchEvent.
			if (isRefreshViewScroll(y - mDownY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子View接手时(如点在空白处)，也由这里跟踪拖动
			mDownY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once a direction is set, the drag keeps following the finger even if it moves back
			// within the touch slop.
			if (mPullState != PULL_NONE || isRefreshViewScroll(y - mDownY)) {
				pullTo(y - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState != PULL_NONE) {
				pullTo(y - mDownY);
				// The final margin decides the outcome with the same thresholds as pullTo: zero or
				// more starts a header refresh, an upward pull of at least header plus footer
				// height starts a footer refresh, and anything else collapses back.
				int topMargin = getHeaderTopMargin();
				if (mPullState == PULL_DOWN && topMargin >= 0) {
					headerRefreshing();
				} else if (mPullState == PULL_UP && -topMargin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					updateLabels();
				}
				mPullState = PULL_NONE;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 内容已在顶部且往下拉，或已在底部且往上拉时，由本View处理拖动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either end is refreshing or while the finger has moved no more
		// than the touch slop; mPullState is set as a side effect and left unchanged when neither
		// edge matches.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) <= mTouchSlop) {
			return false;
		}
		if (mAdapterView != null) {
			View first = mAdapterView.getChildAt(0);
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// An empty adapter view, which has no first child, counts as being at the top, so it
			// can still be pulled down.
			if (deltaY > 0 && (first == null
					|| mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
			} else if (deltaY < 0 && last != null && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
				mPullState = PULL_UP;
			}
		} else {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP;
			}
		}
		return mPullState != PULL_NONE;
	}

	/**
	 * 按拖动的距离(打个对折)移动头部，并更新提示文字
	 */
	private void pullTo(int deltaY) {
		// Example with a 60 px header and a 50 px footer: dragging down 120 px gives -60 + 60 = 0,
		// ready to release; dragging up 100 px gives -60 - 50 = -110, and since 110 >= 60 + 50,
		// the footer is ready.
		int topMargin = -mHeaderViewHeight + deltaY / 2;
		if (mPullState == PULL_DOWN) {
			// Clamping stops a downward pull from hiding the header beyond its rest position, and
			// stops an upward pull from moving it down past that position.
			topMargin = Math.max(topMargin, -mHeaderViewHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(topMargin);
		if (mPullState == PULL_DOWN) {
			mHeaderState = topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		} else {
			mFooterState = -topMargin >= mHeaderViewHeight + mFooterViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		}
		updateLabels();
	}

	private void updateLabels() {
		mHeaderTextView.setText(mHeaderState == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: mHeaderState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(mHeaderState == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterTextView.setText(mFooterState == REFRESHING ? R.string.pull_to_refresh_footer_refreshing_label
				: mFooterState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(mFooterState == REFRESHING ? View.VISIBLE : View.GONE);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		updateLabels();
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Shifts the content up by the header plus footer height, so the whole footer stays
		// visible while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		updateLabels();
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		// The state is reset before the labels are updated, so updateLabels shows the pull prompt
		// and hides the spinner.
		setHeaderTopMargin(-mHeaderViewHeight);
		updateLabels();
	}

	/**
	 * 加载更多完成，收起尾部
	 */
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		setHeaderTopMargin(-mHeaderViewHeight);
		updateLabels();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
