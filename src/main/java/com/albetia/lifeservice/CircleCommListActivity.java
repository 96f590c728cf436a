/*
 * Shows one circle post with its photos, likes and a paged list of comments, and lets the user
 * like or unlike it and add text, image or voice comments, including replies to another commenter.
 * Each network call runs on a new worker thread that stores its parsed result in a field (model,
 * tempList, pageCount) or in a Message, then posts a code to the handler, which updates the views
 * on the main thread. initValues starts the detail fetch, and setValueByModel then creates list
 * and adapter, which later pages and new comments extend. A footer view marks a page load in
 * progress.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.CircleCommentAdapter;
import com.albetia.lifeservice.adapter.CircleFriendGridAdapter;
import com.albetia.lifeservice.adapter.CirclePraiseGridAdapter;
import com.albetia.lifeservice.adapter.EmotionPagerAdapter;
import com.albetia.lifeservice.adapter.MessageMoreAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.CircleCommBackModel;
import com.albetia.lifeservice.model.CircleCommListModel;
import com.albetia.lifeservice.model.CircleFriendInfoModel;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.lifeservice.model.EventSignListModel;
import com.albetia.lifeservice.utils.EmotionUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.RecordButton;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/****
 * 圈子评论界面
 */
public class CircleCommListActivity extends BaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	private RoundImageView headImageView;
	private TextView titleTextView;
	private TextView infoTextView;
	private AtMostGridView gridView;
	private TextView timeTextView;
	private TextView praiseTextView;
	private TextView commTextView;
	private LinearLayout praiseLayout;
	private AtMostGridView praiseGridView;
	private ListView listView;
	//文字输入布局
	private LinearLayout textLayout;
	private TextView textMoreTextView;
	private TextView sendTextView;
	private TextView emotionTextView;
	private TextView changeVoiceTextView;
	private EditText msgEditText;
	//表情布局
	private LinearLayout pagerLayout;
	private ViewPager viewPager;
	//语音布局
	private LinearLayout voiceLayout;
	private TextView voiceMoreTextView;
	private TextView changeTextTextView;
	private RecordButton voiceButton;
	private View headView,footerView;

	/**
	 * Message codes sent to the handler; each worker thread posts exactly one of them when it
	 * finishes.
	 */
	private final int GET_INFO = 0;
	private final int GET_LIST = 1;
	private final int ADD_PRAISE = 2;
	private final int DEL_PRAISE = 3;
	private final int ADD_COMM = 4;
	private List<CircleCommListModel> list;//评论列表数据
	private CircleCommentAdapter adapter;
	private String dynamic_id = "",user_id = "";//动态id,用户id
	/**
	 * "0" means the comment replies to the post itself; getPUserId sets a reply target, and a list
	 * touch or a successful send resets it.
	 */
	private String p_user_id = "0",p_user_name = "";//评论给其他人用
	/**
	 * Paging cursor sent with each comment-page request; it becomes the id of the last comment
	 * held, and "0" is used before any has loaded.
	 */
	private String max_comment_id = "0";//分页用
	/**
	 * Last visible row captured when a touch scroll starts, compared at idle to tell a scroll
	 * toward the end from one back up.
	 */
	private int lvIndext = 0;//滑动判断
	/**
	 * Size of the page most recently fetched, so the handler can find its last entry.
	 */
	private int pageCount = 0;//返回数据
	/**
	 * Cleared only when a page comes back null or empty, which stops further page requests.
	 */
	private boolean is_more = true;//是否还有更多
	private CircleFriendInfoModel model;
	/**
	 * Page written by the worker thread in getCircleCommList and read by the handler on GET_LIST.
	 */
	private List<CircleCommListModel> tempList;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_circle_comm, null);
		// Inflated apart from the main layout because setValueByModel adds it to the ListView as a
		// header, so the post scrolls with its comments.
		headView = View.inflate(context, R.layout.head_circle_detail, null);
		headImageView = getView(headView, R.id.riv_head_imag);
		titleTextView = getView(headView, R.id.tv_circle_title);
		infoTextView = getView(headView, R.id.tv_circle_reviews);
		gridView = getView(headView, R.id.gv_circle_photo);
		timeTextView = getView(headView, R.id.tv_circle_time);
		praiseTextView = getView(headView, R.id.tv_circle_praise);
		commTextView = getView(headView, R.id.tv_circle_comm);
		praiseLayout = getView(headView, R.id.ll_comm_praise);
		praiseGridView = getView(headView, R.id.gv_review_head);
		
		listView = getView(view, R.id.lv_msg);
		textLayout = getView(view, R.id.ll_text);
		textMoreTextView = getView(view, R.id.tv_text_more);
		sendTextView = getView(view, R.id.tv_send_msg);
		emotionTextView = getView(view, R.id.tv_emotion);
		changeVoiceTextView = getView(view, R.id.tv_voice);
		msgEditText = getView(view, R.id.et_msg);
		pagerLayout = getView(view, R.id.ll_viewpager);
		viewPager = getView(view, R.id.viewpager);
		voiceLayout = getView(view, R.id.ll_voice);
		voiceMoreTextView = getView(view, R.id.tv_voice_more);
		changeTextTextView = getView(view, R.id.tv_key);
		voiceButton = getView(view, R.id.tv_say_voice);
		
		// Added while a page request is in flight and removed on GET_LIST; onScrollStateChanged
		// starts no new load while it is attached.
		footerView = View.inflate(context, R.layout.item_footer, null);
		
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.circle_friend_info);
		// The post id comes from the launching Intent's "id" extra and is used in every request.
		dynamic_id = getIntent().getStringExtra("id");
		getCircleFriendInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume so that a login done in LoginActivity is used by later like
		// and comment requests; "0" stands for no user.
		user_id = UserInfoUtils.getUserParam(context, "user_id");
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
	}

	@Override
	protected void initListeners() {
		headImageView.setOnClickListener(this);
		praiseTextView.setOnClickListener(this);
		textMoreTextView.setOnClickListener(this);
		emotionTextView.setOnClickListener(this);
		changeVoiceTextView.setOnClickListener(this);
		voiceMoreTextView.setOnClickListener(this);
		changeTextTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		
		gridView.setOnItemClickListener(this);
		praiseGridView.setOnItemClickListener(this);
		// 文本框
		msgEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Swaps the "more" button for the send button whenever the field holds at least
				// one character, and swaps back when it is emptied.
				if (s.length() >0) {
					//发送
					textMoreTextView.setVisibility(View.GONE);
					sendTextView.setVisibility(View.VISIBLE);
				}else {
					//更多
					textMoreTextView.setVisibility(View.VISIBLE);
					sendTextView.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//录音按钮
		voiceButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			
			@Override
			public void onFinishedRecord(String audioPath, int time) {
				// A fresh timestamped path is set before the upload so the next recording does not
				// write over the file being sent.
				voiceButton.setSavePath(ConstantParam.VOICE_CACHE_DIR + System.currentTimeMillis() + ".amr");//为下次录音作准备
				addCircleComm(2, audioPath, time);//voicepath
			}
		});
		//列表触摸
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list drops any reply target, clears the field and its hint, and
				// closes the keyboard and the emotion or "more" panel.
				p_user_id = "0";
				p_user_name = "";
				msgEditText.setText("");
				msgEditText.setHint("");
				closeSoftWindow();
				if (pagerLayout.getVisibility() == View.VISIBLE) {
					pagerLayout.setVisibility(View.GONE);
				}
				// Returning false leaves the event to the ListView, so it still scrolls and takes
				// clicks.
				return false;
			}
		});
	}
	
	
	
	//选择完图片后addCircleComm
	@Override
	protected void onImageSelectFinish(String path,Intent data) {
		// Gives the next captured photo its own timestamped file, then sends the chosen path as an
		// image comment (type 1).
		savePath = ConstantParam.IMAGE_SAVE_CACHE +System.currentTimeMillis()+".jpg"; 
		addCircleComm(1, path, 0);
	}

	/******
	 * 获取动态详情信息
	 */
	private void getCircleFriendInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reads the user id on the worker thread as well, so the detail request carries
				// the current login.
				user_id = UserInfoUtils.getUserParam(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = CircleDataManager.getCircleDynamicInfo(dynamic_id, user_id);
				Log.i("circle", "result=="+result);
				//解析
				model = ModelUtils.getModel("code", "result", CircleFriendInfoModel.class, result, true);
				handler.sendEmptyMessage(GET_INFO);
			}
		}).start();
	}
	
	//返回数据
	private Handler handler = new Handler(){
		// Created in a field initializer while the Activity is built on the main thread, so every
		// message is handled there and views may be touched directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INFO:
				if (model != null && !model.isEmpty()) {
					Log.i("circle", "GET_INFO==0");
					setValueByModel();
				}
				break;
			case GET_LIST:
				// Removing the footer first marks the page load as finished, even when the page is
				// empty.
				if(listView.getFooterViewsCount()>0){
					listView.removeFooterView(footerView);
				}
				if (tempList!= null && tempList.size() > 0) {
					// Every fetched comment is marked is_local "0", as setValueByModel does for
					// the first batch.
					for (int i = 0; i < tempList.size(); i++) {
						tempList.get(i).setIs_local("0");
					}
					is_more = true;//为了上拉
					// The last comment of the page becomes the cursor; with pageCount 10 the id of
					// tempList.get(9) is sent with the next request.
					max_comment_id = tempList.get(pageCount -1).getComment_id();
					// A comment sent from this screen comes back in a later page; it is shown once.
					for (CircleCommListModel comm : tempList) {
						// A comment is appended only if no comment already held has the same id;
						// for example, one sent here with id 57 is already in list, so a later
						// page holding 57 skips it.
						boolean shown = false;
						for (CircleCommListModel old : list) {
							shown |= comm.getComment_id().equals(old.getComment_id());
						}
						if (!shown) {
							list.add(comm);
						}
					}
					adapter.notifyDataSetChanged();
				}else {
					// An empty or missing page ends paging; later scroll loads then skip the
					// request and only remove the footer.
					is_more = false;
				}
				
				break;
			case ADD_PRAISE:
				// arg1 is the response code parsed by JsonParse: -1 shows a network error, 100 is
				// success, 103 has its own message, and any other code shows the failure message.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.praise_su);
					model.setIs_praise("1");
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise_click, 0, 0, 0);
					changeNum(0);
					break;
				// 103 shows the praise_re message and leaves the like state and count as they are.
				case 103:
					TipUtils.showToast(context, R.string.praise_re);
					break;
				default:
					TipUtils.showToast(context, R.string.praise_fa);
					break;
				}
				break;
			case DEL_PRAISE:
				//msg.arg1 -- 返回码
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.praise_cancel_su);
					model.setIs_praise("0");
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise, 0, 0, 0);
					changeNum(1);
					break;
				default:
					TipUtils.showToast(context, R.string.praise_cancel_fa);
					break;
				}
				break;
			case ADD_COMM:
				//msg.arg1 -- 返回码
				//voice_time--msg.arg2
				//((CircleCommBackModel)msg.obj) -- model
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.comm_su);
					// On success msg.obj holds the parsed reply; the new row is built locally from
					// it plus the stored profile, not fetched again.
					CircleCommBackModel commModel = (CircleCommBackModel)msg.obj;
					if (commModel != null && !commModel.isEmpty()) {
						CircleCommListModel model = new CircleCommListModel();
						model.setAdd_time(commModel.getPublish_time());
						model.setComment(commModel.getContent());
						model.setComment_id(commModel.getComment_id());
						// Head image, nick name and user id come from the stored user parameters,
						// since the reply model gives only the comment fields.
						model.setHead_img(UserInfoUtils.getUserParam(context, "head_img"));
						model.setIs_local("0");
						model.setNick_name(UserInfoUtils.getUserParam(context, "nick_name"));
						model.setP_nick_name(p_user_name);
						model.setType(commModel.getType());
						
						model.setUser_id(UserInfoUtils.getUserParam(context, "user_id"));
						// arg2 carries the recording length, which only voice comments set to a
						// non-zero value; text and image sends pass 0.
						if (msg.arg2 != 0) {
							model.setVoice_time(msg.arg2+"");//如果time不为0，说明为是语音
						}else {
							model.setVoice_time("");
						}
						
						if (list == null) {
							list = new ArrayList<CircleCommListModel>();
						}
						list.add(model);
						if (adapter == null) {
							adapter = new CircleCommentAdapter(CircleCommListActivity.this, list);
							listView.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
						// Scrolls to the new comment, which is always appended at the end of list.
						listView.setSelection(list.size()-1);
						p_user_id = "0";
						p_user_name = "";
						msgEditText.setText("");
						msgEditText.setHint("");
					}
					break;
				default:
					showToast(R.string.comm_fa);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/******
	 * 获取评论列表
	 */
	private void getCircleCommList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// With is_more false no request is made; tempList then still holds the empty
				// result that cleared is_more, so GET_LIST only removes the footer.
				if (is_more) {
					//可以上拉
					String result = CircleDataManager.getCircleCommList(dynamic_id,max_comment_id);
					Log.i("circle", "获取更多评论列表=="+result);
					tempList = ModelUtils.getModelList("code", "result",
							CircleCommListModel.class, result, true);
					// A failed parse gives a count of 0, which makes the handler end paging.
					pageCount = tempList == null ? 0: tempList.size();
				} 
				// Posted in both branches so the footer is always removed.
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}
	
	
	/******
	 * 添加评论
	 */
	private void addCircleComm(final int type,final String content,final int time){
		// Without a login the user is sent to LoginActivity and nothing is posted.
		if (!UserInfoUtils.isLogin(context)) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = null;
					// Type 0 sends the text as the comment body; types 1 and 2 send the file path
					// in the last argument, and only type 2 sends its length in seconds.
					if (type == 0) {
						result = CircleDataManager.addCircleComm(user_id, dynamic_id, content, type+"", "", p_user_id, "");
					}else if (type == 1) {
						result = CircleDataManager.addCircleComm(user_id, dynamic_id, "", type+"", "", p_user_id, content);
					}else {
						result = CircleDataManager.addCircleComm(user_id, dynamic_id, "", type+"", time+"", p_user_id, content);
					}
					//解码
					result = Base64Utils.decode(result, 2);
					Log.i("circle", "result=="+result);
					// Comment responses pass through Base64Utils.decode before this parse; like
					// responses are parsed as they arrive.
					int ret_code =JsonParse.getResponceCode(result);
					CircleCommBackModel commModel = null;
					// The reply model is parsed only for code 100, so every other code reaches the
					// handler with a null obj.
					if (ret_code == 100) { 
						commModel = ModelUtils.getModel("code", "result", CircleCommBackModel.class, result, true);
					}
					Message msg = handler.obtainMessage();
					msg.what = ADD_COMM;
					msg.arg1 = ret_code;
					// The recording length travels in arg2 so the handler can tell a voice comment
					// from the others.
					msg.arg2 = time;
					msg.obj = commModel;
					handler.sendMessage(msg);
					
				}
			}).start();
		}
	}
	
	/******
	 * 添加点赞
	 */
	private void addCircleFriendPraise(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Uses the user_id field as it stands, last set by onResume or the detail fetch.
				String result = CircleDataManager.addCircleFriendPraise(dynamic_id, user_id);
				int ret_code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_PRAISE;
				msg.arg1 = ret_code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/******
	 * 取消点赞
	 */
	private void deleteCircleFriendPraise(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = CircleDataManager.deleteCircleFriendPraise(dynamic_id,user_id);
				int ret_code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_PRAISE;
				msg.arg1 = ret_code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text_more:
			closeSoftWindow();
			// The panel hides only when it already shows the "more" pages; if it shows emotions it
			// switches to "more" and stays open.
			if (pagerLayout.getVisibility() == View.VISIBLE && viewPager.getAdapter() instanceof MessageMoreAdapter) {
				pagerLayout.setVisibility(View.GONE);
			}else {
				pagerLayout.setVisibility(View.VISIBLE);
				// A new adapter is made on each opening, replacing whichever one was shown.
				viewPager.setAdapter(new MessageMoreAdapter(this));
			}
			break;
		case R.id.tv_voice_more:
			closeSoftWindow();
			if (pagerLayout.getVisibility() == View.VISIBLE && viewPager.getAdapter() instanceof MessageMoreAdapter) {
				pagerLayout.setVisibility(View.GONE);
			}else {
				pagerLayout.setVisibility(View.VISIBLE);
				viewPager.setAdapter(new MessageMoreAdapter(this));
			}
			break;
		case R.id.tv_key:
			voiceLayout.setVisibility(View.GONE);
			pagerLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
			// Back in text mode the field takes focus before the keyboard is shown, so typing goes
			// into it.
			msgEditText.requestFocus();
			showSoftWindow();
			break;
		case R.id.tv_voice:
			pagerLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			closeSoftWindow();
			break;
		case R.id.tv_emotion:
			closeSoftWindow();
			if (pagerLayout.getVisibility() == View.VISIBLE && viewPager.getAdapter() instanceof EmotionPagerAdapter) {
				pagerLayout.setVisibility(View.GONE);
			}else {
				pagerLayout.setVisibility(View.VISIBLE);
				viewPager.setAdapter(new EmotionPagerAdapter(this));
			}
			break;
		case R.id.tv_send_msg:
			// Text is trimmed before the check and the send, so an input of only spaces shows the
			// input_content tip and sends nothing.
			if (TextUtils.isEmpty(msgEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.input_content);
			}else {
				addCircleComm(0, msgEditText.getText().toString().trim(), 0);
			}
			
			break;
		case R.id.riv_head_imag:
			//判断是不是已经登录
			if (UserInfoUtils.isLogin(context)) {
				Intent userIntent = new Intent(context, UserMessageActivity.class);
				userIntent.putExtra("id", model.getUser_id());
				userIntent.putExtra("title", model.getNick_name());
				context.startActivity(userIntent);
			}else {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				context.startActivity(loginIntent);
			}
			break;
		case R.id.tv_circle_praise:
			// The stored is_praise flag picks the call: "0" adds a like, any other value removes
			// it.
			if (model.getIs_praise().equals("0")) {
				addCircleFriendPraise();
			}else {
				deleteCircleFriendPraise();
			}
			break;
		default:
			break;
		}
	}

	//图片点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == gridView) {
			// Builds parallel thumbnail and full-size lists in photolist order, so the tapped
			// position selects the same photo in both.
			List<String> smallList = new ArrayList<String>();
			List<String> bigList = new ArrayList<String>();
			for (EventPhotoListModel imageModel : model.getPhotolist()) {
				smallList.add(imageModel.getThumb_img());
				bigList.add(imageModel.getSource_img());
			}
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			// Cast to ArrayList so putExtra stores the lists as serializable string lists.
			intent.putExtra("list", (ArrayList<String>)smallList);
			intent.putExtra("big", (ArrayList<String>)bigList);
			intent.putExtra("posi", position);
			startActivity(intent);
		}else if (parent == praiseGridView) {
			//判断是不是已经登录
			if (UserInfoUtils.isLogin(context)) {
				Intent intent = new Intent(context, UserMessageActivity.class);
				intent.putExtra("title", model.getPraiselist().get(position).getNick_name());
				intent.putExtra("id", model.getPraiselist().get(position).getUser_id());
				startActivity(intent);
			}else {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				context.startActivity(loginIntent);
			}
		}else {
			//判断是不是删除健
			if (view.getTag() == null) {
				// Clicks from any other grid land here: a view with a tag opens the photo dialog,
				// position 20 is the delete key, and every other cell inserts an emotion.
				if (position!= 20) {
					//不是删除健
					int viewPosi = viewPager.getCurrentItem();
					// Emotion drawables and names are looked up by the current pager page and the
					// cell position, so both tables must have the same layout.
					ImageSpan imageSpan = new ImageSpan(this, EmotionUtils.emotions[viewPosi][position]);
					String[] arrayStrings = getResources().getStringArray(EmotionUtils.emotionNames[viewPosi]);
					SpannableString spannableString = new SpannableString(arrayStrings[position]);
					// The span covers the emotion's name text, so the field shows the image while
					// its text is that name.
					spannableString.setSpan(imageSpan, 0, arrayStrings[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					msgEditText.append(spannableString);
				}else {
					//是
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
					// Sending a DEL key event lets the EditText remove the character before the
					// cursor.
					msgEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
				}
			}else {
				//位图，显示图片选择器
				showSelectPhotoDialog(false);
			}
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			//划的时候
			lvIndext = listView.getLastVisiblePosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int scrolled = view.getLastVisiblePosition();
			// A load starts only when the final row (header and footers counted) is visible and no
			// footer is attached, so one request runs at a time.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1&& listView.getFooterViewsCount() == 0) {
				// The check passes when the last visible row is at or past the one captured at
				// touch; an upward scroll that ends at the bottom starts no load.
				if (scrolled >= lvIndext) {
					if(listView.getFooterViewsCount()==0){
						// The footer is attached before the request so another idle event cannot
						// start a second one.
						listView.addFooterView(footerView);
					}
					getCircleCommList();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	//回复评论
	public void getPUserId(String p_id,String p_name){
		// Stores the comment's author as the reply target; the next comment sent carries p_id and
		// shows p_name as its reply name.
		p_user_id = p_id;
		p_user_name = p_name;
		// The hint uses the hint_friend_msg_reply format with the name in place, showing whom the
		// next comment answers.
		msgEditText.setHint(String.format(getString(R.string.hint_friend_msg_reply), p_name));
	}
	
	//关闭键盘
	protected void closeSoftWindow() {
		// Passes msgEditText, the view that holds focus when typing, to hide the keyboard.
		SystemUtils.hideSystemKeyBoard(context, msgEditText);
	}

	//显示键盘
	private void showSoftWindow() {
		SystemUtils.Keyboard(context);
	}
	
	/***********
	 * 显示动态详情
	 */
	private void setValueByModel() {
		// Loads the poster's head image through the shared image cache, with default_photo shown
		// until it arrives.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getHead_img(), headImageView, true);
		titleTextView.setText(model.getNick_name());
		infoTextView.setText(model.getDynamic_content());
		List<EventPhotoListModel> imageList = model.getPhotolist();
		if (imageList != null && imageList.size() > 0) {
			gridView.setAdapter(new CircleFriendGridAdapter(context, imageList));
		}
		timeTextView.setText(model.getAdd_time());
		// The like icon follows is_praise, as it does after a like or unlike succeeds.
		if (model.getIs_praise().equals("0")) {
			praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise, 0, 0, 0);
		}else {
			praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise_click, 0, 0, 0);
		}
		praiseTextView.setText(model.getPraise_count());
		commTextView.setText(model.getComment_count());
		List<EventSignListModel> headList = model.getPraiselist();
		if (headList != null && headList.size() > 0) {
			praiseLayout.setVisibility(View.VISIBLE);
			praiseGridView.setAdapter(new CirclePraiseGridAdapter(context, headList));
		}
		// The first comments come inside the detail response, and list and adapter are built from
		// them here.
		list = model.getCommentlist();
		if (list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIs_local("0");
			}
			// The last comment's id seeds the cursor for the first page load on scroll; with no
			// comments it stays "0".
			max_comment_id = list.get(list.size() -1).getComment_id();
		}
		adapter = new CircleCommentAdapter(this, list);
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeAllViews();
		}
		// The header is added before setAdapter, as older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		
	}
	
	//更改赞的数量
	private void changeNum(int type){
		// Works from the number shown rather than from the model, so repeated likes and unlikes
		// stay consistent on screen.
		String greatNum = praiseTextView.getText().toString().trim();
		int num = 0;
		if (!TextUtils.isEmpty(greatNum)) {
			// An empty label counts as 0, so a first like shows 1.
			num = Integer.valueOf(greatNum);
		}
		if (type == 0) {
			//添加
			num = num + 1;
			
		}else {
			//取消
			if (num > 0) {
				// Unliking never goes below zero: "0" stays 0 while "3" becomes 2.
				num = num -1;
			}
			
		}
		// Written back as text, the only place the new count is kept.
		praiseTextView.setText(num+"");
	}

}
