/*
 * Keeps the signed-in user's profile as string entries in the private "config" SharedPreferences,
 * keyed by the public constants below. saveUserInfo writes a set of profile keys in one commit and
 * clearUserInfo blanks them. isLogin treats a non-empty USER_ID entry as signed in, so clearing
 * the profile logs the user out. getUserParam and saveUserParam read or write a single key with ""
 * as the default, and getUserFree refreshes USER_FEES through them on a worker thread.
 */
package com.albetia.lifeservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.UserFreesModel;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;

public class UserInfoUtils {

	private static final String CONFIG_NAME = "config";
//	用户信息
	public static final String USER_ID = "user_id";
	public static final String LOGIN_NAME = "login_name";
	public static final String HEAD_IMG = "head_img";
	public static final String PSW = "psw";
	public static final String USER_CODE = "user_code";
	public static final String NICK_NAME = "nick_name";
	public static final String TEL = "tel";
	public static final String DEVICE_TOKEN = "device_token";
	public static final String LO = "lo";
	public static final String LA = "la";
	public static final String CITY_NAME="city_name";
	public static final String CITY_ID = "city_id";
	public static final String IS_PUSH = "is_push";//   是否推送
	public static final String CHAT_BG = "back_ground_img";
	public static final String USER_TYPE="user_type";//  用户类型
	public static final String IS_BLIND_DATE="is_blind_date";//是否开启盲约功能
	public static final String ONLINE_STATE="online_state";
	public static final String USER_FEES="user_fees";//	用户混元月的余额
	public static final String USER_ACCOUNT_NAME="user_account_name";//	第三方登录账号
	public static final String USER_ACCOUNT_PWD="user_account_pwd";//	第三方登录密码
	//	店铺信息
	public static final String SHOP_ID = "shop_id";
//	用户显示账号密码
	public static final  String OPENFIRE_USER_NAME="openfire_user_name";
	public static final String OPENFIRE_USER_PWD="openfire_user_pwd";
	//	审核状态
	public static final String SHOP_AUDIT_STATE = "shop_audit_state";

	/**
	 * Every accessor opens this same private "config" file, so all methods here share one store.
	 */
	private static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getEditor(Context context){
		return getSharedPreferences(context).edit();
	}
	
	/**判断是不是登录
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context){
		// Because the default is "", a key that was never saved and one blanked by clearUserInfo
		// both count as logged out.
		String userID = getSharedPreferences(context).getString(USER_ID, "");
		if (!TextUtils.isEmpty(userID)) {
			return true;
		}
		return false;
	}

	/**清空用户信息
	 * @param context
	 */
	public static void clearUserInfo(Context context){
		// The keys are blanked rather than removed, and only these twelve are touched. Entries
		// such as LOGIN_NAME, TEL or CITY_ID keep their values.
		SharedPreferences.Editor edit = getEditor(context);
		edit.putString(USER_TYPE, "");
		edit.putString(IS_PUSH, "");
		edit.putString(IS_BLIND_DATE, "");
		edit.putString(ONLINE_STATE, "");
		edit.putString(USER_FEES, "");
		edit.putString(HEAD_IMG, "");
		edit.putString(NICK_NAME, "");
		edit.putString(USER_ID, "");
		edit.putString(SHOP_ID, "");
		edit.putString(CHAT_BG, "");
		edit.putString(SHOP_AUDIT_STATE, "");
		edit.putString(USER_CODE, "");
		edit.commit();
	}
	
	/**获取用户信息
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getUserParam(Context context,String key){
		// A key that was never saved returns "", so callers cannot tell an absent value from an
		// empty one.
		return getSharedPreferences(context).getString(key, "");
	}
	
	/**保存用户信息
	 * @param context
	 * @param key 键
	 * @param value 值
	 */
	public static void saveUserParam(Context context,String key,String value){
		SharedPreferences.Editor edit = getEditor(context);
		edit.putString(key, value);
		edit.commit();
	}

	/**保存用户信息
	 * @param context
	 * @param model
	 */
	public static void saveUserInfo(Context context,UserModel model){
		// A null model is ignored and the stored profile is left as it was. IS_PUSH is blanked by
		// clearUserInfo but is not written here.
		if (model!=null) {
			SharedPreferences.Editor edit = getEditor(context);
			edit.putString(USER_TYPE, model.getUser_type());
			edit.putString(ONLINE_STATE, model.getOnline_state());
			edit.putString(IS_BLIND_DATE, model.getIs_blind_date());
			edit.putString(USER_FEES, model.getUser_fees());
			edit.putString(HEAD_IMG, model.getHead_img());
			edit.putString(NICK_NAME, model.getNick_name());
			edit.putString(USER_ID, model.getUser_id());
			edit.putString(SHOP_ID, model.getShop_id());
			edit.putString(CHAT_BG, model.getBack_ground_img());
			edit.putString(SHOP_AUDIT_STATE, model.getShop_audit_state());
			edit.putString(USER_CODE, model.getUser_code());
			edit.commit();
		}
	}
	//	获取用户混元月信息
	public static void getUserFree(final Context context){
		// The fetch runs on a new thread and the method returns at once, so the new balance can
		// only be read later through getUserParam(context, USER_FEES).
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userId = getUserParam(context, USER_ID);
				String result = UserDataManger.getUserFrees(userId);
				Log.i("cyb", "混元月  result=="+result);
				int responceCode = JsonParse.getResponceCode(result);
				UserFreesModel model = ModelUtils.getModel("code", "result",UserFreesModel.class, result, true);
				// The balance is stored only when the parsed code is 100, so any other code leaves
				// the old USER_FEES value in place.
				if(responceCode==100){
					saveUserParam(context, USER_FEES, model.getUser_fees());
				}
			}
		}).start();
	}
	
	
	public static void setVipSign(Context context,TextView nickNameTV, String userType, String userNick) {
		// The nickname text is set before the switch, so every branch shows it whatever the type.
		int user_type = TurnsUtils.getInt(userType);
		nickNameTV.setText(userNick);
		switch (user_type) {
		
		// Type 2 gets the vip_stype3 badge with red text. Type 3 gets the vip_stype2 badge with
		// blue text. Both put 5dp, converted to pixels, between the text and the badge.
		case 2:
			nickNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_stype3_small, 0);
			nickNameTV.setTextColor(context.getResources().getColor(R.color.common_red));
			nickNameTV.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
			break;
			
		case 3:
			nickNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_stype2_small, 0);
			nickNameTV.setTextColor(context.getResources().getColor(R.color.common_blue));
			nickNameTV.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
			break;
			
		// Any other type clears the badge and uses the black text colour. The padding is left
		// unchanged, which has no visible effect once no drawable is set.
		default:
			nickNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			nickNameTV.setTextColor(context.getResources().getColor(R.color.black_text));
			break;
		}
	}
}
