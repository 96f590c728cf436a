/*
 * Wraps the circle, event (约圈), dynamic, membership and audit endpoints as blocking static calls
 * that return the server's response text. Parameter-only calls put their fields into a HashMap and
 * pass it to GetPostUtils.getDataByPostEnstry with mode 2. Upload calls first shrink any local
 * image into ConstantParam.IMAGE_SAVE_CACHE with HHImageUtils. They then send a multipart POST
 * holding the files and one "para" part. That part is hand-built JSON: each value goes through
 * Base64Utils.encode mode 1, then the whole text goes through mode 2. No state is shared between
 * calls, and upload failures come back as an "error===" string rather than being thrown.
 */
package com.albetia.lifeservice.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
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

/**
 * 间隔圈、约圈数据处理接口
 * 
 */
public class CircleDataManager {
	/* ============ 间隔圈 ============== */
	/**
	 * 创建圈子 加密，返回解码后的结果
	 * @param latitude
	 * @param longitude
	 * @param circle_address
	 * @param circle_detail
	 * @param circle_words
	 * @param class_id
	 * @param circle_name
	 * @param user_id
	 * @param city_id
	 * @param member_photo
	 * @return
	 */
	public static String creatCircle(String latitude,String longitude,String circle_address,String circle_detail,String circle_words,String class_id,
			String circle_name,String user_id,String city_id,String member_photo) {
		// Compresses the chosen photo into a new JPEG in the image cache, named by the current
		// time in milliseconds, bounded by 1000 by 1000 at quality 70. If compression reports
		// failure, the original file is uploaded unchanged. An empty or null path skips both
		// compression and the file part.
		if (!TextUtils.isEmpty(member_photo)) {
			String cachePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			boolean isSuccess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(member_photo, 1000, 1000, cachePath, 70);
			if (isSuccess) {
				member_photo = cachePath;
			} 
		} 
		// A new client is created per call, so no connection or cookie state carries over between
		// requests. The finally block shuts its connection manager down whether the request
		// succeeds or throws.
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/addcircleinfo");
		String result = "";
		try {
			// The progress listener body is empty, so upload progress is never reported to
			// callers.
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}
					});
			if(!TextUtils.isEmpty(member_photo)){
				// The photo goes in a part named "file", whereas every other upload method in this
				// class names its file part "path".
				entity.addPart("file", new FileBody(new File(member_photo)));	
			}
			// Each value passes through Base64Utils.encode mode 1 before being concatenated into
			// the JSON text. Because the JSON is built by hand, its validity depends on what
			// encode returns for each value.
			String json = "{\"latitude\":\""+Base64Utils.encode(latitude, 1)+"\","
					+"\"longitude\":\""+Base64Utils.encode(longitude, 1)+"\","
					+"\"circle_address\":\""+Base64Utils.encode(circle_address, 1)+"\","
					+"\"circle_detail\":\""+Base64Utils.encode(circle_detail, 1)+"\","
					+"\"circle_words\":\""+Base64Utils.encode(circle_words, 1)+"\","
					+"\"class_id\":\""+Base64Utils.encode(class_id, 1)+"\","
					+"\"circle_name\":\""+Base64Utils.encode(circle_name, 1)+"\","
					+"\"user_id\":\""+Base64Utils.encode(user_id, 1)+"\","
					+"\"city_id\":\""+Base64Utils.encode(city_id, 1)+"\"}";
			
			// Logs the JSON after the per-field encoding but before the outer mode 2 encoding.
			Log.i("devC", "paramInfo==" + json);
			// The whole JSON is encoded again with mode 2 and carried by the text part "para",
			// which holds every non-file field of the request.
			String param = Base64Utils.encode(json, 2);
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			// Blocks the calling thread until the server replies. The body is read fully into a
			// string before the finally block closes the connection manager.
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception (network, file or encoding) becomes the return value instead of
			// propagating, e.g. "error===Connection refused==class java.net.ConnectException".
			// Callers tell failure from success by this prefix.
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		try {
			// Unlike the other upload methods, this one decodes the reply with Base64Utils.decode
			// mode 2. If decoding throws, the undecoded text is returned as is, and that includes
			// an "error===" string produced above.
			result=Base64Utils.decode(result, 2);
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 编辑圈子照片
	 * @param circle_id
	 * @param path
	 * @return
	 */
	public static String editCirclePhoto(String circle_id,String path){
		// Same compression rule as creatCircle: a 1000 by 1000, quality 70 copy in the cache
		// replaces path only when compression succeeds.
		if (!TextUtils.isEmpty(path)) {
			String cachePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			boolean isSuccess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1000, 1000, cachePath,70);
			if (isSuccess) {
				path = cachePath;
			} 
		} 
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/editcirclephoto");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}
					});
			if(!TextUtils.isEmpty(path)){
				// The image is attached under the part name "path". With no image, the request
				// carries only the encoded circle_id.
				entity.addPart("path", new FileBody(new File(path)));	
			}
			// circle_id is the only JSON field. Its value is encoded with mode 1 before the whole
			// object is encoded with mode 2.
			String json = "{\"circle_id\":\""+Base64Utils.encode(circle_id, 1)+"\"}";
			String param=Base64Utils.encode(json, 2);
			Log.i("devB", "param is=="+param);
			// Logs the decoded form of the param next to the encoded one, giving a round-trip view
			// of what is sent.
			Log.i("devB", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
			Log.i("devB", "result is "+result);
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// The raw response text is returned without the decode step that creatCircle applies.
		return result;
	}
	
	/**
	 * 编辑圈子信息
	 * @param circle_id
	 * @param user_id
	 * @param circle_name
	 * @param class_id
	 * @param circle_words
	 * @param circle_detail
	 * @param circle_address
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public static String editCircleInfo(String circle_id, String user_id,
			String circle_name, String class_id, String circle_words,
			String circle_detail, String circle_address,
			String longitude, String latitude) {
		// All nine fields travel as plain map entries. No photo is sent here; the circle photo is
		// changed separately through editCirclePhoto.
		Map<String, String> params = new HashMap<String, String>();
		params.put("circle_id", circle_id);
		params.put("user_id", user_id);
		params.put("circle_name", circle_name);
		params.put("class_id", class_id);
		params.put("circle_words", circle_words);
		params.put("circle_detail", circle_detail);
		params.put("circle_address", circle_address);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// Every map-based call in this class passes mode 2 to getDataByPostEnstry, and the
		// handling of that mode belongs to GetPostUtils.
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/editcircleinfo", params, 2);
	}
	/**
	 * 获取圈子分类
	 * 
	 * @param pid
	 * @return
	 */
	public static String getCircleClassList(String pid) {
		// pid is the only parameter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getcircleclasslist", params, 2);
	}

	/**
	 * 获取圈子列表
	 * 
	 * @param city_id
	 * @param class_id
	 * @param user_mark
	 * @param order_mark
	 * @param key_word
	 * @param user_id
	 * @param la
	 * @param lo
	 * @param next_page
	 * @return
	 */
	public static String getCircleList(String city_id, String class_id,
			String user_mark, String order_mark, String key_word,
			String user_id, String la, String lo, int next_page) {
		// The la and lo arguments are sent under the keys "latitude" and "longitude".
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", city_id);
		params.put("class_id", class_id);
		params.put("user_mark", user_mark);
		params.put("order_mark", order_mark);
		params.put("key_word", key_word);
		params.put("user_id", user_id);
		params.put("latitude", la);
		params.put("longitude", lo);
		// The page size is fixed at 30, and the int page number is sent as text, e.g. next_page 3
		// becomes "3".
		params.put("page_size", "30");
		params.put("page", next_page + "");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getcirclelist", params, 2);
	}

	/**
	 * 约圈置顶支付
	 * 
	 * @param top_id
	 * @param activity_id
	 * @return
	 */
	public static String activityToppay(String top_id, String activity_id) {
		// Sends top_id together with the activity it applies to.
		Map<String, String> params = new HashMap<String, String>();
		params.put("top_id", top_id);
		params.put("activity_id", activity_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/activitytoppay", params, 2);
	}

	/* ============ 约圈 ============== */

	/**
	 * 获取约圈分类列表
	 * 
	 * @return
	 */
	public static String getEventClassList() {
		// No fields are needed, but an empty map is still passed so the call shares the common
		// request path.
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getactivityclasslist", params, 2);
	}

	/**
	 * 添加约圈评论
	 * 
	 * @param activity_id
	 * @param comment
	 * @param user_id
	 * @return
	 */
	public static String addEventComm(String activity_id, String comment,
			String user_id) {
		// The comment text is passed as given, with no encoding applied in this method.
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", activity_id);
		params.put("comment", comment);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/addactivitycomment", params, 2);
	}

	/**
	 * 编辑约圈信息
	 * 
	 * @param latitude
	 * @param longitude
	 * @param user_id
	 * @param activity_address
	 * @param special_warn
	 * @param activity_detail
	 * @param activity_fees
	 * @param people_num
	 * @param end_time
	 * @param start_time
	 * @param class_id
	 * @param activity_title
	 * @param activity_id
	 * @return
	 */
	public static String editEventInfo(String latitude, String longitude,
			String user_id, String activity_address, String special_warn,
			String activity_detail, String activity_fees, String people_num,
			String end_time, String start_time, String class_id,
			String activity_title, String activity_id) {
		// This is a text-only multipart request: there is no file part, only the encoded "para"
		// JSON.
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/editactivityinfo");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {

						}
					});
			// The thirteen event fields, including activity_id to select the event, are each
			// encoded with mode 1 in the same way as creatCircle.
			String json = "{\"latitude\":\""+Base64Utils.encode(latitude, 1)+"\","
					+ "\"longitude\":\""+Base64Utils.encode(longitude, 1)+"\","
					+ "\"user_id\":\""+Base64Utils.encode(user_id, 1)+"\","
					+ "\"activity_address\":\""+Base64Utils.encode(activity_address, 1)+"\","
					+ "\"special_warn\":\""+Base64Utils.encode(special_warn, 1)+"\","
					+ "\"activity_detail\":\""+Base64Utils.encode(activity_detail, 1)+"\","
					+ "\"activity_fees\":\""+Base64Utils.encode(activity_fees, 1)+"\","
					+ "\"people_num\":\""+Base64Utils.encode(people_num, 1)+"\","
					+ "\"end_time\":\""+Base64Utils.encode(end_time, 1)+"\","
					+ "\"start_time\":\""+Base64Utils.encode(start_time, 1)+"\","
					+ "\"class_id\":\""+Base64Utils.encode(class_id, 1)+"\","
					+ "\"activity_title\":\""+Base64Utils.encode(activity_title, 1)+"\","
					+ "\"activity_id\":\""+Base64Utils.encode(activity_id, 1)+"\"}";
			// The outer mode 2 encoding is applied to the whole JSON, matching the other multipart
			// methods.
			String param=Base64Utils.encode(json, 2);
			Log.i("devB", "param is=="+param);
			Log.i("devB", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
			Log.i("devB", "result is "+result);
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Uploads one image for an existing event. It compresses the image like the circle photo
	 * methods, attaches it as part "path" and sends activity_id in the encoded "para" JSON.
	 */
	public static String addEventPhoto(String activity_id, String path) {
		if (!TextUtils.isEmpty(path)) {
			String savepath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			if(HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1000, 1000, savepath, 70)){
				path = savepath;
			}
		}
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/addactivityphoto");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {

						}
					});
			// An empty or null path sends the request with activity_id only.
			if (!TextUtils.isEmpty(path)) {
				entity.addPart("path", new FileBody(new File(path)));
			}
			String json = "{\"activity_id\":\"" + Base64Utils.encode(activity_id, 1) +
					"\"}";
			String param=Base64Utils.encode(json, 2);
			Log.i("devB", "param is=="+param);
			Log.i("devB", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
			Log.i("devB", "result is "+result);
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 发布约圈
	 */
	public static String eventPublish(String latitude,String longitude,
			String activity_address,String special_warn,String activity_detail,
			String activity_fees,String people_num,String end_time,String start_time,
			String class_id,String activity_title,String user_id,String city_id,List<String> pathes){
		
		// pathes must be non-null, because size() is called before the try block. Each non-empty
		// entry whose compression succeeds is replaced in the caller's own list by its cached
		// copy, so afterwards the list holds the paths that were uploaded.
		for(int i=0;i<pathes.size();i++){
			String path = pathes.get(i);
			String savepath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			if (!TextUtils.isEmpty(path)) {
				if(HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1000, 1000, savepath, 70)){
					pathes.set(i, savepath);
				}
			} 
		}
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/addactivityinfo");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {

						}
					});
			// Every entry is added under the same part name "path", in list order, so three images
			// produce three "path" parts. An empty list sends only the JSON.
			for(int i=0;i<pathes.size();i++){
				Log.i("devB", "list=="+pathes.size());
				entity.addPart("path", new FileBody(new File(pathes.get(i))));
			}
			// Carries the same event fields as editEventInfo, minus activity_id and plus city_id.
			String paramInfo ="{\"city_id\":\""+Base64Utils.encode(city_id,1)+"\","
					+ "\"latitude\":\""+Base64Utils.encode(latitude,1)+"\","
					+ "\"longitude\":\""+Base64Utils.encode(longitude,1)+"\","
					+ "\"activity_address\":\""+Base64Utils.encode(activity_address, 1)+"\","
					+ "\"special_warn\":\""+Base64Utils.encode(special_warn,1)+"\","
					+ "\"activity_detail\":\""+Base64Utils.encode(activity_detail, 1)+"\","
					+ "\"activity_fees\":\""+Base64Utils.encode(activity_fees, 1)+"\","
					+ "\"people_num\":\""+Base64Utils.encode(people_num, 1)+"\","
					+ "\"end_time\":\""+Base64Utils.encode(end_time,1)+"\","
					+ "\"start_time\":\""+Base64Utils.encode(start_time, 1)+"\","
					+ "\"class_id\":\""+Base64Utils.encode(class_id, 1)+"\","
					+ "\"activity_title\":\""+Base64Utils.encode(activity_title, 1)+"\","
					+ "\"user_id\":\""+Base64Utils.encode(user_id, 1)+"\"}";
			// The outer mode 2 encoding is applied here as well.
			String param=Base64Utils.encode(paramInfo, 2);
			Log.i("devB", "param is=="+param);
			Log.i("devB", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(
					param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
			Log.i("devB", "result is "+result);
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 删除约圈图片
	 */
	public static String delEventPhoto(String photo_id) {
		// Identifies the image to delete by photo_id alone.
		Map<String, String> params = new HashMap<String, String>();
		params.put("photo_id", photo_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/deleteactivityphoto", params, 2);
	}

	/**
	 * 获取约圈列表
	 * 
	 * @param city_id
	 * @param class_id
	 * @param order_mark
	 * @param key_word
	 * @param distance
	 * @param user_type
	 * @param user_id
	 * @param la
	 * @param lo
	 * @param next_page
	 * @return
	 */
	public static String getEventList(String city_id, String class_id,
			String order_mark, String key_word, String distance,
			String user_type, String user_id, String la, String lo, int next_page) {
		// Adds distance and user_type to the list filters. Paging uses the fixed size 30, and la
		// and lo are sent as "latitude" and "longitude".
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", city_id);
		params.put("class_id", class_id);
		params.put("order_mark", order_mark);
		params.put("key_word", key_word);
		params.put("distance", distance);
		params.put("user_type", user_type);
		params.put("user_id", user_id);
		params.put("latitude", la);
		params.put("longitude", lo);
		params.put("page_size", "30");
		params.put("page", next_page + "");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getactivitylist", params, 2);
	}
	
	/**
	 * 删除约圈信息
	 * @param activity_id
	 * @return
	 */
	public static String deleteEventInfo(String activity_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends only the activity_id.
		params.put("activity_id", activity_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/deleteactivityinfo", params, 2);
	}
	/**
	 * 获取约圈详细信息
	 * 
	 * @param activity_id
	 * @param la
	 * @param lo
	 * @return String
	 */
	public static String getEventInfo(String activity_id, String la,
			String lo) {
		// The location is sent with the request under the keys "latitude" and "longitude".
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", activity_id);
		params.put("latitude", la);
		params.put("longitude", lo);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getactivityinfo", params, 2);
	}

	/**
	 * 获取约圈留言列表
	 * 
	 * @param activity_id
	 * @param next_page
	 * @return String
	 */
	public static String getEventCommList(String activity_id, int next_page) {
		// Comment paging uses the int page number as text and a fixed page size of 30.
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", activity_id);
		params.put("page", next_page + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getactivitycommentlist", params, 2);
	}

	/**
	 * 获取约圈报名列表
	 * 
	 * @param activity_id
	 * @param next_page
	 * @return String
	 */
	public static String getEventSignList(String activity_id, int next_page) {
		// Sign-up paging works the same way as the comment list, with page as text and page_size
		// fixed at 30.
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", activity_id);
		params.put("page", next_page + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getactivitysignuplist", params, 2);
	}

	/**
	 * 删除约圈报名
	 * 
	 * @param user_id
	 * @param activity_id
	 * @return String
	 */
	public static String delEventSign(String user_id, String activity_id) {
		// Removes the sign-up identified by the pair of user_id and activity_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("activity_id", activity_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/deleteactivitysignup", params, 2);
	}

	/**
	 * 约圈报名
	 * 
	 * @param user_id
	 * @param activity_id
	 * @param real_name
	 * @param telphone
	 * @param sex
	 * @return String
	 */
	public static String addEventApply(String user_id, String activity_id, String real_name, String telphone,
			String sex) {
		// Sends the applicant's real_name, telphone and sex as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("activity_id", activity_id);
		params.put("real_name", real_name);
		params.put("telphone", telphone);
		params.put("sex", sex);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/addactivitysignup", params, 2);
	}

	/**
	 * 获取圈子信息
	 * 
	 * @param user_id
	 * @param circle_id
	 * @param la
	 * @param lo
	 */
	public static String getCircleInfo(String user_id, String circle_id,
			String la, String lo) {
		// The circle is looked up by circle_id together with the requesting user_id and location.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("circle_id", circle_id);
		params.put("latitude", la);
		params.put("longitude", lo);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getcircleinfo",
				params, 2);
	}

	/* ============ 圈子动态 ============== */

	/**
	 * 获取圈子动态列表
	 * 
	 * @param user_mark
	 * @param user_id
	 * @param circle_id
	 * @param la
	 * @param lo
	 * @param next_page
	 * @return String
	 */
	public static String getCircleFriendList(String user_mark, String user_id,
			String circle_id, String la, String lo, int next_page) {
		// The user_mark argument is sent under the key "mark", not "user_mark" as in
		// getCircleList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mark", user_mark);
		params.put("user_id", user_id);
		params.put("circle_id", circle_id);
		params.put("latitude", la);
		params.put("longitude", lo);
		params.put("page", next_page + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getuserdynamiclist", params, 2);
	}

	/**
	 * 添加圈子动态点赞
	 * 
	 * @param dynamic_id
	 * @param user_id
	 * @return String
	 */
	public static String addCircleFriendPraise(String dynamic_id, String user_id) {
		// Liking and unliking send the same two keys and differ only in the endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("dynamic_id", dynamic_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/adddynamicpraise", params, 2);
	}

	/**
	 * 取消圈子动态点赞
	 * 
	 * @param dynamic_id
	 * @param user_id
	 * @return String
	 */
	public static String deleteCircleFriendPraise(String dynamic_id,
			String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dynamic_id", dynamic_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/deletedynamicpraise", params, 2);
	}

	/**
	 * 添加圈子动态
	 * 
	 * @param user_id
	 * @param dynamic_content
	 * @param pathes
	 * @return String
	 */
	public static String addCirclrDynamic(String user_id, String dynamic_content, List<String> pathes) {
		// Same in-place replacement as eventPublish: pathes must be non-null, and successfully
		// compressed entries in the caller's list are swapped for their cached copies.
		for(int i=0;i<pathes.size();i++){
			String path = pathes.get(i);
			String savepath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			if (!TextUtils.isEmpty(path)) {
				if(HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1000, 1000, savepath, 70)){
					pathes.set(i, savepath);
				}
			} 
		}
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/adduserdynamic");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {

						}
					});
			// Each image becomes its own "path" part, so an empty list posts only the text
			// content.
			for (int i = 0; i < pathes.size(); i++) {
				entity.addPart("path", new FileBody(new File(pathes.get(i))));
			}
			// Only user_id and dynamic_content go into the JSON, each encoded with mode 1.
			String json = "{\"user_id\":\""+Base64Utils.encode(user_id,1)+"\","+
					"\"dynamic_content\":\""+Base64Utils.encode(dynamic_content,1)+"\"}";
			String param=Base64Utils.encode(json, 2);
			Log.i("devA", "param is=="+param);
			Log.i("devA", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 删除圈子动态
	 * 
	 * @param dynamic_id
	 * @param user_id
	 * @return String
	 */
	public static String deleteCircleDynamic(String dynamic_id, String user_id) {
		// Deletion sends the dynamic_id together with the acting user_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("dynamic_id", dynamic_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/deleteuserdynamic", params, 2);
	}

	/**
	 * 获取圈子动态详情
	 * 
	 * @param dynamic_id
	 * @param user_id
	 * @return String
	 */
	public static String getCircleDynamicInfo(String dynamic_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dynamic_id", dynamic_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getuserdynamicinfo", params, 2);
	}

	/**
	 * 获取动态评论
	 * 
	 * @param dynamic_id
	 * @param max_comment_id
	 * @return String
	 */
	public static String getCircleCommList(String dynamic_id,
			String max_comment_id) {
		// Paging is driven by max_comment_id instead of a page number, while page_size stays fixed
		// at 30.
		Map<String, String> params = new HashMap<String, String>();
		params.put("dynamic_id", dynamic_id);
		params.put("max_comment_id", max_comment_id);
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getdynamiccommentlist", params, 2);
	}

	/**
	 * 添加圈子动态评论
	 * 
	 * @param user_id
	 * @param dynamic_id
	 * @param comment
	 * @param comm_type
	 * @param voice_time
	 * @param p_user_id
	 * @param path
	 * @return String
	 */
	public static String addCircleComm(String user_id, String dynamic_id,
			String comment, String comm_type, String voice_time,
			String p_user_id, String path) {
		// Comment images are bounded by 720 by 1280 rather than the 1000 by 1000 used for circle
		// and event photos. A failed compression still uploads the original file.
		if (!TextUtils.isEmpty(path)) {
			String cachePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			boolean isSuccess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 720, 1280, cachePath, 70);
			if (isSuccess) {
				path = cachePath;
			} 
		} 
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/adddynamiccomment");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}
					});
			if(!TextUtils.isEmpty(path)){
				// The optional attachment goes in part "path"; without one, only the text fields
				// are sent.
				entity.addPart("path", new FileBody(new File(path)));	
			}
			// The comm_type argument is sent under the JSON key "type". All six fields are
			// included even when a value is empty.
			String json = "{\"user_id\":\""+Base64Utils.encode(user_id, 1)+"\","
					+"\"dynamic_id\":\""+Base64Utils.encode(dynamic_id, 1)+"\","
					+"\"comment\":\""+Base64Utils.encode(comment, 1)+"\","
					+"\"type\":\""+Base64Utils.encode(comm_type, 1)+"\","
					+"\"voice_time\":\""+Base64Utils.encode(voice_time, 1)+"\","
					+"\"p_user_id\":\""+Base64Utils.encode(p_user_id, 1)+"\"}";
			
			String param=Base64Utils.encode(json, 2);
			Log.i("devA", "param is=="+param);
			Log.i("devA", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/* ============ 圈子成员 ============== */
	/**
	 * 删除圈子
	 * 
	 * @param circle_id
	 * @param user_id
	 * @param user_mark
	 * @param holder_id
	 * @return String
	 */
	public static String deleteCircle(String circle_id, String user_id,
			String user_mark, String holder_id) {
		// user_mark is sent as "mark". The request goes to the member-deletion endpoint together
		// with holder_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("circle_id", circle_id);
		params.put("user_id", user_id);
		params.put("mark", user_mark);
		params.put("holder_id", holder_id);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/deletecirclemember", params, 2);
	}

	/**
	 * 添加圈子成员
	 * 
	 * @param circle_id
	 * @param user_id
	 * @param validation
	 * @return String
	 */
	public static String addCircleMember(String circle_id, String user_id,
			String validation) {
		// validation is passed through unchanged with the join request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("circle_id", circle_id);
		params.put("user_id", user_id);
		params.put("validation", validation);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/addcirclemember", params, 2);
	}

	/**
	 * 获取圈子成员列表
	 * 
	 * @param circle_id
	 * @param next_page
	 * @return String
	 */
	public static String getCircleMemberList(String circle_id, int next_page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("circle_id", circle_id);
		// Member paging uses the int page number as text and a page size of 30.
		params.put("page", next_page + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/getcirclememberlist", params, 2);
	}

	/* ============ 圈子审核 ============== */
	/**
	 * 审核圈子成员
	 * 
	 * @param user_id
	 * @param holder_id
	 * @param circle_id
	 * @param audit_state
	 * @return String
	 */
	public static String auditCircleMember(String user_id, String holder_id, String circle_id, String audit_state) {
		// audit_state is passed as given, alongside the holder_id and the circle.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("holder_id", holder_id);
		params.put("circle_id", circle_id);
		params.put("audit_state", audit_state);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/auditcirclemember", params, 2);
	}
	
	/**
	 * 获取申请列表
	 * 
	 * @param user_id
	 * @param next_page
	 * @return String
	 */
	public static String getApplyList(String user_id, int next_page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Pending applications are paged with a fixed size of 30.
		params.put("page_size", "30");
		params.put("page", next_page + "");
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/userauditlist", params, 2);
	}

	/**
	 * 获取申请数据统计
	 * 
	 * @param user_id
	 * @return String
	 */
	public static String getApplyCount(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Needs only the user_id.
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/userauditcount", params, 2);
	}
	
	/**
	 * 提交圈好友状态
	 */
	public static String auditFriendRelation(String user_id,String friend_id,String audit_state){
		// Sends the decision audit_state for the pair of user_id and friend_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("friend_id", friend_id);
		params.put("audit_state", audit_state);
		return GetPostUtils.getDataByPostEnstry("http://api.lifeservice.example/auditfriendrelation", params, 2);
	}
	
	/**
	 * Sends a personal letter with an optional file. The file at path is compressed only when type
	 * is "1", but any non-empty path is attached as part "path" whatever the type.
	 */
	public static String sendLetter(String path,String re_type,String voice_time,String type,String content,String re_key_id,String send_user_id){
		// Because && short-circuits, type is read only when path is non-empty. With a non-empty
		// path and a null type, a NullPointerException is thrown before the try block. With type
		// "2" and a file path, the file is uploaded uncompressed.
		if (!TextUtils.isEmpty(path)&&type.equals("1")) {
			String cachePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			// The compression bound is 720 by 1280 at quality 70, the same as comment images.
			boolean isSuccess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 720, 1280, cachePath, 70);
			if (isSuccess) {
				path = cachePath;
			} 
		} 
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.lifeservice.example/adduserpersonalletter");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}
					});
			if(!TextUtils.isEmpty(path)){
				entity.addPart("path", new FileBody(new File(path)));	
			}
			// The type argument appears in the JSON as well as deciding compression above.
			String json = "{\"re_type\":\""+Base64Utils.encode(re_type, 1)+"\","
					+"\"voice_time\":\""+Base64Utils.encode(voice_time, 1)+"\","
					+"\"type\":\""+Base64Utils.encode(type, 1)+"\","
					+"\"content\":\""+Base64Utils.encode(content, 1)+"\","
					+"\"re_key_id\":\""+Base64Utils.encode(re_key_id, 1)+"\","
					+"\"send_user_id\":\""+Base64Utils.encode(send_user_id, 1)+"\"}";
			
			String param=Base64Utils.encode(json, 2);
			Log.i("devA", "param is=="+param);
			Log.i("devA", "param =====" + Base64Utils.decode(param, 2));
			StringBody jsonParam = new StringBody(param);
			entity.addPart("para", jsonParam);
			post.setEntity(entity);
			HttpResponse response = client.execute(post, httpContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Besides the stack trace, this method also logs the error text under tag "down"
			// before returning it.
			Log.i("down", "error==="+e.getMessage()+"=="+e.getClass());
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
