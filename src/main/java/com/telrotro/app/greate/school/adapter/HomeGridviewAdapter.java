/*
 * Binds video items to grid cells with cover image, program name, school name, like and comment
 * counts and creation date. The cover is loaded by the shared ImageLoader from Urls.BASIC_URL_2
 * plus the cover path, using options built by initImageLoader in the constructor. The date goes
 * through DateParser and falls back to the raw string. Cells are recycled through a ViewHolder in
 * the view's tag.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.VideoItemBean;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.DateParser;

import java.util.ArrayList;

//视频列表GRIDVIEW适配器（某类视频、搜索结果）
public class HomeGridviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VideoItemBean> list = null;
	private DisplayImageOptions options;

	public HomeGridviewAdapter(Context context, ArrayList<VideoItemBean> resultList) {
		this.context = context;
		this.list = resultList;
		initImageLoader();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.home_fragment_item, null);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_good = (TextView) convertView.findViewById(R.id.tv_good_count);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_video_comment_count);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoItemBean bean = list.get(position);
		holder.tv_name.setText(bean.getProgramName());
		holder.tv_content.setText(bean.getV_SchoolName());
		// 数字要转成字符串，setText(int)会当成资源id
		holder.tv_good.setText(String.valueOf(bean.getLikeCount()));
		holder.tv_comment.setText(String.valueOf(bean.getCommentCount()));
		// 封面图片
		ImageLoader.getInstance().displayImage(Urls.BASIC_URL_2 + bean.getCoverPhotoPath(), holder.iv_video, options);
		// 创建日期只显示年月日，格式不对时原样显示
		try {
			holder.tv_time.setText(DateParser.formatDate(DateParser.parse(bean.getCreateDate())));
		} catch (Exception e) {
			// Any exception from parsing or formatting lands here, not only ParseException.
			holder.tv_time.setText(bean.getCreateDate());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_video;
		TextView tv_name, tv_content, tv_good, tv_comment, tv_time;
	}

	private void initImageLoader() {
		// Unlike the comment and grid adapters, this config uses the loader's default memory cache
		// capped at 10 MB, keeps only one size of each image in memory, and names disc cache files
		// by the MD5 of their URI. It applies only if this adapter initialises the loader first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(10 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// ImageLoader是全局单例，只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
		// resetViewBeforeLoading keeps a recycled cell from showing its previous cover while the
		// new one loads.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();
	}
}
