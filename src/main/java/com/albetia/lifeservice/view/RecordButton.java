/*
 * Implements a hold-to-talk voice button. Pressing starts a MediaRecorder writing to a new
 * timestamped .amr file and shows a centred indicator dialog. While recording, ObtainDecibelThread
 * samples the peak amplitude every 200 ms and posts a level from 0 to 4 to ShowVolumeHandler,
 * which swaps the microphone image. Finger movement toggles the dialog between its record and
 * cancel layouts, and the layout visible on release decides between passing the file and its
 * length to an OnFinishedRecordListener or deleting it. stopRecording ends every path and can run
 * more than once, because it nulls whatever it stops.
 */
package com.albetia.lifeservice.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;

import java.io.File;
import java.io.IOException;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class RecordButton extends Button {
	
	// Measured in milliseconds; a press shorter than this is discarded.
	private static final int MIN_INTERVAL_TIME=800;
	public static final int MAX_TIME = 60;//最长录音时间
	private MediaRecorder recorder;
	private Dialog recordIndicator;
	// view and voiceImageView are static, so all instances share them and the volume image that
	// gets updated belongs to the most recently initialised button.
	private static View view;
	private static ImageView voiceImageView;
	private LinearLayout rcdLayout;
	private LinearLayout cancelLayout;
	private static int[] res = { R.drawable.im_mic_1, R.drawable.im_mic_2,
			R.drawable.im_mic_3, R.drawable.im_mic_4,
			R.drawable.im_mic_5};
	private Handler volumeHandler;
	private ObtainDecibelThread thread;
	private String mFileName = null;
	private OnFinishedRecordListener finishedListener;
	private int top = 0;
	private int bottom = 0;
	private long startTime;
	
	// However the dialog is dismissed, the recorder and the sampling thread are stopped.
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}

	};

	public RecordButton(Context context) {
		super(context);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// startRecording replaces mFileName with a fresh path on every press, so a value set here is
	// overwritten once recording starts.
	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	private void init(){
		File dir = new File(ConstantParam.VOICE_CACHE_DIR);
		if(!dir.exists()){
			dir.mkdirs();
		}
		final int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The handler binds to the Looper of the thread running init, so amplitude levels posted
		// from the sampling thread are applied on that thread.
		volumeHandler = new ShowVolumeHandler();

		recordIndicator = new Dialog(getContext(),
				R.style.like_toast_dialog_style);
		view = View.inflate(getContext(), R.layout.im_voice_recording, null);
		// measure(0, 0) passes UNSPECIFIED specs, which gives the layout's natural height. With a
		// 1920 px screen and a 400 px layout, top is 760 and bottom is 1160, matching the dialog
		// that is centred by the gravity set below.
		view.measure(0, 0);
		final int height = view.getMeasuredHeight();

		top = (screenHeight - height) / 2;
		bottom = top + height;

		voiceImageView = (ImageView) view.findViewById(R.id.img_voice_size);
		rcdLayout = (LinearLayout) view.findViewById(R.id.layout_rcd);
		cancelLayout = (LinearLayout) view.findViewById(R.id.layout_cancel);
		voiceImageView.setImageResource(res[2]);


		
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		recordIndicator.setOnDismissListener(onDismiss);
		
		recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
	}
	
	// Returning true for every event keeps MOVE and UP events coming to this button after DOWN.
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setText(R.string.realse_send);
			setBackgroundResource(R.drawable.shape_tv_send_se);
			initDialogAndStartRecord();
			break;
		case MotionEvent.ACTION_UP:
			setText(R.string.press_say);
			setBackgroundResource(R.drawable.shape_tv_send_msg);
			
			// The layout shown at release picks the outcome: cancel if the finger was last above
			// the dialog's bottom edge, otherwise send.
			if (cancelLayout.getVisibility()==View.VISIBLE) {
				cancelRecord();
			}else {
				finishRecord();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// The visibility checks make each layout swap happen only once per crossing of the
			// edge.
			if (isOver(event)) {
				//1,进来
				if (rcdLayout.getVisibility()==View.GONE) {
					rcdLayout.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					setText("松开 发送");
				}
			} else {
				//2,出去
				if (cancelLayout.getVisibility()==View.GONE) {
					rcdLayout.setVisibility(View.GONE);
					cancelLayout.setVisibility(View.VISIBLE);
					setText(getResources().getString(R.string.up_cancel));
				}
			}
			Log.i("99", "x=="+event.getRawX()+"===y=="+event.getRawY());
			break;
		// When a parent or the system takes over the gesture, it is handled as a cancel and the
		// file is deleted.
		case MotionEvent.ACTION_CANCEL:
			setText(R.string.press_say);
			setBackgroundResource(R.drawable.shape_tv_send_msg);
			cancelRecord();
			Log.i("chenyuan", "开始执行取消时间==============");
			break;
		}
		return true;
	}
	/**
	 * 判断触摸点是否在录音提示框下边界及以下
	 * @param event
	 * @return
	 */
	private boolean isOver(MotionEvent event) {
		float y = event.getRawY();
		// A touch Y at or below bottom counts as over. With bottom at 1160, y 1200 returns true
		// and y 900 returns false.
		if(y<bottom){
			return false;
		}else{
			return true;
		}
	}

	private void initDialogAndStartRecord() {
		startTime = System.currentTimeMillis();
		rcdLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.GONE);
		startRecording();
		recordIndicator.show();
		
	}

	private void finishRecord(){
		// Dismissing the dialog also runs stopRecording through onDismiss. The direct call below
		// still works, because stopRecording does nothing once thread and recorder are null.
		recordIndicator.dismiss();
		long intervalTime = System.currentTimeMillis() - startTime;
		Log.i("99", "time1=="+System.currentTimeMillis());
		stopRecording();
		Log.i("99", "time2=="+System.currentTimeMillis());
		if (intervalTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();
			File file = new File(mFileName);
			file.delete();
		} else {
			Log.i("99", "time3=="+System.currentTimeMillis());
			// Whole seconds are truncated and raised to at least 1. For example, 2500 ms reports
			// 2, and 800 to 999 ms, which truncates to 0, reports 1.
			if (finishedListener != null)
				finishedListener.onFinishedRecord(mFileName,
						(int) (intervalTime / 1000) == 0 ? 1
								: (int) (intervalTime / 1000));
		}
	}
	
	private void cancelRecord() {
		
		stopRecording();
		recordIndicator.dismiss();
		Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();
		File file = new File(mFileName);
		file.delete();
	}

	private void startRecording() {
		recorder = new MediaRecorder();
		// MediaRecorder needs the source set before the output format, and the encoder and output
		// file set after the format, all before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mFileName = new StringBuilder().append(ConstantParam.VOICE_CACHE_DIR)
				.append(System.currentTimeMillis()).append(".amr").toString();
		recorder.setOutputFile(mFileName);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}

		recorder.start();

		thread = new ObtainDecibelThread();
		thread.start();
	}

	/**
	 * 停止录音
	 * 
	 */
	private void stopRecording() {
		// The thread is told to exit first. It checks running inside the same lock, so it never
		// reads the amplitude of a recorder released below.
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		
		Log.i("99", "time11=="+System.currentTimeMillis());
		synchronized (this) {
			if (recorder != null) {
				try {
					// stop throws a RuntimeException when no valid audio was captured, for example
					// right after start. It is caught so that release still runs.
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
			}
		}
		
	}

	/**
	 * 实时获取音量大小
	 * 
	 */
	private class ObtainDecibelThread extends Thread {

		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int x;
				synchronized (RecordButton.this) {
					if (recorder == null || !running) {
						break;
					}
					// getMaxAmplitude returns the peak since the previous call, so each sample
					// covers roughly the last 200 ms.
					x = recorder.getMaxAmplitude();
				}
				// Zero is skipped because its logarithm is undefined. f is 10·log10(x): x = 1000
				// gives 30, which is level 2, and the maximum of 32767 gives 45, which is level 4.
				if (x != 0) {
					int f = (int) (10 * Math.log(x) / Math.log(10));
					if (f < 16)
						volumeHandler.sendEmptyMessage(0);
					else if (f < 26)
						volumeHandler.sendEmptyMessage(1);
					else if (f < 32)
						volumeHandler.sendEmptyMessage(2);
					else if (f < 38)
						volumeHandler.sendEmptyMessage(3);
					else
						volumeHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * 更新音量UI显示界面
	 * 
	 */
	static class ShowVolumeHandler extends Handler {
		public void handleMessage(Message msg) {
			// msg.what is the level from 0 to 4 sent by the sampling thread, and it indexes res
			// directly.
			voiceImageView.setImageResource(res[msg.what]);
		}
	}

	/**
	 * 录音结束回调
	 * 
	 */
	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, int secs);
	}
}
