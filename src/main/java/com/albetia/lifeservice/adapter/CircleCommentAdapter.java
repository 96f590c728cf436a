/*
 * Binds comment models to list rows and picks one layout per row: text with emotions for type "0",
 * a voice clip for type "2", and an image for any other type. A time header appears on the first
 * row and wherever more than five minutes separate a row from the one before it. Head bitmaps are
 * cached per user in soft references. Voice playback shares one MediaPlayer and the fields that
 * record the clip and icon now playing, so each new tap first resets the previous icon and
 * releases the old player. Remote clips are downloaded on a worker thread; a DisplayTask posted
 * through the handler then plays the clip only if it is still the one the user asked for.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.lifeservice.CircleCommListActivity;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.CircleCommListModel;
import com.albetia.lifeservice.utils.DataUtils;
import com.albetia.lifeservice.utils.EmotionUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CircleCommentAdapter extends SimpleBaseAdapter<CircleCommListModel> {

	private HHImageUtils imageUtils;

	private HHDownLoadHelper loadHelper;
	/**
	 * Keys are voice URLs whose download is in progress; downloadVoice skips a URL already
	 * present, and the worker thread removes the key once the download call returns.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	// 媒体播放器
	private MediaPlayer player;
	/**
	 * Icon of the row whose clip started last; playVoice sets it back to the idle frame before
	 * starting another clip.
	 */
	private ImageView playImageView;
	// 正在播放语音的消息所属用户ID
	private String playUserID = "";

	/**
	 * Keyed by user id, so all comments by one user share one decoded head bitmap; when the VM
	 * clears a reference, setImageBitmap drops the entry and loads the image again.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	private CircleCommListActivity activity; 
	// 正在播放语音的消息ID
	private String playMsgID = "", userID = "";

	/**
	 * Taken from the background of the playing icon; stopped on completion, or when another clip
	 * interrupts playback.
	 */
	private AnimationDrawable animationDrawable;

	public CircleCommentAdapter(CircleCommListActivity context, List<CircleCommListModel> list) {
		super(context, list);
		this.activity=context;
		userID = UserInfoUtils.getUserParam(context, "user_id");
		imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		loadHelper = new HHDownLoadHelper();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_circle_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.contentImageView = ViewHelper.getView(convertView,
					R.id.img_friend_content);
			viewHolder.contentTextView = ViewHelper.getView(convertView,
					R.id.tv_friend_content);
			viewHolder.headImageView = ViewHelper.getView(convertView,
					R.id.img_friend_head);
			viewHolder.nameTextView = ViewHelper.getView(convertView,
					R.id.tv_friend_name);
			viewHolder.voiceLayout = ViewHelper.getView(convertView,
					R.id.ll_friend_voice);
			viewHolder.voiceTimeTextView = ViewHelper.getView(convertView,
					R.id.tv_friend_voice_time);
			viewHolder.photoLayout = ViewHelper.getView(convertView,
					R.id.ll_friend_photo);
			viewHolder.photoImageView = ViewHelper.getView(convertView,
					R.id.img_friend_photo);
			viewHolder.photoImageView.setRectAdius(DensityUtils.dip2px(context,
					10));

			viewHolder.replyTextView = ViewHelper.getView(convertView,
					R.id.tv_friend_reply);
			viewHolder.timeTextView = ViewHelper.getView(convertView,
					R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows are reset to placeholders so the previous row's head, photo or voice
			// frame is not shown while the new images load asynchronously.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.headImageView.setBackgroundResource(R.drawable.default_image);
			viewHolder.contentImageView.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
			viewHolder.photoImageView.setImageResource(R.drawable.default_image_big);
			viewHolder.headImageView.setImageResource(R.drawable.default_image);
		}

		CircleCommListModel model = list.get(position);
		setValueByModel(model, viewHolder, position);
		return convertView;
	}

	/**
	 * 设置头像
	 * 
	 * @param imageView
	 * @param model
	 */
	private synchronized void setImageBitmap(ImageView imageView,
			CircleCommListModel model) {
		// 加载图片
		if (bitmapCache.containsKey(model.getUser_id())) {
			// A key can still map to a cleared or recycled bitmap, so the value is checked before
			// it is used.
			SoftReference<Bitmap> softReference = bitmapCache.get(model.getUser_id());
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				imageView.setImageBitmap(bitmap);
			} else {
				// clear cache and reload image
				bitmapCache.remove(model.getUser_id());
				loadImage(imageView, model);
			}
		} else {
			loadImage(imageView, model);
		}
		// 设置头像点击事件
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!model.getUser_id().equals(userID)) {
				}
			}
		});
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param model
	 */
	private void loadImage(final ImageView imageView,
			final CircleCommListModel model) {
		if (TextUtils.isEmpty(model.getHead_img())) {
			return;
		}
		imageUtils.loadImage(R.drawable.default_image, model.getHead_img(),
				imageView, new LoadImageListener() {

					@Override
					public void onSizeChangedListener(int width, int height) {
					}

					@Override
					public void onGetBitmap(Bitmap bitmap) {
						if (bitmap != null) {
							// If two loads for the same user finish, the first bitmap stored is
							// kept, but each view still shows the bitmap it received.
							if (!bitmapCache.containsKey(model.getUser_id())) {
								bitmapCache.put(model.getUser_id(),
										new SoftReference<Bitmap>(bitmap));
							}
							imageView.setImageBitmap(bitmap);
						}
					}
				});
	}

	/**
	 * 给控件封装数据
	 * 
	 * @param model
	 * @param viewHolder
	 * @param position
	 */
	private void setValueByModel(final CircleCommListModel model,
			final ViewHolder viewHolder, int position) {
		// Row 0 always shows the time; other rows compare with the previous row. For example,
		// 10:00:00 followed by 10:06:00 is a gap of 360000 ms, which is more than 300000, so the
		// header is shown; a gap ending at 10:04:59 hides it.
		if (position == 0
				|| computeData(list.get(position - 1).getAdd_time(), list.get(
						position).getAdd_time())) {
			viewHolder.timeTextView.setVisibility(View.VISIBLE);
			viewHolder.timeTextView.setText(DataUtils.getChatDate(context,
					model.getAdd_time()));
		} else {
			viewHolder.timeTextView.setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE keeps the reply slot's space on the user's own comments, so
		// the row layout does not shift.
		if (model.getUser_id().equals(userID)) {
			viewHolder.replyTextView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.replyTextView.setVisibility(View.VISIBLE);
			viewHolder.replyTextView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (UserInfoUtils.isLogin(context)) {
								// Hands the replied-to user's id and nickname to the activity,
								// then calls the keyboard helper; logged-out users are sent to the
								// login screen instead.
								activity.getPUserId(model.getUser_id(), model.getNick_name());
								SystemUtils.Keyboard(context);
							}else{
								Intent intent = new Intent(context,
									LoginActivity.class);
								context.startActivity(intent);
							}
						}
					});
		}

		setImageBitmap(viewHolder.headImageView, model);
		// When the comment replies to someone, the format string receives the commenter and the
		// replied-to nickname, and the result is rendered as HTML.
		if (!TextUtils.isEmpty(model.getP_nick_name())) {
			String name = String.format(
					context.getString(R.string.friend_msg_reply),
					model.getNick_name(), model.getP_nick_name());
			viewHolder.nameTextView.setText(Html.fromHtml(name));
		} else {
			viewHolder.nameTextView.setText(model.getNick_name());
		}

		if (model.getType().equals("2")) {
			viewHolder.contentTextView.setVisibility(View.GONE);
			viewHolder.voiceLayout.setVisibility(View.VISIBLE);
			viewHolder.voiceTimeTextView.setVisibility(View.VISIBLE);
			viewHolder.photoLayout.setVisibility(View.GONE);
			// 获取语音长度
			viewHolder.voiceTimeTextView.setText(getVoiceTime(model));
			viewHolder.voiceLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes true so that a remote clip missing from the cache may be
							// downloaded on this tap.
							playVoice(model, viewHolder.contentImageView, true);
						}
					});
		} else if (model.getType().equals("0")) {
			viewHolder.contentTextView.setVisibility(View.VISIBLE);
			viewHolder.voiceLayout.setVisibility(View.GONE);
			viewHolder.voiceTimeTextView.setVisibility(View.GONE);
			// 表情解析
			EmotionUtils
					.replaceEmotion(viewHolder.contentTextView, model.getComment());
			viewHolder.photoLayout.setVisibility(View.GONE);
		} else {
			// Sizes the view before loading. The comment holds a comma-separated list, and the row
			// shows its last entry.
			setImageSize(viewHolder.photoImageView, model);
			String[] images = model.getComment().split(",");
			if (images.length != 0) {
			imageUtils.loadImage(R.drawable.default_image,
					images[images.length - 1], viewHolder.photoImageView, true);
			}
			// Captures the row position so the browser can open at this image.
			viewHolder.photoImageView.setOnClickListener(new OnImageClickListener(position));

			viewHolder.photoLayout.setVisibility(View.VISIBLE);
			viewHolder.voiceLayout.setVisibility(View.GONE);
			viewHolder.contentTextView.setVisibility(View.GONE);
			viewHolder.voiceTimeTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 时间距离比较
	 * 
	 * @param preData
	 * @param nextData
	 * @return
	 */
	private boolean computeData(String preData, String nextData) {
		Date preDate = FormatUtils
				.getFormatDate("yyyy-MM-dd HH:mm:ss", preData);
		Date nextDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss",
				nextData);
		// True only when the later time exceeds the earlier one by more than 5 minutes (300000
		// ms); an equal or reversed pair gives false.
		return (nextDate.getTime() - preDate.getTime()) > (5 * 60 * 1000);
	}

	/**
	 * 播放语音
	 * 
	 * @param model
	 * @param imageView
	 * @param isDownload
	 */
	private void playVoice(CircleCommListModel model, ImageView imageView,
			boolean isDownload) {
		try {
			// 如果有正在播放的，需要先把上一次的关掉
			if (playImageView != null) {// 先销毁上次点击所拥有的播放状态
				// The previous icon gets its idle frame, outgoing or incoming, according to who
				// sent the clip that was playing.
				if (playUserID.equals(userID)) {
					playImageView.setBackgroundResource(
							R.drawable.im_chatto_voice_playing_f3);
				} else {
					playImageView.setBackgroundResource(
							R.drawable.im_chatfrom_voice_playing_f3);
				}
			}
			// Stops and releases the old player before a new one is made, so at most one clip
			// plays at a time.
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
					animationDrawable.stop();
				}
				player.release();
				player = null;
			}
			String voicePath;

			// A local comment stores the full file path. A remote comment is reduced to its last
			// path segment under the voice cache directory, the same name downloadVoice saves to;
			// for example, ".../abc_12.amr" becomes VOICE_CACHE_DIR + "abc_12.amr".
			if (model.getIs_local().equals("1")) {
				voicePath = model.getComment();
			} else {
				String[] paths = model.getComment().split("/");
				voicePath = ConstantParam.VOICE_CACHE_DIR
						+ paths[paths.length - 1];
			}

			Log.i("tom", "voicePath==" + voicePath);
			File file = new File(voicePath);
			if (file.exists()) {
				// Tapping the clip already recorded in playMsgID clears it and returns after the
				// player was stopped above, so a second tap works as stop.
				if (playMsgID.equals(model.getComment()) || !file.exists()) {
					playMsgID = "";
					return;
				}
				playImageView = imageView;
				playUserID = model.getUser_id();
				playMsgID = model.getComment();
				player = new MediaPlayer();
				// 开始动画
				if (model.getUser_id().equals(userID)) {
					// These backgrounds are cast to AnimationDrawable after start, so they must be
					// animation-list drawables.
					imageView.setBackgroundResource(
							R.drawable.im_voice_play_to);
				} else {
					imageView.setBackgroundResource(
							R.drawable.im_voice_play_friend);
				}

				player.setDataSource(voicePath);
				AudioManager amanager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				player.setVolume(amanager.getStreamVolume(AudioManager.STREAM_MUSIC),
						amanager.getStreamVolume(AudioManager.STREAM_MUSIC));
				// prepare() is synchronous, which suits a file that is already on disk.
				player.prepare();
				player.start();
				
				animationDrawable = (AnimationDrawable) imageView
						.getBackground();
				animationDrawable.start();

				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Clearing playMsgID lets the next tap on this clip play it again instead
						// of acting as stop.
						animationDrawable.stop();
						playMsgID = "";
						// 动画结束后，显示为语音播放的音量
						Log.i("tom", "user_id==" + model.getUser_id() + "=="+ userID);
						if (model.getUser_id().equals(userID)) {
							imageView.setBackgroundResource(
									R.drawable.im_chatto_voice_playing_f3);
						} else {
							imageView.setBackgroundResource(
									R.drawable.im_chatfrom_voice_playing_f3);
						}
					}
				});
			} else {
				Log.i("tom", "play==" + model.getIs_local() + "==" + isDownload);
				// local message is not exist, so download
				if (model.getIs_local().equals("0") && isDownload) {
					// Records the awaited clip; a later tap on another clip overwrites this, and
					// DisplayTask then skips autoplay.
					playMsgID = model.getComment();
					Log.i("ann", "play msg id===" + playMsgID);
					downloadVoice(model, imageView);
				} else {
					TipUtils.showToast(context, R.string.play_failed);
				}
			}
		} catch (Exception e) {
			// Any failure while setting up or starting playback releases the player and restores
			// the idle icon before showing the toast.
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			if (model.getUser_id().equals(userID)) {
				imageView.setBackgroundResource(
						R.drawable.im_chatto_voice_playing_f3);
			} else {
				imageView.setBackgroundResource(
						R.drawable.im_chatfrom_voice_playing_f3);
			}
			TipUtils.showToast(context, R.string.play_failed);
			e.printStackTrace();
		}
	}

	/**
	 * 语音下载
	 * 
	 * @param model
	 * @param imageView
	 */
	private void downloadVoice(final CircleCommListModel model,
			final ImageView imageView) {
		final String path = model.getComment();
		if (!map.containsKey(path)) {
			map.put(path, path);
			TipUtils.showProgressDialog(context, R.string.voice_down_load);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String[] contents = path.split("/");
					Log.i("tom", "url_path==" + path);
					Log.i("tom", "save_path==" + ConstantParam.VOICE_CACHE_DIR
							+ contents[contents.length - 1]);
					// Saves under the same file name that playVoice derives, so the retry finds
					// the file.
					HHDownLoadHelper.download(path,
							ConstantParam.VOICE_CACHE_DIR
									+ contents[contents.length - 1]);

					map.remove(path);
					TipUtils.dismissProgressDialog();
					// Posts through the handler so that playback and view changes run on the
					// handler's thread, not on the worker.
					handler.post(new DisplayTask(model, imageView));
				}
			}).start();
		}
	}

	/**
	 * 设置ImageView的size
	 * 
	 * @param imageView
	 * @param model
	 */
	private void setImageSize(ImageView imageView, CircleCommListModel model)
	{

		// The target width is half the screen; local images are scaled down toward it, and remote
		// images are stretched to exactly this width.
		int width = ScreenUtils.getScreenWidth(context) / 2;
		if (model.getIs_local().equals("1")) {
			File file = new File(model.getComment());
			if (file.exists()) {
				int bitmapWidth, bitmapHeight;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, only the dimensions are read and no pixels are
				// allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(model.getComment(), options);
				bitmapWidth = options.outWidth;
				bitmapHeight = options.outHeight;
				// Worked case: width 540 and a 1600x1200 file give a rate of 2.96, which rounds to
				// 3, so the view is 533x400. Images narrower than 540 get a rate clamped to 1 and
				// keep their size.
				float rate = (float) bitmapWidth / width;
				rate = rate < 1 ? 1 : rate;
				bitmapWidth = bitmapWidth / Math.round(rate);
				bitmapHeight = bitmapHeight / Math.round(rate);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);
				imageView.setLayoutParams(lParams);
			}
		} else {
			Log.i("annlee", "content is=="+model.getComment());
			// Remote names carry the size: take the last comma entry, then the part after "_", cut
			// at the first ".", and split on "x". For example, "p/a_800x600.jpg" gives 800 and
			// 600; with width 540 the rate is 1.48 and the height is 405. Any other shape falls
			// back to the default size.
			String[] images = model.getComment().split(",");
			Log.i("ann", "images length ===" + images.length);
			if (images.length != 0) {
				String image = images[images.length - 1];
				Log.i("ann", "image1==" + image);
				images = image.split("_");
				if (images.length == 2) {
					image = images[1];
					Log.i("ann", "image2==" + image);
					images = image.split("\\.")[0].split("x");
					if (images.length == 2) {
						int bitmapWidth = Integer.valueOf(images[0]);
						int bitmapHeight = Integer.valueOf(images[1]);
						float rate = (float) bitmapWidth / width;
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width,
								(int) (bitmapHeight / rate));
						imageView.setLayoutParams(lParams);
					} else {
						setDefaultSize(imageView, width);
					}
				} else {
					setDefaultSize(imageView, width);
				}
			} else {
				setDefaultSize(imageView, width);
			}
		}

	}

	private void setDefaultSize(ImageView imageView, int width) {
		// 4:3 fallback, where the division happens before the multiplication: width 540 gives
		// 540/4*3 = 405.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, width / 4 * 3);
		imageView.setLayoutParams(lParams);
	}
	
	/**
	 * 获取语音时长
	 * @param model
	 * @return
	 */
	private String getVoiceTime(CircleCommListModel model){
		String voiceTime;
		if (model.getIs_local().equals("1")) {
			voiceTime = model.getVoice_time() + "'";
		} else {
			String[] split = model.getComment().split("/");
			Log.i("tom", "split is===="+split[split.length - 1]);
			split = split[split.length - 1].split("_");
			if (split.length != 2) {
				return "0'";
			}
			split = split[1].split("\\.");
			if (split.length > 1) {
				voiceTime = split[0] + "'";
				return voiceTime;
			}
			voiceTime = "0'";
		}
		return voiceTime;
	}

	private class ViewHolder {
		ImageView contentImageView;
		TextView contentTextView;
		RoundImageView headImageView;
		TextView nameTextView;
		LinearLayout voiceLayout;
		TextView voiceTimeTextView;
		LinearLayout photoLayout;
		RoundImageView photoImageView;
		TextView replyTextView;
		TextView timeTextView;
	}

	/**
	 * Used only to post DisplayTask; it is tied to the looper of the thread that builds the
	 * adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示任务
	 * 
	 */
	private class DisplayTask implements Runnable {
		CircleCommListModel model;
		ImageView imageView;

		public DisplayTask(CircleCommListModel model, ImageView imageView) {
			this.model = model;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Plays only if the user still waits for this clip. playMsgID is cleared first,
			// because playVoice treats a matching playMsgID as a stop request.
			if (playMsgID.equals(model.getComment())) {
				playMsgID = "";
				// false means a clip still missing after the download shows the failure toast
				// rather than starting another download.
				playVoice(model, imageView, false);
			}
		}
	}
	
	private class OnImageClickListener implements View.OnClickListener{

		private int imagePosi;
		
		public OnImageClickListener(int position) {
			this.imagePosi = position;
			Log.i("ann", "position is====="+ position);
		}
		
		@Override
		public void onClick(View v) {
			ArrayList<String> smallList = new ArrayList<String>();
			int imageShowPosi = 0;
			int count = 0;
			for (int i = 0; i < list.size(); i++){
				String type = list.get(i).getType();
				// Image rows are those whose type ends in "1", and imageShowPosi counts the tapped
				// row among them. For example, with types 0,1,2,1 and a tap at position 3, it is
				// 1.
				if (type.substring(type.length()-1, type.length()).equals("1")) {
					if (i == imagePosi) {
						imageShowPosi = count;
					}
					count++;
					if (!list.get(i).getIs_local().equals("1")){
						String[] images = list.get(i).getComment().split(",");
						Log.i("tom", "list.get(i).getComment()=="+ list.get(i).getComment());
						// A remote row adds the second-to-last comma entry, or the only entry when
						// there is one; for example, "a.jpg,b.jpg" adds "a.jpg".
						smallList.add(images[(images.length-2)<0?images.length-1:images.length-2]);
						Log.i("annlee", "图片的保存路径是====http://api.lifeservice.example/" + list.get(i).getComment().split(",")[0]);
					}else{
						smallList.add(list.get(i).getComment());
						Log.i("annlee", "图片的保存路径是===="+list.get(i).getComment());
					}
				}
			}
			
			Intent intent = new Intent(context,ImageBrowerActivity.class);
			intent.putExtra("posi", imageShowPosi);
			intent.putStringArrayListExtra("list", smallList);
			// islocal is sent as true for the whole list, whatever each row's is_local value.
			intent.putExtra("islocal", true);
			context.startActivity(intent);
		}
		
	}
	

}
