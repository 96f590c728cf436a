/*
 * Binds a chat conversation's MessageModel list to list rows. Each model's type and direction
 * select one of six row layouts: text, image or voice, each sent or received. getView reuses
 * tagged holders and fills each row with a time header, avatar, bubble colour and send state. It
 * also wires taps to profile pages, an image browser, a resend dialog, voice playback through one
 * shared MediaPlayer, and a long-press copy/delete dialog. Messages still marked as sending are
 * handed to the service binder while they are bound. Sender names, avatars and user types live in
 * userSparseArray, and later messages overwrite those entries.
 */
package com.albetia.lifeservice.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.UserMessageActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.im.model.MessageModel;
import com.albetia.lifeservice.service.MessageService;
import com.albetia.lifeservice.utils.DataUtils;
import com.albetia.lifeservice.utils.EmotionUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表适配器
 */
public class MessageListAdapter extends SimpleBaseAdapter<MessageModel> {

	/**
	 * Service binder that receives outgoing messages (addTask) and received voice messages
	 * (addVoiceTask).
	 */
	private MessageService.TaskBinder binder;

	/**
	 * Image loader backed by the IMAGE_SAVE_CACHE directory; loads message images and avatars.
	 */
	private HHImageUtils imageUtils;

	/**
	 * One entry per received-message sender, keyed by receiverID.hashCode(). It holds the latest
	 * name, avatar and user type seen, and getView copies them onto every received model.
	 */
	private SparseArray<MessageModel> userSparseArray = new SparseArray<MessageModel>();

	/**
	 * Copy/delete dialog. It is shared by showMoreDialog, copy and the delete handler, which all
	 * dismiss this same instance.
	 */
	private Dialog moreDialog;

	/**
	 * 当前用户头像
	 */
	private Bitmap rightBitmap;

	/**
	 * 好友头像
	 */
	private Bitmap leftBitmap;

	/**
	 * Shared player for voice messages. Playback replaces it with a new instance, and a playback
	 * error sets it to null.
	 */
	private MediaPlayer player;

	/**
	 * Stays true while the current user's avatar is loading, so only one load starts even when
	 * many rows bind at once.
	 */
	private boolean isRightLoadding = false;

	/**
	 * Animation of the voice icon that is currently playing. getView and the completion listener
	 * stop it; rebinding the playing row restarts it.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Target image box: a quarter of the screen width and a sixth of the screen height, set in the
	 * constructor. On a 1080-wide screen, width is 270.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Id of the voice message being played, or "" when nothing plays. It decides whether a bound
	 * row animates and whether a tap starts or stops playback.
	 */
	private String playMsgID = "";

	/**
	 * Cap used by notifyListChanged. The oldest messages are dropped so the list never exceeds 40
	 * after an append.
	 */
	private int maxMessageSize = 40;

	/**
	 * Resend confirmation dialog; an open one is dismissed before a new one is built.
	 */
	private Dialog dialog;

	/**
	 * Voice icon of the last started playback. Its tag holds that message's from value (0 for
	 * own), used to restore the static icon frame.
	 */
	private ImageView playImageView;


