/*
 * Binds a list of SchoolInteractionBean posts to list rows. Each row shows the post name, a type
 * label (with the subject for two types), author, content, date, reply and like counts and an
 * avatar, plus either a video cover or a grid of photos. The constructor sets up the shared
 * ImageLoader singleton and the display options that getView then uses. Tapping a photo cell sends
 * that row's full photo list and the tapped index to ImagePagerActivity through imageBrowser.
 */
package com.telrotro.app.greate.school.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.bean.SchoolInteractionBean;
import com.telrotro.app.greate.school.ui.ImagePagerActivity;
import com.telrotro.app.greate.school.view.NoScrollGridView;

import java.util.ArrayList;

//我们学校列表适配器
public class SchoolInteractionListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, as passed to the constructor; getCount treats null as zero
	 * rows.
	 */
	private ArrayList<SchoolInteractionBean> list = null;
	private Context context;
	/**
	 * Reassigned by every row that shows photos, so it holds only the most recently bound row's
	 * paths; the click listeners use their own captured array instead.
	 */
	private String[] pathList = null;
	// 显示下载
	private DisplayImageOptions options;

	/**
	 * initImageLoader runs before any getView call, so options is set by the time cover images are
	 * requested.
	 */
	public SchoolInteractionListAdapter(Context context,
			ArrayList<SchoolInteractionBean> resultList) {
		super();
		list = resultList;
		this.context = context;
		initImageLoader();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// A new holder and a freshly inflated row are made on every call; the incoming
			// convertView is not reused and no tag is set, so the holder lives only for this call.
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.school_interaction_fragment_item, null);
			viewHolder.tv_moment_name = (TextView) convertView
					.findViewById(R.id.tv_moment_name);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_good = (TextView) convertView
					.findViewById(R.id.tv_good);
			viewHolder.gv_img = (NoScrollGridView) convertView
					.findViewById(R.id.gv_img);
			viewHolder.iv_video = (ImageView) convertView
					.findViewById(R.id.iv_video);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.layout_video = (FrameLayout) convertView
					.findViewById(R.id.layout_video);
			// 设置数据
			viewHolder.tv_moment_name.setText(list.get(position).getPostName());
			// Only the types "作业" and "疑难解析" get the subject appended, so type "作业" with subject
			// "数学" shows "作业(数学)"; any other type shows its name alone. A null type name throws
			// here and is caught below.
			if (list.get(position).getV_ClassPostTypeName()
					.equalsIgnoreCase("作业")
					|| list.get(position).getV_ClassPostTypeName()
							.equalsIgnoreCase("疑难解析")) {
				viewHolder.tv_type.setText(list.get(position)
						.getV_ClassPostTypeName()
						+ "("
						+ list.get(position).getV_SubjectName() + ")");
			} else {
				viewHolder.tv_type.setText(list.get(position)
						.getV_ClassPostTypeName());
			}

			viewHolder.tv_user_name.setText(list.get(position)
					.getV_AddUserName());
			viewHolder.tv_content.setText(list.get(position).getPostContent());
			viewHolder.tv_date.setText(list.get(position).getAddDate());
			viewHolder.tv_reply.setText(list.get(position).getCommentCount());
			viewHolder.tv_good.setText(list.get(position).getLikeCount());
			// 显示头像
			ImageLoader.getInstance().displayImage(
					Urls.BASIC_URL_2
							+ list.get(position).getV_AddUserPortraitPath(),
					viewHolder.iv_head);
			// 判断是否为视频并且是否有图片显示，有路径显示路径
			if (list.get(position).getVideoPath() != null
					&& list.get(position).getVideoPath().length() > 0) {
				// For a video post the cover is the first comma-separated photo path, so
				// "a.jpg,b.jpg" gives "a.jpg"; an empty list is used as it is.
				String path = list.get(position).getPhotoPathList();
				if (path != null && !path.equalsIgnoreCase("")) {
					path = path.split(",")[0];
				}
				// 显示封面图片
				ImageLoader.getInstance().displayImage(
						Urls.BASIC_URL_2 + path, viewHolder.iv_video,
						options);
				// The video branch leaves gv_img as the layout inflates it and only shows the
				// video frame.
				viewHolder.layout_video.setVisibility(View.VISIBLE);
			} else {
				viewHolder.layout_video.setVisibility(View.GONE);
				// The photo grid is shown only when there is no video and the photo list is
				// non-empty; each comma-separated path becomes one grid cell.
				if (list.get(position).getPhotoPathList() != null
						&& list.get(position).getPhotoPathList().length() > 0
						&& (list.get(position).getVideoPath() == null || list.get(position).getVideoPath().length() < 1)) {
					viewHolder.gv_img.setVisibility(View.VISIBLE);
					pathList = list.get(position).getPhotoPathList().split(",");
					// 每行保留自己的图片列表
					final String[] urls = pathList;
					DynamicGridAdapter adapter = new DynamicGridAdapter(
							pathList, context);
					viewHolder.gv_img.setAdapter(adapter);
					// 设置九宫格的点击事件
					viewHolder.gv_img
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Here position is the tapped grid cell's index, which shadows
									// the row position; urls is the array captured when this row
									// was bound.
									imageBrowser(position, urls);
								}
							});
				} else {
					viewHolder.gv_img.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any exception while binding is printed and the row is still returned, possibly half
			// filled; if inflation itself threw, the incoming convertView is returned.
			e.printStackTrace();
		}
		return convertView;
	}

	// 查看大图
	private void imageBrowser(int position, String[] urls) {
		// "image_urls" carries the row's paths as split from the photo list, and "image_index"
		// carries the cell to open first. No new-task flag is added, so context needs to be an
		// Activity.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Holds one row's views, which getView fills by findViewById.
	 */
	class ViewHolder {
		TextView tv_moment_name, tv_user_name, tv_type, tv_reply, tv_content,
				tv_date, tv_good;
		NoScrollGridView gv_img;
		ImageView iv_video, iv_head;
		FrameLayout layout_video;
	}

	/**
	 * The process-wide ImageLoader singleton is configured only if nothing has initialised it yet,
	 * so a configuration set up earlier stays and this one is dropped. Thread priority
	 * NORM_PRIORITY - 2 is 3. The memory cache is capped at 10 MB and evicts the largest bitmaps
	 * first, and the disc cache is capped at 100 MB. LIFO order loads the most recently requested
	 * images first.
	 */
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
				.discCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// The display options below are rebuilt on every call either way. They cache in memory and
		// on disc, honour EXIF orientation and subsample by an integer factor. They decode as
		// ARGB_4444, which uses half the pixel memory of ARGB_8888, and clear the view before each
		// load.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

		// 显示图片的配置
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.resetViewBeforeLoading(true).build();
	}
}
