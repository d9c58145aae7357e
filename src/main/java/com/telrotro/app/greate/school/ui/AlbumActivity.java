/*
 * Lets the user pick up to PublicWay.num local images for a post by tapping cells in a grid of
 * every image in the media store. The selection lives in the static Bimp.tempSelectBitmap shared
 * with GridAdapter and is matched by file path. toggle adds or removes an entry, then refreshes
 * both the grid markers and the count on the finish button. The finish button only sets RESULT_OK
 * and closes, because the picked images are already in the shared list.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.photo.Bimp;
import com.telrotro.app.greate.school.photo.ImageItem;
import com.telrotro.app.greate.school.photo.PublicWay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，点击选中/取消，选中的图片放进 Bimp.tempSelectBitmap，
 * 最多 PublicWay.num 张。完成后回到发帖页面，发帖页面在 onResume 中刷新。
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
	private GridView myGrid;
	private Button ok_button;
	private TextView myText;
	private AlbumGridAdapter adapter;
	/**
	 * Backs AlbumGridAdapter: grid position i shows imagePaths.get(i), and the click handler uses
	 * the same index.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		// The order matters: options must exist before any cell is drawn, and loadImages uses
		// myText and the adapter set up in initView. Any exception is only printed, leaving the
		// page open with whatever was built.
		try {
			initImageLoader();
			initView();
			loadImages();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session calls, paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		myGrid = (GridView) findViewById(R.id.myGrid);
		ok_button = (Button) findViewById(R.id.ok_button);
		myText = (TextView) findViewById(R.id.myText);
		ok_button.setOnClickListener(this);
		adapter = new AlbumGridAdapter(this);
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes imagePaths, the same list the adapter draws from.
				toggle(imagePaths.get(position));
			}
		});
		showCount();
	}

	/**
	 * 查询手机里的图片，新的在前
	 */
	private void loadImages() {
		// Cleared first so a repeated call does not append duplicates.
		imagePaths.clear();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media._ID + " DESC");
		// 没有图片库时 query 返回 null
		if (cursor != null) {
			// DATA holds each image's file path, which becomes both the grid source and the
			// selection key.
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				imagePaths.add(cursor.getString(dataIndex));
			}
			cursor.close();
		}
		// The empty-state text shows only when no image was found.
		myText.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 已选中的返回它在 Bimp.tempSelectBitmap 中的位置，没选中返回 -1
	 */
	private int selectedIndex(String path) {
		// Linear scan comparing full paths with equals, so the path passed in must be non-null.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	private void toggle(String path) {
		int index = selectedIndex(path);
		// Three cases: an already picked path is removed even at the limit; a new path at the
		// limit, such as a seventh with num 6, only raises a toast and returns without a redraw;
		// otherwise the path is appended.
		if (index > -1) {
			Bimp.tempSelectBitmap.remove(index);
		} else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
			Toast.makeText(this, getString(R.string.only_choose_num, PublicWay.num),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			Bimp.tempSelectBitmap.add(item);
		}
		// Redraws the markers and updates the counter, e.g. from (2/6) to (3/6).
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		ok_button.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size()
				+ "/" + PublicWay.num + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// No result data is attached; the caller reads Bimp.tempSelectBitmap.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	private void initImageLoader() {
		// Uses the library's default config only when no adapter has already initialised the
		// loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// A placeholder shows while loading, for an empty path and when loading fails; images are
		// cached in memory only.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures)
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
				.showImageOnFail(R.drawable.plugin_camera_no_pictures)
				.cacheInMemory(true).build();
	}

	/**
	 * Inner adapter reading the activity's imagePaths and the shared selection list.
	 */
	class AlbumGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AlbumGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflating with the parent and attachToRoot false keeps the layout parameters of
				// the cell layout.
				convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
				holder = new ViewHolder();
				holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
				holder.choosedbt = (ImageView) convertView.findViewById(R.id.choosedbt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each bind rescans the selection, so the markers follow every toggle once
			// notifyDataSetChanged redraws the grid.
			String path = imagePaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.image_view, options);
			// 选中和未选中的标记颜色不同(plugin_camera_pic_choose_selector)
			holder.choosedbt.setSelected(selectedIndex(path) > -1);
			return convertView;
		}

		class ViewHolder {
			ImageView image_view, choosedbt;
		}
	}
}
