/*
 * Serves three list modes chosen by the "mark" extra: 1 for nearby people, 2 for the user's own
 * friends and 3 for another user's friends. Each page request sends the mark together with the
 * search word, the sex filter, the stored coordinates and the user id. In mode 1 the title becomes
 * a search bar that opens NearbySearchListActivity, and the right button opens a popup filter.
 * Picking a filter row stores its index as sex and reloads from page 1. Tapping a person opens
 * UserMessageActivity for result 3 when logged in, or LoginActivity when not; an OK result reloads
 * page 1.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.albetia.lifeservice.adapter.MyFriendsAdapter;
import com.albetia.lifeservice.adapter.PublishItemAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.FriendsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 我的好友
 */
public class MyFriendsListActivity extends BaseListViewActivity<FriendsModel> implements AdapterView.OnItemClickListener {
	private PopupWindow window;
	private int mark = 2;//是否是附近没人 1 附近没人 2 自己的好友 3=其他用户的好友
	/**
	 * Index of the row picked in the filter popup, 0 until one is picked; it is sent as a string
	 * in every page request.
	 */
	private int sex = 0;
	private List<String>sexList;
	private String key_word = "";//搜索关键字
	@Override
	protected void initValues() {
		// Read first: the list load that super.initValues() starts sends it.
		mark = getIntent().getIntExtra("mark", 2);
		super.initValues();
		switch (mark) {
		case 1://附近没人
			// Mode 1 restyles the title into a search bar: 30dp high, placed between the back
			// button and the right-hand layout, vertically centred, with a 10dp right margin and
			// 10dp/5dp padding.
			int dip2px_h_10 = DensityUtils.dip2px(context,10);//h padding
			titleBaseTextView.setText(R.string.search_nearby);
			titleBaseTextView.setTextSize(12);
			titleBaseTextView.setTextColor(getResources().getColor(R.color.common_little_gray));
			titleBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_top_search, 0, 0, 0);
			titleBaseTextView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 10));
			titleBaseTextView.setBackgroundResource(R.drawable.shape_tv_main_search_bg);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  DensityUtils.dip2px(context,30));
			rl.addRule(RelativeLayout.RIGHT_OF, backBaseTextView.getId());
			rl.addRule(RelativeLayout.LEFT_OF,moreBaseLayout.getId());
			rl.addRule(RelativeLayout.CENTER_VERTICAL);
			rl.setMargins(0, 0, DensityUtils.dip2px(context,10), 0);
			titleBaseTextView.setLayoutParams(rl);
			titleBaseTextView.setGravity(Gravity.CENTER_VERTICAL);
			titleBaseTextView.setPadding(dip2px_h_10, DensityUtils.dip2px(context,5), dip2px_h_10, DensityUtils.dip2px(context,5));
			titleBaseTextView.setSingleLine();
			//设置筛选布局属性
			moreBaseTextView.setText(R.string.filter);
			break;
		case 2://个人中心
			titleBaseTextView.setText(R.string.user_friends);
			break;
		case 3://其他用户的好友
			titleBaseTextView.setText(R.string.user_friends);
			break;
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		// The search and filter click handlers are attached only in nearby mode; modes 2 and 3
		// keep the default title behaviour.
		if (mark == 1) {
			titleBaseTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,NearbySearchListActivity.class);
					startActivity(intent);
				}
			});
			moreBaseTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The filter labels are read from resources once and then reused on later
					// taps.
					if(sexList == null){
						sexList = Arrays.asList(getResources().getStringArray(R.array.filter_sex));
					}
					showFilterWindow(sexList);
				}
			});
		}
	}
	@Override
	protected List<FriendsModel> getDataList(int pageindex) {
		//获取用户经纬度
		String la = UserInfoUtils.getUserParam(context, "la");
		String lo = UserInfoUtils.getUserParam(context, "lo");
		// If either coordinate is missing, both are sent as "0", so the request never gets a
		// half-set location.
		if(TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)){
			la = "0";
			lo = "0";
		}
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		// A user who is not logged in is sent as user id "0".
		if(TextUtils.isEmpty(user_id)){
			user_id = "0";
		}
		//调用接口
		String result = UserDataManger.getUserFriendlist(key_word,sex+"",la,lo,mark+"",user_id,pageindex);
		Log.i("cyb", "我的好友结果==="+result);
		// Stored in the inherited field so the base class can pick the success, no-data or failure
		// state.
		baseCode = JsonParse.getResponceCode(result);
		List<FriendsModel> dataList = ModelUtils.getModelList("code", "result", FriendsModel.class, result,true);
		return dataList;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the one used when opening UserMessageActivity; only an OK result
		// triggers the reload from page 1.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			pageIndex = 1;
			getDataListInThread();
		}
	}

	@Override
	protected SimpleBaseAdapter<FriendsModel> instanceAdapter(
			List<FriendsModel> list) {
		MyFriendsAdapter adapter = new MyFriendsAdapter(context, list,1);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions before the first data row or after the last one only finish the refresh. Data
		// rows are read at position - 1, so position 1 maps to list index 0.
		if (position < listView.getHeaderViewsCount() || position > (list.size() + listView.getHeaderViewsCount()) - 1) {
			listView.onRefreshComplete();
		} else {
			Intent intent = new Intent();
			if(UserInfoUtils.isLogin(context)){//已经登录
				intent.setClass(context,UserMessageActivity.class);
				intent.putExtra("title", list.get(position - 1).getNick_name());
				intent.putExtra("id", list.get(position - 1).getUser_id());
				startActivityForResult(intent, 3);
			}else{//跳转到登录界面
				intent.setClass(context,LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * 显示筛选的窗口
	 * 
	 * @param sexList
	 */
	private void showFilterWindow(List<String> sexList) {
		ListView sexListView = null;
		// The popup is built only on the first call, so sexListView is non-null only then and the
		// row listener is attached once; later calls reuse that window and listener.
		if (window == null) {
			View view = View.inflate(context, R.layout.include_public_list, null);
			window = new PopupWindow(context);
			sexListView = (ListView) ViewHelper.getView(view, R.id.listview);
			sexListView.setAdapter(new PublishItemAdapter(context, sexList, 0));
			window.setContentView(view);
			// The popup is one third of the screen width wide and the same plus 10dp tall, e.g.
			// 360 px wide and 360 px + 10dp tall on a 1080 px wide screen.
			window.setWidth(ScreenUtils.getScreenWidth(context) / 3);
			window.setHeight(ScreenUtils.getScreenWidth(context) / 3
					+ DensityUtils.dip2px(context, 10));// 最后留出一点空间显示其他布局
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setAnimationStyle(R.style.anim_window_select);
		}
		if (sexListView != null) {
			sexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					window.dismiss();
					// The row index becomes the filter value; paging restarts at 1 and the loading
					// view shows until the new data arrives.
					sex = position;
					pageIndex = 1;
					showLoadding();
					getDataListInThread();
				}
			});
		}
		// The x offset of screen width minus popup width, e.g. 1080 - 360 = 720, shifts the popup
		// toward the right side; it appears 1dp below the top bar.
		window.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));
	}
	private void showLoadding(){
		// Shows only the loading view, hides the error and content views, and starts the loading
		// animation while the filtered list reloads.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}
}
