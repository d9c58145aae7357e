/*
 * Builds and sends a community post: title, content, a post type, a subject for some types, and
 * either images or a recorded video. Selected images live in the shared static list
 * Bimp.tempSelectBitmap, which the album and gallery screens and the camera result in
 * onActivityResult fill. A returned video is Base64-encoded on a worker thread by encodeVideo.
 * Sending runs filterContent and then addPost, whose worker thread downsamples, compresses and
 * Base64-joins the images before posting form fields to Urls.SEND_POST. Worker threads report only
 * through mUIHandler, which dismisses the progress dialog and then updates the views or finishes
 * with RESULT_OK.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Constants;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.adapter.GridAdapter;
import com.telrotro.app.greate.school.photo.Bimp;
import com.telrotro.app.greate.school.photo.ImageItem;
import com.telrotro.app.greate.school.photo.PublicWay;
import com.telrotro.app.greate.school.photo.Res;
import com.telrotro.app.greate.school.tool.NetworkStateTool;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.ActionSheetDialog;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 社区发帖页面
 */
public class CommunityAddPostActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the camera intent started in photo(); onActivityResult matches on it to add
	 * the captured file to the selection.
	 */
	private static final int TAKE_PICTURE = 1;
	private ActionSheetDialog actionSheetDialog;
	
    public final static String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Static video file that onDestroy deletes if it is set and still exists.
     */
    public static File videoFile;
    public File compressFile;
    /**
     * Path of the recorded video, read by encodeVideo for the Base64 data and by the handler for
     * the thumbnail.
     */
    public static String videoPath;
    public static String compressVideoPath;
    EditText mTitle;
    EditText mContent;
    /**
     * Base64 text of the recorded video, sent as VideoPath_Base64. It stays empty until encoding
     * succeeds and is set to null in onDestroy.
     */
    private String video = "";
    /**
     * Timestamp-based file name sent as VideoPath; the handler clears it when encoding fails with
     * no video data.
     */
    private String videoName = "";
    /**
     * Micro thumbnail of the video, uploaded with the images by addPost and recycled in onDestroy.
     */
    private Bitmap thumbBitmap;
    private DisplayImageOptions options;
    private ImageView iv_video;
    private TextView tv_type;
    private RelativeLayout layout_type;
    private TextView tv_type_child;
    private RelativeLayout layout_type_child;
    /**
     * -1 means no choice yet; both positions are static and reset when the screen opens.
     */
    public static int typePosition = -1;//类型位置
    public static int subjectPosition = -1;//科目位置
    private TextView tv_btn_left;
    private TextView tv_btn_right;
    
    /**
     * Grid of selected images plus one extra cell, driven by GridAdapter over the shared selection
     * list.
     */
    GridView mAddPictureGridView;
    GridAdapter mAddPictureAdapter;

    /**
     * Message codes: SUCCESS_COMPRESS means the video is encoded, FAIL_REQUEST means the send or the encoding
     * failed, SHOW_TOAST shows msg.obj as a toast, and 3 means the post succeeded. Worker threads report
     * through here so UI work stays on the main thread.
     */
    Handler mUIHandler = new Handler(){
    	public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS_COMPRESS:
				CustomProgressDialog.dismissDialog();
				// The thumbnail is only created after encoding finishes, so addPost can attach it
				// only once this message has run.
				thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
				iv_video.setImageBitmap(thumbBitmap);
				iv_video.setVisibility(View.VISIBLE);
				mAddPictureGridView.setVisibility(View.GONE);
				break;
			case Constants.FAIL_REQUEST:
				CustomProgressDialog.dismissDialog();
				Toast.makeText(CommunityAddPostActivity.this, getResources().getText(
						R.string.fail_send), Toast.LENGTH_SHORT).show();
				if (StringUtils.isBlank(video)) {// no video encoded: back to the photos
					videoName = "";
					iv_video.setVisibility(View.GONE);
					mAddPictureGridView.setVisibility(View.VISIBLE);
				}
				break;
			case Constants.SHOW_TOAST:
        		Toast.makeText(CommunityAddPostActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();	
        		CustomProgressDialog.dismissDialog();
				break;
			case 3:
				CustomProgressDialog.dismissDialog();
				setResult(RESULT_OK);
				finish();
				break;
			}
		};
	};
	/**
	 * Raw response text from the post request, parsed on the worker thread.
	 */
	private String result;
	String tipUrlString = "";
	/**
	 * Comma-separated Base64 JPEGs of the selected images, rebuilt on every send.
	 */
	StringBuffer imString = new StringBuffer();
	String title;
	String content;
	String cityString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The positions are static and would otherwise keep the previous screen's choice, so they
        // are cleared before any view reads them.
        typePosition = -1;
        subjectPosition = -1;
        // Any failure during setup is only printed, so the screen can open with views left unset.
        try {
            setContentView(R.layout.community_add_post_fragment);
            initView();
            initPhotoData();
            initImageLoader();    
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
    /**
     * Wires the image grid to the shared selection list and registers this activity in
     * PublicWay.activityList, a static list that other screens can use to reach it.
     */
    private void initPhotoData() {

		// 图片处理
		/**
		 * 在初始化对象中 获取到资源文件中的图片 必须的 防止刚进来的时候不显示图片
		 */
		Res.init(this);
		PublicWay.activityList.add(this);
		mAddPictureGridView = (GridView) findViewById(R.id.add_post_pictures);
		mAddPictureGridView.setVisibility(View.VISIBLE);
		mAddPictureAdapter = new GridAdapter(this);
		mAddPictureGridView.setAdapter(mAddPictureAdapter);
		mAddPictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap at index equal to the selection size hits the cell after the last image.
				// With no images the chooser also offers video; once images exist it offers only
				// album and camera.
				if (position == Bimp.tempSelectBitmap.size()) {
					if (Bimp.tempSelectBitmap.size() > 0) {
						showPhotoSelectDialog();
					} else {
						showSelectDialog();
					}
				} else {
					// Tapping an existing image opens GalleryActivity, passing "1" as position and
					// the tapped index as ID.
					Intent intent = new Intent(CommunityAddPostActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

    /**
	 * 利用系统照相机拍照
	 */
	String path = "";

	/**
	 * Starts the system camera and tells it to write to a new file. The path is kept in the path
	 * field because the result callback does not carry it back.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 利用系统自带的相机应用:拍照
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sDir = new StringBuffer();
		// When external storage is not mounted, the folder is placed under the system root
		// directory instead.
		if (hasSDcard()) {
			sDir.append((Environment.getExternalStorageDirectory() + "/MyPicture/"));
		} else {
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/MyPicture/");
		}
		File fileDir = new File(sDir.toString());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// The file name is the current time in milliseconds, for example 1700000000000.jpg, so
		// each capture gets a new file.
		File file = new File(fileDir, String.valueOf(System.currentTimeMillis())+ ".jpg");
		path = file.getPath(); // 获取文件路径

		Uri imageUri = Uri.fromFile(file);
		// The camera writes the full-size image to this file.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * True only when the storage state equals MEDIA_MOUNTED; a read-only mount returns false.
	 */
	public static boolean hasSDcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Other screens change the shared selection list while this one is paused, so the grid is
		// redrawn on each resume.
		if (mAddPictureAdapter != null) {
			mAddPictureAdapter.notifyDataSetChanged();
		}
	}

    public void initView(){
    	
    	mTitle = (EditText) findViewById(R.id.add_post_title);
    	mContent = (EditText) findViewById(R.id.add_post_content);
    	iv_video = (ImageView) findViewById(R.id.iv_video);
    	tv_type = (TextView) findViewById(R.id.tv_type);
    	tv_type_child = (TextView) findViewById(R.id.tv_type_child);
    	tv_btn_right = (TextView) findViewById(R.id.title_btn_right);
    	tv_btn_right.setOnClickListener(this);
    	tv_btn_right.setText("发送");
    	findViewById(R.id.btn_back).setOnClickListener(this);
    	findViewById(R.id.title_btn_left).setOnClickListener(this);
    	layout_type = (RelativeLayout) findViewById(R.id.layout_type);
    	layout_type_child = (RelativeLayout) findViewById(R.id.layout_type_child);
    	// The subject row stays hidden until a post type that needs a subject is chosen.
    	layout_type_child.setVisibility(View.GONE);
    	layout_type.setOnClickListener(this);
    	layout_type_child.setOnClickListener(this);
    }
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.title_btn_right:
			try {
				// Validation failures only show a toast; addPost runs only when every check
				// passes.
				if (filterContent()) {
					addPost();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_type:
			Intent intent = new Intent(this, PostTypeListActivity.class);
			intent.putExtra("type", 1);
			// The type list screen is started with type 1, and subjects with type 2. Both report
			// the choice through the static positions that onActivityResult reads.
			startActivityForResult(intent, Constants.REQUEST_CODE_POST_TYPE);
			break;
		case R.id.layout_type_child:
		Intent subjectIntent = new Intent(this, PostTypeListActivity.class);
			subjectIntent.putExtra("type", 2);
			startActivityForResult(subjectIntent, Constants.REQUEST_CODE_SUBJECT_TYPE);
			break;
		default:
			break;
		}
	}

	public void RefreshUI() {
	}

	/**
	 * 发贴前的内容检查
	 */
	private boolean filterContent() {
		// Checks title, content, type and then subject, and the first failure shows its toast.
		// Toasts go through mUIHandler, so this also works off the main thread.
		boolean isOK = false;
		title = mTitle.getText().toString();
		content = mContent.getText().toString();
		if (TextUtils.isEmpty(title)) {
			ShowErrorToast(mUIHandler, "╮(╯_╰)╭没有标题不给提交噢~");
		} else if (TextUtils.isEmpty(content)) {
			ShowErrorToast(mUIHandler, "╮(╯_╰)╭不，不填写内容就不给提交噢~");
		}else if (typePosition < 0) {
			ShowErrorToast(mUIHandler, "╮(╯_╰)╭不，不选择类型就不给提交噢~");
		}else if ((SchoolInteractionFragment.postTypes.get(typePosition).getDictionaryKey().equalsIgnoreCase("20")
				|| SchoolInteractionFragment.postTypes.get(typePosition).getDictionaryKey().equalsIgnoreCase("30")) && subjectPosition < 0) {
			// A subject is required only when the chosen type's dictionary key is "20" or "30";
			// other types pass with subjectPosition at -1.
			ShowErrorToast(mUIHandler, "╮(╯_╰)╭不，不选择科目就不给提交噢~");
		} else {
			isOK = true;
		}

		return isOK;
	}

	/**
	 * 发贴
	 * @throws Exception 
	 */
	private void addPost() throws Exception {
		// Without a network connection no thread starts and only the network toast is shown.
		if (NetworkStateTool.detect(this)) {
			CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
			CustomProgressDialog.showDialog();
			// Image decoding, Base64 encoding and the HTTP call run off the main thread. Results
			// come back only as handler messages, because views must not be touched here.
			new Thread() {

				@Override
				public void run() {
					if (Bimp.tempSelectBitmap != null) {
						Bitmap bm = null;
						// Reset so images from an earlier failed send are not posted twice.
						imString = new StringBuffer();
						for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
							ImageItem item = Bimp.tempSelectBitmap.get(i);
							
							// Image paths may be file URIs or plain paths;
							// Uri.parse(...).getPath() yields the file system path in both cases.
							String filePath = Uri.parse(item.getImagePath()).getPath();
							try {
								// A load or encode failure for one image is printed and the loop
								// moves on to the next image.
								bm = loadBitmap(filePath);
								// Base64.DEFAULT inserts a line break every 76 output characters,
								// so each encoded image spans several lines.
								byte[] encode = Base64.encode(compressImage(bm), Base64.DEFAULT);
								String str = new String(encode);
								
								imString.append(str);
								// A comma separates the images, with none after the last; two
								// images give "A,B".
								if (i != Bimp.tempSelectBitmap.size()-1) {
									imString.append(",");
								}
								// Each bitmap is recycled right after encoding, so only one
								// decoded image is held at a time.
								if (bm != null) {
									bm.recycle();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					try {
						// The thumbnail is added only when video holds more than 100 characters of
						// data, which excludes both the empty default and null.
						if (video!= null && video.length() > 100 && thumbBitmap != null) {
							byte[] encode = Base64.encode(compressImage(thumbBitmap), Base64.DEFAULT);
							String str = new String(encode);
							imString.append(str);
							Log.i("", "CommunityAddPostActivity..video.length="+imString.toString().length()+"...video="+video.length());
						}
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// "0" is sent for the subject or type when no choice was made.
						String subjectId = "0", postTypeId = "0";
						if (subjectPosition > -1) {
							subjectId = SchoolInteractionFragment.subjects.get(subjectPosition).getDictionaryKey();
						} 
						if (typePosition > -1) {
							postTypeId = SchoolInteractionFragment.postTypes.get(typePosition).getDictionaryKey();
						}

						// The class id is read from shared preferences, with "0" when no value is
						// stored.
						params.add(new BasicNameValuePair("ClassId", SharedPreferenceUtil.getPrefString(CommunityAddPostActivity.this, "ClassId","0")));
						params.add(new BasicNameValuePair("ClassPostTypeId", postTypeId));
						params.add(new BasicNameValuePair("SubjectId", subjectId));
						params.add(new BasicNameValuePair("PostName", title));
						params.add(new BasicNameValuePair("PostContent", content));
						params.add(new BasicNameValuePair("VideoPath", videoName));
						params.add(new BasicNameValuePair("VideoPath_Base64", video));
						// Only one timestamped name is sent for the whole image list, whatever the
						// number of images.
						params.add(new BasicNameValuePair("PhotoPathList", System.currentTimeMillis()+".jpg"));
						params.add(new BasicNameValuePair("PhotoPathList_Base64", imString.toString()));

						// Blocking call on the worker thread; its exceptions land in the catch
						// below and become FAIL_REQUEST.
						result = HttpPostUtil.sendPost(CommunityAddPostActivity.this, Urls.SEND_POST, params);
						Log.i("", "CommunityAddPostActivity..video.length=" + imString.toString().length()); 
						Log.i("", "CommunityAddPostActivity..result="+result); 
						// Message 3 (close with RESULT_OK) is sent only when sys_code is "1" and
						// totalcount is not "0"; any other reply or exception sends FAIL_REQUEST.
						if (!StringUtils.isBlank(result)) {
							JSONObject jsonResult = new JSONObject(result);
							String code = jsonResult.getString("sys_code");
							if (code.equalsIgnoreCase("1")) {
								String count = jsonResult.getString("totalcount");
								if (!count.equalsIgnoreCase("0")) {
									mUIHandler.sendEmptyMessage(3);
								} else {
									mUIHandler.sendEmptyMessage(Constants.FAIL_REQUEST);
								}
							} else {
								mUIHandler.sendEmptyMessage(Constants.FAIL_REQUEST);
							}
						} else {
							mUIHandler.sendEmptyMessage(Constants.FAIL_REQUEST);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mUIHandler.sendEmptyMessage(Constants.FAIL_REQUEST);
					}
				}
			}.start();
		} else {
			ShowErrorToast(mUIHandler, getString(R.string.network_bad));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The type and subject cases read the static positions instead of the result Intent, and
		// do not check resultCode.
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is added only if the camera reported success and the selection is still
			// below PublicWay.num.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(path)) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(path);
					Bimp.tempSelectBitmap.add(takePhoto);
					// Clearing path stops a later result from adding the same file again.
					path = "";
				}
			}
			break;
		case Constants.REQUEST_CODE_TAKE_VIDEO://录制视频
			// A cancelled recording leaves the grid and video views as they were.
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				iv_video.setVisibility(View.VISIBLE);
				mAddPictureGridView.setVisibility(View.GONE);
				// The video name is made from the current time; encoding runs on a worker thread
				// and ends with message SUCCESS_COMPRESS, or FAIL_REQUEST if the file cannot be read.
				videoName = System.currentTimeMillis()+".mp4";
				encodeVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Constants.REQUEST_CODE_POST_TYPE://选择类型
			// When the post type's dictionary key is "20" or "30" the subject row is shown,
			// otherwise it is hidden.
			if (typePosition > -1) {
				if (SchoolInteractionFragment.postTypes.get(typePosition).getDictionaryKey().equalsIgnoreCase("20")
						|| SchoolInteractionFragment.postTypes.get(typePosition).getDictionaryKey().equalsIgnoreCase("30")) {
					layout_type_child.setVisibility(View.VISIBLE);
				} else {
					layout_type_child.setVisibility(View.GONE);
				}
				tv_type.setText(SchoolInteractionFragment.postTypes.get(typePosition).getDictionaryName());
			} else {
				// With no choice made, the first type's name is displayed, but typePosition stays
				// -1, so validation still blocks sending.
				tv_type.setText(SchoolInteractionFragment.postTypes.get(0).getDictionaryName());
			}
			break;
		case Constants.REQUEST_CODE_SUBJECT_TYPE://选择科目
			// This row is shown even when no subject was picked, and the label then falls back to
			// the first subject's name.
			layout_type_child.setVisibility(View.VISIBLE);
			if (subjectPosition > -1) {
				tv_type_child.setText(SchoolInteractionFragment.subjects.get(subjectPosition).getDictionaryName());
			} else {
				tv_type_child.setText(SchoolInteractionFragment.subjects.get(0).getDictionaryName());
			}
			break;
		}
	}
	/**
	 * 视频编码
	 */
	private void encodeVideo () {
		// The progress dialog shown here is dismissed by the SUCCESS_COMPRESS or FAIL_REQUEST
		// message from the worker thread.
		CustomProgressDialog.createLoadingDialog(this, getString(R.string.waiting));
		CustomProgressDialog.showDialog();
		Thread videoThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The whole video file is read into memory and encoded before the message is
					// sent, so large recordings take memory and time.
					video = encodeBase64File(videoPath);
					mUIHandler.sendEmptyMessage(Constants.SUCCESS_COMPRESS);
				} catch (Exception e) {
					e.printStackTrace();
					mUIHandler.sendEmptyMessage(Constants.FAIL_REQUEST);
				}
			}
		});
		videoThread.start();
	}
	
	/**
	 * Sends SHOW_TOAST with the text as msg.obj; the handler shows it and also dismisses any
	 * progress dialog.
	 */
	public void ShowErrorToast(Handler mHandler, String errorMsg) {
		Message msg = mHandler.obtainMessage(Constants.SHOW_TOAST);
		if (msg == null) {
			msg = new Message();
			msg.what = Constants.SHOW_TOAST;
			msg.obj = errorMsg;
			mHandler.sendMessage(msg);
		} else {
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

	}

	/**
	 * 页面销毁时清空选中的图片并删除视频文件
	 */
	@Override
	protected void onDestroy() {
			try {
				// Pending toast and finish messages are dropped so they do not run after the
				// activity is gone.
				mUIHandler.removeMessages(Constants.SHOW_TOAST);
				mUIHandler.removeMessages(3);
				// The selection list is shared and static, so it is cleared here or the next post
				// screen would start with these images.
				Bimp.tempSelectBitmap.clear();
				video = null;
				if (thumbBitmap != null) {
					thumbBitmap.recycle();
				}
				if (videoFile!=null && videoFile.exists()) {
					videoFile.delete();
				}
				if (compressFile!=null && compressFile.exists()) {
					compressFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onDestroy();
	}

	/**
	 * 压缩bitmap到byte[]
	 * @param image  图片
	 * @return 压缩后的byte[]数据
	 */
	private byte[] compressImage(Bitmap image) {
		// Returns JPEG bytes of the bitmap, or null for a null bitmap. Quality is lowered step by
		// step while the output is still large.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bys = null;
		if (image!=null) {
			try {
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
				int quality = 100;
				// Integer division means the loop runs while the output is at least 121 × 1024 =
				// 123,904 bytes. The first pass re-encodes at 100, then 90, 80 and so on.
				while (baos.toByteArray().length / 1024 > 120) { // 循环判断如果压缩后图片是否大于120kb,大于继续压缩
					baos.reset();// 重置baos即清空baos
					image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
					// Quality stops dropping at 10, and later passes reuse 10.
					if (quality > 10) {
						quality -= 10;// 每次都减少10
					}
	
				}
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bys = baos.toByteArray();// 压缩好后写入到byte数组
		}
		
		return bys;
	}


    /**
     * Sets up the global ImageLoader with a 16 × 1024 × 1024 = 16,777,216-byte memory cache,
     * MD5-named disc cache files and last-in-first-out loading.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LargestLimitedMemoryCache(16 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader is a process-wide singleton, so only the first screen to get here applies
        // this configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }
        // Display options use the default topic image while loading, for empty URIs and on
        // failure, and draw images with a 360 corner radius.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_topic_default)
                .showImageForEmptyUri(R.drawable.ic_topic_default)
                .showImageOnFail(R.drawable.ic_topic_default)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    /**
     * Decodes the image at path, downscaled by a power of two until both sides are at most 526
     * pixels, or returns null on any failure.
     */
    public Bitmap loadBitmap(String path) {
    	    	
    	Bitmap mPic = null;
    	try {
    		int sample = 0;			
    		
    		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));


    		BitmapFactory.Options dopts = new BitmapFactory.Options();
    		dopts.inJustDecodeBounds = true;
    		// The first pass reads only the width and height into dopts; no pixels are allocated.
    		BitmapFactory.decodeStream(bis, null, dopts);
    		bis.close();
    		

    		// 计算采样率，使宽高都不超过526
    		while (true) {
    			// Example: for 3264×2448, a shift of 2 gives 816×612, still too big, and a shift
    			// of 3 gives 408×306, so sample is 3. If decoding fails the sizes are -1, and the
    			// loop stops at 0.
    			if (dopts.outWidth >> sample <= 526 && dopts.outHeight >> sample <= 526) {
    				break;
    			}
    			sample++;
    		}
    		// The stream is reopened because the bounds pass already consumed the first one.
    		bis = new BufferedInputStream(new FileInputStream(new File(path)));


    		// The sample is turned into a power of two for inSampleSize, for example 3 becomes 8,
    		// which the decoder accepts directly.
    		dopts.inSampleSize = (int) Math.pow(2.0d, sample);
    		dopts.inJustDecodeBounds = false;
    		mPic = BitmapFactory.decodeStream(bis, null, dopts);
    		bis.close();

    	}		catch (Exception e) {
    		e.printStackTrace();
    	}		
    	return mPic;
    }
    
	/**
	 * Chooser used while no image is selected: album, camera, or video recording, with the result
	 * coming back under REQUEST_CODE_TAKE_VIDEO.
	 */
	private void showSelectDialog() {
		actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.open_photo),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent intent = new Intent(
										CommunityAddPostActivity.this,
										AlbumActivity.class);
								startActivity(intent);
							}
						})
				.addSheetItem(getString(R.string.open_camera),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The camera starts only while the selection holds fewer than
								// PublicWay.num images; otherwise a limit toast is shown.
								if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
									photo();

								} else {
									ShowErrorToast(mUIHandler, "最多只能上传6张，不能再多了");
								}
							}
						})
				.addSheetItem(getString(R.string.open_video),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent videoIntent = new Intent(
										CommunityAddPostActivity.this,
										RecordVideoActivity.class);
								startActivityForResult(videoIntent, Constants.REQUEST_CODE_TAKE_VIDEO);
							}
						})
				.show();
	}

    /**
     * Chooser used once images exist; it has no video option, so a post cannot gain a video after
     * images are added here.
     */
    private void showPhotoSelectDialog() {
        actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.open_photo),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(CommunityAddPostActivity.this, AlbumActivity.class);
                                startActivity(intent);
                            }
                        })
                .addSheetItem(getString(R.string.open_camera),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
                                    photo();

                                } else {
									ShowErrorToast(mUIHandler, "最多只能上传6张，不能再多了");
                                }
                            }
                        })
                .show();
    }

    /**
     * Reads the whole file and returns it as Base64 with line breaks; a missing file throws, and
     * encodeVideo turns that into FAIL_REQUEST.
     */
    public String encodeBase64File(String path) throws Exception {
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from file.length() cast to int, and a single read call fills it.
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
