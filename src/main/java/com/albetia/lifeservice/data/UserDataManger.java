/*
 * Static methods that call one HTTP API for accounts, profiles, friends, appointments, letters and
 * payments, each returning the server's reply as a String for the caller to parse. Most methods
 * put their arguments into a new string map under the server's field names. They then pass that
 * map, the endpoint URL and the constant 2 to GetPostUtils.getDataByPostEnstry, which sends the
 * POST and returns the reply. Three upload methods instead build a multipart POST themselves: an
 * optional file part plus a para part holding JSON whose values, and then the whole text, are
 * Base64-encoded, and they try to decode the reply. No state is kept between calls, so methods may
 * be called in any order and the caller supplies ids such as user_id on every call.
 */
package com.albetia.lifeservice.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.lifeservice.utils.MD5;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 用户相关数据管理类
 */
public class UserDataManger {

	/**
	 * 交费
	 * 
	 * @param mark
	 * @param user_id
	 * @return
	 */
	public static String payMemberFees(String mark, String user_id) {
		// Each map-based method follows this pattern: a fresh HashMap per call, with keys spelled
		// exactly as the server expects, so renaming a key changes the request the server
		// receives.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mark", mark);
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/paymemberfees";
		// mark and user_id are forwarded unchanged; nothing here checks them or reads the reply.
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 登录
	 * 
	 * @param latitude
	 * @param longitude
	 * @param device_token
	 * @param password
	 * @param tel
	 * @return
	 */
	public static String login(String latitude, String longitude, String device_token, String password, String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		// device_type is always the literal 0 here, as in register and exit, so all three send the
		// same value.
		map.put("device_type", "0");
		map.put("device_token", device_token);
		// MD5 is applied to the result of MD5 before sending. register, updateOldPwd and updatePwd
		// use the same chain, so a password only matches across these calls if every path hashes
		// it identically; changing the chain in one place breaks login for passwords set through
		// another.
		password = MD5.getMD5(MD5.getMD5(password));
		map.put("login_pwd", password);
		// The phone number goes under login_name here, while getVerifyCode and updateLoginname
		// send it under user_tel.
		map.put("login_name", tel);
		String uri = "http://api.lifeservice.example/login";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 注册
	 * 
	 * @param userCode
	 * @param deviceToken
	 * @param password
	 * @param tel
	 * @return
	 */
	public static String register(String userCode, String deviceToken, String password, String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_code", userCode);
		map.put("device_token", deviceToken);
		map.put("device_type", "0");
		// Same double hash as login, so the password sent at registration has the form login later
		// sends.
		password = MD5.getMD5(MD5.getMD5(password));
		map.put("login_pwd", password);
		map.put("login_name", tel);
		String uri = "http://api.lifeservice.example/regist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取验证码
	 * 
	 * @param mark
	 * @param tel
	 * @return
	 */
	public static String getVerifyCode(String mark, String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mark", mark);
		// The phone number is sent as user_tel, together with the caller's mark, unchanged.
		map.put("user_tel", tel);
		String uri = "http://api.lifeservice.example/usertelverify";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param tel
	 * @param verifyCode
	 * @return
	 */
	public static String verifyConfirm(String tel, String verifyCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("verify_code", verifyCode);
		map.put("user_tel", tel);
		String uri = "http://api.lifeservice.example/verifyconfirm";
		// The server only checks the code here; updatePwd and updateLoginname send the code again
		// themselves, so this class does not require calling this first.
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获得红线
	 * 
	 * @param userId
	 * @param page
	 * @return
	 */
	public static String getRadLineList(String userId, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// Page size is fixed at 30, and the int page is turned into text with page + "", so page 2
		// is sent as "2".
		map.put("page_size", "30");
		map.put("page", page + "");
		String uri = "http://api.lifeservice.example/blinddateredlinelist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取红线细节
	 * 
	 * @param redlineId
	 * @return
	 */
	public static String getRadLineDetails(String redlineId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("redline_id", redlineId);
		String uri = "http://api.lifeservice.example/redlinedetail";
		// One key only, redline_id, passed through as given.
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取使用帮助
	 * 
	 * @param mark
	 * @return
	 */
	public static String getUsingHelp(String mark) {
		Map<String, String> map = new HashMap<String, String>();
		// mark is the only field; the reply depends on it and on the server.
		map.put("mark", mark);
		String uri = "http://api.lifeservice.example/userhelperinfo";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 修改密码
	 * 
	 * @param userId
	 * @param newPwd
	 * @param oldPwd
	 * @return
	 */
	public static String updateOldPwd(String userId, String newPwd, String oldPwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// Old and new passwords both get the same double MD5 as login, so they travel in the same
		// form login_pwd does.
		newPwd = MD5.getMD5(MD5.getMD5(newPwd));
		map.put("new_pwd", newPwd);
		oldPwd = MD5.getMD5(MD5.getMD5(oldPwd));
		map.put("old_pwd", oldPwd);
		String uri = "http://api.lifeservice.example/updateoldpwd";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 忘记密码
	 * 
	 * @param verifyCode
	 * @param newPwd
	 * @param tel
	 * @return
	 */
	public static String updatePwd(String verifyCode, String newPwd, String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("verify_code", verifyCode);
		// This reset sends no old password: the verify code and the phone number under login_name
		// pick the account, and only the new password is hashed.
		newPwd = MD5.getMD5(MD5.getMD5(newPwd));
		map.put("new_pwd", newPwd);
		map.put("login_name", tel);
		String uri = "http://api.lifeservice.example/updatepwd";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 检测更新
	 * 
	 * @return
	 */
	public static String checkVersion() {
		Map<String, String> map = new HashMap<String, String>();
		// category is always the literal 2 and the method takes no arguments, so every call sends
		// the same request.
		map.put("category", "2");
		String uri = "http://api.lifeservice.example/checksoftversion";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 更改手机号码
	 * 
	 * @param userId
	 * @param verifyCode
	 * @param tel
	 * @return
	 */
	public static String updateLoginname(String userId, String verifyCode, String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("verify_code", verifyCode);
		// The new number goes under user_tel with the verify code, while the account itself is
		// chosen by user_id.
		map.put("user_tel", tel);
		String uri = "http://api.lifeservice.example/updateloginname";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 切换是否在线
	 * 
	 * @param userId
	 * @param isOnline
	 * @return
	 */
	public static String updateonLineState(String userId, String isOnline) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// isOnline is a String, so the caller decides the exact text sent; userDevicePush below
		// treats is_push the same way.
		map.put("is_online", isOnline);
		String uri = "http://api.lifeservice.example/updateonlinestate";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 修改设备推送状态
	 * 
	 * @param userId
	 * @param isPush
	 * @return
	 */
	public static String userDevicePush(String userId, String isPush) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("is_push", isPush);
		String uri = "http://api.lifeservice.example/userdevicepush";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取好友列表
	 * 
	 * @param keyword
	 * @param sex
	 * @param latitude
	 * @param longitude
	 * @param iscoll
	 * @param userId
	 * @param page
	 * @return
	 */
	public static String getUserFriendlist(String keyword, String sex, String latitude, String longitude, String iscoll, String userId, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key_word", keyword);
		map.put("sex", sex);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		// iscoll is sent under the key mark, not iscoll; the other filters and the location pass
		// through unchanged, with page size 30.
		map.put("mark", iscoll);
		map.put("user_id", userId);
		map.put("page_size", "30");
		map.put("page", page + "");
		String uri = "http://api.lifeservice.example/userfriendlist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 意见反馈
	 * 
	 * @param userId
	 * @param content
	 * @return
	 */
	public static String feedBack(String userId, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// content is sent as given, with no length check or trimming here.
		map.put("content", content);
		String uri = "http://api.lifeservice.example/userfeedbackadd";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 修改用户头像
	 * 
	 * @param user_id
	 * @param member_photo
	 * @param mark
	 * @return
	 */
	public static String editImage(String user_id, String member_photo, String mark) {
		// Holds the reply body, or an error text built in the catch, before the attempted decode
		// at the end.
		String serverResponse;
		// A new DefaultHttpClient is made per call and its connection manager is shut down in
		// finally, so no connection is reused between uploads.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.lifeservice.example/updateuserimg");
		try {
			// The listener ignores every transferred count, so the upload reports no progress.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			// The file part is added only for a non-empty path; with null or empty member_photo
			// only para is sent. The file is read when the request is executed, so read failures
			// land in the catch below.
			if (!TextUtils.isEmpty(member_photo)) {
				multipartContent.addPart("file", new FileBody(new File(member_photo)));
			}
			// Each field value is encoded with Base64Utils.encode(value, 1) and placed between
			// quotes, then the whole JSON text is encoded again with encode(content, 2), so the
			// server has to undo both layers.
			String content = "{\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\",\"mark\":\"" + Base64Utils.encode(mark, 1) + "\"}";
			// Logs the JSON after the per-field encoding but before the outer one, under the tag
			// cyb.
			Log.i("cyb", "paramInfo==" + content);
			content = Base64Utils.encode(content, 2);
			// The para part is added on every call, even when no file is attached.
			multipartContent.addPart("para", new StringBody(content));

			httpPost.setEntity(multipartContent);

			// Runs on the calling thread and waits for the reply, which is then read fully into a
			// String.
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is turned into a normal return value that starts with error===,
			// followed by the message and the exception class, so callers must test for that
			// prefix instead of catching anything.
			serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			// Runs on success and on failure, closing the connections of this call's own client.
			httpClient.getConnectionManager().shutdown();
		}
		try {
			// The reply is expected in the outer encoding; if decoding throws, the exception is
			// dropped and the undecoded text is returned as it is, including any error=== text.
			serverResponse = Base64Utils.decode(serverResponse, 2);
		} catch (Exception e) {
		}
		return serverResponse;
	}

	/**
	 * @param visiterId
	 *            访问者
	 * @param latitude
	 * @param longitude
	 * @param userId
	 *            你所访问者的id
	 * @return
	 */
	public static String userinfo(String visiterId, String latitude, String longitude, String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("visiter_id", visiterId);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		// visiterId and userId go under separate keys; latitude and longitude are sent as the
		// caller's strings, with no range check.
		map.put("user_id", userId);

		String uri = "http://api.lifeservice.example/userinfo";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 删除照片
	 * 
	 * @param user_photo_id
	 * @return
	 */
	public static String delUserPhoto(String user_photo_id) {
		Map<String, String> map = new HashMap<String, String>();
		// One key only; the photo is chosen by its own id, with no user_id sent.
		map.put("user_photo_id", user_photo_id);
		String uri = "http://api.lifeservice.example/userphotodel";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 添加照片
	 * 
	 * @param user_id
	 * @param member_photo
	 * @return
	 */
	public static String adduserphoto(String user_id, String member_photo) {
		// Same upload steps as editImage against another endpoint; error handling, cleanup and
		// reply decoding behave the same.
		String serverResponse;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.lifeservice.example/updateuserphoto");
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			if (!TextUtils.isEmpty(member_photo)) {
				multipartContent.addPart("file", new FileBody(new File(member_photo)));
			}
			// Only user_id is encoded into para; there is no mark field, unlike editImage.
			String content = "{\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\"}";
			Log.i("cyb", "paramInfo==" + content);
			content = Base64Utils.encode(content, 2);
			multipartContent.addPart("para", new StringBody(content));
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			serverResponse = Base64Utils.decode(serverResponse, 2);
		} catch (Exception e) {
		}
		return serverResponse;
	}

	/**
	 * 申请实名认证
	 * 
	 * @param user_id
	 * @param real_name
	 * @param idcard_no
	 * @param member_photo
	 * @return
	 */
	public static String applyAuthentication(String user_id, String real_name, String idcard_no, String member_photo) {

		// Same multipart upload as editImage, but unlike the other two upload methods nothing is
		// logged.
		String serverResponse;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.lifeservice.example/applyauthentication");
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			if (!TextUtils.isEmpty(member_photo)) {
				multipartContent.addPart("file", new FileBody(new File(member_photo)));
			}
			// user_id, real_name and idcard_no are each encoded separately before the whole JSON
			// is encoded again.
			String content = "{\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\"," + "\"real_name\":\"" + Base64Utils.encode(real_name, 1) + "\""
					+ ",\"idcard_no\":\"" + Base64Utils.encode(idcard_no, 1) + "\"}";
			content = Base64Utils.encode(content, 2);
			multipartContent.addPart("para", new StringBody(content));

			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
			serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			serverResponse = Base64Utils.decode(serverResponse, 2);
		} catch (Exception e) {
		}
		return serverResponse;
	}

	/**
	 * 重新修改实名认证
	 * 
	 * @param user_id
	 * @param real_name
	 * @param idcard_no
	 * @return
	 */
	public static String editRelay(String user_id, String real_name, String idcard_no) {
		// Sends the same three fields as applyAuthentication through the plain map POST, so no
		// photo is attached and no decoding step runs in this method.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("real_name", real_name);
		map.put("idcard_no", idcard_no);

		String uri = "http://api.lifeservice.example/editauthentication";

		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 修改个人资料
	 * 
	 * @param often_area
	 * @param hobby
	 * @param profession
	 * @param home_town
	 * @param signature
	 * @param constellation
	 * @param birthday
	 * @param sex
	 * @param nick_name
	 * @param user_id
	 * @return
	 */
	public static String editMessage(String often_area, String hobby, String profession, String home_town, String signature, String constellation, String birthday,
			String sex, String nick_name, String user_id) {

		// All ten fields are sent on every call, each under its own key; the map has no order, so
		// the order of the puts does not affect the request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("often_area", often_area);
		map.put("hobby", hobby);
		map.put("home_town", home_town);
		map.put("signature", signature);
		map.put("profession", profession);
		map.put("constellation", constellation);
		map.put("birthday", birthday);
		map.put("sex", sex);
		map.put("nick_name", nick_name);
		map.put("user_id", user_id);

		String uri = "http://api.lifeservice.example/userinfoedit";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取我的预约
	 * 
	 * @param user_id
	 * @param page
	 * @return
	 */
	public static String myAppointmentlist(String user_id, int page) {

		// Same paging as the other list calls: page as text and page size fixed at 30.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		String uri = "http://api.lifeservice.example/wasteappointmentlist";

		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取预约的详情
	 * 
	 * @param appointment_id
	 * @return
	 */
	public static String appointmentInfo(String appointment_id) {

		Map<String, String> map = new HashMap<String, String>();
		// One key, appointment_id; delYuYue sends the same key to another endpoint.
		map.put("appointment_id", appointment_id);
		String uri = "http://api.lifeservice.example/wasteappointmentdetail";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取我的收藏
	 * 
	 * @param user_id
	 * @param page
	 * @return
	 */
	public static String myCollectlist(String user_id, int page) {

		// Same user_id, page and page-size triple as the other list calls.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/blinddatecollectlist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取我的信件列表
	 * 
	 * @param user_id
	 * @param page
	 * @return
	 */
	public static String myZhihelist(String user_id, int page) {

		// Same user_id, page and page-size triple as the other list calls.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/blinddateletterlist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取信件的详情
	 * 
	 * @param letter_id
	 * @return
	 */
	public static String letterdetail(String letter_id) {

		// Builds the same request as getLItterDatail: same endpoint and the single key letter_id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("letter_id", letter_id);
		String uri = "http://api.lifeservice.example/letterdetail";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取财务记录列表
	 * 
	 * @param user_id
	 * @param page
	 * @return
	 */
	public static String moneyRecordList(String user_id, int page) {
		// Same paging triple as the other list calls.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/moneyrecordlist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 充值
	 * 
	 * @param user_id
	 * @param recharge_amount
	 * @return
	 */
	public static String recharge(String user_id, String recharge_amount) {
		Map<String, String> map = new HashMap<String, String>();
		// recharge_amount is sent exactly as the caller wrote it; no parsing or range check
		// happens here.
		map.put("recharge_amount", recharge_amount);
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/recharge";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 修改好友关系
	 * 
	 * @param type
	 * @param friend_id
	 * @param user_id
	 * @return
	 */
	public static String editfriendrelation(int type, String friend_id, String user_id) {
		Map<String, String> map = new HashMap<String, String>();
		// type is an int turned into text, so type 1 is sent as "1"; this method accepts any int.
		map.put("type", type + "");
		map.put("friend_id", friend_id);
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/editfriendrelation";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 系统消息
	 * 
	 * @return
	 */
	public static String getMsg(int page, String user_id) {
		// page comes before user_id in the parameter list here, unlike the other list calls, but
		// the request holds the same three fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("page_size", "30");
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/systeminfolist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取信件详情
	 * 
	 * @return
	 */
	public static String getLItterDatail(String letter_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("letter_id", letter_id);
		String uri = "http://api.lifeservice.example/letterdetail";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取会员信息
	 * 
	 * @return
	 */
	public static String VIPMsg(String user_id) {
		// Sends only user_id, to the getuserinfo endpoint, not to the userinfo endpoint that
		// userinfo uses with viewer and location fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/getuserinfo";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 谁看过我
	 * 
	 * @param user_id
	 * @param page
	 * @return
	 */
	public static String whoSeeMe(String user_id, int page) {

		// The map is filled with the same paging triple as the other list calls.
		Map<String, String> map = new HashMap<String, String>();

		map.put("page_size", "30");
		map.put("page", page + "");
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/uservisitlist";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取认证的信息
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getRelay(String user_id) {
		Map<String, String> map = new HashMap<String, String>();
		// One key, user_id; the three identity fields sent by applyAuthentication and editRelay
		// are not part of this request.
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/authenticationinfo";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 获取用户费用信息
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getUserFrees(String user_id) {
		Map<String, String> map = new HashMap<String, String>();
		// One key, user_id, sent as given.
		map.put("user_id", user_id);
		String uri = "http://api.lifeservice.example/getuserfees";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 删除预约
	 * 
	 * @param appointment_id
	 * @return
	 */
	public static String delYuYue(String appointment_id) {
		Map<String, String> map = new HashMap<String, String>();
		// One key, appointment_id, the same key appointmentInfo sends.
		map.put("appointment_id", appointment_id);
		String uri = "http://api.lifeservice.example/deletewasteappointment";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}

	/**
	 * 退出时更新设备状态
	 * 
	 * @param user_id
	 * @param device_token
	 * @return
	 */
	public static String exit(String user_id, String device_token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// device_type 0 and device_token form the same pair login sends, here with user_id instead
		// of login details.
		map.put("device_type", "0");
		map.put("device_token", device_token);

		String uri = "http://api.lifeservice.example/updatedevicestate";
		return GetPostUtils.getDataByPostEnstry(uri, map, 2);
	}
}
