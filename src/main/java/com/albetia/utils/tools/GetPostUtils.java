/*
 * Sends a form-encoded POST through a new Apache HttpClient on each call, Base64-encoding every
 * parameter value through Base64Utils with the given flag plus NO_WRAP. The body is read as UTF-8
 * text only for status 200. Any other status, or any exception, returns an empty string, so
 * callers cannot tell a failure from an empty body. The connection manager is shut down in
 * finally, so no connection is reused between calls.
 */
package com.albetia.utils.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类
 */
public class GetPostUtils {

	private static final String tag = "GetPostUtils";

	/**
	 * 连接超时时间
	 */
	private static final int CONNECTION_TIMEOUT = 15 * 1000;

	/**
	 * 读取超时时间
	 */
	private static final int SO_TIMEOUT = 30 * 1000;

	private static final String CHARSET = "UTF-8";

	/**
	 * 以表单的形式提交参数，每个参数的值先进行Base64编码
	 * 
	 * @param url
	 *            请求地址
	 * @param map
	 *            参数
	 * @param flag
	 *            Base64编码的标记，如2(NO_WRAP)
	 * @return 服务器返回的内容，网络错误时返回空串
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> map, int flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Keys are sent unchanged; a null or empty value becomes an empty string before it is
			// encoded.
			params.add(new BasicNameValuePair(entry.getKey(), Base64Utils.encode(entry.getValue(), flag)));
		}
		// This log line includes every encoded parameter value.
		LoggerUtils.i(tag, "url==" + url + "==params==" + params);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// 15 seconds to open the connection and 30 seconds of read inactivity before the request
		// fails into the catch below.
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		String result = "";
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), CHARSET);
			} else {
				LoggerUtils.i(tag, "status==" + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			LoggerUtils.iE(tag, "post error==" + url, e);
			result = "";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
