/*
 * Shows the logged-in user's profile from the shared MainActivity.userInfo and lets the user edit
 * name, email, birthday and gender, or change the head picture. Saving posts the edits on a worker
 * thread and copies them into userInfo only when the server accepts them. A new head comes from
 * the gallery or the camera through onActivityResult. uploadHead then shrinks and compresses it,
 * Base64-encodes it and posts it. Worker threads report back through handler, which runs on the
 * main thread and updates views, toasts and the activity result.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.UpdateHeadBean;
import com.telrotro.app.greate.school.bean.UserInfo;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.ActionSheetDialog;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人信息：查看、修改、更换头像
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult matches on.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;

	private ImageView btn_back, iv_head;
	private TextView title_function_name, tv_user_id, tv_name, tv_mobile,
			tv_sex;
	private EditText et_name, et_email, et_birthday;
	private LinearLayout layout_head;
	private Button btn_save;
	private DisplayImageOptions options;

	private String genderId;// 性别：1男，2女
	private String headPath;// 上传后的头像路径
	/**
	 * Set just before the camera is launched and cleared once the upload starts, so a repeated
	 * result does not upload twice.
	 */
	private String path = "";// 拍照保存的文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		// setView must run after initImageLoader, because it displays the head using options.
		try {
			initView();
			initImageLoader();
			setView();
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
		layout_head = (LinearLayout) findViewById(R.id.layout_head);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_user_id = (TextView) findViewById(R.id.tv_user_id);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		btn_save = (Button) findViewById(R.id.btn_save);

		title_function_name.setText(R.string.user_info);
		btn_back.setOnClickListener(this);
		layout_head.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/**
	 * 显示登录用户的信息
	 */
	private void setView() {
		// Reads the shared MainActivity.userInfo. The head path is relative and gets
		// Urls.BASIC_URL_2 in front.
		UserInfo userInfo = MainActivity.userInfo;
		tv_user_id.setText(userInfo.getUserId());
		tv_name.setText(userInfo.getUserName());
		tv_mobile.setText(userInfo.getUserMobile());
		et_name.setText(userInfo.getRealName());
		et_email.setText(userInfo.getUserEmail());
		et_birthday.setText(userInfo.getBirthday());
		genderId = userInfo.getGenderId();
		tv_sex.setText(userInfo.getV_GenderName());
		ImageLoader.getInstance().displayImage(
				Urls.BASIC_URL_2 + userInfo.getPortraitPath(), iv_head,
				options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layout_head:
			showHeadDialog();
			break;
		case R.id.tv_sex:
			showSexDialog();
			break;
		case R.id.btn_save:
			saveInfo();
			break;
		}
	}

	/**
	 * 保存修改的个人信息
	 */
	private void saveInfo() {
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			// Field values are copied on the main thread before the worker starts.
			final String realName = et_name.getText().toString();
			final String email = et_email.getText().toString();
			final String birthday = et_birthday.getText().toString();
			final String gender = genderId;
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserId",
							MainActivity.userInfo.getUserId()));
					params.add(new BasicNameValuePair("RealName", realName));
					params.add(new BasicNameValuePair("UserEmail", email));
					params.add(new BasicNameValuePair("Birthday", birthday));
					params.add(new BasicNameValuePair("GenderId", gender));
					String result = HttpPostUtil.sendPost(
							UserInfoActivity.this, Urls.EDIT_PERSONAL_INFO,
							params);
					Log.i("", "UserInfoActivity..saveInfo..result=" + result);
					try {
						if (result != null) {
							JSONObject jsonResult = new JSONObject(result);
							if (jsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& !jsonResult.getString("totalcount")
											.equalsIgnoreCase("0")) {
								// The shared userInfo changes only after the server accepts the
								// edit, so a failed save leaves it as it was.
								MainActivity.userInfo.setRealName(realName);
								MainActivity.userInfo.setUserEmail(email);
								MainActivity.userInfo.setBirthday(birthday);
								MainActivity.userInfo.setGenderId(gender);
								handler.sendEmptyMessage(Constants.SUCCESS_REQUEST);
							} else {
								handler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
						} else {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (Exception e) {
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
	 * 上传头像，图片压缩后Base64编码
	 */
	private void uploadHead(final Uri uri) {
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this,
					getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Decoding, compression, Base64 and the post all run on the worker thread. Any
					// exception, including an unreadable URI, ends in FAIL_REQUEST.
					try {
						Bitmap bm = loadBitmap(uri);
						byte[] encode = Base64.encode(compressImage(bm),
								Base64.DEFAULT);
						if (bm != null) {
							// The bitmap is recycled once its JPEG bytes have been encoded, since
							// only the bytes are sent.
							bm.recycle();
						}
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("UserId",
								MainActivity.userInfo.getUserId()));
						// The file name sent is the current time in milliseconds plus .jpg. The
						// reply's first item gives the path the server stored.
						params.add(new BasicNameValuePair("PortraitPath",
								System.currentTimeMillis() + ".jpg"));
						params.add(new BasicNameValuePair(
								"PortraitPath_Base64", new String(encode)));
						String result = HttpPostUtil.sendPost(
								UserInfoActivity.this, Urls.UPDATE_HEAD, params);
						Log.i("", "UserInfoActivity..uploadHead..result="
								+ result);
						if (result != null) {
							JSONObject jsonResult = new JSONObject(result);
							if (jsonResult.getString("sys_code")
									.equalsIgnoreCase("1")
									&& !jsonResult.getString("totalcount")
											.equalsIgnoreCase("0")) {
								Type listType = new TypeToken<List<UpdateHeadBean>>() {
								}.getType();
								List<UpdateHeadBean> list = new Gson().fromJson(
										String.valueOf(jsonResult
												.getJSONArray("item")),
										listType);
								// headPath is written here and read by handler when it receives
								// 4098, the code this thread sends on success.
								headPath = list.get(0).getPortraitPath();
								handler.sendEmptyMessage(4098);
							} else {
								handler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
						} else {
							handler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (Exception e) {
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS_REQUEST:// 保存成功
				CustomProgressDialog.dismissDialog();
				// The gender name is taken from the tv_sex label, which showSexDialog set together
				// with genderId. The screen then closes with RESULT_OK.
				MainActivity.userInfo.setV_GenderName(tv_sex.getText()
						.toString());
				Toast.makeText(UserInfoActivity.this,
						getString(R.string.success_save), Toast.LENGTH_SHORT)
						.show();
				setResult(RESULT_OK);
				finish();
				break;
			case 4098:// 头像上传成功
				CustomProgressDialog.dismissDialog();
				// After a head upload the screen stays open but already holds RESULT_OK, so the
				// result stays OK even if the user then leaves with back.
				MainActivity.userInfo.setPortraitPath(headPath);
				ImageLoader.getInstance().displayImage(
						Urls.BASIC_URL_2 + headPath, iv_head, options);
				Toast.makeText(UserInfoActivity.this,
						getString(R.string.success_save), Toast.LENGTH_SHORT)
						.show();
				setResult(RESULT_OK);
				break;
			case Constants.FAIL_REQUEST:
				CustomProgressDialog.dismissDialog();
				Toast.makeText(UserInfoActivity.this,
						getString(R.string.fail_request), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * Changes only genderId and the label; nothing is sent until saveInfo.
	 */
	private void showSexDialog() {
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.sex_man),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								genderId = "1";
								tv_sex.setText(R.string.sex_man);
							}
						})
				.addSheetItem(getString(R.string.sex_woman),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								genderId = "2";
								tv_sex.setText(R.string.sex_woman);
							}
						}).show();
	}

	private void showHeadDialog() {
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.open_photo),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Picks from the media store. The chosen URI arrives as the data
								// of onActivityResult.
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, PICK_PICTURE);
							}
						})
				.addSheetItem(getString(R.string.open_camera),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								photo();
							}
						}).show();
	}

	/**
	 * 利用系统照相机拍照
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sDir = new StringBuffer();
		// Falls back to the system root directory when hasSDcard reports no card.
		if (CommunityAddPostActivity.hasSDcard()) {
			sDir.append((Environment.getExternalStorageDirectory() + "/MyPicture/"));
		} else {
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/MyPicture/");
		}
		File fileDir = new File(sDir.toString());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(fileDir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// The path is kept because the camera writes to EXTRA_OUTPUT, and onActivityResult finds
		// the photo by this path rather than by the returned data.
		path = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or capture uploads nothing. After a cancelled capture, path
		// stays set until the next photo() call replaces it.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURE:
			if (!TextUtils.isEmpty(path)) {
				uploadHead(Uri.fromFile(new File(path)));
				path = "";
			}
			break;
		case PICK_PICTURE:
			if (data != null && data.getData() != null) {
				uploadHead(data.getData());
			}
			break;
		}
	}

	/**
	 * 读取图片，采样使宽高都不超过526
	 */
	public Bitmap loadBitmap(Uri uri) throws Exception {
		// A first pass reads only the size and a second decodes with a power-of-two sample size;
		// the stream is reopened because the first pass used it up. Example: a 2000×1500 image
		// gives sample 2 (2000>>2 = 500, 1500>>2 = 375), so inSampleSize is 4 and the bitmap is
		// about 500×375.
		int sample = 0;
		InputStream is = getContentResolver().openInputStream(uri);
		BitmapFactory.Options dopts = new BitmapFactory.Options();
		dopts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dopts);
		is.close();
		while (dopts.outWidth >> sample > 526 || dopts.outHeight >> sample > 526) {
			sample++;
		}
		is = getContentResolver().openInputStream(uri);
		dopts.inSampleSize = (int) Math.pow(2.0d, sample);
		dopts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeStream(is, null, dopts);
		is.close();
		return bm;
	}

	/**
	 * 压缩bitmap到byte[]，不超过120kb
	 */
	private byte[] compressImage(Bitmap image) throws Exception {
		// Starts at quality 100 and steps down by 10 while the output is over 120 KB in whole
		// kilobytes (at least 121×1024 bytes) and quality is above 10. That means at most nine
		// re-encodes and never a quality below 10, so the result can still exceed 120 KB at
		// quality 10.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		while (baos.toByteArray().length / 1024 > 120 && quality > 10) {
			quality -= 10;
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		baos.close();
		return baos.toByteArray();
	}

	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LargestLimitedMemoryCache(10 * 1024 * 1024))
				.discCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// The configuration applies only if the shared loader has not been set up yet; options are
		// built on every call.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

		// The user drawable appears while loading, for an empty URI and on failure. The displayer
		// rounds the corners with radius 360.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user)
				.showImageForEmptyUri(R.drawable.user)
				.showImageOnFail(R.drawable.user).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}
}
