/*
 * Records a video while the shoot button is held, using MovieRecorderView, and returns its file
 * path. Pressing starts recording. A release after more than 3 counted seconds, or the recorder's
 * own finish callback while the count is below 10, sends a message to handler. Shorter takes are
 * deleted and stopped. handler calls finishActivity, which passes the file path back through the
 * static CommunityAddPostActivity.videoPath and finishes with RESULT_OK. The success flag keeps a
 * take from being reported twice, and isFinish blocks finishing between onSaveInstanceState and
 * the next onResume.
 */
package com.telrotro.app.greate.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.view.MovieRecorderView;
import com.umeng.analytics.MobclickAgent;

public class RecordVideoActivity extends Activity {

    private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    /**
     * Cleared in onSaveInstanceState and set again in onResume, so finishActivity does nothing
     * while the activity's state has been saved.
     */
    private boolean isFinish = true;
    /**
     * Set before a finish message is sent, so the release path and the finish callback cannot both
     * report the same take.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video_activity);

        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);

        mShootBtn.setOnTouchListener(new View.OnTouchListener() {// 对视频录制按钮的touch事件的处理
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下拍摄按钮
                            mShootBtn.setBackgroundResource(R.drawable.bg_movie_add_shoot_select);
                            mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

                                @Override
                                public void onRecordFinish() {
                                    // The recorder's finish callback reports success only if
                                    // nothing has reported it yet and the counted time is below
                                    // 10.
                                    if (!success && mRecorderView.getTimeCount() < 10) {
                                        success = true;
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开拍摄按钮
                            mShootBtn.setBackgroundResource(R.drawable.bg_movie_add_shoot);
                            // For example, a count of 5 on release reports the take. A count of 2
                            // deletes the file, stops the recorder and shows a toast, and the user
                            // holds the button again to retry.
                            if (mRecorderView.getTimeCount() > 3) {// 如果录制时间超过3秒，松开按钮结束成功录制
                                if (!success) {
                                    success = true;
                                    handler.sendEmptyMessage(1);
                                }
                            } else {// 录制时间不超过3秒时，重新录制
                                success = false;
                                if (mRecorderView.getRecordFile() != null) {
                                    mRecorderView.getRecordFile().delete();// 删除保存的
                                }
                                mRecorderView.stop();// 停止
                                Toast.makeText(RecordVideoActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Returning true consumes the touch, so this listener also receives the
                        // ACTION_UP that ends the take.
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isFinish = true;
        // Any file left from an earlier take is deleted when the screen returns.
        if (mRecorderView.getRecordFile() != null) {
            mRecorderView.getRecordFile().delete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing both flags and stopping the recorder drops any take that is still in progress.
        isFinish = false;
        success = false;
        // 如果未成功录制完成就按退出则停止录制
        if (mRecorderView != null) {
            mRecorderView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 如果录制完成
            if (success) {
                finishActivity();
            }
        }
    };

    /**
     * Stops the recorder and returns the path only while isFinish is set. success is reset in both
     * cases so the next hold can report again.
     */
    private void finishActivity() {
        if (isFinish) {
            mRecorderView.stop();
            // The path goes out through a static field and not through the result intent.
            CommunityAddPostActivity.videoPath = mRecorderView.getRecordFile().toString();
            this.setResult(RESULT_OK);
            this.finish();
        }
        success = false;
    }

    public interface OnShootCompletionListener {
        public void OnShootSuccess(String path, int second);

        public void OnShootFailure();
    }
}
