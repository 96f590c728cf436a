/*
 * Wraps each blind-date server call in a static method that packs its arguments into a request and
 * returns the server's reply as a String for the caller to parse, for example with JsonParse. Most
 * methods put their arguments into a HashMap under fixed key names and pass it, with mode 2, to
 * GetPostUtils.getDataByPostEnstry together with an endpoint. Because the map keys are the wire
 * names, renaming one changes the request. publishBlind and addPhoto build a multipart POST
 * themselves: image files go in file parts, while the text fields are each encoded with
 * Base64Utils.encode(…, 1), joined into a JSON string, encoded again with mode 2 and sent as the
 * single "para" part. The class keeps no fields, so each call stands alone and calls can come in
 * any order.
 */
package com.albetia.lifeservice.data;

import android.util.Log;

import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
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

public class BlindDateManger {
	/*
	 * 发送私信 参数： accepter_id 接收人ID user_id 发送人ID content 内容
	 */
	public static String addBlindDateLetter(String accepter_id, String user_id,
			String content) {
		// The keys are the parameter names the endpoint receives, so they must match what it
		// reads; the argument values go into the map unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		params.put("content", content);
		// The trailing 2 is the mode handed to getDataByPostEnstry, and every map-based method
		// here passes the same value; the returned String is handed back unparsed.
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/addblinddateletter", params,
				2);
		return result;
	}

	/*
	 * 置顶支付 参数： top_id 置顶ID user_id 用户ID
	 */
	public static String blinddateToppay(String top_id, String user_id) {
		// Only the two IDs are sent; the caller checks the reply itself, for example with
		// JsonParse.getResponceCode, which yields -1 when the reply is empty or has no numeric
		// code.
		Map<String, String> params = new HashMap<String, String>();
		params.put("top_id", top_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/blinddatetoppay", params,
				2);
		return result;
	}

	/*
	 * 获取相亲详情
	 * 
	 * 参数： accepter_id: 被追Id user_id：追人Id longitude： 经度 latitude ： 纬度
	 */
	public static String getBlindDataDetails(String accepter_id,
			String longitude, String latitude, String user_id) {
		// Coordinates travel as strings, so the caller decides their format; they go out under
		// longitude and latitude next to the two user IDs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("accepter_id", accepter_id);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/getblinddatedetails", params,
				2);
		return result;
	}

	/*
	 * 收藏相亲 accepter_id: 被追ID user_id: 收藏人的ID
	 */
	public static String addBlindDataCollect(String accepter_id, String user_id) {
		// Sends the same two keys as deleteBlindDataCollect; only the endpoint decides whether the
		// collect entry is added or removed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/addblinddatecollect", params,
				2);
		return result;
	}

	/*
	 * 取消收藏 accepter_id: 被追ID user_id: 收藏人的ID
	 */
	public static String deleteBlindDataCollect(String accepter_id,
			String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/deleteblinddatecollect", params,
				2);
		return result;
	}

	/*
	 * 相亲举报 accepter_id: 被追ID user_id: 举报人ID content： 反馈内容
	 */
	public static String addBlindDataReport(String accepter_id,
			String user_id, String content) {
		// Same two IDs as the collect calls, plus the report text under content.
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/addblinddatereport", params,
				2);
		return result;
	}

	/*
	 * 发送私信 accepter_id: 被追ID content： 私信内容 user_id: 发送人Id
	 */
	public static String addBlindDataLetter(String accepter_id, String user_id,
			String content) {
		// Builds the same three keys and posts them to the same endpoint as addBlindDateLetter, so
		// either method sends an identical request for the same arguments.
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/addblinddateletter", params,
				2);
		return result;
	}

	/*
	 * 更新付费查看电话 accepter_id: 被追ID user_id: 用户ID
	 */
	public static String updateFeesVisitTel(String accepter_id, String user_id) {
		// Sends only the pair of IDs; the reply is returned as is for the caller to interpret.
		Map<String, String> params = new HashMap<String, String>();
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/updatefeesvisittel", params,
				2);
		return result;
	}

	/*
	 * 发送红线 date_user_tel：联系电话 memo：说明 date_user_name：对方姓名
	 * date_user_age：对方年纪 appoint_time：见面日期和时间 date_address：见面详细地址
	 * date_fees：约见费用 date_way：约见方式 accepter_id：被追ID user_id：发送人ID
	 */
	public static String addBlindDateRedLine(String memo,
			String date_user_tel, String date_user_age, String date_user_name,
			String date_end_plan, String friends_relation, String friends_num,
			String is_friends, String appoint_time, String date_address,
			String date_fees, String date_way, String accepter_id,
			String user_id) {
		// Only is_friends is logged, under the tag "wen"; the other fields go straight into the
		// map.
		Log.i("wen", "is_friends===" + is_friends);
		// The fourteen positional String arguments map one-to-one onto fourteen keys, so callers
		// must pass them in signature order, starting with memo and ending with accepter_id and
		// user_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("memo", memo);
		params.put("date_user_tel", date_user_tel);
		params.put("date_user_age", date_user_age);
		params.put("date_user_name", date_user_name);
		params.put("date_end_plan", date_end_plan);
		params.put("friends_relation", friends_relation);
		params.put("friends_num", friends_num);
		params.put("is_friends", is_friends);
		params.put("appoint_time", appoint_time);
		params.put("date_address", date_address);
		params.put("date_fees", date_fees);
		params.put("date_way", date_way);
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/addblinddateredline", params,
				2);
		return result;
	}

	/*
	 * 相亲列表 参数： max_age ：年龄范围 最大值 city_id：城市id education_id ：学历
	 * constellation：星座 min_age ：年龄范围 最小值 user_id ： 用户id sex：性别 page：页码
	 */
	public static String blindDateList(String max_age, String city_id,
			String education_id, String constellation, String min_age,
			String user_id, String sex, String mark, int page) {
		// Every filter is sent even when it is null or empty; mark goes out alongside the filters
		// listed in the comment above.
		Map<String, String> params = new HashMap<String, String>();
		params.put("max_age", max_age);
		params.put("city_id", city_id);
		params.put("education_id", education_id);
		params.put("constellation", constellation);
		params.put("min_age", min_age);
		params.put("user_id", user_id);
		params.put("sex", sex);
		params.put("mark", mark);
		
		// page is turned into text by concatenation, so page 3 goes out as "3"; page_size is fixed
		// at "30", so a caller cannot change the batch size.
		params.put("page", page+"");
		params.put("page_size", "30");

		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/getblinddatelist", params,
				2);
		return result;
	}
	
	/**
	 * 相亲列表 参数 ： max_age ：最大年龄 city_id：城市id education_id ：学历
	 * constellation：星座 min_age ：最小年龄 user_id ： 用户id sex：性别 page：页码
	 */
	public static String nearBlindDateList(String max_age, String city_id,
			String education_id, String constellation, String min_age,
			String user_id, String sex, String mark, int page) {
		// Sends exactly the same keys, page size and endpoint as blindDateList; unlike
		// nearByBlineLIst, it carries no coordinates.
		Map<String, String> params = new HashMap<String, String>();
		params.put("max_age", max_age);
		params.put("city_id", city_id);
		params.put("education_id", education_id);
		params.put("constellation", constellation);
		params.put("min_age", min_age);
		params.put("user_id", user_id);
		params.put("sex", sex);
		params.put("mark", mark);
		
		params.put("page", page+"");
		params.put("page_size", "30");

		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/getblinddatelist", params,
				2);
		return result;
	}

	/*
	 * 获取相亲信息
	 * 
	 * 参数： accepter_id: 被追id user_id：追人id
	 */
	public static String getBlindInfo(String accepter_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accepter_id", accepter_id);
		params.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/getblinddateinfo", params,
				2);
		return result;
	}

	/**
	 * 删除图片
	 */
	public static String delPhoto(String photo_id) {
		// The photo is identified only by photo_id; no user ID is sent with it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("photo_id", photo_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/deleteblinddatephoto", params,
				2);
		return result;
	}

	/**
	 * 设置背景
	 */
	public static String setToBg(String photo_id) {
		// Sends the same single photo_id key as delPhoto, but to the update endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("photo_id", photo_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/updateblinddatephoto", params,
				2);
		return result;
	}

	/**
	 * 附近相亲列表，带上筛选条件（同相亲列表）
	 */
	public static String nearByBlineLIst(int page, String user_id,
			String longitude, String latitude, String city_id, String max_age,
			String min_age, String education_id, String constellation,
			String sex, String mark) {
		// Adds longitude and latitude to the same filter set as blindDateList; note that page
		// comes first in this signature rather than last.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("page_size", "30");
		params.put("user_id", user_id);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("city_id", city_id);
		params.put("max_age", max_age);
		params.put("min_age", min_age);
		params.put("education_id", education_id);
		params.put("constellation", constellation);
		params.put("sex", sex);
		params.put("mark", mark);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/getnearblinddatelist", params,
				2);
		return result;
	}

	/**
	 * 发布相亲信息，list 中除 "add" 占位外的图片作为相册上传
	 */
	public static String publishBlind(String city_id, String user_id,
			String medical_history, String is_hour_good, String lending_rate,
			String house_value, String hobby, String travel, String sport,
			String nature_desc, String driving_license,
			String university_and_major, String religion, String nation,
			String blood_type, String constellation, String zodiac,
			String send_words, String married_house, String healthy_comment,
			String is_smoking, String is_drink, String is_child,
			String is_married, String love_history, String education_id,
			String monthly_income, String profession, String weight,
			String height, String life_address, String house_address,
			String is_only_child, String is_parents_alive,
			String want_marry_time, List<UserImgModel> list) {
		// A fresh DefaultHttpClient is built for each call and shut down in the finally block, so
		// nothing is shared between uploads.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.blinddate.example/addblinddateinfo");
		String responseStr = null;
		try {
			// The progress callback is empty, so byte counts reported during the upload are
			// dropped.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}
					});

			// A null or empty list sends no file parts, only "para".
			if (null != list && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					// Entries whose thumb path is "add" are placeholders and are skipped; every
					// other thumb path is opened as a local file. Because i also counts the
					// placeholders, the list [add, /a.jpg, /b.jpg] produces the parts file1 and
					// file2, with no file0.
					if (list.get(i).getThumb_img().equals("add")) {
						continue;
					}
					// The file is read only when the request is written, so an unreadable path
					// fails inside the try and ends in the error string below.
					multipartContent.addPart("file" + i, new FileBody(new File(
							list.get(i).getThumb_img())));
				}
			}

			// Each value is encoded with mode 1 before it is placed between quotes; the key names
			// and their order are fixed here and must match what the endpoint parses.
			String paramInfo = "{\"city_id\":\""
					+ Base64Utils.encode(city_id, 1) + "\"," + "\"user_id\":\""
					+ Base64Utils.encode(user_id, 1) + "\","

					+ "\"medical_history\":\""
					+ Base64Utils.encode(medical_history, 1) + "\","

					+ "\"is_hour_good\":\""
					+ Base64Utils.encode(is_hour_good, 1) + "\","

					+ "\"lending_rate\":\""
					+ Base64Utils.encode(lending_rate, 1) + "\","

					+ "\"house_value\":\""
					+ Base64Utils.encode(house_value, 1) + "\","

					+ "\"hobby\":\"" + Base64Utils.encode(hobby, 1) + "\","

					+ "\"travel\":\"" + Base64Utils.encode(travel, 1) + "\","

					+ "\"sport\":\"" + Base64Utils.encode(sport, 1) + "\","

					+ "\"nature_desc\":\""
					+ Base64Utils.encode(nature_desc, 1) + "\","

					+ "\"driving_license\":\""
					+ Base64Utils.encode(driving_license, 1) + "\","

					+ "\"university_and_major\":\""
					+ Base64Utils.encode(university_and_major, 1) + "\","

					+ "\"religion\":\"" + Base64Utils.encode(religion, 1)
					+ "\"," + "\"nation\":\"" + Base64Utils.encode(nation, 1)
					+ "\"," + "\"blood_type\":\""
					+ Base64Utils.encode(blood_type, 1) + "\","

					+ "\"constellation\":\""
					+ Base64Utils.encode(constellation, 1) + "\","

					+ "\"zodiac\":\"" + Base64Utils.encode(zodiac, 1) + "\","

					+ "\"send_words\":\""
					+ Base64Utils.encode(send_words, 1) + "\","

					+ "\"married_house\":\""
					+ Base64Utils.encode(married_house, 1) + "\","

					+ "\"healthy_comment\":\""
					+ Base64Utils.encode(healthy_comment, 1) + "\","

					+ "\"is_smoking\":\""
					+ Base64Utils.encode(is_smoking, 1) + "\","

					+ "\"is_drink\":\"" + Base64Utils.encode(is_drink, 1) + "\","

					+ "\"is_child\":\"" + Base64Utils.encode(is_child, 1) + "\","

					+ "\"is_married\":\""
					+ Base64Utils.encode(is_married, 1) + "\","

					+ "\"love_history\":\""
					+ Base64Utils.encode(love_history, 1) + "\","

					+ "\"education_id\":\""
					+ Base64Utils.encode(education_id, 1) + "\","

					+ "\"monthly_income\":\""
					+ Base64Utils.encode(monthly_income, 1) + "\","

					+ "\"profession\":\""
					+ Base64Utils.encode(profession, 1) + "\","

					+ "\"weight\":\"" + Base64Utils.encode(weight, 1) + "\","

					+ "\"height\":\"" + Base64Utils.encode(height, 1) + "\","

					+ "\"life_address\":\""
					+ Base64Utils.encode(life_address, 1) + "\","

					+ "\"house_address\":\""
					+ Base64Utils.encode(house_address, 1) + "\","

					+ "\"is_only_child\":\""
					+ Base64Utils.encode(is_only_child, 1) + "\","

					+ "\"is_parents_alive\":\""
					+ Base64Utils.encode(is_parents_alive, 1) + "\","

					+ "\"want_marry_time\":\""
					+ Base64Utils.encode(want_marry_time, 1) + "\"}";

			// Logs the inner JSON before the outer encoding, so the per-field encoded values are
			// visible in the log.
			Log.i("cyb", "paramInfo==" + paramInfo);
			// The whole JSON is encoded again, this time with mode 2; the server receives only
			// this outer form, in the "para" part.
			paramInfo = Base64Utils.encode(paramInfo, 2);
			Log.i("cyb", "param==" + paramInfo);
			multipartContent
					.addPart("para", new StringBody(paramInfo));
			// The entity must be attached before execute, otherwise the POST goes out without the
			// files or "para".
			httpPost.setEntity(multipartContent);
			// 请求
			HttpResponse response = httpClient
					.execute(httpPost, httpContext);
			// The body is read fully into a String here, before the client is shut down in
			// finally.
			responseStr = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether file, network or encoding, is folded into text. For example, an
			// IOException with the message "timeout" gives "error===timeout==class
			// java.io.IOException".
			responseStr = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			// Runs on success and on failure, releasing this call's connections before the reply
			// is decoded.
			httpClient.getConnectionManager().shutdown();
		}

		try {
			// The reply is decoded with mode 2, the same mode used on "para". If decoding throws,
			// the raw text is returned, so callers may receive decoded JSON, an undecoded body or
			// the error string.
			return Base64Utils.decode(responseStr, 2);
		} catch (Exception e) {
			return responseStr;
		}
	}

	/**
	 * 上传相片
	 */
	public static String addPhoto(String user_id, String path) {
		// Uses the same multipart scheme as publishBlind, but with a single part named "file" and
		// a "para" that carries only user_id.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.blinddate.example/uploadblinddatephoto");
		String responseStr = null;
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}
					});

			// path is not checked here; a missing file surfaces through the catch below as an
			// error string.
			multipartContent.addPart("file", new FileBody(new File(path)));

			String paramInfo = "{\"user_id\":\""
					+ Base64Utils.encode(user_id, 1) + "\"}";

			Log.i("cyb", "paramInfo==" + paramInfo);
			paramInfo = Base64Utils.encode(paramInfo, 2);
			multipartContent
					.addPart("para", new StringBody(paramInfo));
			httpPost.setEntity(multipartContent);
			// 请求
			HttpResponse response = httpClient
					.execute(httpPost, httpContext);
			responseStr = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			responseStr = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		try {
			return Base64Utils.decode(responseStr, 2);
		} catch (Exception e) {
			return responseStr;
		}
	}

	/**
	 * 编辑相亲信息
	 */
	public static String editBlind(String medical_history, String is_hour_good,
			String lending_rate, String house_value, String hobby,
			String travel, String sport, String nature_desc,
			String driving_license, String university_and_major,
			String religion, String nation, String blood_type,
			String constellation, String zodiac, String send_words,
			String married_house, String healthy_comment, String is_smoking,
			String is_drink, String is_child, String is_married,
			String love_history, String education_id, String monthly_income,
			String profession, String weight, String height,
			String life_address, String house_address, String is_only_child,
			String is_parents_alive, String want_marry_time, String user_id,
			String cityID) {
		// Unlike publishBlind, editing goes through the plain map route with no file parts, so
		// photos are changed only through addPhoto, delPhoto and setToBg.
		Map<String, String> params = new HashMap<String, String>();
		params.put("medical_history", medical_history);
		params.put("is_hour_good", is_hour_good);
		params.put("lending_rate", lending_rate);
		params.put("house_value", house_value);
		params.put("hobby", hobby);
		params.put("travel", travel);
		params.put("sport", sport);
		params.put("nature_desc", nature_desc);
		params.put("driving_license", driving_license);
		params.put("university_and_major", university_and_major);
		params.put("religion", religion);
		params.put("nation", nation);
		params.put("blood_type", blood_type);
		params.put("constellation", constellation);
		params.put("zodiac", zodiac);
		params.put("send_words", send_words);
		params.put("married_house", married_house);
		params.put("healthy_comment", healthy_comment);
		params.put("is_smoking", is_smoking);
		params.put("is_drink", is_drink);
		params.put("is_child", is_child);
		params.put("is_married", is_married);
		params.put("love_history", love_history);
		params.put("education_id", education_id);
		params.put("monthly_income", monthly_income);
		params.put("profession", profession);
		params.put("weight", weight);
		params.put("height", height);
		params.put("life_address", life_address);
		params.put("house_address", house_address);
		params.put("is_only_child", is_only_child);
		params.put("is_parents_alive", is_parents_alive);
		params.put("want_marry_time", want_marry_time);
		params.put("user_id", user_id);
		// The argument cityID goes out under city_id, the same key that publishBlind uses.
		params.put("city_id", cityID);

		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.blinddate.example/updateblinddateinfo", params,
				2);
		return result;
	}
}
