/*
 * Client calls for the home-service listings: browsing, details, comments, adverts, pinning,
 * editing, deleting and publishing with photos. Most methods build a string map and post it
 * through GetPostUtils.getDataByPostEnstry with mode 2, returning its string. servicePublish and
 * addPhoto instead build a multipart body themselves with the Apache HTTP client: image files go
 * in "path" parts and the other fields go, encoded by Base64Utils, in a single "para" part. Every
 * method is static and keeps no state. Each multipart call opens its own client and shuts it down
 * when done.
 */
package com.albetia.lifeservice.data;

import android.util.Log;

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

public class ServiceDataManager {

	/**
	 * 获取家政信息列表
	 */
	public static String getServiceList(String city_id, String la, String lo,
			String key_word, String user_id, String order_mark,
			String distance, String class_id, String type,
			int page) {
		// Every filter argument is logged under the "cyb" tag, one line each, before the map is
		// built.
		Log.i("cyb", "city_id==" + city_id);
		Log.i("cyb", "la==" + la);
		Log.i("cyb", "lo==" + lo);
		Log.i("cyb", "key_word==" + key_word);
		Log.i("cyb", "user_id==" + user_id);
		Log.i("cyb", "order_mark==" + order_mark);
		Log.i("cyb", "distance==" + distance);
		Log.i("cyb", "class_id==" + class_id);
		Log.i("cyb", "type==" + type);
		Log.i("cyb", "page==" + page);
		// The nine filter strings are passed through as given; page becomes decimal text and the
		// size is fixed at 30.
		Map<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		map.put("latitude", la);
		map.put("longitude", lo);
		map.put("key_word", key_word);
		map.put("user_id", user_id);
		map.put("order_mark", order_mark);
		map.put("distance", distance);
		map.put("class_id", class_id);
		map.put("type", type);
		map.put("page", page + "");
		map.put("page_size", "30");
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/getservicelist", map, 2);
		return result;
	}

	/**
	 * 获取广告列表
	 */
	public static String getAdvertList(String module_id, String city_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		map.put("module_id", module_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/advertlist", map, 2);
		return result;
	}

	/**
	 * 置顶
	 */
	public static String serviceToppay(String top_id, String service_id) {
		// Sends the chosen top option id together with the listing it applies to; the response
		// string is returned without inspection.
		Map<String, String> map = new HashMap<String, String>();
		map.put("top_id", top_id);
		map.put("service_id", service_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/servicetoppay", map, 2);
		return result;
	}

	/**
	 * 获取类别列表
	 * 
	 * @param type
	 *            产品类型
	 * @return 产品类别列表
	 */
	public static String getServiceClassList(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);

		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/getserviceclasslist", map, 2);
		return result;
	}

	/**
	 * 获取家政信息详情
	 * 
	 * @param service_id
	 *            家政信息编号
	 */
	public static String serviceDetail(String service_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service_id", service_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/getservicedetails", map, 2);
		return result;
	}

	/**
	 * 发表评论
	 * 
	 * @param comment
	 *            评论内容
	 * @param score
	 *            评分
	 * @param user_id
	 *            用户编号
	 * @param service_id
	 *            家政信息编号
	 */
	public static String addComment(String comment, int score, String user_id,
			String service_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("comment", comment);
		// The int score is sent as decimal text, so a score of 5 becomes "5"; no range check is
		// made here.
		map.put("score", score + "");
		map.put("user_id", user_id);
		map.put("service_id", service_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/addservicecomment", map, 2);
		return result;
	}

	/**
	 * 评论列表
	 * 
	 * @param service_id
	 *            家政信息编号
	 * @param page
	 *            页
	 */
	public static String getMoreCommList(String service_id, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service_id", service_id);
		// Comments are paged like the listing, 30 per page, with the page number sent as text.
		map.put("page", page + "");
		map.put("page_size", "30");
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/getservicecommentlist", map, 2);
		return result;
	}

	/**
	 * 删除家政信息
	 * 
	 * @param service_id
	 *            产品编号
	 * @return 信息删除结果
	 */
	public static String delServiceInfo(String service_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service_id", service_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/deleteserviceinfo", map, 2);
		return result;
	}

