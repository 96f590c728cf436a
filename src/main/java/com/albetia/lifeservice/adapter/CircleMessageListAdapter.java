/*
 * Drives a chat ListView in which each MessageModel becomes one of six row layouts: text, image or
 * voice, drawn on the right for own messages or the left for the other party. getView inflates or
 * reuses a holder and copies the latest name, avatar and user type for the receiver from
 * userSparseArray onto the row. It then shows a time label and picks a bubble background. Its send
 * state decides the rest: a row still sending goes to the service binder's addTask, and a failed
 * row offers a resend dialog. Voice rows share one MediaPlayer, playMsgID and animationDrawable to
 * track the clip being played. Long presses open a copy/delete dialog, and deletion runs on a
 * worker thread that posts back to handler to drop the row.
 */
package com.albetia.lifeservice.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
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

public class CircleMessageListAdapter extends SimpleBaseAdapter<MessageModel> {

	/**
	 * Service binder that takes outgoing messages through addTask and incoming voice downloads
	 * through addVoiceTask.
	 */
	private MessageService.TaskBinder binder;
	private Bitmap leftBitmap;
	/**
	 * Own avatar, cached after the first successful load so every right-hand row reuses it instead
	 * of fetching again.
	 */
	private Bitmap rightBitmap;
	private Dialog dialog;
	/**
	 * Keyed by receiverID.hashCode(), one MessageModel per receiver whose image, name and user
	 * type are overwritten by each later message for that receiver, so the newest values win and
	 * getView copies them onto every row.
	 */
	private SparseArray<MessageModel> userSparseArray=new SparseArray<MessageModel>();
	/**
	 * Set while the own-avatar network load is in flight so it starts once; it returns to false
	 * only when that load yields a null bitmap.
	 */
	private boolean isRightLoadding=false;
	/**
	 * A quarter of the screen width; image bubbles wider than this are scaled down by a rounded
	 * ratio in setImageSize.
	 */
	private int width=0;
	private int height=0;
	private HHImageUtils imageUtils;
	/**
	 * Animation of the voice icon currently playing; the clip's click handler and its completion
	 * listener stop it, and so does binding any other voice row.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Voice icon of the clip last started, tagged with its from value so it can be reset to the
	 * matching static frame.
	 */
	private ImageView playImageView;
	private MediaPlayer player;
	/**
	 * Id of the message being played, or "" when nothing plays; it lets a recycled voice row
	 * resume its animation.
	 */
	private String playMsgID="";
	private Dialog moreDialog;
	/**
	 * Upper bound on list size kept by notifyListChanged.
	 */
	private int maxMessageSize=40;
	
	/**
	 * Must cover every value getItemViewType returns (0 to 5), or ListView recycling breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	/**
	 * A null bitmap is stored without a refresh, so loadHeadImage fetches the own avatar again on
	 * a later bind unless a load is already marked in flight.
	 */
	public void setUserBitmap(Bitmap bitmap){
		this.rightBitmap=bitmap;
		if(rightBitmap!=null)
			notifyDataSetChanged();
	}
	
	public void setFriendBitmap(Bitmap bitmap){
		this.leftBitmap=bitmap;
		if(leftBitmap!=null)
			notifyDataSetChanged();
	}

	/**
	 * Seeds userSparseArray from the initial list and creates a MediaPlayer that the first
	 * playback releases and replaces.
	 */
	public CircleMessageListAdapter(Context context, List<MessageModel> list,MessageService.TaskBinder binder) {
		super(context, list);
		this.binder=binder;
		width=ScreenUtils.getScreenWidth(context) / 4;
		height=ScreenUtils.getScreenHeight(context) / 6;
		player=new MediaPlayer();
		imageUtils=HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		for(MessageModel model:list){
			String userID=model.getReceiverID();
			if(!TextUtils.isEmpty(userID)){
				
				// A later message for an already-seen receiver overwrites the stored entry's
				// image, type and name, so the last message in the list decides them.
				MessageModel messageModel=userSparseArray.get(model.getReceiverID().hashCode());
				if(messageModel==null){
					userSparseArray.put(model.getReceiverID().hashCode(), model);
					Log.i("liwei", "添加用户的信息==="+model.getReceiverID()+","+model.getReceiverName()+","+model.getUserType()+","+model.getReceiverImage());
				}else{
					Log.i("liwei", "设置用户的信息===="+model.getReceiverID()+","+model.getReceiverName()+","+model.getUserType()+","+model.getReceiverImage());
		            messageModel.setReceiverImage(model.getReceiverImage());			
				    messageModel.setUserType(model.getUserType());
				    messageModel.setReceiverName(model.getReceiverName());
				    
				}
			}
		}
		
	}
	
