/*
 * Reads JSON replies from the server and, through reflection, fills model objects from them.
 * Lookup helpers pull a status code or a nested value out of a reply, optionally running it
 * through Base64Utils.decode. The model helpers walk a JSON object or array and call
 * setModelValues, which copies each JSON value into the declared field of the same name, recursing
 * for ArrayList fields whose elements are models themselves. Enstry works in the other direction,
 * turning a parameter map into the encoded JSON string.
 */
package com.albetia.lifeservice.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析辅助类
 * 
 */
public class JsonParse {
	/**
	 * 获取响应代码
	 * 
	 * @param result
	 *            json数据
	 * @return code响应代码
	 */
	public static int getResponceCode(String result) {
		// Reads the "code" key; the overload below does the work.
		return getResponceCode(result, "code");
	}

	/**
	 * 获取响应代码
	 * 
	 * @param codeName
	 *            要获取的字段名字
	 */
	public static int getResponceCode(String result, String codeName) {
		// -1 is returned for an empty reply, invalid JSON, a missing key or a value that is not an
		// integer; for example, {"code":"100"} gives 100 and {"code":"ok"} gives -1.
		int code = -1;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				code = Integer.valueOf(jsonObject.getString(codeName));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * 获取result
	 * 
	 * @param data
	 *            json数据
	 * @param resultName
	 *            response参数的名称
	 * @param name
	 *            result下一级响应的名称
	 */
	public static String getResult(String data, String resultName,
			String name, int isEnstry) {
		// Returns "" on any JSONException. With an empty name the whole resultName value is
		// decoded; otherwise that value is parsed as an object and only its name field is decoded.
		String content = "";
		try {

			JSONObject jsonObject = new JSONObject(data);
			String result = jsonObject.getString(resultName);
			if (TextUtils.isEmpty(name)) {
				content = Base64Utils.decode(result, isEnstry);
			} else {
				JSONObject jObject = new JSONObject(result);
				content = Base64Utils.decode(jObject.getString(name), isEnstry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			content = "";
		}
		return content;
	}

	/**
	 * Takes the same path as the overload above, but returns the text without decoding it.
	 */
	public static String getResult(String data, String resultName, String name) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			content = jsonObject.getString(resultName);
			if (!TextUtils.isEmpty(name)) {
				JSONObject jObject = new JSONObject(content);
				content = jObject.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			content = "";
		}
		return content;
	}

	/**
	 * 获取参数信息
	 * 
	 * @param data
	 *            json数据
	 * @param paramName
	 *            参数名字
	 * @return 参数对应的json数据
	 */
	public static String getParamInfo(String data, String paramName, int decode) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// optString gives "" for a missing key, so a missing value and an empty value both
				// return "" without reaching decode.
				String result = jsonObject.optString(paramName);
				return TextUtils.isEmpty(result) ? "" : Base64Utils.decode(
						result, decode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取列表数据
	 * 
	 * @param codeName
	 *            状态码名字
	 * @param dataName
	 *            数据名字
	 * @param listName
	 *            列表数据名字
	 * @param index
	 *            数据在数组中的索引
	 * @param classT
	 *            class类的描述
	 * @param data
	 *            数据
	 * @param isEnstry
	 *            是否解码
	 * @return 数据列表
	 */
	public static <T> List<T> getModelList(String codeName, String dataName,
			String listName, int index, Class<T> classT, String data,
			boolean isEnstry) {
		// Null data gives null, but once parsing starts any failure leaves the empty list created
		// below. Only the code string "100" leads on to the data; any other code also yields an
		// empty list.
		List<T> list = null;
		if (null != data) {
			try {
				list = new ArrayList<T>();
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString(codeName);
				if (code.equals("100")) {
					JSONArray array = jsonObject.getJSONArray(dataName);
					if (null != array) {
						// Only the element at index in the dataName array is read; an index out of
						// range throws and is logged by the catch.
						JSONObject object = array.getJSONObject(index);
						if (null != object
								&& !TextUtils.isEmpty(object.toString())) {
							JSONArray jsonArray = object
									.getJSONArray(listName);
							list = setModelValues(classT, jsonArray, isEnstry);
						}
					}
				}

			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例集合错误==" + e.getClass() + "=="
						+ e.getMessage());
			}
		}
		return list;

	}

	/**
	 * 设置实体类的数值
	 * 
	 * @param classT
	 *            class类的描述
	 * @param jsonArray
	 *            json数组
	 * @param isEnstry
	 *            是否解码
	 * @return 数值集合
	 */
	public static <T> ArrayList<T> setModelValues(Class<T> classT,
			JSONArray jsonArray, boolean isEnstry) throws Exception {
		// A null array gives an empty list. If any one element fails, the exception leaves the
		// whole call and no partial list is returned.
		ArrayList<T> list = new ArrayList<T>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsob = jsonArray.getJSONObject(i);
				Log.i("chen","object is==="+jsob.toString());
				list.add(setModelValues(classT, jsob, isEnstry));
			}
			return list;
		}
		return list;
	}

