/*
 * Static wrappers for the app's coupon and shop server calls, each returning the server's response
 * as a String. Most methods put their arguments into a HashMap of form fields and pass it, with a
 * fixed URL and the constant 2, to GetPostUtils.getDataByPostEnstry. The upload methods
 * (releaseCoupon, applyToShop, addPhoto, addCouponPhoto) build a multipart POST themselves
 * instead. That POST carries image files as parts plus a "para" part: a JSON string whose values
 * are each encoded, then encoded again as a whole. Their response is decoded before it is
 * returned. No fields exist, so calls share no state; each upload creates and shuts down its own
 * HttpClient.
 */
package com.albetia.lifeservice.data;

import android.util.Base64;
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

public class YouhuiDateManger {

	/***
	 * 删除优惠券
	 */
	public static String delCouponInfo(String coupon_id){
		// One form field per parameter; the value from getDataByPostEnstry is returned unchanged,
		// so callers parse it and detect failures themselves. Many methods below follow this same
		// shape.
		Map<String, String> map = new HashMap<String, String>();
		map.put("coupon_id", coupon_id);
		String path = "http://api.lifeservice.example/deletecouponinfo";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	/**
	 * 商家修改购买的优惠券状态
	 * @param user_id  用户id
	 * @param coupon_no  优惠券编号
	 * @return
	 */
	public static String editCouponExchangeState(String user_id, String coupon_no){
		// Both user_id and coupon_no go in as given, with no check here for null or empty values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("coupon_no", coupon_no);
		String path = "http://api.lifeservice.example/editcouponexchangestate";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
		
	}
	
	/**
	 * 商家置顶热门信息
	 * @param top_id
	 * @param shop_id
	 * @return
	 */
	public static String shoptoppay(String top_id, String shop_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("top_id", top_id);
		map.put("shop_id", shop_id);
		String path = "http://api.lifeservice.example/shoptoppay";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	
	
	/***
	 * 我的优惠卷
	 */
	public static String  getMyCoupon(String user_id,int page){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// The page size is fixed at 30 and page is turned into text with page+"", so page 2 sends
		// "2"; callers step page to fetch the next 30 rows.
		map.put("page_size", "30");
		map.put("page", page+"");
		String path = "http://api.lifeservice.example/couponexchangelist";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
		
	}
	/***
	 * 删除我购买的优惠卷
	 */
	public static String deleteMyCoupon(String exchange_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("exchange_id", exchange_id);
		String path = "http://api.lifeservice.example/deletecouponexchange";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	
	/**
	 * 获取我的优惠券详情
	 * @return
	 */
	public static String getMyCouponDetails(String exchange_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("exchange_id", exchange_id);
		String path = "http://api.lifeservice.example/getcouponexchangeinfo";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	
	/**
	 * 获取优惠券详情
	 * @param coupon_id
	 * @return
	 */
	public static String getCouponDetails(String coupon_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("coupon_id", coupon_id);
		String path = "http://api.lifeservice.example/getcouponinfo";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	/***
	 * 兑换优惠券
	 */
	
	public static String getCouponChange(String user_id,String buy_num,String coupon_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// buy_num is forwarded as a string exactly as received; no numeric or positive check
		// happens here.
		map.put("buy_num", buy_num);
		map.put("coupon_id", coupon_id);
		String path = "http://api.lifeservice.example/addcouponexchange";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
		
	}
	
	
	
	
	/***
	 * 添加优惠券 评论
	 */
	
	
	public static String addComment(String user_id,String exchange_id,String comment,int score){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("exchange_id", exchange_id);
		map.put("comment", comment);
		// score is sent as text, e.g. 5 becomes "5"; no range is enforced before posting.
		map.put("score", score+"");
		String path = "http://api.lifeservice.example/addcouponcomment";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	
	
	
	/***
	 * 添加优惠券 评论
	 */
	
	
	public static String addcouponcomment(String user_id,String exchange_id,String comment,int score){
		// Sends the same four fields to the same endpoint as addComment, so the two methods
		// produce identical requests.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("exchange_id", exchange_id);
		map.put("comment", comment);
		map.put("score", score+"");
		String path = "http://api.lifeservice.example/addcouponcomment";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	/***
	 * 发布优惠券
	 */
	public static String releaseCoupon(String user_id, String coupon_detail,
			String total_num,String coupon_cost,String coupon_name,List<UserImgModel> imgList) {
		// Each field is logged under tag "wen" before the request is built.
		Log.i("wen", "user_id=="+user_id);
		Log.i("wen", "coupon_detail=="+coupon_detail);
		Log.i("wen", "total_num=="+total_num);
		Log.i("wen", "coupon_cost=="+coupon_cost);
		Log.i("wen", "coupon_name=="+coupon_name);
		// 得到HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建local上下文
		HttpContext context = new BasicHttpContext();
		// 链接路径
		HttpPost httpPost = new HttpPost("http://api.lifeservice.example/addcouponinfo");
		// Left unassigned here; the try and catch branches each assign it, so it is definitely set
		// before the decode step.
		String result;
		try {
			// 创建多部分请求体
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						// The progress callback is empty, so upload progress is not reported; the
						// entity serves only as the multipart body.
						@Override
						public void transferred(long num) {

						}
					});

			// A null or empty list adds no file parts, but the request is still sent with the
			// "para" part.
			if ((imgList != null) && (imgList.size() != 0)) {
				// 添加一个二进制文件封装
				for (int i = 0; i < imgList.size(); i++) {
					// Entries whose thumb path equals "add" are skipped, and part names keep the
					// list index, so [a, "add", b] yields parts file0 and file2 with no file1. A
					// null thumb path would throw here and end in the error string.
					if(!imgList.get(i).getThumb_img().equals("add")){
					multipartContent.addPart("file" + i, new FileBody(new File(
							imgList.get(i).getThumb_img())));
					}
				}
			}
			// 创建一个String封装的请求参数
			String paramInfo = "{" +
					"\"user_id\":" + "\"" + Base64Utils.encode(user_id, 1) + "\"" + ","+
					"\"coupon_detail\":" + "\"" + Base64Utils.encode(coupon_detail, 1) + "\"" + ","+
					"\"total_num\":" + "\"" + Base64Utils.encode(total_num, 1) + "\"" + ","+
					"\"coupon_name\":" + "\"" + Base64Utils.encode(coupon_name, 1) + "\"" + ","+
					"\"coupon_cost\":" + "\"" + Base64Utils.encode(coupon_cost, 1) + "\"" +
			 "}";
			Log.i("wen", "paramInfo=="+paramInfo);
			// The assembled JSON, whose values were each encoded with flag 1, is encoded again
			// with Android's Base64.NO_WRAP flag, which keeps the output on one line with no line
			// terminators.
			String param = Base64Utils.encode(paramInfo,Base64.NO_WRAP);
			Log.i("wen", "param=="+param);
			
			// The server receives all text fields only through this single "para" part; the files
			// travel beside it.
			multipartContent.addPart("para", new StringBody(param));

			httpPost.setEntity(multipartContent);
			// Blocks the calling thread until the server answers or an exception is thrown.
			HttpResponse resp = httpClient.execute(httpPost, context);

			// The body is read inside the try, before the finally block shuts the connection
			// manager down; reading it after shutdown would fail.
			result = EntityUtils.toString(resp.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from file parts, encoding or the network, turns the result into text
			// of the form "error===<message>==class <exception class>" instead of propagating.
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			// Runs on success and failure alike, releasing this call's connections since the
			// client is not reused.
			httpClient.getConnectionManager().shutdown();
		}

		try {
			// Decoding is attempted on every result, the error text included. If decode throws,
			// the empty catch leaves result as it was, so callers may get either decoded text or
			// the raw body or error string.
			result = Base64Utils.decode(result, Base64.NO_WRAP);
		} catch (Exception e) {

		}
		return result;
	}
	
	/***
	 * 评论列表
	 */
	public static String getMoreCommList(String key_id, int mark,int page){
		// mark is converted to text like page, and the page size is again fixed at 30.
		Map<String, String> map = new HashMap<String, String>();
		map.put("key_id", key_id);
		map.put("mark", mark+"");
		map.put("page_size", "30");
		map.put("page", page+"");
		String path = "http://api.lifeservice.example/getcommentlist";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
		
	}
	
	/**
	 * 获取商家分类列表
	 * @return
	 */
	public static String getShopClazz(){
		// The map stays empty, so this request carries no form fields.
		Map<String, String> map = new HashMap<String, String>();
		String path = "http://api.lifeservice.example/getshopclasslist";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	/**
	 * 获取商家详情
	 * @param shop_id 商家id 
	 * @return
	 */
	public static String getShopDetail(String shop_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("shop_id", shop_id);
		String path = "http://api.lifeservice.example/getshopinfo";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	/**
	 * 商家申请
	 */
	public static String applyToShop(String class_id,String latitude,String longitude, 
			String shop_address,String shop_desc,String telphone,String shop_name,
			String user_id,String city_id,List<UserImgModel> imgList) {
		// 得到HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建local上下文
		HttpContext context = new BasicHttpContext();
		// 链接路径
		HttpPost httpPost = new HttpPost("http://api.lifeservice.example/addshopinfo");
		String result;
		// Follows the same steps as releaseCoupon: skip "add" entries, encode nine fields into the
		// JSON in the order written, encode the whole, post, then decode. It logs under tag "cyb"
		// instead.
		try {
			// 创建多部分请求体
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {

						}
					});

			if ((imgList != null) && (imgList.size() != 0)) {
				// 添加一个二进制文件封装
				for (int i = 0; i < imgList.size(); i++) {
					if(!imgList.get(i).getThumb_img().equals("add")){
					multipartContent.addPart("file" + i, new FileBody(new File(
							imgList.get(i).getThumb_img())));
					}
				}
			}
			// 创建一个String封装的请求参数
			String paramInfo = "{"+
					"\"class_id\":"+ "\"" + Base64Utils.encode(class_id, 1) + "\""+","+
					"\"latitude\":"+ "\"" + Base64Utils.encode(latitude, 1) + "\""+","+
					"\"longitude\":"+ "\"" + Base64Utils.encode(longitude, 1) + "\""+","+
					"\"shop_address\":"+ "\"" + Base64Utils.encode(shop_address, 1) + "\""+","+
					"\"shop_desc\":"+ "\"" + Base64Utils.encode(shop_desc, 1) + "\""+","+
					"\"telphone\":"+ "\"" + Base64Utils.encode(telphone, 1) + "\""+","+
					"\"shop_name\":"+ "\"" + Base64Utils.encode(shop_name, 1) + "\""+","+
					"\"user_id\":"+ "\"" + Base64Utils.encode(user_id, 1) + "\""+","+
					"\"city_id\":"+ "\"" + Base64Utils.encode(city_id, 1) + "\""+
			"}";
			Log.i("cyb", "paramInfo=="+paramInfo);
			String param = Base64Utils.encode(paramInfo,Base64.NO_WRAP);
			multipartContent.addPart("para", new StringBody(param));
			httpPost.setEntity(multipartContent);
			HttpResponse resp = httpClient.execute(httpPost, context);
			result = EntityUtils.toString(resp.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		try {
			result = Base64Utils.decode(result, Base64.NO_WRAP);
		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * 添加商家图片
	 */
	public static String addPhoto(String shop_id, String path) {
		// 得到HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建local上下文
		HttpContext context = new BasicHttpContext();
		// 链接路径
		HttpPost httpPost = new HttpPost("http://api.lifeservice.example/addshopphoto");
		String result;
		// Sends exactly one file part named "file", with no index suffix, and a "para" part
		// holding only the encoded shop_id.
		try {
			// 创建多部分请求体
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {

						}
					});

			// 添加一个二进制文件封装
			multipartContent.addPart("file", new FileBody(new File(
							path)));
			// 创建一个String封装的请求参数
			String paramInfo = "{"+
					"\"shop_id\":"+ "\"" + Base64Utils.encode(shop_id, 1) + "\""+
					"}";
			Log.i("cyb", "paramInfo=="+paramInfo);
			String param = Base64Utils.encode(paramInfo,Base64.NO_WRAP);
			multipartContent.addPart("para", new StringBody(param));
			httpPost.setEntity(multipartContent);
			HttpResponse resp = httpClient.execute(httpPost, context);
			result = EntityUtils.toString(resp.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "=="
					+ e.getClass();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		try {
			result = Base64Utils.decode(result, Base64.NO_WRAP);
		} catch (Exception e) {

		}
		return result;
	}
	

	/**
	 * 添加优惠券图片
	 */
	public static String addCouponPhoto(String coupon_id,String path) {
		
			// 得到HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			// 创建local上下文
			HttpContext context = new BasicHttpContext();
			// 链接路径
			HttpPost httpPost = new HttpPost("http://api.lifeservice.example/addcouponphoto");
			String result;
			// Identical in shape to addPhoto but keyed by coupon_id and posted to the coupon photo
			// endpoint.
			try {
				// 创建多部分请求体
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {

							}
						});

				// 添加一个二进制文件封装
					multipartContent.addPart("file", new FileBody(new File(
									path)));
				// 创建一个String封装的请求参数
				String paramInfo = "{"+
						"\"coupon_id\":"+ "\"" + Base64Utils.encode(coupon_id, 1) + "\""+
						"}";
				Log.i("cyb", "paramInfo=="+paramInfo);
				String param = Base64Utils.encode(paramInfo,Base64.NO_WRAP);
				multipartContent.addPart("para", new StringBody(param));
				httpPost.setEntity(multipartContent);
				HttpResponse resp = httpClient.execute(httpPost, context);
				result = EntityUtils.toString(resp.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
				result = "error===" + e.getMessage() + "=="
						+ e.getClass();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			try {
				result = Base64Utils.decode(result, Base64.NO_WRAP);
			} catch (Exception e) {

			}
		return result;
	}
	/**
	 * 编辑商家信息
	 * @param class_id
	 * @param latitude
	 * @param longitude
	 * @param shop_address
	 * @param shop_desc
	 * @param telphone
	 * @param shop_name
	 * @param user_id
	 * @param city_id
	 * @param shop_id
	 * @return
	 */
	public static String editShop(String class_id,String latitude,
			String longitude,String shop_address,String shop_desc,
			String telphone,String shop_name,String user_id,
			String city_id, String shop_id  ){
		// Unlike applyToShop, this sends the shop fields as plain form fields with no images and
		// no JSON wrapping, and the extra shop_id selects which shop is changed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("class_id", class_id);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("shop_address", shop_address);
		map.put("shop_desc", shop_desc);
		map.put("telphone", telphone);
		map.put("shop_name", shop_name);
		map.put("user_id", user_id);
		map.put("city_id", city_id);
		map.put("shop_id", shop_id);
		String path = "http://api.lifeservice.example/editshopinfo";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	
	
	/**
	 * 删除商家图片
	 */
	public static String delPhoto(String photo_id) {
		Map<String, String> map = new HashMap<String, String>();
		// photo_id is the only field; the endpoint decides which photo is removed.
		map.put("photo_id", photo_id);
		String path = "http://api.lifeservice.example/deleteshopphoto";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	/**
	 * 删除优惠券图片
	 */
	public static String delYouhuiPhoto(String photo_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("photo_id", photo_id);
		// Same request shape as delPhoto but sent to the coupon photo endpoint.
		String path = "http://api.lifeservice.example/deletecouponphoto";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	
	
	
	/**
	 * 获取商家列表
	 * @param class_id
	 * @param key_word
	 * @param city_id
	 * @param longitude
	 * @param latitude
	 * @param order_mark
	 * @param page 页码
	 * @param distance 距离
	 * @param user_id 用户id 非必须
	 * @return
	 */
	public static String getShopList(int page,String class_id,String key_word,String city_id,String longitude,String latitude,String order_mark,String distance,String user_id){
		// Optional arguments such as user_id are still put into the map even when null, since
		// HashMap accepts null values; how they are sent depends on getDataByPostEnstry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.put("page_size", "30");
		map.put("class_id", class_id);
		map.put("key_word", key_word);
		map.put("city_id", city_id);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("order_mark", order_mark);
		map.put("user_id", user_id);
		map.put("distance", distance);
		String path = "http://api.lifeservice.example/getshoplist";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	/**
	 * 编辑优惠卷
	 * @param coupon_detail
	 * @param coupon_name
	 * @param total_num
	 * @param user_id
	 * @param coupon_id
	 * @return
	 */
	public static String editCoupon(String coupon_detail,String coupon_name,
			String total_num,String user_id, String coupon_id  ){
		// Carries no coupon_cost and no images, unlike releaseCoupon, so only these five text
		// fields can change through this call.
		Map<String, String> map = new HashMap<String, String>();
		map.put("coupon_detail", coupon_detail);
		map.put("coupon_name", coupon_name);
		map.put("total_num", total_num);
		map.put("user_id", user_id);
		map.put("coupon_id", coupon_id);
		String path = "http://api.lifeservice.example/editcouponinfo";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
	
	/**
	 * 优惠券交易记录
	 */
	public static String getRecord(String coupon_state,String coupon_id,int page){
		// Records are filtered by coupon_state and coupon_id and paged 30 at a time, with page
		// sent as text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("coupon_state", coupon_state);
		map.put("coupon_id", coupon_id);
		map.put("page", page+"");
		map.put("page_size", "30");
		String path = "http://api.lifeservice.example/getcouponexchangelist";
		String result = GetPostUtils.getDataByPostEnstry(path, map, 2);
		return result;
	}
}