	/**
	 * Must match the six values getItemViewType can return (0–5), or the ListView's view recycling
	 * breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Handles the result of delChatMsg on the thread that created the adapter, so the list is
	 * changed and refreshed off the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 删除聊天消息
			case 0:
				// The delete request came from the copy/delete dialog, so that dialog is closed
				// once the database delete finishes.
				moreDialog.dismiss();
				// obj is the message that was deleted from the database.
				list.remove(msg.obj);
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置当前用户头像
	 *
	 * @param bitmap
	 */
	public void setUserBitmap(Bitmap bitmap) {
		this.rightBitmap = bitmap;
		if (rightBitmap != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置好友头像
	 *
	 * @param bitmap
	 */
	public void setFriendBitmap(Bitmap bitmap) {
		this.leftBitmap = bitmap;
		if (leftBitmap != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Encodes message type and direction as type * 2 + from. Even values are the current user's
	 * messages, shown on the right; odd values are received messages. For example, type "1"
	 * (image) from "1" (received) gives 1 * 2 + 1 = 3.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = Integer.valueOf(list.get(position).getType());
		return type * 2 + Integer.valueOf(list.get(position).getFrom());
	}

	/**
	 * 消息
	 */
	public MessageListAdapter(Context context, List<MessageModel> list,
	                          MessageService.TaskBinder binder) {
		// width and height below bound both the image loads and the image size computed in
		// setImageSize.
		super(context, list);
		this.binder = binder;

		width = ScreenUtils.getScreenWidth(context) / 4;
		height = ScreenUtils.getScreenHeight(context) / 6;
		// This first player exists so the isPlaying check in the voice click handler has an object
		// to test.
		player = new MediaPlayer();

		imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		Log.i("msglist", "list==" + list.size());

		// Builds the sender cache from the initial messages. Only received messages with a
		// receiver ID take part; the first model for each ID becomes the entry, and later models
		// overwrite its image, user type and name, so the last one seen wins.
		for (MessageModel model : list) {
			if (!TextUtils.isEmpty(model.getReceiverID())
					&& model.getFrom().equals("1")) {
				MessageModel messageModel = userSparseArray.get(model
						.getReceiverID().hashCode());

				if (messageModel == null) {
					userSparseArray.put(model.getReceiverID().hashCode(), model);
					Log.i("msgadapter", "添加用户的信息===" + model.getReceiverID() + ","
							+ model.getReceiverName() + "," + model.getUserType() + "," +
							model.getReceiverImage());
				} else {
					Log.i("msgadapter", "设置用户的信息====" + model.getReceiverID() + ","
							+ model.getReceiverName() + "," + model.getUserType() + "," +
							model.getReceiverImage());
					// The cached entry is itself one of the list's models, so these setters also
					// change that message.
					messageModel.setReceiverImage(model.getReceiverImage());
					messageModel.setUserType(model.getUserType());
					messageModel.setReceiverName(model.getReceiverName());
				}
			}
		}

	}

	/**
	 * View references shared by all three row kinds. getView casts any tag to this type to fill
	 * the time header, avatar, send state and group info.
	 */
	private class BaseHolder {
		protected TextView timeTextView;
		protected RoundImageView headImageView;
		protected ProgressBar stateProgressBar;
		protected TextView faildTextView;
		protected LinearLayout infoLayout;
		protected TextView nameTextView;
		protected TextView positionTextView;


	}

	/**
	 * Holder for text rows (types 0 and 1).
	 */
	private class TextHolder extends BaseHolder {
		TextView contentTextView;
	}

	/**
	 * Holder for image rows (types 2 and 3). contentLayout carries the bubble background.
	 */
	private class ImageHolder extends BaseHolder {

		RoundImageView contentImageView;
		LinearLayout contentLayout;
	}

	/**
	 * Holder for voice rows (types 4 and 5). voiceListenImageView is the unread marker on received
	 * voice messages.
	 */
	private class VoiceHolder extends BaseHolder {

		LinearLayout voiceLayout;
		ImageView voiceListenImageView;
		ImageView voiceImageView;
		TextView voiceTimeTextView;

	}

	/**
	 * Binds one row in a fixed order. It syncs sender info, then gets or creates a holder, then
	 * sets the time header, sender info, avatar click and bubble colour. Last it applies the
	 * type-specific content, send state and listeners. The step-by-step comments below follow this
	 * order.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextHolder textHolder = null;
		ImageHolder imageHolder = null;
		VoiceHolder voiceHolder = null;

		final int type = getItemViewType(position);

		Log.i("msgview", "type is===" + type);

		final MessageModel model = list.get(position);

		// Copies the cached sender name, avatar and user type onto this received message, so every
		// row from the same sender shows the latest values.
		if (!TextUtils.isEmpty(model.getReceiverID()) && model.getFrom().equals("1")) {
			MessageModel messageModel = userSparseArray.get(model.getReceiverID().hashCode());
			model.setReceiverImage(messageModel.getReceiverImage());
			model.setReceiverName(messageModel.getReceiverName());
			model.setUserType(messageModel.getUserType());
		}

		// A new row inflates the layout for its type and keeps a holder in the view's tag. A
		// reused row (same view type, per getViewTypeCount) reads its holder back.
		if (convertView == null) {
			switch (type) {
			case 0:
			case 1:
				textHolder = new TextHolder();
				if (type == 0) {
					convertView = View.inflate(context,
							R.layout.item_msg_text_right, null);
				} else {
					convertView = View.inflate(context,
							R.layout.item_msg_text_left, null);
				}
				textHolder.contentTextView = getView(convertView,
						R.id.tv_content);
				textHolder.faildTextView = getView(convertView,
						R.id.tv_send_faild);
				textHolder.headImageView = getView(convertView,
						R.id.img_user_head);
				textHolder.stateProgressBar = getView(convertView,
						R.id.pb_send);
				textHolder.timeTextView = getView(convertView, R.id.tv_time);
				textHolder.nameTextView = getView(convertView,R.id.tv_user_name);
				textHolder.positionTextView = getView(convertView,R.id.tv_group_position);
				textHolder.infoLayout = getView(convertView, R.id.ll_group_info);

				convertView.setTag(textHolder);
				break;
			case 2:
			case 3:
				imageHolder = new ImageHolder();
				if (type == 2) {
					convertView = View.inflate(context,
							R.layout.item_msg_image_right, null);
				} else {
					convertView = View.inflate(context,
							R.layout.item_msg_image_left, null);
				}
				imageHolder.headImageView = getView(convertView,
						R.id.img_user_head);
				imageHolder.faildTextView = getView(convertView,
						R.id.tv_send_faild);
				imageHolder.contentImageView = getView(convertView,
						R.id.img_content);
				imageHolder.stateProgressBar = getView(convertView,
						R.id.pb_send);
				imageHolder.timeTextView = getView(convertView, R.id.tv_time);

				imageHolder.contentImageView
						.setRectAdius(DensityUtils
								.dip2px(context, 10));

				imageHolder.nameTextView = getView(convertView,R.id.tv_user_name);
				imageHolder.positionTextView = getView(convertView,R.id.tv_group_position);
				imageHolder.infoLayout = getView(convertView, R.id.ll_group_info);

				imageHolder.contentLayout = getView(convertView,
						R.id.ll_content);

				convertView.setTag(imageHolder);

				Log.i("msgview",
						"加载convertView====imageHolder=" + convertView);

				break;
			case 4:
			case 5:
				voiceHolder = new VoiceHolder();
				if (type == 4) {
					convertView = View.inflate(context,
							R.layout.item_msg_voice_right, null);
				} else {
					convertView = View.inflate(context,
							R.layout.item_msg_voice_left, null);
				}

				voiceHolder.faildTextView = getView(convertView,
						R.id.tv_send_faild);
				voiceHolder.headImageView = getView(convertView,
						R.id.img_user_head);
				voiceHolder.stateProgressBar = getView(convertView,
						R.id.pb_send);
				voiceHolder.timeTextView = getView(convertView, R.id.tv_time);
				voiceHolder.voiceImageView = getView(convertView,
						R.id.img_content);
				voiceHolder.voiceLayout = getView(convertView, R.id.ll_voice);
				voiceHolder.voiceTimeTextView = getView(convertView,
						R.id.tv_voice_time);
				voiceHolder.voiceListenImageView = getView(convertView,
						R.id.img_voice_read);
				voiceHolder.nameTextView = getView(convertView,R.id.tv_user_name);
				voiceHolder.positionTextView = getView(convertView,R.id.tv_group_position);
				voiceHolder.infoLayout = getView(convertView, R.id.ll_group_info);
				convertView.setTag(voiceHolder);
				break;
			default:
				break;
			}

		} else {
			switch (type) {
			case 0:
			case 1:
				textHolder = (TextHolder) convertView.getTag();
				break;
			case 2:
			case 3:
				imageHolder = (ImageHolder) convertView.getTag();

				// Reused image rows first show the default image, so the previous row's picture
				// does not remain while the new one loads.
				imageHolder.contentImageView
						.setImageResource(R.drawable.default_image);
				break;
			case 4:
			case 5:
				voiceHolder = (VoiceHolder) convertView.getTag();

				// Reused voice rows hide the unread marker; the send-state code below shows it
				// again only for unplayed received messages.
				voiceHolder.voiceListenImageView.setVisibility(View.GONE);

				break;
			default:
				break;
			}

		}

		Log.i("msgview", "加载数据====" + convertView);
		// 获取发送状态 0.发送成功 1.正在发送 2.发送失败
		int sendState = Integer.valueOf(model.getSendState());

		Log.i("msgadapter", "type=====" + type + "======" + convertView.getTag());

		// Every holder extends BaseHolder, so the shared fields are filled here whatever the type.
		BaseHolder holder = (BaseHolder) convertView.getTag();
		// A time label appears on the first row and wherever more than five seconds passed since
		// the previous message.
		if (isTimeShow(position)) {
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setTextColor(context.getResources().getColor(
					R.color.common_black_little));
			holder.timeTextView.setText(DataUtils.getChatDate(context,
					model.getTime()));
		} else {
			holder.timeTextView.setVisibility(View.GONE);
		}

		// Own messages keep the name/position block INVISIBLE, so it still takes its space.
		// Received messages show the sender name and hide the position.
		if (type % 2 == 0) {
			holder.infoLayout.setVisibility(View.INVISIBLE);
		}else {
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.positionTextView.setVisibility(View.GONE);
			holder.nameTextView.setText(model.getReceiverName());
		}

		holder.headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, UserMessageActivity.class);
				// The avatar opens the sender's profile: the current user's nick name with
				// senderID for own rows, the receiver's name and ID for received rows.
				if (type % 2 == 0) {
					intent.putExtra("title", UserInfoUtils.getUserParam(context,"nick_name"));
					intent.putExtra("id", model.getSenderID());
				}else {
					intent.putExtra("title", model.getReceiverName());
					intent.putExtra("id", model.getReceiverID());
				}
				context.startActivity(intent);
			}
		});

		// Bubble colour: own rows use the current user's stored user_type, received rows the
		// sender's cached user type. "1" and "2" pick specific drawables; any other value falls
		// back to the purple variant.
		String user_type = UserInfoUtils.getUserParam(context, "user_type");

		switch (type) {
			case 0:
				if (user_type.equals("1")){
					textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_to_white);
				}else if (user_type.equals("2")){
					textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_to);
				}else {
					textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_to_purple);
				}
				break;
			case 1:
				if (model.getUserType().equals("1")){
					textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_from);
				}else if (model.getUserType().equals("2")){
					textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_from_yellow);
				}else {
					textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_from_purple);
				}

				break;
			case 2:
				if (user_type.equals("1")){
					imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_to_white);
				}else if (user_type.equals("2")){
					imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_to);
				}else {
					imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_to_purple);
				}
				break;
			case 3:
				if (model.getUserType().equals("1")){
					imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_from);
				}else if (model.getUserType().equals("2")){
					imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_from_yellow);
				}else {
					imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_from_purple);
				}

				break;
			case 4:
				if (user_type.equals("1")){
					voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_to_white);
				}else if (user_type.equals("2")){
					voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_to);
				}else {
					voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_to_purple);
				}
				break;
			case 5:
				if (model.getUserType().equals("1")){
					voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_from);
				}else if (model.getUserType().equals("2")){
					voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_from_yellow);
				}else {
					voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_from_purple);
				}
				break;
		}

		// Send state: 0 sent, 1 sending, 2 failed.
		switch (type) {
		case 0:
		case 1:
			EmotionUtils.replaceEmotion(textHolder.contentTextView,
					model.getContent());
			// 设置发送状态
			switch (sendState) {
			// 发送状态 0.发送成功
			case 0:
				// Sent: hide both the progress bar and the failed marker.
				textHolder.stateProgressBar.setVisibility(View.GONE);
				textHolder.faildTextView.setVisibility(View.GONE);
				break;
			// 发送状态 1.正在发送
			case 1:
				textHolder.stateProgressBar.setVisibility(View.VISIBLE);
				textHolder.faildTextView.setVisibility(View.GONE);
				// Own text messages still in the sending state are queued on the binder each time
				// the row is bound.
				if (type == 0) {
					sendMessage(model);
				}
				break;
			// 发送状态 2.发送失败
			case 2:

				Log.i("down",
						"发送失败的id=====" + model.getId());

				textHolder.stateProgressBar.setVisibility(View.GONE);
				textHolder.faildTextView.setVisibility(View.VISIBLE);
				// Final copies so the click listener resends from this row's views and model.
				final TextView textView = textHolder.faildTextView;
				final ProgressBar progressBar = textHolder.stateProgressBar;
				textHolder.faildTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showResendDialog(textView, progressBar, model);
							}
						});
				break;

			default:
				break;
			}

			Log.i("msgview", "初始化完成==textHolder==" + convertView);

			loadHeadImage(type, textHolder, model);
			textHolder.contentTextView
					.setOnLongClickListener(new OnChatMoreClickListener(
							position));

			break;
		case 2:
		case 3:
			Log.i("msgimage", "width===" + width + "===height===" + height);
			// Sizes the image view before loading, so the row's height is set from the picture's
			// dimensions.
			setImageSize(imageHolder.contentImageView, model.getContent(), type);
			// 设置发送状态
			switch (sendState) {
			// 发送状态 0.发送成功
			case 0:
				imageHolder.faildTextView.setVisibility(View.GONE);
				imageHolder.stateProgressBar.setVisibility(View.GONE);
				// Own images hold a local file path; received ones hold a comma-separated list,
				// and the last entry is what is shown.
				if (type == 2) {
					// 加载本地图片
					imageUtils.loadImage(R.drawable.default_image_big,
							model.getContent(), imageHolder.contentImageView,
							width, height, true);
				} else {
					String[] images = model.getContent().split(",");
					Log.i("msgimage", "显示的图片地址===" + images[images.length - 1]);

					imageUtils.loadImage(R.drawable.default_image_big,
							images[images.length - 1],
							imageHolder.contentImageView, width, height, true);

				}

				break;
			// 发送状态 1.正在发送
			case 1:
				imageHolder.faildTextView.setVisibility(View.GONE);
				imageHolder.stateProgressBar.setVisibility(View.VISIBLE);
				if (type == 2) {
					sendMessage(model);
					// 加载本地图片
					imageUtils.loadImage(R.drawable.default_image_big,
							model.getContent(), imageHolder.contentImageView,
							width, height, true);
				} else {
					String[] images = model.getContent().split(",");
					Log.i("msgimage", "显示的图片地址===" + images[images.length - 1]);
					imageUtils.loadImage(R.drawable.default_image_big,
							images[images.length - 1],
							imageHolder.contentImageView, width, height, true);

				}

				break;
			// 发送状态 2.发送失败
			case 2:
				imageHolder.faildTextView.setVisibility(View.VISIBLE);
				imageHolder.stateProgressBar.setVisibility(View.GONE);

				if (type == 2) {
					// 加载本地图片
					imageUtils.loadImage(R.drawable.default_image_big,
							model.getContent(), imageHolder.contentImageView,
							width, height, true);
				}

				final TextView textView2 = imageHolder.faildTextView;
				final ProgressBar progressBar2 = imageHolder.stateProgressBar;
				imageHolder.faildTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showResendDialog(textView2, progressBar2, model);
							}
						});
				break;

			default:
				break;
			}
			Log.i("msgview", "初始化完成==imageHolder==" + convertView);
			imageHolder.contentImageView
					.setOnClickListener(new OnChatImageClickListener(position));
			imageHolder.contentImageView
					.setOnLongClickListener(new OnChatMoreClickListener(
							position));
			loadHeadImage(type, imageHolder, model);

			break;
		case 4:
		case 5:

			// Only the row whose id equals playMsgID animates. Any other bind stops the shared
			// animation, and binding the playing row restarts the animation from its own
			// background.
			if (!model.getId().equals(playMsgID)) {
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
			} else {
				final Drawable drawable = voiceHolder.voiceImageView
						.getBackground();
				if (drawable instanceof AnimationDrawable) {
					animationDrawable = ((AnimationDrawable) drawable);
					animationDrawable.start();
				}
			}
			Log.i("msgimage", "voice time is===" + model.getVoiceTime());

			// Duration text with a trailing apostrophe, e.g. 7 becomes "7'".
			voiceHolder.voiceTimeTextView.setText(""
					+ (model.getVoiceTime()) + "'");
			// 设置发送状态
			switch (sendState) {
			// 发送状态 0.发送成功
			case 0:

				voiceHolder.stateProgressBar.setVisibility(View.GONE);
				voiceHolder.faildTextView.setVisibility(View.GONE);
				// Received voice messages that are sent show the unread marker while playState is
				// "0", and are handed to the binder's voice task with their id and content.
				if (type == 5) {
					if (model.getPlayState().equals("0")) {
						voiceHolder.voiceListenImageView
								.setVisibility(View.VISIBLE);
					}
					binder.addVoiceTask(model.getId(), model.getContent());
				}
				break;
			// 发送状态 1.正在发送
			case 1:
				voiceHolder.stateProgressBar.setVisibility(View.VISIBLE);
				voiceHolder.faildTextView.setVisibility(View.GONE);
				if (type == 4) {
					sendMessage(model);
				}
				break;
			// 发送状态 2.发送失败
			case 2:
				voiceHolder.stateProgressBar.setVisibility(View.GONE);
				voiceHolder.faildTextView.setVisibility(View.VISIBLE);

				final TextView textView3 = voiceHolder.faildTextView;
				final ProgressBar progressBar3 = voiceHolder.stateProgressBar;
				voiceHolder.faildTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showResendDialog(textView3, progressBar3, model);
							}
						});
				break;

			default:
				break;
			}

			final ImageView imageView = voiceHolder.voiceImageView;
			final ImageView voiceListenImageView = voiceHolder.voiceListenImageView;
			voiceHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The first tap on an unplayed received voice message marks it played in
					// memory and in the database column messagemediastate, and hides its marker.
					if (type == 5) {
						if (model.getPlayState().equals("0")) {
							model.setPlayState("1");
							MessageManager.getInstance(context).updateMessage(
									model.getId(), "messagemediastate",
									"1");
							voiceListenImageView.setVisibility(View.GONE);
						}
					}

					try {
						// Puts the previously playing icon back to its static frame, using the
						// from value stored in its tag.
						if (playImageView != null){
							int userType = (Integer) playImageView.getTag();
							if (userType == 0){
								playImageView.setBackgroundResource(R.drawable.im_chatto_voice_playing_f3);
							}else {
								playImageView.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
							}
						}

						// Stops any current playback before deciding what to play next.
						if (player != null && player.isPlaying()) {
							player.stop();
							player.reset();
							animationDrawable.stop();
						}

						// Own voice content is a local path. For received content, only the last
						// path segment is used, under VOICE_CACHE_DIR; e.g. ".../a/b.amr" becomes
						// VOICE_CACHE_DIR + "b.amr".
						String voicePath;
						if (type == 4) {
							voicePath = model.getContent();
						} else {
							String[] paths = model.getContent().split("/");
							voicePath = ConstantParam.VOICE_CACHE_DIR
									+ paths[paths.length - 1];
						}
						File file = new File(voicePath);
						// Plays only when this message is not already the one playing and its file
						// exists. Tapping the playing message again therefore falls to the else
						// branch: the playback stopped above stays stopped and playMsgID clears.
						if (!playMsgID.equals(model.getId()) && file.exists()) {

							playImageView = imageView;
							// The tag records this message's direction so the next tap can reset
							// this icon to the right static frame.
							playImageView.setTag(Integer.valueOf(model.getFrom()));
							playMsgID = model.getId();
							// The old player is released and a new one created for each playback.
							if (player != null) {
								player.release();
							}
							player = new MediaPlayer();
							if (type == 4) {
								imageView.setBackgroundResource(R.drawable.im_voice_play_to);
							} else {
								imageView.setBackgroundResource(R.drawable.im_voice_play_friend);
							}

							player.setDataSource(voicePath);
							// prepare() is synchronous and loads the file before start() runs.
							player.prepare();
							player.start();
							animationDrawable = (AnimationDrawable) imageView
									.getBackground();
							animationDrawable.start();

							// When playback finishes, the animation stops, playMsgID clears and
							// the icon returns to its static frame for its direction.
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									animationDrawable.stop();
									playMsgID = "";
									if (type == 4) {
										imageView
												.setBackgroundResource(R.drawable.im_chatto_voice_playing_f3);
									} else {
										imageView
												.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
									}

								}
							});
						} else {
							playMsgID = "";
						}

					} catch (Exception e) {

						// On any playback failure, the player is stopped, released and set to
						// null, and the icon is reset. Later taps check for null before using the
						// player.
						if (player != null) {
							if (player.isPlaying()) {
								animationDrawable.stop();
							}

							player.stop();
							player.release();
							player = null;
							if (type == 4) {
								imageView
										.setBackgroundResource(R.drawable.im_chatto_voice_playing_f3);
							} else {
								imageView
										.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
							}
						}

						e.printStackTrace();
					}

				}
			});
			voiceHolder.voiceLayout
					.setOnLongClickListener(new OnChatMoreClickListener(
							position));
			Log.i("msgview", "初始化完成==voiceHolder==" + convertView);
			loadHeadImage(type, voiceHolder, model);

			break;
		default:
			break;
		}

		Log.i("msgview", "======加载convertView====" + convertView);
		return convertView;
	}

	protected void showResendDialog(final TextView textView, final ProgressBar progressBar,
	                                final MessageModel model) {

		// Only one resend dialog is open at a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_send_message, null);
		TextView sendTextView = ViewHelper.getView(view,
				R.id.tv_dialog_resend);
		TextView cancelTextView = ViewHelper.getView(view,
				R.id.tv_dialog_cancel);

		dialog.setContentView(view);

		// The dialog is the screen width minus 60dp.
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 60);

		dialog.getWindow().setAttributes(attributes);

		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// The dialog is dismissed first; resendMessage then switches the row's views and
				// queues the message.
				resendMessage(textView, progressBar, model);
			}
		});

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Every send and resend goes through the binder's task queue.
	 */
	private void sendMessage(MessageModel model) {
		binder.addTask(model);
	}

	/**
	 * 根据消息类型加载不同消息头像
	 *
	 * @param type
	 * @param holder
	 * @param model
	 */
	private void loadHeadImage(final int type, final BaseHolder holder, final MessageModel model) {
		// Even view types show the current user's avatar, odd types the sender's cached avatar.
		if (type % 2 == 0) { // 用户头像
			if (rightBitmap != null) {
				holder.headImageView.setImageBitmap(rightBitmap);
			} else if (!isRightLoadding) {
				isRightLoadding = true;
				String userImage = UserInfoUtils.getUserParam(context,
						"head_img");
				Log.i("msgadapter", "用户的头像是====" + userImage);
				if (!TextUtils.isEmpty(userImage)) {
					String[] split = userImage.split(",");
					imageUtils
							.loadImage(
									R.drawable.default_photo,
									split[split.length - 1],
									holder.headImageView,
									new LoadImageListener() {

										@Override
										public void onSizeChangedListener(
												int newWidth, int newHeight) {

										}

										@Override
										public void onGetBitmap(Bitmap bitmap) {

											// A null result clears the flag so a later bind can
											// retry. A bitmap is cached and triggers a refresh so
											// every own row shows it.
											if (bitmap == null) {
												isRightLoadding = false;
											} else {
												rightBitmap = bitmap;
												holder.headImageView
														.setImageBitmap(rightBitmap);
												notifyDataSetChanged();
											}
										}
									});
				}
			}
		} else {
			// The received avatar uses the last comma-separated entry of the sender's cached
			// image.
			if (!TextUtils.isEmpty(model.getReceiverImage())){
				Log.i("msgadapter", "好友的头像====" + model.getReceiverImage());
				String[] split = model.getReceiverImage().split(",");
				imageUtils.loadImage(R.drawable.default_photo,
						split[split.length - 1], holder.headImageView, true);
			}
		}
	}

	/**
	 * Generic findViewById, so the result can be assigned without an explicit cast.
	 */
	@SuppressWarnings("unchecked")
	private <T> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 通知列表刷新
	 *
	 * @param listView
	 * @param model
	 */
	public void notifyListChanged(ListView listView, MessageModel model) {
		// 超过最大条数时删除最早的聊天信息
		while (list.size() >= maxMessageSize) {
			// With 40 messages, one is removed before the append, leaving 40 after it.
			list.remove(0);
		}

		list.add(model);
		Log.i("msglist", "from==" + model.getFrom() + "==1");

		// Same sender-cache update as in the constructor, so new received messages can add or
		// refresh a sender's name, avatar and type.
		if (!TextUtils.isEmpty(model.getReceiverID())
				&& model.getFrom().equals("1")) {
			MessageModel messageModel = userSparseArray.get(model
					.getReceiverID().hashCode());
			if (messageModel == null) {
				userSparseArray.put(model.getReceiverID().hashCode(), model);
			} else {
				messageModel.setReceiverImage(model.getReceiverImage());
				messageModel.setUserType(model.getUserType());
				messageModel.setReceiverName(model.getReceiverName());
			}
		}

		notifyDataSetChanged();
		// Scrolls to the newly appended message.
		listView.setSelection(list.size() - 1);
	}

	/**
	 * Sets the image view to the picture's size reduced by a whole-number factor. The factor is
	 * picture width / width, rounded, but never below 1. For example, with width 270, a 1000x800
	 * local file gives 3.70, which rounds to 4, so the view is 250x200.
	 */
	private void setImageSize(ImageView imageView, String msg, int type) {
		if (type == 2) {
			File file = new File(msg);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Reads only the bounds of the local file, without decoding its pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(msg, options);
				int bitmapWidth = options.outWidth;
				int bitmapHeight = options.outHeight;

				float rate = (float) bitmapWidth / width;

				int scaleRate;
				// Rounding to the nearest whole number means the result can be wider than width.
				// For example, 378 / 270 = 1.4 rounds to 1, so the full 378 width is used.
				if (rate < 1) {
					scaleRate = 1;
				} else {
					scaleRate = Math.round(rate);
				}

				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						bitmapWidth / scaleRate, bitmapHeight / scaleRate);
				imageView.setLayoutParams(lParams);
			}
		} else {
			// 图片尺寸从文件名中的 "_宽x高." 部分解析
			String[] images = msg.split(",");
			String image = images[images.length - 1];
			Log.i("msgadapter", "image1==" + image);
			images = image.split("_");
			if (images.length == 2) {
				image = images[1];
				Log.i("msgview", "image2==" + image);
				images = image.split("\\.")[0].split("x");
				if (images.length == 2) {
					int bitmapWidth = Integer.valueOf(images[0]);
					int bitmapHeight = Integer.valueOf(images[1]);

					float rate = (float) bitmapWidth / width;

					int scaleRate;
					if (rate < 1) {
						scaleRate = 1;
					} else {
						scaleRate = Math.round(rate);
					}

					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							bitmapWidth / scaleRate, bitmapHeight / scaleRate);
					imageView.setLayoutParams(lParams);
				}
			}
		}

	}