	/**
	 * 设置实体类的数值
	 * 
	 * @param classT
	 *            class类的描述
	 * @param jsonObject
	 *            json对象
	 * @param isEnstry
	 *            是否解码
	 * @return 实体类实例
	 */
	public static <T> T setModelValues(Class<T> classT, JSONObject jsonObject,
			boolean isEnstry) throws Exception {
		T t = null;
		if (jsonObject != null) {
			// newInstance needs a no-argument constructor the caller can reach; otherwise the
			// whole parse throws.
			t = classT.newInstance();
			// getDeclaredFields covers only fields declared in classT itself, so inherited fields
			// are left unset.
			Field[] fields = classT.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String fieldName = field.getName();
				// A field such as photoIgnore is skipped and keeps whatever the constructor set.
				if (fieldName.endsWith("Ignore"))
					continue;
				// Only fields declared exactly as ArrayList take this branch. The element class
				// comes from the generic argument, and a missing JSON array of that name throws.
				if (field.getType().equals(ArrayList.class)) {
					// 获取属性的类型(返回表示此Field对象所表示字段的声明类型的 Type 对象)
					ParameterizedType pType = (ParameterizedType) field
							.getGenericType();
					// 获取泛型的类型
					Class typeClass = (Class) pType.getActualTypeArguments()[0];
					// 根据泛型的类型定义其所要解析的List对象
					ArrayList list = setModelValues(typeClass,
							jsonObject.getJSONArray(fieldName), isEnstry);
					field.set(t, list);
				} else {
					// Missing keys become "", and the value is stored as a String, so every field
					// that does not take the ArrayList branch must be declared as a String.
					String value = jsonObject.optString(fieldName);
					Log.i("ModelUtils", "测试==" + fieldName + "===" + value + "===" + isEnstry);
					// Decodes with mode 1, the same mode that Enstry and BlindDateManger apply to
					// each value.
					if (isEnstry) {
						value = Base64Utils.decode(value, 1);
					}
					field.set(t, value);
				}
			}
			return t;
		}
		return t;
	}

	/**
	 * 获取实体类
	 * 
	 * @param classT
	 *            实体类类型
	 * @param data
	 *            json数据
	 * @param paramName
	 *            参数名字
	 *            result的下一级数据
	 * @return 实体类实例
	 * @throws Exception
	 */
	public static <T> T getModelValue(Class<T> classT, String data,
			String paramName) throws Exception {
		T t = null;
		if (TextUtils.isEmpty(data)) {
			return null;
		}
			// Follows data → "result" (a string holding JSON) → paramName (an object). Any missing
			// step throws to the caller, and the fields are always decoded.
			String result = new JSONObject(data).getString("result");
			JSONObject object = new JSONObject(result);
			String content = object.getString(paramName);
			JSONObject jo = new JSONObject(content);
			t = setModelValues(classT, jo, true);
			return t;
	}

	public static <T> T getModelValue(Class<T> classT, String data) throws Exception {
		T t = null;
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// Treats the whole of data as the model object, with decoding on.
		JSONObject jo = new JSONObject(data);
		t = setModelValues(classT, jo, true);
		return t;
	}
	public static <T> List<T> getModelListValue(Class<T> classT, String data,
			String paramName) throws Exception {
		List<T> t = null;
		if (TextUtils.isEmpty(data)) {
			return null;
		}
			// Takes the same path as getModelValue above, except that paramName must hold a JSON
			// array.
			String result = new JSONObject(data).getString("result");
			JSONObject object = new JSONObject(result);
			String content = object.getString(paramName);
			JSONArray jsonArray = new JSONArray(content);
			t = setModelValues(classT, jsonArray, true);
			return t;
	}

	/**
	 * 对Map里面的参数进行编码：每个值先用 Base64Utils.encode(value, 1) 编码，
	 * 拼成json后再按 decodeType 编码
	 * 
	 * @return 编码后的字符串，出错时为空串
	 */
	public static String Enstry(Map<String, String> param, int decodeType) {
		// Any exception, including a null map, leaves the result as "".
		String string = "";
		try {
			Set<String> key = param.keySet();
			Iterator<String> it = key.iterator();
			ArrayList<String> mapstr = new ArrayList<String>();
			StringBuilder temp = new StringBuilder();
			// 创建json格式编码参数
			temp.append("{");
			// Keys are written as they are, and each value is encoded with mode 1; the pairs
			// follow the map's own iteration order, giving for example
			// {"user_id":"<encoded>","page":"<encoded>"}.
			while (it.hasNext()) {
				temp.append("\"");
				String s = it.next();
				String d = param.get(s);
				temp.append(s + "\":\"");
				temp.append(Base64Utils.encode(d, 1) + "\"");
				temp.append(",");
			}
			String enstry = temp.toString();
			// Removes the comma left after the last pair so that the closing brace follows
			// directly.
			enstry = enstry.substring(0, enstry.length() - 1);
			enstry += "}";
			Log.i("mifen", "en==" + enstry);
			// The whole JSON is encoded once more with decodeType, matching the two-layer form
			// that publishBlind builds by hand.
			string = Base64Utils.encode(enstry, decodeType);
		} catch (Exception e) {
		}
		Log.i("mifen", "string==" + string);
		return string;
	}

}
