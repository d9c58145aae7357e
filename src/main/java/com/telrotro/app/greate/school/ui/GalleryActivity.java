/*
 * Shows one picture picked for a new post and lets the user delete it. The ID extra gives the
 * picture's position in Bimp.tempSelectBitmap, and the image is loaded from its local path.
 * Deleting removes that entry, returns RESULT_OK and closes the screen.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.photo.Bimp;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看发帖页面已选的一张图片("ID" 为它在 Bimp.tempSelectBitmap 中的位置)，可删除
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		// Defaults to position 0 when the extra is missing.
		id = getIntent().getIntExtra("ID", 0);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		ImageView gallery01 = (ImageView) findViewById(R.id.gallery01);
		// Sets up the shared loader with the default configuration only if no other screen has set
		// it up already.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.plugin_camera_no_pictures).build();
		ImageLoader.getInstance().displayImage(
				"file://" + Bimp.tempSelectBitmap.get(id).getImagePath(), gallery01, options);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_del:
			// 发帖页面在 onResume 中刷新图片表格
			Bimp.tempSelectBitmap.remove(id);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
