/*
 * Shows a swipeable pager of server images. The image_urls extra holds relative paths, which get
 * Urls.BASIC_URL_2 in front when loaded, and the pager starts at image_index. Each page view is
 * inflated when the pager asks for it and removed when the pager drops it. A text label shows the
 * current position and the total, and it is refreshed on every page change.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Urls;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看帖子的大图，左右滑动翻页。"image_urls" 是服务器上的图片路径，"image_index" 是先显示的一张。
 */
public class ImagePagerActivity extends Activity {
	private ViewPager pager;
	private TextView indicator;
	private String[] urls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// urls must be present, because getCount and the label both read its length.
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// The label is also set directly, so it is right for the first page without relying on a
		// page-change callback, for example when image_index is 0.
		showIndicator(pager.getCurrentItem());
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

	private void showIndicator(int position) {
		// Converts the position to count from 1: position 2 of 5 URLs passes 3 and 5 to the format
		// string.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}

	/**
	 * Each page View is itself the key object returned by instantiateItem. That is why
	 * isViewFromObject compares by identity and destroyItem casts the object back to View.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			// The spinner shows while the image loads and is hidden again on both success and
			// failure.
			ImageLoader.getInstance().displayImage(Urls.BASIC_URL_2 + urls[position], image,
					options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
