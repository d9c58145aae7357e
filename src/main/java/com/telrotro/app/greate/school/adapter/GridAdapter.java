/*
 * Shows the images picked for a new post, read from the static Bimp.tempSelectBitmap that
 * AlbumActivity fills, plus an add-picture cell at the end while fewer than PublicWay.num are
 * picked. getCount and getView both derive from that shared list's size, so the grid needs
 * notifyDataSetChanged after the list changes. Local files load through the shared ImageLoader
 * with memory-only caching.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.telrotro.app.greate.school.photo.Bimp;
import com.telrotro.app.greate.school.photo.PublicWay;

//发帖已选图片适配器，最后一格为添加图片
public class GridAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;

	public GridAdapter(Context context) {
		this.context = context;
		initImageLoader();
	}

	// 未选满时多一格添加按钮
	@Override
	public int getCount() {
		// With 3 picked and num 6 there are 4 cells, index 3 being the add cell; with 6 picked
		// there are 6 cells and no add cell, since no position reaches the list size.
		if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
			return Bimp.tempSelectBitmap.size() + 1;
		}
		return Bimp.tempSelectBitmap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the picked image.
		return position;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the cell one past the last picked image is the add cell.
		if (position == Bimp.tempSelectBitmap.size()) {
			// 添加图片
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			// 本地图片，路径也可能是file://形式
			String path = Uri.parse(Bimp.tempSelectBitmap.get(position).getImagePath()).getPath();
			ImageLoader.getInstance().displayImage("file://" + path, holder.image, options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}

	private void initImageLoader() {
		// Sets no disc cache size; used only if the loader was not yet initialised.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// ImageLoader是全局单例，只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}
}
