/*
 * Binds comments to rows with the commenter's avatar, name, date and text; the avatar is fetched
 * by the shared ImageLoader from Urls.BASIC_URL_2 joined with the portrait path. The constructor
 * calls initImageLoader, which configures the process-wide loader only if nothing has initialised
 * it yet and builds the display options that getView passes on each bind.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.CommentBean;
import com.telrotro.app.greate.school.common.Urls;

import java.util.ArrayList;

//评论列表适配器
public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentBean> list = null;
	/**
	 * Built once in initImageLoader and reused for every avatar load.
	 */
	private DisplayImageOptions options;

	public CommentListAdapter(Context context, ArrayList<CommentBean> resultList) {
		this.context = context;
		this.list = resultList;
		initImageLoader();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentBean bean = list.get(position);
		holder.tv_user_name.setText(bean.getV_AddUserName());
		holder.tv_comment_date.setText(bean.getAddDate());
		holder.tv_comment_content.setText(bean.getCommentContent());
		// 评论人头像
		ImageLoader.getInstance().displayImage(Urls.BASIC_URL_2 + bean.getV_PortraitPath(), holder.iv_head, options);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_user_name, tv_comment_date, tv_comment_content;
	}

	private void initImageLoader() {
		// 10 * 1024 * 1024 = 10485760 bytes of memory cache that evicts the largest bitmaps first,
		// 100 MB on disc, loader threads at priority 3 (NORM_PRIORITY 5 minus 2), and LIFO so the
		// most recently requested images, those just scrolled into view, load first. This config
		// applies only if this adapter is the first to initialise the loader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
				.discCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// ImageLoader是全局单例，只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
		// resetViewBeforeLoading clears a recycled ImageView before its new image arrives, so an
		// old avatar does not show in the wrong row; memory and disc caching keep each fetched
		// image for reuse.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();
	}
}