	/**
	 * Opens the image browser on every image message (type "1") in the list, starting at the
	 * tapped one.
	 */
	private class OnChatImageClickListener implements View.OnClickListener {

		int position;

		private OnChatImageClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ArrayList<String> smallList = new ArrayList<String>();
			ArrayList<String> bigList = new ArrayList<String>();
			int imageShowPosi = 0;

			int count = 0;

			// imageShowPosi counts image messages before the tapped position. For example, with
			// types [0,1,2,1] and position 3, it is 1.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getType().equals("1")) {
					if (i == position) {
						Log.i("msgadapter", "当前显示的图片是应该显示的图片========" + i);
						imageShowPosi = count;
					}
					count++;
					// Received images supply their last comma-separated entry as the small image,
					// and the entry at index 1 as the big image when there is more than one entry.
					if (list.get(i).getFrom().equals("1")) {
						String[] split = list.get(i).getContent().split(",");
						smallList.add(split[split.length - 1]);
						if (split.length > 1) {
							bigList.add(split[1]);
						}
					} else {
						// Own images supply their local path as the small image and an empty big
						// image.
						smallList.add(list.get(i).getContent());
						bigList.add("");
						Log.i("msgadapter", "图片的保存路径是===="
								+ list.get(i).getContent());

					}
				}
			}

			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("posi", imageShowPosi);
			intent.putStringArrayListExtra("list", smallList);
			intent.putStringArrayListExtra("big", bigList);
			intent.putExtra("islocal", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Long-press handler. The pressed view's id decides which dialog opens: only the text content
	 * view offers copy.
	 */
	private class OnChatMoreClickListener implements
			android.view.View.OnLongClickListener {

		int position;

		private OnChatMoreClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
				case R.id.ll_voice:
					showMoreDialog(false, position);
					break;
				case R.id.img_content:
					showMoreDialog(false, position);
					break;
				case R.id.tv_content:
					showMoreDialog(true, position);
					break;

				default:
					break;
			}
			// Returning true consumes the long press.
			return true;
		}

	}

	/**
	 * 显示复制删除的Dialog
	 *
	 * @param is_copy
	 *            是否显示复制
	 *
	 */
	private void showMoreDialog(boolean is_copy, final int posi) {
		// The model is captured now, so the delete acts on the message that was long-pressed. Copy
		// reads list.get(posi) when it is tapped.
		final MessageModel chatModel = list.get(posi);
		if (moreDialog != null && moreDialog.isShowing()) {
			moreDialog.dismiss();
		}

		moreDialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_chat_more, null);
		TextView copyTextView = ViewHelper.getView(view, R.id.tv_chat_copy);
		TextView deleteTextView = ViewHelper.getView(view, R.id.tv_chat_delete);

		moreDialog.setContentView(view);

		WindowManager.LayoutParams attributes = moreDialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 60);

		moreDialog.getWindow().setAttributes(attributes);

		copyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(list.get(posi).getContent(), context);
			}
		});
		deleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delChatMsg(chatModel);
			}
		});

		// The copy option is made visible only when is_copy is true (text messages).
		if (is_copy) {
			copyTextView.setVisibility(View.VISIBLE);
		}

		moreDialog.show();
	}

	/**
	 * 复制消息到剪切板
	 *
	 * @param content
	 *            消息内容
	 * @param context
	 *            上下文对象
	 */
	@SuppressWarnings("deprecation")
	private void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Content is trimmed before it is placed on the clipboard; the toast and dismiss follow.
		cmb.setText(content.trim()); // 将内容放入剪贴板
		TipUtils.showToast(context, R.string.copy_yes);
		moreDialog.dismiss();
	}

	/**
	 * Deletes the message from the database on a worker thread. The handler's case 0 then removes
	 * it from the list and refreshes.
	 */
	private void delChatMsg(final MessageModel model) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// delete msg
				MessageManager.getInstance(context).deleteMsg(model.getId());
				// what = 0 selects the delete branch of the handler; obj is the model that
				// list.remove matches.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 聊天信息重发
	 *
	 * @param textView
	 * @param progressBar
	 * @param model
	 */
	private void resendMessage(TextView textView, ProgressBar progressBar,
	                           MessageModel model) {
		// update UI
		textView.setVisibility(View.GONE);
		// Progress shows at once. Whether the send succeeds is decided later by the binder.
		progressBar.setVisibility(View.VISIBLE);
		sendMessage(model);
	}

	// 判断是否展示聊天信息时间
	private boolean isTimeShow(int position) {
		// The first row has no previous message to compare with, so it always shows the time.
		if (position == 0) {
			return true;
		}
		return !isTime5(position);
	}

	/**
	 * 判断聊天消息时间间隔是否不超过5秒
	 *
	 * @param position
	 * @return
	 */
	private boolean isTime5(int position) {
		// Both times are parsed as "yyyy-MM-dd HH:mm:ss", so the gap is measured in whole seconds.
		Date nextDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss",
				list.get(position).getTime());
		Date preDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss",
				list.get(position - 1).getTime());

		// Inclusive limit: 10:00:00 and 10:00:05 are 5000 ms apart, so the second row's time stays
		// hidden. At 10:00:06 it shows.
		return (nextDate.getTime() - preDate.getTime()) <= 5 * 1000;
	}
}