	/**
	 * Combines message kind and side; getType and getFrom must parse as integers. Example: type
	 * "2" (voice) from "1" (other party) gives 2*2+1 = 5, the left voice layout.
	 */
	@Override
	public int getItemViewType(int position) {
		//聊天种类分为右==0,左==1,三个类别(文字，图片，语音)
		//最终状态为 0(右文字)，1(左文字),2(右图片)，3(左图片),4(右语音),5(左语音)
		int type=Integer.valueOf(list.get(position).getType());
		return type*2+Integer.valueOf(list.get(position).getFrom());
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextHolder textHolder=null;
		ImageHolder imageHolder=null;
		VoiceHolder voiceHolder=null;
		final int type=getItemViewType(position);
		Log.i("li", "type is==="+type);
		
		final MessageModel model = list.get(position);
		// Assumes an entry exists, which holds when the receiver was registered by the constructor
		// or notifyListChanged before the row is shown.
		if(!TextUtils.isEmpty(model.getReceiverID())){
			MessageModel messageModel=userSparseArray.get(model.getReceiverID().hashCode());
			model.setReceiverImage(messageModel.getReceiverImage());
			model.setReceiverName(messageModel.getReceiverName());
			model.setUserType(messageModel.getUserType());
		}
		// ListView only recycles views of the same view type, so the holder cast from the tag in
		// the else branch matches the layout inflated here.
		if (null == convertView) {
			//加载视图
			switch (type) {
			case 0:
			case 1:
				textHolder=new TextHolder();
				if(type==0)
					convertView=View.inflate(context, R.layout.item_msg_text_right, null);
				else
					convertView=View.inflate(context, R.layout.item_msg_text_left, null);
				//初始化控件
				textHolder.contentTextView=(TextView) getView(convertView, R.id.tv_content);
	            textHolder.faildTextView=getView(convertView, R.id.tv_send_faild);
	            textHolder.headImageView=getView(convertView, R.id.img_user_head);
	            textHolder.stateProgressBar=getView(convertView, R.id.pb_send);
	            textHolder.timeTextView=getView(convertView, R.id.tv_time);
	            textHolder.nameTextView=getView(convertView, R.id.tv_user_name);
	            textHolder.positionTextView=getView(convertView, R.id.tv_group_position);
	            textHolder.infoLayout=getView(convertView, R.id.ll_group_info);
				convertView.setTag(textHolder);
				break;
			case 2:
			case 3:
				imageHolder=new ImageHolder();
				if(type==2)
					convertView=View.inflate(context, R.layout.item_msg_image_right, null);
				else
					convertView=View.inflate(context, R.layout.item_msg_image_left, null);
				imageHolder.headImageView=getView(convertView, R.id.img_user_head);
				imageHolder.faildTextView=getView(convertView, R.id.tv_send_faild);
				imageHolder.contentImageView=getView(convertView, R.id.img_content);
				imageHolder.stateProgressBar=getView(convertView, R.id.pb_send);
				imageHolder.timeTextView=getView(convertView, R.id.tv_time);
				imageHolder.contentImageView.setRectAdius(DensityUtils.dip2px(context, 10));
				imageHolder.nameTextView=getView(convertView, R.id.tv_user_name);
				imageHolder.positionTextView=getView(convertView, R.id.tv_group_position);
				imageHolder.infoLayout=getView(convertView, R.id.ll_group_info);
				imageHolder.contentLayout=getView(convertView, R.id.ll_content);
				convertView.setTag(imageHolder);
			    Log.i("li", "加载convertView===="+"imageHolder="+convertView);
				break;
			case 4:
			case 5:
				voiceHolder=new VoiceHolder();
				if(type==4)
					convertView=View.inflate(context, R.layout.item_msg_voice_right, null);
				else
					convertView=View.inflate(context, R.layout.item_msg_voice_left, null);
				voiceHolder.faildTextView=getView(convertView, R.id.tv_send_faild);
				voiceHolder.headImageView=getView(convertView, R.id.img_user_head);
				voiceHolder.stateProgressBar=getView(convertView, R.id.pb_send);
				voiceHolder.timeTextView=getView(convertView, R.id.tv_time);
				voiceHolder.voiceImageView=getView(convertView, R.id.img_content);
				voiceHolder.voiceLayout=getView(convertView, R.id.ll_voice);
				voiceHolder.voiceTimeTextView=getView(convertView, R.id.tv_voice_time);
				voiceHolder.voiceListenImageView=getView(convertView, R.id.img_voice_read);
				voiceHolder.nameTextView=getView(convertView, R.id.tv_user_name);
				voiceHolder.positionTextView=getView(convertView, R.id.tv_group_position);
				voiceHolder.infoLayout=getView(convertView, R.id.ll_group_info);
				convertView.setTag(voiceHolder);
				break;
			default:
				break;
			}
		}else{
		   //表面视图加载过直接取出
			switch (type) {
			case 0:
			case 1:
				 textHolder=(TextHolder) convertView.getTag();
				break;
			case 2:
			case 3:
	            imageHolder=(ImageHolder) convertView.getTag();
			    // Clears the previous picture on a recycled image row so it does not show while
			    // the new one loads.
			    imageHolder.contentImageView.setImageResource(R.drawable.default_image);
				break;
			case 4:
			case 5:
				 voiceHolder=(VoiceHolder) convertView.getTag();
				 //重置
				 voiceHolder.voiceListenImageView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
		}
		
		Log.i("li", "加载数据===="+convertView);
		
		int sendState=Integer.valueOf(model.getSendState());
		Log.i("liwei", "type====="+type+"======"+convertView.getTag());
		// All three holders extend BaseHolder, so the time, name and head widgets shared by every
		// layout are handled once through this reference.
		final BaseHolder holder=(BaseHolder) convertView.getTag();
		//显示时间==只有在相邻两条信息超过5秒才显示时间，否则不显示
        if(isTimeShow(position)){
        	holder.timeTextView.setVisibility(View.VISIBLE);
        	holder.timeTextView.setTextColor(context.getResources().getColor(R.color.common_black_little));
        	holder.timeTextView.setText(DataUtils.getChatDate(context, model.getTime()));
        }else{
        	holder.timeTextView.setVisibility(View.GONE);
        }
        
        // Even types are own messages: INVISIBLE hides the name block but keeps its space, while
        // odd types show the receiver's name with the position label removed.
        if(type%2==0){
        	holder.infoLayout.setVisibility(View.INVISIBLE);
        }else{
        	holder.infoLayout.setVisibility(View.VISIBLE);
        	holder.positionTextView.setVisibility(View.GONE);
        	holder.nameTextView.setText(model.getReceiverName());
        }
        
        // Opens the profile of whoever sent the bubble: own nickname and senderID for even types,
        // the receiver's name and ID for odd ones.
        holder.headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, UserMessageActivity.class);
				if(type%2==0){
					intent.putExtra("title", UserInfoUtils.getUserParam(context,"nick_name"));
					intent.putExtra("id", model.getSenderID());
				}else{
					intent.putExtra("title", model.getReceiverName());
					intent.putExtra("id", model.getReceiverID());
				}
				context.startActivity(intent);
			}
		});
        Log.i("zhang", "user_type=="+model.getUserType()+"=="+type);
		 
		// Bubble drawable depends on side and user type: "1" and "2" have their own backgrounds,
		// any other value falls back to purple; getUserType must not be null here.
		switch (type) {
		case 0://自己的文字消息
			if(model.getUserType().equals("1")){
				textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_to_white);
			}else if(model.getUserType().equals("2")){
				textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_to);
			}else{
				textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_to_purple);
			}
			break;
		case 1://与自己聊天人的文字消息
			if(model.getUserType().equals("1")){
				textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_from);
			}else if(model.getUserType().equals("2")){
				textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_from_yellow);
			}else{
				textHolder.contentTextView.setBackgroundResource(R.drawable.friend_message_from_purple);
			}
			break;
		case 2://自己的图片信息
			if(model.getUserType().equals("1")){
				imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_to_white);
			}else if(model.getUserType().equals("2")){
				imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_to);
			}else{
				imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_to_purple);
			}
			break;
		case 3://与自己聊天人的图片消息
			if(model.getUserType().equals("1")){
				imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_from);
			}else if(model.getUserType().equals("2")){
				imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_from_yellow);
			}else{
				imageHolder.contentLayout.setBackgroundResource(R.drawable.friend_message_from_purple);
			}
			break;
		case 4://自己的语音消息
			if(model.getUserType().equals("1")){
				voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_to_white);
			}else if(model.getUserType().equals("2")){
				voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_to);
			}else{
				voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_to_purple);
			}
			break;
		case 5://与自己聊天人的语音消息
			if(model.getUserType().equals("1")){
				voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_from);
			}else if(model.getUserType().equals("2")){
				voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_from_yellow);
			}else{
				voiceHolder.voiceLayout.setBackgroundResource(R.drawable.friend_message_from_purple);
			}
			break;
		default:
			break;
		}
	
		//设置内容回调
        switch (type) {
        case 0://自己的文字消息
        case 1://与自己聊天人的文字消息
        	EmotionUtils.replaceEmotion(textHolder.contentTextView, model.getContent());
        	// Send state 0 is settled, 1 is sending and 2 is failed; this block runs on every
        	// bind, so while a row stays in state 1 it is handed to the binder again each time it
        	// is rebound.
        	switch (sendState) {
			case 0://无状态
				//隐藏状态进度
				holder.stateProgressBar.setVisibility(View.GONE);
				holder.faildTextView.setVisibility(View.GONE);
				break;
			case 1://发送中
				holder.stateProgressBar.setVisibility(View.VISIBLE);
				holder.faildTextView.setVisibility(View.GONE);
				//判断
				if(type==0)
				   sendMessage(model);
				break;
			case 2://发送失败
				Log.i("down", "发送失败的id====="+model.getId());
				holder.stateProgressBar.setVisibility(View.GONE);
				holder.faildTextView.setVisibility(View.VISIBLE);
				// Captured for the listener so resend updates the widgets of this bound row.
				final TextView textView=holder.faildTextView;
				final ProgressBar progressBar=holder.stateProgressBar;
				//添加值发送的点击回调
				holder.faildTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showResendDialog(textView, progressBar, model);
					}
				});
				break;
			default:
				break;
			}
        	
			Log.i("li", "初始化完成==textHolder=="+convertView);
			//添加头像==自己的头像只有第一次加载进行网络加载 
        	loadHeadImage(type, textHolder,model);
            // Text rows pass tv_content to the long-press handler, which is the one id that
            // enables the copy option.
            textHolder.contentTextView.setOnLongClickListener(new OnChatMoreClickListener(position));
			break;
		case 2://自己的图片信息
		case 3://与自己聊天人的图片消息
            Log.i("wei", "width==="+width+"===height==="+height);
            // Sizes the image view before loading so the bubble takes the picture's scaled size.
            setImageSize(imageHolder.contentImageView,model.getContent(),type);
            
        	switch (sendState) {
			case 0://无状态
				//隐藏状态进度
				imageHolder.faildTextView.setVisibility(View.GONE);
				imageHolder.stateProgressBar.setVisibility(View.GONE);
				if(type==2){
				   // Own image content is a local file path; incoming content is comma-separated
				   // and its last element is displayed, e.g. "a,b" shows "b".
				   imageUtils.loadImage(R.drawable.default_image_big, model.getContent(), imageHolder.contentImageView, width, height, true);
				}else{
					//加载显示图片
					String[] images=model.getContent().split(",");
					Log.i("wei", "显示的图片地址==="+images[images.length-1]);
					imageUtils.loadImage(R.drawable.default_image_big, images[images.length-1], imageHolder.contentImageView, width, height, true);
				}
				break;
			case 1://发送中
				//显示发送状态的进度
				imageHolder.faildTextView.setVisibility(View.GONE);
				imageHolder.stateProgressBar.setVisibility(View.VISIBLE);
				if(type==2){
				sendMessage(model);//发送msg
				 imageUtils.loadImage(R.drawable.default_image_big, model.getContent(), imageHolder.contentImageView, width, height, true);
				}else{
					//加载显示图片
					String[] images=model.getContent().split(",");
					Log.i("wei", "显示的图片地址==="+images[images.length-1]);
					imageUtils.loadImage(R.drawable.default_image_big, images[images.length-1], imageHolder.contentImageView, width, height, true);
				}
				
				break;
			case 2://发送失败
				imageHolder.faildTextView.setVisibility(View.VISIBLE);
				imageHolder.stateProgressBar.setVisibility(View.GONE);
				// Only own failed images are reloaded here; an incoming failed image keeps
				// whatever the view already shows.
				if(type==2){
				imageUtils.loadImage(R.drawable.default_image_big, model.getContent(), imageHolder.contentImageView, width, height, true);
				}
				final TextView textView=imageHolder.faildTextView;
				final ProgressBar progressBar=imageHolder.stateProgressBar;
				//添加值发送的点击回调
				imageHolder.faildTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showResendDialog(textView, progressBar, model);
					}
				});
				break;
			default:
				break;
			}
        	
        	//添加值发送的点击回调
        	imageHolder.contentImageView.setOnClickListener(new OnChatImageClickListener(position));
        	loadHeadImage(type, imageHolder,model);
        	imageHolder.contentImageView.setOnLongClickListener(new OnChatMoreClickListener(position));
			
			break;
		case 4://自己语音
		case 5://与自己聊天人的语音
			//对显示效果的处理
			 if(!model.getId().equals(playMsgID)){
                 if(animationDrawable != null){
                    animationDrawable.stop();
				  }
			  }else{
				//找出对应的voiceImageView
				if(voiceHolder.voiceImageView.getBackground() instanceof AnimationDrawable){
					animationDrawable=(AnimationDrawable) voiceHolder.voiceImageView.getBackground();
					animationDrawable.start();
				}
			}
        	//数据的处理
        	 voiceHolder.voiceTimeTextView.setText(model.getVoiceTime()+"'");
        	 //状态判断
        	 switch (sendState) {
			    case 0://无状态
				 //隐藏状态进度
				 voiceHolder.stateProgressBar.setVisibility(View.GONE);
				 voiceHolder.faildTextView.setVisibility(View.GONE);
				 //语音下载==
				 if(type==5){
					 if(model.getPlayState().equals("0"))
				        voiceHolder.voiceListenImageView.setVisibility(View.VISIBLE);
					 binder.addVoiceTask(model.getId(), model.getContent());
				 }
				 break;
			    case 1://发送中
				 voiceHolder.stateProgressBar.setVisibility(View.VISIBLE);
				 voiceHolder.faildTextView.setVisibility(View.GONE);
				 //发送语音
				 if(type==4)
				    sendMessage(model);//发送msg
				 break;
			    case 2://发送失败
				 voiceHolder.stateProgressBar.setVisibility(View.GONE);
				 voiceHolder.faildTextView.setVisibility(View.VISIBLE);
				 final TextView textView=voiceHolder.faildTextView;
				 final ProgressBar progressBar=voiceHolder.stateProgressBar;
				 //添加值发送的点击回调
				 voiceHolder.faildTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showResendDialog(textView, progressBar, model);
					}
				   }); 
				  break;
			    default:
				  break;
			 }
        	//播放问题
             final ImageView imageView = voiceHolder.voiceImageView;
             final ImageView voiceListenImageView = voiceHolder.voiceListenImageView;
    	    //播放点击回调
        	 voiceHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap on an unheard incoming clip marks it played both in memory and
					// in the stored message's "messagemediastate" column.
					if(type == 5 && model.getPlayState().equals("0")){
						model.setPlayState("1");
						MessageManager.getInstance(context).updateMessage(model.getId(),"messagemediastate", "1");
						voiceListenImageView.setVisibility(View.GONE);
					}
					try {
						// Resets the previously playing icon to a still frame chosen by its from
						// tag: 0 uses the outgoing frame, anything else the incoming one.
						if (playImageView != null) {
							int from=(Integer) playImageView.getTag();
							if(from==0)
							    playImageView.setBackgroundResource(R.drawable.im_chatto_voice_playing_f3);
							else
							    playImageView.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
						}
						// Stops current playback before deciding whether to start this clip.
						if (player != null && player.isPlaying()) {
							player.stop();
							player.reset();
							animationDrawable.stop();
						}
						
						 // Own clips play from their stored path; incoming ones from the cache dir
						 // plus the last "/" segment, e.g. content "a/b/c.amr" plays
						 // VOICE_CACHE_DIR + "c.amr".
						 String path;
						 if(type==4)
							 path=model.getContent();
						 else{
							 String[] paths=model.getContent().split("/");
						    path=ConstantParam.VOICE_CACHE_DIR+paths[paths.length-1];
						 }
						 File file=new File(path);
						 //先暂停，再判断是否下载完毕，没有播放，没有暂停
						 if (!playMsgID.equals(model.getId()) && file.exists()) {
								playImageView = imageView;
								playImageView.setTag(Integer.valueOf(model.getFrom()));
								playMsgID = model.getId();
								// Each clip gets a fresh MediaPlayer after the old one is
								// released.
								if (player != null)
									player.release();
								player = new MediaPlayer();
								if(type==4)
								    imageView.setBackgroundResource(R.drawable.im_voice_play_to);
								else
								    imageView.setBackgroundResource(R.drawable.im_voice_play_friend);
								player.setDataSource(path);
								player.prepare();
								player.start();
								// The play drawables set just above must be AnimationDrawable
								// backgrounds for this cast to succeed.
								animationDrawable = (AnimationDrawable) imageView.getBackground();
								animationDrawable.start();
								// On natural end the animation stops, playMsgID clears and the
								// icon returns to its still frame.
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										animationDrawable.stop();
										playMsgID="";
										if(type==4)
										    imageView.setBackgroundResource(R.drawable.im_chatto_voice_playing_f3);
										else
										    imageView.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
									}
								});
							} else {
								playMsgID = "";
							}
					} catch (Exception e) {
						// On any failure while setting up playback the player is stopped, released
						// and nulled, and the icon is reset; the null checks above then skip the
						// stale player on the next tap.
						if(player!=null){
							if(player.isPlaying())
							   animationDrawable.stop();
							player.stop();
							player.release();
							player = null;
							if(type==4)
							    imageView.setBackgroundResource(R.drawable.im_chatto_voice_playing_f3);
							else
							    imageView.setBackgroundResource(R.drawable.im_chatfrom_voice_playing_f3);
						}
						e.printStackTrace();
					}
				}
			});
        	Log.i("li", "初始化完成==voiceHolder=="+convertView);
        	 //显示头像
        	 loadHeadImage(type, voiceHolder,model);
        	 voiceHolder.voiceLayout.setOnLongClickListener(new OnChatMoreClickListener(position));
			break;
		default:
			break;
		}
        Log.i("li", "======加载convertView===="+convertView);
		return convertView;
	}
	/**
	 * 显示重新发送
	 **/
	protected void showResendDialog(final TextView textView,final ProgressBar progressBar,final MessageModel model) {
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
		dialog=new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_send_message, null);
		TextView sendTextView = ViewHelper.getView(view, R.id.tv_dialog_resend);
		TextView cancelTextView = ViewHelper.getView(view, R.id.tv_dialog_cancel);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 60);
		dialog.getWindow().setAttributes(attributes);
		sendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				resendMessage(textView,progressBar,model);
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
	 * Queues the model on the message service; every send and resend path in this adapter goes
	 * through here.
	 */
	private void sendMessage(MessageModel model) {
		binder.addTask(model);
	}
	
	/**
	 * 显示头像
	 * @param type 奇偶确定左右
	 * @param holder 里面确定控件位置
	 **/
	private void loadHeadImage(int type,BaseHolder holder,MessageModel model){
		if(type%2==0){
		   if(rightBitmap!=null){
			   holder.headImageView.setImageBitmap(rightBitmap);
		   }else{//联网请求
			   if(!isRightLoadding){
				   isRightLoadding=true;
				   final BaseHolder finalHolder=holder;
					 //自己的头像只有一个人
				   String userImage=UserInfoUtils.getUserParam(context, "head_img");
				   Log.i("liwei", "用户的头像是===="+userImage);
				   if(!TextUtils.isEmpty(userImage)){
					   String images[]=userImage.split(",");
					   imageUtils.loadImage(R.drawable.default_photo, images[images.length-1], holder.headImageView,new LoadImageListener() {
						
						  @Override
						   public void onSizeChangedListener(int mWidth, int mHeight) {
						   }
						
						  @Override
						  public void onGetBitmap(Bitmap bitmap) {
							  if(bitmap == null){
								  isRightLoadding = false;
							  }else{
							      rightBitmap=bitmap;
							      finalHolder.headImageView.setImageBitmap(rightBitmap);
							      //加载整个列表
							      notifyDataSetChanged();
						        }
						  }
					   });
				   }
			   }
		   }
	   }else{
		   Log.i("zhang", "好友的头像===="+model.getReceiverImage());
		   if(!TextUtils.isEmpty(model.getReceiverImage())){
			   Log.i("zhang", "好友的头像===="+model.getReceiverImage());
			   String[] image=model.getReceiverImage().split(",");
			   imageUtils.loadImage(R.drawable.default_photo, image[image.length-1], holder.headImageView, true);
		   }else{
			   
			   holder.headImageView.setImageResource(R.drawable.default_image);
		   }
		   
	   }
	}
	
	/**
	 * Widgets found in all six row layouts, read through this type after the tag cast in getView.
	 */
	private class BaseHolder{
		protected RoundImageView headImageView;//头像
		protected TextView faildTextView;//失败状态
		protected ProgressBar stateProgressBar;//状态
		protected TextView timeTextView;//时间
		protected TextView nameTextView;//名字
		protected TextView positionTextView;//位置
		protected LinearLayout infoLayout;//信息框
	}
	
	private class TextHolder extends BaseHolder{
		TextView contentTextView;
	}
	
	private class ImageHolder extends BaseHolder{
		RoundImageView contentImageView;
		LinearLayout contentLayout;
	}
	
	private class VoiceHolder extends BaseHolder{
		LinearLayout voiceLayout;
		ImageView voiceImageView;
		ImageView voiceListenImageView;
		TextView voiceTimeTextView;
	}
	
	/**
	 * Unchecked cast: the assignment target decides T, so a mismatched view type fails with
	 * ClassCastException at the caller.
	 */
	private <T> T getView(View view,int id){
		return (T)view.findViewById(id);
	}
	
	/**
	 * 传来更新消息的信号
	 **/
	public void notifyListChanged(ListView listView,MessageModel model){
		//通过循环保证整个列表中只展示maxMessageSize条数据
		while(list.size()>=maxMessageSize){
			list.remove(0);
		}
		list.add(model);
		if(!TextUtils.isEmpty(model.getReceiverID())){
			MessageModel messageModel=userSparseArray.get(model.getReceiverID().hashCode());
			if(messageModel==null){
				userSparseArray.put(model.getReceiverID().hashCode(), model);
			}else{
	            messageModel.setReceiverImage(model.getReceiverImage());
			    messageModel.setUserType(model.getUserType());
			    messageModel.setReceiverName(model.getReceiverName());
			}
		}
		notifyDataSetChanged();
		listView.setSelection(list.size()-1);
	}
	
	/**
	 * Own images read only the file's bounds; incoming ones parse the size from the name. Either
	 * way the width is divided by the adapter's width and rounded to get the divisor, and a ratio
	 * below 1 keeps the natural size. Example with width 270: 1000x800 gives 3.70, rounded to 4,
	 * so 250x200. A missing file or a name that doesn't match leaves the view's existing layout
	 * params.
	 */
	private void setImageSize(ImageView imageView,String msg,int type){
		if(type==2){
			File file=new File(msg);
			if(file.exists()){
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(msg, options);
				int bitmapWidth=options.outWidth;
				int bitmapHeight=options.outHeight;
				float rate=(float)bitmapWidth/width;
				int scaleRate=1;
				if(rate<1){
					scaleRate=1;
				}else{
					scaleRate=Math.round(rate);
				}
				LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(bitmapWidth/scaleRate, bitmapHeight/scaleRate);
				imageView.setLayoutParams(lParams);
			}
		}else{
			// The name must split on "_" into exactly two parts; the second, cut at its first "."
			// and split on "x", gives width and height, e.g. "img_640x480.jpg" gives 640 and 480,
			// so with width 270 it scales by 2 to 320x240.
			String images[]=msg.split(",");
			String image=images[images.length-1];
			Log.i("liwei", "image1=="+image);
			images=image.split("_");
			if(images.length==2){
			 image=images[1];
			 Log.i("li", "image2=="+image);
			 images=image.split("\\.")[0].split("x");
			 if(images.length==2){
				 int bitmapWidth=Integer.valueOf(images[0]);
				 int bitmapHeight=Integer.valueOf(images[1]);
				 float rate=(float)bitmapWidth/width;
				 int scaleRate=1;
					if(rate<1){
						scaleRate=1;
					}else{
						scaleRate=Math.round(rate);
					}
					LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(bitmapWidth/scaleRate, bitmapHeight/scaleRate);
					imageView.setLayoutParams(lParams);
			 }
			}
		}
		
	}
	
	/**
	 * Updates the failed row's widgets directly, without changing the model's send state, then
	 * queues the message again.
	 */
	private void resendMessage(TextView textView,ProgressBar progressBar,MessageModel model){
		textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		sendMessage(model);
	}
	
	/**
	 * 只有相邻的消息大于5秒才显示时间
	 * @param position
	 */
	private boolean isTimeShow(int position){
		boolean isTimeShow = true;
		if(position != 0){
			isTimeShow = !isWithinFiveSeconds(position);
		}
		
		return isTimeShow;
		
	}
	
	/**
	 * Both times are parsed as "yyyy-MM-dd HH:mm:ss". Example: 10:00:00 then 10:00:05 differ by
	 * 5000 ms and count as within, so the time is hidden, while 10:00:06 shows it.
	 */
	private boolean isWithinFiveSeconds(int position) {
		Date nowDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", list.get(position).getTime());
		Date preDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", list.get(position - 1).getTime());
		return nowDate.getTime() - preDate.getTime() <= 5000;
	}
	
	/**
	 *@param is_copy -- 是否要复制
	 * @param posi
	 * @return void
	 */
	private void showMoreDialog(boolean is_copy,final int posi){
		final MessageModel chatModel=list.get(posi);
		if(moreDialog!=null&&moreDialog.isShowing())
			moreDialog.dismiss();
		moreDialog=new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_chat_more, null);
		TextView copyTextView = ViewHelper.getView(view, R.id.tv_chat_copy);
		TextView deleteTextView = ViewHelper.getView(view, R.id.tv_chat_delete);
		moreDialog.setContentView(view);
		WindowManager.LayoutParams attributes = moreDialog.getWindow().getAttributes();
		attributes.width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 60);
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
		if (is_copy) {
			copyTextView.setVisibility(View.VISIBLE);
		}
		
		moreDialog.show();
	}
	
	/**
	 * Copies the trimmed content, shows a toast and closes the menu.
	 */
	private void copy(String content,Context context){
		ClipboardManager cmb=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		TipUtils.showToast(context, R.string.copy_yes);
		moreDialog.dismiss();
	}
	
	/**
	 * Created through the no-argument constructor, so it runs on the thread that built the
	 * adapter, which lets the worker thread in delChatMsg change the list and refresh safely
	 * there.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				moreDialog.dismiss();
				// obj carries the message chosen from the menu.
				list.remove(msg.obj);
				notifyDataSetChanged();
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Deletes the stored message off the main thread, then posts what 0 with the model so the row
	 * is removed on the handler's thread.
	 */
	private void delChatMsg(final MessageModel model){
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessageManager.getInstance(context).deleteMsg(model.getId());
				android.os.Message msg=handler.obtainMessage();
				msg.what=0;
				msg.obj=model;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * position is fixed when the row is bound; the pressed view's id decides whether copy is
	 * offered.
	 */
	private class OnChatMoreClickListener implements View.OnLongClickListener{
		int position;
		
		private OnChatMoreClickListener(int position) {
			this.position=position;
		}

		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.tv_content:
				showMoreDialog(true, position);
				break;
			case R.id.img_content:
				showMoreDialog(false, position);
				break;
			case R.id.ll_voice:
				showMoreDialog(false, position);
				break;
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}
	
    /**
     * Walks every image message (type "1") in order, building parallel small and big path lists
     * and recording the clicked one's index among images only. Incoming content "a,b,c" gives
     * small "c" and big "b"; a single entry gives big "". Own images use the local path with big
     * "", and the browser is told the images are local.
     */
    private class OnChatImageClickListener implements View.OnClickListener{
    	int position;
    	
		private OnChatImageClickListener(int position) {
			this.position=position;
		}

		public void onClick(View v) {
			//计算当前是整个图片list中的第几个
			int count=0;
			int imageShowPosi=0;
			
			ArrayList<String>smallList=new ArrayList<>() ;
			ArrayList<String>bigList=new ArrayList<>();
			for(int i=0;i<list.size();i++){
				//如果是图片，则把图片路径存储
				if(list.get(i).getType().equals("1")){
					//是我自己或者与自己聊天人
					if(i==position){
						//得到当前显示的图片
						Log.i("liwei", "当前显示的图片是应该显示的图片========"+i);
						imageShowPosi=count;
					}
					count++;
					//添加地址
					if(list.get(i).getFrom().equals("1")){
						//与自己聊天人，显示小图
						String[] split=list.get(i).getContent().split(",");
						//显示小图
			            smallList.add(split[split.length-1]);
			            if(split.length>1)
					      bigList.add(split[1]);
			            else
					      bigList.add("");
			            Log.i("liwei", "图片的保存路径是===="+split[split.length-1]);
					}else{
						//自己，显示当前图片
						smallList.add(list.get(i).getContent());
						bigList.add("");
						Log.i("liwei", "图片的保存路径是===="+list.get(i).getContent());
					}
				}
			}
			Intent intent=new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("posi", imageShowPosi);
			intent.putStringArrayListExtra("list", smallList);
			intent.putStringArrayListExtra("big", bigList);
			intent.putExtra("islocal", true);
			context.startActivity(intent);
		}
    }
	
	
}