	/**
	 * 修改信息
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param telphone
	 *            联系电话
	 * @param contact
	 *            联系人
	 * @param address
	 *            详细地址
	 * @param title
	 *            信息标题
	 * @param service_price
	 *            参考价
	 * @param special
	 *            特色标签以,隔开
	 * @param service
	 *            服务内容
	 * @param class_id
	 *            分类编号
	 * @param city_id
	 *            城市编号
	 * @param user_id
	 *            用户编号
	 * @param service_id
	 *            需要修改的信息编号
	 * @return 修改的结果
	 */
	public static String editService(String latitude, String longitude,
			String telphone, String contact, String address, String title,
			String service_price, String special, String service,
			String class_id, String city_id, String user_id, String service_id) {
		// Thirteen fields go out, the last, service_id, naming the listing to change; special is
		// passed through as one comma-separated string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("telphone", telphone);
		map.put("contact", contact);
		map.put("address", address);
		map.put("title", title);
		map.put("service_price", service_price);
		map.put("special", special);
		map.put("service", service);
		map.put("class_id", class_id);
		map.put("city_id", city_id);
		map.put("user_id", user_id);
		map.put("service_id", service_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/editserviceinfo", map, 2);
		return result;
	}

	/**
	 * 删除图片
	 * 
	 * @param photo_id
	 *            图片编号
	 * @return 图片删除的结果
	 */
	public static String delPhoto(String photo_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("photo_id", photo_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/deleteservicephoto", map, 2);
		return result;
	}

	/**
	 * 发布家政信息
	 * 
	 * @param city_id
	 *            城市编号
	 * @param la
	 *            纬度
	 * @param lo
	 *            经度
	 * @param user_id
	 *            用户编号
	 * @param type
	 *            配置类型
	 * @param telphone
	 *            联系电话
	 * @param contact
	 *            联系人
	 * @param service_price
	 *            参考价
	 * @param service
	 *            产品描述
	 * @param special
	 *            特色标签
	 * @param address
	 *            详细地址
	 * @param class_id
	 *            分类编号
	 * @param title
	 *            标题
	 * @param list
	 *            图片列表
	 */
	public static String servicePublish(String city_id, String la, String lo,
			String user_id, String type, String telphone, String contact,
			String service_price, String service, String special,
			String address,String class_id, String title, List<String> list) {

		// A fresh client and context are made for this call alone; the finally block shuts the
		// connection manager down whether the post succeeds or fails.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.cityportal.example/addserviceinfo");
		String result = null;
		try {
			// The progress listener given to the multipart entity ignores every transferred count,
			// so no upload progress is reported.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}
					});

			// Each path in list becomes its own part, all under the same name "path". An empty
			// list sends only the "para" part. A null list throws inside the try, so the caught
			// error text is returned.
			for (int i = 0; i < list.size(); i++) {
				Log.i("chh", "list==" + list.size());
				multipartContent.addPart("path", new FileBody(new File(list
						.get(i))));
			}
			// Each field value is encoded with mode 1 before being placed between quotes, then the
			// whole brace-wrapped text is encoded again with mode 2. The keys match the names the
			// map-based methods use, such as latitude and longitude for la and lo.
			String textEncode = Base64Utils.encode("{" + "\"city_id\":\""
					+ Base64Utils.encode(city_id, 1) + "\"," + "\"latitude\":\""
					+ Base64Utils.encode(la, 1) + "\"," + "\"longitude\":\""
					+ Base64Utils.encode(lo, 1) + "\"," + "\"user_id\":\""
					+ Base64Utils.encode(user_id, 1) + "\"," + "\"type\":\""
					+ Base64Utils.encode(type, 1) + "\"," + "\"telphone\":\""
					+ Base64Utils.encode(telphone, 1) + "\"," + "\"contact\":\""
					+ Base64Utils.encode(contact, 1) + "\","
					+ "\"service_price\":\""
					+ Base64Utils.encode(service_price, 1) + "\","
					+ "\"service\":\"" + Base64Utils.encode(service, 1) + "\","
					+ "\"special\":\"" + Base64Utils.encode(special, 1) + "\","
					+ "\"address\":\"" + Base64Utils.encode(address, 1) + "\","
					+ "\"class_id\":\"" + Base64Utils.encode(class_id, 1) + "\","
					+ "\"title\":\"" + Base64Utils.encode(title, 1) + "\"" + "}",
					2);

			Log.i("chh", "param is==" + textEncode);
			// Decodes the payload with mode 2 only for this log line, to show the assembled text
			// before it is sent.
			Log.i("chh", "param =====" + Base64Utils.decode(textEncode, 2));
			// All text fields travel in this one "para" part, added after the file parts.
			multipartContent.addPart("para", new StringBody(textEncode));

			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient
					.execute(httpPost, localContext);

			// No status check is made; whatever body the server returns is read whole into the
			// result string.
			result = EntityUtils.toString(response.getEntity());
			Log.i("chh", "result is " + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception becomes a return value rather than a throw. For example, an unknown
			// host gives "error===" plus its message plus "==class java.net.UnknownHostException".
			// Callers tell failure apart only by the "error===" prefix.
			return result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			// Runs after the return value has been chosen in either branch, releasing this
			// client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param service_id
	 *            服务信息id
	 * @param path
	 *            图片地址
	 */
	public static String addPhoto(String service_id, String path) {
		// Same request pattern as servicePublish, but with one file and only service_id in the
		// encoded payload.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.cityportal.example/addservicephoto");
		String result = null;
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}
					});
			// We use FileBody to transfer an image

			multipartContent.addPart("path", new FileBody(new File(path)));
			// service_id is encoded with mode 1 inside the braces and the whole text with mode 2,
			// the same two layers servicePublish uses.
			String textEncode = Base64Utils.encode("{" + "\"service_id\":\""
					+ Base64Utils.encode(service_id, 1) + "\"" + "}", 2);

			Log.i("chh", "param is==" + textEncode);
			multipartContent.addPart("para", new StringBody(textEncode));

			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient
					.execute(httpPost, localContext);

			// The response body is read whole regardless of HTTP status and kept for the return
			// after finally.
			result = EntityUtils.toString(response.getEntity());
			Log.i("chh", "result is " + result);
		} catch (Exception e) {
			e.printStackTrace();
			return result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only on success, after finally has run; the catch branch has already returned
		// its error text.
		return result;
	}
}
