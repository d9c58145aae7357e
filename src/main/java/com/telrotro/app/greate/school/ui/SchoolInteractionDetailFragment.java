/*
 * Shows one interaction post, fetched by the PostId extra of the host activity's intent, with its
 * comments paged beneath it, and lets the user comment, like, or delete the post when they wrote
 * it. Each network action runs HttpPostUtil.sendPost on a new thread, keeps the reply in a field
 * and sends a Constants code to the shared handler, which dismisses the dialog, parses the stored
 * JSON with Gson and updates views on the looper of the thread that created the fragment. The
 * detail request must succeed first, because its handler step fills schoolInteractionBean, which
 * setView, the comment requests and every action click read. Comment paging state (page,
 * isLoadAllDataAdd) changes only inside the handler and is driven by the pull-to-refresh header
 * and footer callbacks.
 */
package com.telrotro.app.greate.school.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.CommentListAdapter;
import com.telrotro.app.greate.school.adapter.DynamicGridAdapter;
import com.telrotro.app.greate.school.bean.CommentBean;
import com.telrotro.app.greate.school.bean.SchoolInteractionBean;
import com.telrotro.app.greate.school.enums.FragmentTag;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.telrotro.app.greate.school.view.NoScrollGridView;
import com.telrotro.app.greate.school.view.NoScrollListView;
import com.telrotro.app.greate.school.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInteractionDetailFragment extends ContainerBaseFragment
		implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Built in initImageLoader and used for the avatar and video thumbnail; onCreateView calls
	 * initImageLoader before any image is displayed.
	 */
	DisplayImageOptions options;

	private FrameLayout layout_video;
	private ImageButton ibtn_zan;
	private Button btn_send;
	private NoScrollListView list_comment;
	private EditText et_comment;
	private PullToRefreshView pull_to_refresh_view;
	private ArrayList<CommentBean> commentList;
	private TextView title_btn_right;
	private ImageView btn_back;

	/**
	 * Last comment page appended. A refresh resets it to 1, the footer asks for page + 1, and
	 * UPDATE_UI raises it only after that page arrives: after a refresh page is 1, the footer
	 * requests 2, and a successful reply sets page to 2.
	 */
	private int page = 1;
	/**
	 * Sent as "take" and compared with each reply's size; a page shorter than this marks the end
	 * of the comments.
	 */
	private int onePageCount = 10;
	/**
	 * Set once a short page arrives; after that the footer only stops its spinner and shows a
	 * toast instead of requesting more.
	 */
	private boolean isLoadAllDataAdd = false;
	/**
	 * refreshType and moreType tag a getCommentList call so its success reply sends
	 * SUCCESS_COMMENT_LIST, which replaces the list, or UPDATE_UI, which appends to it.
	 */
	private int refreshType = 0;
	private int moreType = 1;

	private SchoolInteractionBean schoolInteractionBean;
	private CommentListAdapter commentListAdapter = null;

	/**
	 * Written by the worker thread; detailJsonResult is read later by parseJsonResult in the
	 * handler.
	 */
	private String detailResult = null;
	private JSONObject detailJsonResult = null;

	/**
	 * The handler parses whatever reply was stored here last, not a copy sent with the message.
	 */
	private String commentListResult = null;
	private JSONObject commentListJsonResult = null;

	private String sendCommentResult = null;

	private String goodResult = null;

	private String deleteResult = null;

	View mContentView;

	TextView tv_moment_name, tv_user_name, tv_type, tv_content, tv_date,
			tv_reply, tv_good;

	ImageView iv_head, iv_video;
	NoScrollGridView gv_img;

	/**
	 * Inflates the layout, marks this fragment as current on the host, wires the views, configures
	 * the image loader and starts the detail request; a setup exception is printed and the view is
	 * still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(
				R.layout.school_interation_detail_info_fragment, null);
		// The host must be a ContainerActivity; this cast sits outside the try block.
		ContainerParent = (ContainerActivity) getActivity();
		ContainerParent.currentTag = FragmentTag.FRAGMENT_INTERACTION_DETAIL;
		try {
			initView();
			initImageLoader();
			getItemDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mContentView;
	}

	@Override
	public void onResume() {
		// Set again each time the fragment comes back to the foreground, so the container sees
		// this fragment as current after it was covered.
		ContainerParent.currentTag = FragmentTag.FRAGMENT_INTERACTION_DETAIL;
		super.onResume();
	}

	/**
	 * Looks up every view, registers click and refresh listeners and binds the comment adapter.
	 * The delete button's listener is added later in setView.
	 */
	private void initView() {
		title_btn_right = (TextView) mContentView
				.findViewById(R.id.title_btn_right);

		btn_back = (ImageView) mContentView.findViewById(R.id.btn_back);

		tv_moment_name = (TextView) mContentView
				.findViewById(R.id.tv_moment_name);
		tv_user_name = (TextView) mContentView.findViewById(R.id.tv_user_name);
		tv_type = (TextView) mContentView.findViewById(R.id.tv_type);
		tv_reply = (TextView) mContentView.findViewById(R.id.tv_reply);
		tv_content = (TextView) mContentView.findViewById(R.id.tv_content);
		tv_date = (TextView) mContentView.findViewById(R.id.tv_date);
		tv_good = (TextView) mContentView.findViewById(R.id.tv_good);
		gv_img = (NoScrollGridView) mContentView.findViewById(R.id.gv_img);

		iv_video = (ImageView) mContentView.findViewById(R.id.iv_video);
		iv_head = (ImageView) mContentView.findViewById(R.id.iv_head);

		layout_video = (FrameLayout) mContentView
				.findViewById(R.id.layout_video);
		list_comment = (NoScrollListView) mContentView
				.findViewById(R.id.list_comment);

		ibtn_zan = (ImageButton) mContentView.findViewById(R.id.ibtn_zan);
		btn_send = (Button) mContentView.findViewById(R.id.btn_send);
		et_comment = (EditText) mContentView.findViewById(R.id.et_comment);

		pull_to_refresh_view = (PullToRefreshView) mContentView
				.findViewById(R.id.pull_to_refresh_view);

		iv_video.setOnClickListener(this);
		ibtn_zan.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		iv_video.setOnClickListener(this);

		pull_to_refresh_view.setOnFooterRefreshListener(this);
		pull_to_refresh_view.setOnHeaderRefreshListener(this);

		// The adapter shares this list object; the handler clears and refills it in place and
		// calls notifyDataSetChanged, so the reference must not be replaced.
		commentList = new ArrayList<CommentBean>();
		commentListAdapter = new CommentListAdapter(ContainerParent,
				commentList);
		list_comment.setAdapter(commentListAdapter);
	}

	/**
	 * Loads the post itself. Success needs sys_code equal to "1" (ignoring case) and totalcount
	 * other than "0". A null reply, any other code or malformed JSON sends FAIL_REQUEST. Offline,
	 * only a toast is shown and no dialog is opened.
	 */
	private void getItemDetail() {
		if (NetworkStateTool.detect(ContainerParent)) {
			CustomProgressDialog.createLoadingDialog(ContainerParent,
					ContainerParent.getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The host intent must carry extras with PostId; this runs on the worker
					// thread, outside its try block.
					params.add(new BasicNameValuePair("PostId",
							ContainerParent.getIntent().getExtras()
									.getString("PostId")));

					detailResult = HttpPostUtil
							.sendPost(
									ContainerParent,
									Urls.SCHOOL_INTERACTION_DETAIL,
									params);

					Log.i("", "getList.detailResul..result=" + detailResult);
					if (detailResult == null) {
						handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						return;
					}
					try {
						detailJsonResult = new JSONObject(detailResult);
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
			Toast.makeText(ContainerParent,
					ContainerParent.getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests one page of comments for the loaded post; type chooses the handler code on success
	 * and nextPage is sent as "page".
	 */
	private void getCommentList(final int type, final int nextPage) {
		if (NetworkStateTool.detect(ContainerParent)) {
			CustomProgressDialog.createLoadingDialog(ContainerParent,
					ContainerParent.getString(R.string.waiting));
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
							"2000"));
					// Needs schoolInteractionBean, so this may only run after the detail reply has
					// been parsed.
					params.add(new BasicNameValuePair("MainObjectId",
							schoolInteractionBean.getPostId()));
					params.add(new BasicNameValuePair("StatusId", "20"));
					params.add(new BasicNameValuePair("filter", ""));
					params.add(new BasicNameValuePair("orderBy", ""));
					params.add(new BasicNameValuePair("KeyName", ""));
					commentListResult = HttpPostUtil.sendPost(ContainerParent,
							Urls.DETAIL_COMMENT_LIST,
							params);

					Log.i("", "getList...commentListResult="
							+ commentListResult);
					if (commentListResult != null) {
						try {
							commentListJsonResult = new JSONObject(
									commentListResult);
							// A reply reporting zero comments goes to FAIL_REQUEST, so the list
							// already shown stays as it is.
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
			Toast.makeText(ContainerParent,
					ContainerParent.getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
			// No reply will come to end the spinners, so both are stopped here whichever one
			// started the request.
			pull_to_refresh_view.onHeaderRefreshComplete();
			pull_to_refresh_view.onFooterRefreshComplete();
		}
	}

	/**
	 * Posts the typed text as a comment on this post. The text is read on the worker thread.
	 * Success needs totalcount exactly "1", and the handler then clears the field and reloads the
	 * first page.
	 */
	private void sendComment() {
		if (NetworkStateTool.detect(ContainerParent)) {
			CustomProgressDialog.createLoadingDialog(ContainerParent,
					ContainerParent.getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("CommentContent", et_comment.getText().toString()));
					params.add(new BasicNameValuePair("MainObjectTypeId",
							"2000"));
					params.add(new BasicNameValuePair("MainObjectId",
							schoolInteractionBean.getPostId()));
					sendCommentResult = HttpPostUtil
							.sendPost(
									ContainerParent,
									Urls.HOME_COMMENT,
									params);

					Log.i("", "getList...sendCommentResult=" + sendCommentResult);
					try {
						if (sendCommentResult != null) {
							JSONObject sendCommentJsonResult = new JSONObject(
									sendCommentResult);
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
			Toast.makeText(ContainerParent,
					ContainerParent.getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends a like for the post. The two checks below are separate: sys_code "1" with a nonzero
	 * count sends SUCCESS_ZAN. Any other reply sends FAIL_REQUEST. Then sys_code "1" with count
	 * "0" also sends REPEAT_CLICK, so that reply produces FAIL_REQUEST followed by the repeat
	 * toast.
	 */
	private void clickGood() {
		if (NetworkStateTool.detect(ContainerParent)) {
			CustomProgressDialog.createLoadingDialog(ContainerParent,
					ContainerParent.getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("PostId",
							schoolInteractionBean.getPostId()));

					goodResult = HttpPostUtil
							.sendPost(
									ContainerParent,
									Urls.INTERACTION_GOOD,
									params);
					Log.i("", "getList...clickGood..result=" + goodResult);
					try {
						if (goodResult != null) {
							JSONObject goodJsonResult = new JSONObject(
									goodResult);
							if (goodJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& !goodJsonResult.getString("totalcount")
											.equalsIgnoreCase("0")) {
								handler.sendEmptyMessage(Constants.SUCCESS_ZAN);
							} else {
								handler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
							if (goodJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& goodJsonResult.getString("totalcount")
											.equalsIgnoreCase("0")) {
								handler.sendEmptyMessage(Constants.REPEAT_CLICK);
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
			Toast.makeText(ContainerParent,
					ContainerParent.getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the header views from schoolInteractionBean and chooses the media area: a video
	 * thumbnail, a photo grid, or neither.
	 */
	private void setView() {
		// The delete button is shown and wired only when the stored user_id matches the post's
		// author id, ignoring case.
		if (SharedPreferenceUtil.getPrefString(ContainerParent, "user_id", "")
				.equalsIgnoreCase(schoolInteractionBean.getAddUserId())) {
			title_btn_right.setVisibility(View.VISIBLE);
			title_btn_right.setText(ContainerParent.getText(R.string.delete));
			title_btn_right.setOnClickListener(this);
		}
		tv_moment_name.setText(schoolInteractionBean.getPostName());
		tv_type.setText(schoolInteractionBean.getV_ClassPostTypeName());
		tv_user_name.setText(schoolInteractionBean.getV_AddUserName());
		tv_content.setText(schoolInteractionBean.getPostContent());
		tv_date.setText(schoolInteractionBean.getAddDate());
		tv_reply.setText(schoolInteractionBean.getCommentCount());
		tv_good.setText(schoolInteractionBean.getLikeCount());

		ImageLoader.getInstance().displayImage(
				Urls.BASIC_URL_2
						+ schoolInteractionBean.getV_AddUserPortraitPath(),
				iv_head, options);

		// Video takes priority over photos; the thumbnail is the first entry of the
		// comma-separated photo list, so "a.jpg,b.jpg" yields "a.jpg". When that list is empty the
		// path is left unchanged.
		if (!StringUtils.isEmpty(schoolInteractionBean.getVideoPath())
				&& schoolInteractionBean.getVideoPath().length() > 0) {// 有视频
			String path = schoolInteractionBean.getPhotoPathList();
			if (path == null || path.equalsIgnoreCase("")) {
			} else {
				path = path.split(",")[0];
			}

			layout_video.setVisibility(View.VISIBLE);
			iv_video.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					Urls.BASIC_URL_2 + path, iv_video, options);
		} else {
			layout_video.setVisibility(View.GONE);
			// Each comma-separated photo path becomes a grid cell; tapping cell n opens the pager
			// at index n over the same array.
			if (!StringUtils.isEmpty(schoolInteractionBean.getPhotoPathList())
					&& schoolInteractionBean.getPhotoPathList().length() > 0) {// 有图片
				layout_video.setVisibility(View.GONE);
				gv_img.setVisibility(View.VISIBLE);
				final String[] pathList = schoolInteractionBean
						.getPhotoPathList().split(",");
				gv_img.setAdapter(new DynamicGridAdapter(pathList,
						ContainerParent));
				gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrowser(position, pathList);
					}
				});

			} else {// 都为空
				gv_img.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Opens VideoPlayerActivity with the full address passed in the "url" extra; onClick builds it
	 * from BASIC_URL_2 and the video path.
	 */
	private void player(String path) {
		Intent intent = new Intent(ContainerParent, VideoPlayerActivity.class);
		intent.putExtra("url", path);
		startActivity(intent);
	}

	/**
	 * Converts the "item" array to beans through Gson and keeps only the first; an empty array
	 * throws, and the handler catch then skips setView and the comment load.
	 */
	private void parseJsonResult() throws Exception {
		List<SchoolInteractionBean> list = new ArrayList<SchoolInteractionBean>();
		JSONArray result = detailJsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<SchoolInteractionBean>>() {
		}.getType();
		list = gson.fromJson(String.valueOf(result), listType);
		schoolInteractionBean = list.get(0);
	}

	/**
	 * Every call parses commentListJsonResult again and returns a new list; the cast holds because
	 * Gson builds an ArrayList for a List type.
	 */
	private ArrayList<CommentBean> parseCommentJsonResult() throws Exception {
		List<CommentBean> list = new ArrayList<CommentBean>();
		JSONArray result = commentListJsonResult.getJSONArray("item");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<CommentBean>>() {
		}.getType();
		list = gson.fromJson(String.valueOf(result), listType);
		return (ArrayList<CommentBean>) list;
	}

	/**
	 * The ImageLoader singleton is configured only on first use in the process; later calls keep
	 * that configuration but rebuild options. LIFO order loads the newest requests first, and the
	 * caches are capped at 10 MB in memory and 100 MB on disk.
	 */
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ContainerParent)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
				.discCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

		// RGB_565 stores two bytes per pixel with no alpha; resetViewBeforeLoading clears the view
		// so a stale image isn't shown while loading.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * A pull on the header always reloads from page 1.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			getCommentList(refreshType, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A pull on the footer asks for the page after the last one appended, unless a short page has
	 * already marked the end.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			if (!isLoadAllDataAdd) { // 判断是否全部加载完成
				getCommentList(moreType, page + 1);
			} else {
				pull_to_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ContainerParent, "已经加载全部", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every case dismisses the progress dialog, because each request opens one before starting its
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends the new page, then sets the end flag from that page's size. With page 1 and
			// a footer request for 2: 10 items set page to 2 and allow more loading, while 4 items
			// set page to 2 and mark the end. A page with more than onePageCount items changes
			// neither page nor the flag.
			case Constants.UPDATE_UI:
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onFooterRefreshComplete();
				try {
					commentList.addAll(parseCommentJsonResult());
					commentListAdapter.notifyDataSetChanged();
					if (parseCommentJsonResult() != null
							&& parseCommentJsonResult().size() < onePageCount) {
						isLoadAllDataAdd = true; // 加载完成
						page++;
					} else if (parseCommentJsonResult() != null
							&& parseCommentJsonResult().size() == onePageCount) {
						isLoadAllDataAdd = false; // 可以加载
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Replaces the whole list with page 1. The end flag comes from the total size, so
			// fewer than 10 comments stops footer loading.
			case Constants.SUCCESS_COMMENT_LIST: // 刷新
				try {
					CustomProgressDialog.dismissDialog();
					page = 1;
					pull_to_refresh_view.onHeaderRefreshComplete();
					commentList.clear();
					commentList.addAll(parseCommentJsonResult());
					commentListAdapter.notifyDataSetChanged();
					if (commentList.size() < onePageCount) {
						isLoadAllDataAdd = true; // 加载完成
					} else {
						isLoadAllDataAdd = false; // 可以加载
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Parse, render, then load comments, in this order: rendering and the comment request
			// both need the parsed bean.
			case Constants.SUCCESS_REQUEST:
				CustomProgressDialog.dismissDialog();
				try {
					parseJsonResult();
					setView();
					getCommentList(refreshType, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.SUCCESS_COMMENT:
				CustomProgressDialog.dismissDialog();
				et_comment.setText("");
				Toast.makeText(
						ContainerParent,
						ContainerParent.getResources()
								.getString(R.string.success_comment),
						Toast.LENGTH_SHORT).show();
				// Reloads from page 1 so the new comment appears in server order.
				getCommentList(refreshType, 1);
				break;
			case Constants.SUCCESS_ZAN:
				CustomProgressDialog.dismissDialog();
				Toast.makeText(ContainerParent,
						getString(R.string.success_zan), Toast.LENGTH_SHORT)
						.show();
				break;
			case Constants.REPEAT_CLICK:
				CustomProgressDialog.dismissDialog();
				Toast.makeText(ContainerParent,
						getString(R.string.do_not_click_repeat),
						Toast.LENGTH_SHORT).show();
				break;
			// FAIL_REQUEST is shared by all requests and does not tell which one failed, so both
			// spinners are stopped.
			case Constants.FAIL_REQUEST:
				CustomProgressDialog.dismissDialog();
				pull_to_refresh_view.onHeaderRefreshComplete();
				pull_to_refresh_view.onFooterRefreshComplete();
				break;
			case Constants.SUCCESS_DELETE:
				CustomProgressDialog.dismissDialog();
				// After a delete the fragment leaves through the host's back handling.
				ContainerParent.onBackPressed();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs the base class handling first, then dispatches this fragment's own buttons; the video
	 * and like actions need the detail bean to be loaded.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_right:
			deletePost();
			break;
		case R.id.iv_video:
			player(Urls.BASIC_URL_2 + schoolInteractionBean.getVideoPath());
			break;
		case R.id.ibtn_zan:
			clickGood();
			break;

		case R.id.btn_send:
			// Text that StringUtils.isBlank treats as blank is refused with a toast and not sent.
			if (!StringUtils.isBlank(et_comment.getText().toString())) {
				sendComment();
			} else {
				Toast.makeText(ContainerParent,
						ContainerParent.getString(R.string.content_null),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Passes the raw photo paths without BASIC_URL_2, unlike the avatar and thumbnail loads,
	 * together with the index that was tapped.
	 */
	private void imageBrowser(int position, String[] urls) {
		Intent intent = new Intent(ContainerParent, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		ContainerParent.startActivity(intent);
	}

	/**
	 * Asks the server to delete the post; success needs sys_code "1" and a nonzero totalcount, and
	 * then leads to SUCCESS_DELETE.
	 */
	private void deletePost() {
		if (NetworkStateTool.detect(ContainerParent)) {
			CustomProgressDialog.createLoadingDialog(ContainerParent,
					ContainerParent.getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("PostId",
							schoolInteractionBean.getPostId()));

					deleteResult = HttpPostUtil
							.sendPost(
									ContainerParent,
									Urls.DELETE_POST,
									params);
					Log.i("", "getList...deleteResult..result=" + deleteResult
							+ ",,,id=" + schoolInteractionBean.getPostId());
					try {
						if (deleteResult != null) {
							JSONObject deleteJsonResult = new JSONObject(
									deleteResult);
							if (deleteJsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& !deleteJsonResult.getString("totalcount")
											.equalsIgnoreCase("0")) {
								handler.sendEmptyMessage(Constants.SUCCESS_DELETE);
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
			Toast.makeText(ContainerParent,
					ContainerParent.getString(R.string.network_bad),
					Toast.LENGTH_SHORT).show();
		}
	}

}
