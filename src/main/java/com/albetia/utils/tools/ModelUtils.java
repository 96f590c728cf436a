/*
 * Turns a server JSON reply into model objects by reflection. getModel and getModelList check the
 * status field against "100", locate the result, and hand it to the private setModelValues
 * overloads. Those overloads recurse into each other: the object version fills String fields and
 * ArrayList-compatible fields, and the array version builds one model per array element. The
 * decode flag is passed down through every level of nesting.
 */
package com.albetia.utils.tools;

import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把服务器返回的json，如{"code":"100","result":...}，解析成实体类。
 * 实体类的String字段按同名的json字段赋值，ArrayList字段按同名的json数组解析成泛型类型的实体集合。
 */
public class ModelUtils {

	private static final String tag = "ModelUtils";

	/**
	 * 成功的状态码
	 */
	private static final String SUCCESS_CODE = "100";

	/**
	 * 获取实体类
	 * 
	 * @param codeName
	 *            状态码的名字
	 * @param resultName
	 *            数据的名字
	 * @param classT
	 *            实体类的类型
	 * @param json
	 *            json数据
	 * @param decode
	 *            字段的值是否需要Base64解码
	 * @return 实体类实例；json为空、无法解析或者状态码不是100时为null
	 */
	public static <T> T getModel(String codeName, String resultName, Class<T> classT, String json, boolean decode) {
		// An empty or null string gives null without being logged.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optString yields "" when the status key is missing, so a missing code also gives
			// null.
			if (!SUCCESS_CODE.equals(jsonObject.optString(codeName))) {
				return null;
			}
			// getString returns a nested object as its JSON text, which is parsed again here; a
			// missing result key throws and ends in the catch, which returns null.
			JSONObject result = new JSONObject(jsonObject.getString(resultName));
			return setModelValues(classT, result, decode);
		} catch (Exception e) {
			LoggerUtils.i(tag, "获取实例错误==" + e.getClass() + "==" + e.getMessage());
			return null;
		}
	}

	/**
	 * 获取实体类集合
	 * 
	 * @param codeName
	 *            状态码的名字
	 * @param resultName
	 *            数据(json数组)的名字
	 * @param classT
	 *            实体类的类型
	 * @param json
	 *            json数据
	 * @param decode
	 *            字段的值是否需要Base64解码
	 * @return 状态码为100时为解析出的集合；状态码不是100时为空集合；json为空或者无法解析时为null
	 */
	public static <T> List<T> getModelList(String codeName, String resultName, Class<T> classT, String json,
			boolean decode) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Unlike getModel, getString throws when the status key is missing, which leads to
			// null, whereas a present but non-100 code gives an empty list.
			if (!SUCCESS_CODE.equals(jsonObject.getString(codeName))) {
				return new ArrayList<T>();
			}
			JSONArray result = new JSONArray(jsonObject.getString(resultName));
			return setModelValues(classT, result, decode);
		} catch (Exception e) {
			LoggerUtils.i(tag, "获取实例集合错误==" + e.getClass() + "==" + e.getMessage());
			return null;
		}
	}

	/**
	 * 用json对象的值设置实体类，值不解码
	 * 
	 * @param classT
	 *            实体类的类型
	 * @param jsonObject
	 *            json对象
	 * @return 实体类实例
	 */
	public static <T> T setModelValues(Class<T> classT, JSONObject jsonObject) throws Exception {
		return setModelValues(classT, jsonObject, false);
	}

	/**
	 * 用json对象的值设置实体类
	 */
	private static <T> T setModelValues(Class<T> classT, JSONObject jsonObject, boolean decode) throws Exception {
		// The model class needs a no-argument constructor; setAccessible lets a private one be
		// used.
		Constructor<T> constructor = classT.getDeclaredConstructor();
		constructor.setAccessible(true);
		T t = constructor.newInstance();
		for (Field field : classT.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Static and final fields are never assigned; fields of any other type, such as int,
			// keep their constructed values.
			if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
				continue;
			}
			String name = field.getName();
			Class<?> type = field.getType();
			if (type == String.class) {
				// optString turns a missing key into "", so String fields end up empty rather than
				// null.
				String value = jsonObject.optString(name);
				if (decode) {
					value = Base64Utils.decode(value, Base64.DEFAULT);
				}
				field.setAccessible(true);
				field.set(t, value);
			} else if (List.class.isAssignableFrom(type) && type.isAssignableFrom(ArrayList.class)) {
				JSONArray array = jsonObject.optJSONArray(name);
				Type genericType = field.getGenericType();
				// A missing array or a raw List field leaves the field unchanged.
				if (array != null && genericType instanceof ParameterizedType) {
					// The element type comes from the declared type argument, so List<Item> builds
					// Item objects; a wildcard or nested generic argument is not a Class and the
					// cast throws.
					Class<?> itemClass = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
					field.setAccessible(true);
					field.set(t, setModelValues(itemClass, array, decode));
				}
			}
		}
		return t;
	}

	/**
	 * 用json数组设置实体类集合
	 */
	private static <T> ArrayList<T> setModelValues(Class<T> classT, JSONArray array, boolean decode) throws Exception {
		// Each element must be a JSON object; getJSONObject throws otherwise, which aborts the
		// whole parse.
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(setModelValues(classT, array.getJSONObject(i), decode));
		}
		return list;
	}
}
