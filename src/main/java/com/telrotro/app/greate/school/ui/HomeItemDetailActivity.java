/*
 * Shows one home-page video. It fetches the video's details by the ProgramId extra, then loads its
 * comments in pages of ten, and lets the user like the video, post a comment or open the player.
 * Each request runs on its own thread, keeps the raw reply in a field and posts a Constants code
 * to handler. Handler runs on the main thread, parses that field and updates the views, so parsing
 * always follows the thread's write. The details must arrive first: a successful detail reply
 * starts the first comment load, and the play, like and comment actions wait for
 * homeVideoItemBean.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.adapter.CommentListAdapter;
import com.telrotro.app.greate.school.bean.CommentBean;
import com.telrotro.app.greate.school.bean.HomeVideoItemBean;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.telrotro.app.greate.school.view.NoScrollListView;
import com.telrotro.app.greate.school.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页视频详情：视频信息、评论列表（分页）、评论、赞、播放
 */
public class HomeItemDetailActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Display options for the cover image, built in initImageLoader. setView uses them, so they
	 * must exist before the detail reply is handled.
	 */
	DisplayImageOptions options;

	private ImageView btn_back, iv_video;
	private TextView title_function_name, tv_school_name, tv_date,
			tv_good_count, tv_comment_count, tv_video_info;
	private ImageButton ibtn_zan;
	private Button btn_send;
	private NoScrollListView list_comment;
	private EditText et_comment;
	private PullToRefreshView pull_to_refresh_view;
	/**
	 * Backing list shared with commentListAdapter. Only handler changes it, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<CommentBean> commentList;
	private CommentListAdapter commentListAdapter = null;

	/**
	 * Last comment page loaded, counted from 1. Load-more asks for page + 1, and handler
	 * increments page only after that page arrives, so a failed request leaves it unchanged.
	 */
	private int page = 1;
	/**
	 * Page size sent as take. A page shorter than this marks the end of the comments.
	 */
	private int onePageCount = 10;
	/**
	 * Set when the last page received held fewer than onePageCount comments. After that, footer
	 * pulls stop sending requests.
	 */
	private boolean isLoadAllDataAdd = false;
	/**
	 * Values for getCommentList's type argument: refreshType replaces the list and moreType
	 * appends to it.
	 */
	private int refreshType = 0;
	private int moreType = 1;

	private HomeVideoItemBean homeVideoItemBean;

	/**
	 * Raw replies and parsed JSON are written by worker threads and read by handler after the
	 * matching message.
	 */
	private String detailResult = null;
	private JSONObject detailJsonResult = null;

	private String commentListResult = null;
	private JSONObject commentListJsonResult = null;

	private String sendCommentResult = null;

	private String goodResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_item_detail_activity);
		// Views and image-loader options are set up before the detail request, because the reply's
		// handler fills those views using those options.
		try {
			initView();
			initImageLoader();
			getItemDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_function_name = (TextView) findViewById(R.id.title_function_name);

		iv_video = (ImageView) findViewById(R.id.iv_video);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_good_count = (TextView) findViewById(R.id.tv_good_count);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		tv_video_info = (TextView) findViewById(R.id.tv_video_info);

		list_comment = (NoScrollListView) findViewById(R.id.list_comment);
		ibtn_zan = (ImageButton) findViewById(R.id.ibtn_zan);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_comment = (EditText) findViewById(R.id.et_comment);

		pull_to_refresh_view = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);

		btn_back.setOnClickListener(this);
		iv_video.setOnClickListener(this);
		ibtn_zan.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		pull_to_refresh_view.setOnFooterRefreshListener(this);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);

		commentList = new ArrayList<CommentBean>();
		commentListAdapter = new CommentListAdapter(this, commentList);
		list_comment.setAdapter(commentListAdapter);
	}

	/**
	 * 视频详情
	 */
	private void getItemDetail() {
		// Without a network only a toast is shown, and no comments load either, since loading them
		// is chained to the detail reply.
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ProgramId", getIntent()
							.getStringExtra("ProgramId")));

					detailResult = HttpPostUtil.sendPost(
							HomeItemDetailActivity.this, Urls.DETAIL_VIDEO,
							params);

					Log.i("", "getList.detailResult..result=" + detailResult);
					if (detailResult == null) {
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						return;
					}
					try {
						detailJsonResult = new JSONObject(detailResult);
						// Success needs sys_code "1" and a totalcount other than "0". Anything
						// else, including a null reply or bad JSON, sends FAIL_REQUEST.
						if (detailJsonResult.getString("sys_code")
								.equalsIgnoreCase("1")
								&& !detailJsonResult.getString("totalcount")
										.equalsIgnoreCase("0")) {
							handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
						} else {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}
			}).start();

		} else {
			Toast.makeText(this, getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 评论列表，type为刷新或加载更多
	 */
	private void getCommentList(final int type, final int nextPage) {
		// type decides which message a success sends: refreshType sends SUCCESS_COMMENT_LIST and
		// moreType sends UPDATE_UI. nextPage is sent as page, so after page 2 has loaded, a footer
		// pull requests page 3.
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("take", String
							.valueOf(onePageCount)));
					params.add(new BasicNameValuePair("page", String
							.valueOf(nextPage)));
					params.add(new BasicNameValuePair("MainObjectTypeId",
							"1000"));
					// Needs homeVideoItemBean, which is set only once the detail reply has been
					// parsed.
					params.add(new BasicNameValuePair("MainObjectId",
							homeVideoItemBean.getProgramId()));
					params.add(new BasicNameValuePair("StatusId", "20"));
					params.add(new BasicNameValuePair("filter", ""));
					params.add(new BasicNameValuePair("orderBy", ""));
					params.add(new BasicNameValuePair("KeyName", ""));
					commentListResult = HttpPostUtil.sendPost(
							HomeItemDetailActivity.this,
							Urls.DETAIL_COMMENT_LIST, params);

					Log.i("", "getList...commentListResult="
							+ commentListResult);
					if (commentListResult != null) {
						try {
							commentListJsonResult = new JSONObject(
									commentListResult);
							// A totalcount of "0" counts as failure, so refreshing a video with no
							// comments ends the pull animations and leaves commentList as it was.
							if (commentListJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& !commentListJsonResult.getString(
											"totalcount").equalsIgnoreCase("0")) {

								if (type == refreshType) {
									handler.sendEmptyMessage(Constants.SUCCESS_COMMENT_LIST);
								} else if (type == moreType) {
									handler.sendEmptyMessage(Constants.UPDATE_UI);
								}
							} else {
								handler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} else {
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}
			}).start();

		} else {
			Toast.makeText(this, getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
			// Both pull animations are ended because the call may have come from either a header
			// or a footer pull.
			pull_to_refresh_view.onHeaderRefreshComplete();
			pull_to_refresh_view.onFooterRefreshComplete();
		}
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			// The text is read on the main thread before the worker starts, and the worker only
			// sees this copy.
			final String content = et_comment.getText().toString();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("CommentContent", content));
					params.add(new BasicNameValuePair("MainObjectTypeId",
							"1000"));
					params.add(new BasicNameValuePair("MainObjectId",
							homeVideoItemBean.getProgramId()));
					sendCommentResult = HttpPostUtil.sendPost(
							HomeItemDetailActivity.this, Urls.HOME_COMMENT,
							params);

					Log.i("", "getList...sendCommentResult=" + sendCommentResult);
					try {
						if (sendCommentResult != null) {
							JSONObject sendCommentJsonResult = new JSONObject(
									sendCommentResult);
							// Here success needs totalcount to be exactly "1", while the other
							// requests only reject "0".
							if (sendCommentJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& sendCommentJsonResult.getString(
											"totalcount").equalsIgnoreCase("1")) {
								handler.sendEmptyMessage(Constants.SUCCESS_COMMENT);
							} else {
								handler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
						} else {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 赞，同一用户再赞时服务端返回totalcount为0
	 */
	private void clickGood() {
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ProgramId",
							homeVideoItemBean.getProgramId()));

					goodResult = HttpPostUtil.sendPost(
							HomeItemDetailActivity.this, Urls.HOME_GOOD,
							params);
					Log.i("", "getList...clickGood..result=" + goodResult);
					try {
						if (goodResult != null) {
							JSONObject goodJsonResult = new JSONObject(
									goodResult);
							// There are three outcomes. sys_code "1" with a non-zero totalcount is
							// a new like, and sys_code "1" with totalcount "0" is a repeat. Any
							// other sys_code, a null reply or bad JSON is a failure.
							if (goodJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& !goodJsonResult.getString("totalcount")
											.equalsIgnoreCase("0")) {
								handler.sendEmptyMessage(Constants.SUCCESS_ZAN);
							} else if (goodJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")) {
								handler.sendEmptyMessage(Constants.REPEAT_CLICK);
							} else {
								handler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
						} else {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setView() {
		// Fills the header views from homeVideoItemBean. The cover path is relative and gets
		// Urls.BASIC_URL_2 in front.
		title_function_name.setText(homeVideoItemBean.getProgramName());
		tv_school_name.setText(homeVideoItemBean.getV_SchoolName());
		tv_date.setText(homeVideoItemBean.getCreateDate());
		tv_good_count.setText(homeVideoItemBean.getLikeCount());
		tv_comment_count.setText(homeVideoItemBean.getCommentCount());
		tv_video_info.setText(homeVideoItemBean.getDescription());

		ImageLoader.getInstance().displayImage(
				Urls.BASIC_URL_2 + homeVideoItemBean.getCoverPhotoPath(),
				iv_video, options);
	}

	/**
	 * 未登录时同班级圈一样打开登录页
	 */
	private boolean loggedIn() {
		// A stored token counts as logged in. Otherwise the login page opens, false is returned
		// and the caller skips its action.
		if (SharedPreferenceUtil.getPrefString(this, "token", null) != null) {
			return true;
		}
		startActivity(new Intent(this, LoginActivity.class));
		return false;
	}

	private void player(String path) {
		Intent intent = new Intent(this, VideoPlayerActivity.class);
		intent.putExtra("url", path);
		startActivity(intent);
	}

	private void parseJsonResult() throws Exception {
		// Converts the item array to beans with Gson and keeps only the first one. An empty array
		// throws, and handler catches it, leaving the views unfilled.
		List<HomeVideoItemBean> list = new ArrayList<HomeVideoItemBean>();
		JSONArray result = detailJsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<HomeVideoItemBean>>() {
		}.getType();
		list = gson.fromJson(String.valueOf(result), listType);
		homeVideoItemBean = list.get(0);
	}

	private ArrayList<CommentBean> parseCommentJsonResult() throws Exception {
		// Reads the item array of the last comment reply. It is called only from handler after a
		// success message, so commentListJsonResult is already set.
		JSONArray result = commentListJsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<CommentBean>>() {
		}.getType();
		ArrayList<CommentBean> list = gson.fromJson(String.valueOf(result),
				listType);
		return list;
	}

	public void initImageLoader() {
		// The configuration applies only if no other screen has set up the shared ImageLoader
		// first; the display options are built on every call. It uses a 10 MB memory cache and a
		// 100 MB disc cache, and serves the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
				.discCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			// A header pull always asks for page 1. page itself is reset to 1 only when that reply
			// arrives.
			getCommentList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			if (!isLoadAllDataAdd) { // 判断是否全部加载完成
				getCommentList(moreType, page + 1);
			} else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(this, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.UPDATE_UI: // 加载更多
				// Appends a page. Example with onePageCount 10: page is 2, page 3 is requested and
				// returns 7 comments, so isLoadAllDataAdd becomes true and page moves to 3.
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					ArrayList<CommentBean> more = parseCommentJsonResult();
					commentList.addAll(more);
					commentListAdapter.notifyDataSetChanged();
					isLoadAllDataAdd = more.size() < onePageCount;
					page++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.SUCCESS_COMMENT_LIST: // 刷新
				try {
					CustomProgressDialog.dismissDialog();
					// A refresh replaces the whole list. 10 comments keep load-more enabled; 9 or
					// fewer mark the end.
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					commentList.clear();
					commentList.addAll(parseCommentJsonResult());
					commentListAdapter.notifyDataSetChanged();
					isLoadAllDataAdd = commentList.size() < onePageCount;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.SUCCESS_REQUEST: // 详情
				CustomProgressDialog.dismissDialog();
				try {
					parseJsonResult();
					setView();
					// Comments are requested only after the details are parsed, since
					// getCommentList needs the program id.
					getCommentList(refreshType, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.SUCCESS_COMMENT: // 评论成功
				CustomProgressDialog.dismissDialog();
				et_comment.setText("");
				Toast.makeText(HomeItemDetailActivity.this,
						getString(R.string.success_comment),
						Toast.LENGTH_SHORT).show();
				// Reloads from page 1 so the new comment shows up.
				getCommentList(refreshType, 1);
				break;
			case Constants.SUCCESS_ZAN: // 赞成功
				CustomProgressDialog.dismissDialog();
				Toast.makeText(HomeItemDetailActivity.this,
						getString(R.string.success_zan), Toast.LENGTH_SHORT)
						.show();
				break;
			case Constants.REPEAT_CLICK: // 已赞过
				CustomProgressDialog.dismissDialog();
				Toast.makeText(HomeItemDetailActivity.this,
						getString(R.string.do_not_click_repeat),
						Toast.LENGTH_SHORT).show();
				break;
			case Constants.FAIL_REQUEST:
				// Ends both pull animations because the failed request may have come from either
				// pull or from a click. No message is shown.
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.iv_video:
			// Play, like and comment do nothing until the details have loaded. For like and
			// comment, the login check runs only after that.
			if (homeVideoItemBean != null) {
				player(Urls.BASIC_URL_2 + homeVideoItemBean.getVideoPath());
			}
			break;
		case R.id.ibtn_zan:
			if (homeVideoItemBean != null && loggedIn()) {
				clickGood();
			}
			break;
		case R.id.btn_send:
			if (homeVideoItemBean == null) {
				break;
			}
			// Blank text gets a content_null toast before any login check.
			if (!StringUtils.isBlank(et_comment.getText().toString())) {
				if (loggedIn()) {
					sendComment();
				}
			} else {
				Toast.makeText(this, getString(R.string.content_null),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
