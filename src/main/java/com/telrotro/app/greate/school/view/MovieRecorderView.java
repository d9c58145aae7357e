/*
 * Custom layout that previews the camera on a SurfaceView and records video to a temporary MP4,
 * driving a progress bar with a one-second timer. The surface callback opens the camera for
 * preview when is_open_camera is set and calls stop() when the surface goes away. record() creates
 * the file, opens the camera if needed, configures and starts MediaRecorder, and then schedules
 * the timer. The timer calls stop() and the finish listener once the count reaches
 * record_max_time. stop() releases both recorder and camera, so the next record() reopens the
 * camera.
 */
package com.telrotro.app.greate.school.view;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telrotro.app.greate.school.R;

/**
 * 录像控件：上面是摄像头预览，下面是录制进度条。
 * 每秒计一次时，到record_max_time秒自动停止并回调OnRecordFinishListener。
 */
public class MovieRecorderView extends LinearLayout {
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ProgressBar mProgressBar;

	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private Handler mHandler = new Handler();
	private OnRecordFinishListener mOnRecordFinishListener;// 录制完成回调

	private int mWidth;// 视频分辨率宽度
	private int mHeight;// 视频分辨率高度
	private boolean isOpenCamera;// 是否一开始就打开摄像头
	private int mRecordMaxTime;// 一次拍摄最长时间(秒)
	private int mTimeCount;// 时间计数
	private File mRecordFile = null;// 文件

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView);
		// Defaults when the XML omits these attributes: 320x240 video, preview on creation and a
		// 10-second limit.
		mWidth = a.getInteger(R.styleable.MovieRecorderView_width, 320);
		mHeight = a.getInteger(R.styleable.MovieRecorderView_height, 240);
		isOpenCamera = a.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);
		mRecordMaxTime = a.getInteger(R.styleable.MovieRecorderView_record_max_time, 10);
		a.recycle();

		LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar counts seconds, so its max equals the limit; with the default of 10, each tick
		// advances it by a tenth.
		mProgressBar.setMax(mRecordMaxTime);

		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new CustomCallBack());
	}

	private class CustomCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (!isOpenCamera) {
				return;
			}
			try {
				initCamera();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			stop();
		}
	}

	/**
	 * 打开摄像头并开始预览
	 */
	private void initCamera() throws IOException {
		if (mCamera != null) {
			// Releases any camera already held before opening it again, so this view never holds
			// two camera instances.
			freeCameraResource();
		}
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// 打不开时由MediaRecorder自己打开摄像头
			e.printStackTrace();
			return;
		}
		// Rotates the preview 90 degrees for portrait display; the recorder gets a matching
		// orientation hint.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	private void freeCameraResource() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void createRecordFile() throws IOException {
		File sampleDir = new File(Environment.getExternalStorageDirectory(), "school/video");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		// createTempFile inserts a unique part between the prefix and the suffix, so each
		// recording gets a new file and earlier ones are kept.
		mRecordFile = File.createTempFile("recording", ".mp4", sampleDir);
	}

	private void initRecord() throws IOException {
		mMediaRecorder = new MediaRecorder();
		if (mCamera != null) {
			// The camera must be unlocked before MediaRecorder can use it; stop() locks it again
			// before releasing it.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoSize(mWidth, mHeight);
		// 512 * 1024 = 524288 bits per second.
		mMediaRecorder.setVideoEncodingBitRate(512 * 1024);
		mMediaRecorder.setOrientationHint(90);// 竖屏拍摄
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		// Sources and output format are set before size, encoders and file, and prepare() comes
		// last; MediaRecorder requires this order and throws if it is broken.
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 开始录制视频，到最长时间后自动停止并回调
	 */
	public void record(final OnRecordFinishListener onRecordFinishListener) {
		this.mOnRecordFinishListener = onRecordFinishListener;
		try {
			createRecordFile();
			if (mCamera == null) {// 预览没打开(或上次录制已释放)时自己打开摄像头
				initCamera();
			}
			initRecord();
			mTimeCount = 0;
			mProgressBar.setProgress(0);
			mHandler.postDelayed(mTimeTask, 1000);
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
	}

	private Runnable mTimeTask = new Runnable() {
		@Override
		public void run() {
			mTimeCount++;
			mProgressBar.setProgress(mTimeCount);
			// With the default limit of 10, recording stops on the tenth tick, about ten seconds
			// after record(), and only then is the listener called; a manual stop() removes the
			// task and skips the callback.
			if (mTimeCount >= mRecordMaxTime) {// 达到指定时间，停止拍摄
				stop();
				if (mOnRecordFinishListener != null) {
					mOnRecordFinishListener.onRecordFinish();
				}
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 停止录制、释放摄像头，已录的文件留着
	 */
	public void stop() {
		mHandler.removeCallbacks(mTimeTask);
		mProgressBar.setProgress(0);
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有数据，stop会抛异常
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
		}
		freeCameraResource();
	}

	public int getTimeCount() {
		return mTimeCount;
	}

	public File getRecordFile() {
		return mRecordFile;
	}

	/**
	 * 录制完成回调接口
	 */
	public interface OnRecordFinishListener {
		public void onRecordFinish();
	}
}
