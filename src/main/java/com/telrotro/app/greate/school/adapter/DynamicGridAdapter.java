/*
 * Shows a post's image paths as a grid, each cell loading Urls.BASIC_URL_2 plus one path through
 * the shared ImageLoader. The constructor calls initImageLoader, which configures the loader only
 * if it is not yet initialised and builds the options every cell load uses. A null path array
 * shows an empty grid.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Urls;

//帖子图片九宫格适配器
public class DynamicGridAdapter extends BaseAdapter {

	private String[] paths = null;
	private Context context;
	private DisplayImageOptions options;

	public DynamicGridAdapter(String[] paths, Context context) {
		this.paths = paths;
		this.context = context;
		initImageLoader();
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.length;
	}

	@Override
	public Object getItem(int position) {
		return paths[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(Urls.BASIC_URL_2 + paths[position], holder.iv_photo, options);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
	}

	private void initImageLoader() {
		// Same loader settings as the comment list: 10 MB largest-first memory cache, 100 MB disc
		// cache, LIFO order; ignored if another adapter initialised the loader first.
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
		// For thumbnails: EXIF rotation is applied, decoding is subsampled by an integer factor to
		// fit the view, and RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 by 1000 image
		// takes about 2 MB rather than 4 MB.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}
}
