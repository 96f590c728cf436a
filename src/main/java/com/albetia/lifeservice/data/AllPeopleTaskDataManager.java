/*
 * Wraps each task-related server request. A method fills a HashMap of form fields, posts it
 * through GetPostUtils.getDataByPostEnstry with the same third argument 2, and returns the
 * response string unparsed for the caller to decode. Publishing and editing share one field
 * builder, taskInfo, and editing adds task_id on top. Paged requests send the page number as given
 * together with a fixed page_size of 30. The task type, education and experience lists post no
 * fields at all.
 */
package com.albetia.lifeservice.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全民任务的接口
 */
public class AllPeopleTaskDataManager {

	/**
	 * 获取任务列表
	 * 
	 * @param user_mark
	 *            0 全部任务，1 我发布的任务，2 我报名的任务
	 * @param user_id
	 *            用户编号，全部任务时为0
	 * @param city_id
	 *            城市编号，0 不限
	 * @param la
	 *            纬度
	 * @param lo
	 *            经度
	 * @param key_word
	 *            搜索关键字
	 * @param order_mark
	 *            排序：0 自动排序，1 距离由近到远，2 报酬由高到低
	 * @param distance
	 *            距离（米），0 不限
	 * @param class_id
	 *            任务类别，0 全部
	 * @param page
	 *            页
	 */
	public static String getTaskList(String user_mark, String user_id, String city_id, String la, String lo,
			String key_word, String order_mark, String distance, String class_id, int page) {
		// All eleven keys go into every request. "Not limited" is expressed through the values the
		// javadoc lists, never by leaving a key out.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_mark", user_mark);
		map.put("user_id", user_id);
		map.put("city_id", city_id);
		// The short la and lo parameters are sent under the keys latitude and longitude.
		map.put("latitude", la);
		map.put("longitude", lo);
		map.put("key_word", key_word);
		map.put("order_mark", order_mark);
		map.put("distance", distance);
		map.put("class_id", class_id);
		// page becomes its decimal string, so page 3 is sent as "3". The 30 rows per page are
		// fixed here and not chosen by the caller.
		map.put("page", page + "");
		map.put("page_size", "30");
		// The raw response comes back unchanged, and whatever GetPostUtils returns on failure is
		// passed straight through.
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/gettasklist", map, 2);
		return result;
	}

	/**
	 * 获取任务类别列表
	 */
	public static String getTaskClassList() {
		// The type list needs no filters, so an empty map is posted.
		Map<String, String> map = new HashMap<String, String>();
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/gettaskclasslist", map, 2);
		return result;
	}

	/**
	 * 获取任务详情
	 * 
	 * @param task_id
	 *            任务编号
	 */
	public static String getTaskDetails(String task_id) {
		// Only the task id is sent; the details come back as the raw response.
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", task_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/gettaskdetails", map, 2);
		return result;
	}

	/**
	 * 发布任务，结果中的task_id是新任务的编号
	 * 
	 * @param sex_limit
	 *            1 男，2 女，3 不限
	 * @param reward_unit
	 *            报酬单位
	 */
	public static String publishTask(String city_id, String la, String lo, String user_id, String telphone,
			String contact, String task_detail, String limit_memo, String experience_id, String education_id,
			String age_limit, String sex_limit, String end_time, String start_time, String task_address,
			String reward_unit, String reward, String people_num, String class_id, String title) {
		// All twenty task fields come from taskInfo, so publish and edit post the same keys apart
		// from task_id.
		Map<String, String> map = taskInfo(city_id, la, lo, user_id, telphone, contact, task_detail, limit_memo,
				experience_id, education_id, age_limit, sex_limit, end_time, start_time, task_address, reward_unit,
				reward, people_num, class_id, title);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/addtaskinfo", map, 2);
		return result;
	}

	/**
	 * 修改任务，参数同发布任务
	 * 
	 * @param task_id
	 *            要修改的任务编号
	 */
	public static String editTask(String city_id, String la, String lo, String user_id, String telphone,
			String contact, String task_detail, String limit_memo, String experience_id, String education_id,
			String age_limit, String sex_limit, String end_time, String start_time, String task_address,
			String reward_unit, String reward, String people_num, String class_id, String title, String task_id) {
		Map<String, String> map = taskInfo(city_id, la, lo, user_id, telphone, contact, task_detail, limit_memo,
				experience_id, education_id, age_limit, sex_limit, end_time, start_time, task_address, reward_unit,
				reward, people_num, class_id, title);
		// taskInfo never sets task_id, so this adds the key rather than replacing one; the edited
		// task is identified only by it.
		map.put("task_id", task_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/edittaskinfo", map, 2);
		return result;
	}

	/**
	 * 发布和修改共同的任务信息
	 */
	private static Map<String, String> taskInfo(String city_id, String la, String lo, String user_id,
			String telphone, String contact, String task_detail, String limit_memo, String experience_id,
			String education_id, String age_limit, String sex_limit, String end_time, String start_time,
			String task_address, String reward_unit, String reward, String people_num, String class_id,
			String title) {
		// The parameter order matches publishTask and editTask, so both call sites pass arguments
		// in the same sequence. Swapping two neighbouring Strings would still compile and would
		// send wrong values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		map.put("latitude", la);
		map.put("longitude", lo);
		map.put("user_id", user_id);
		map.put("telphone", telphone);
		map.put("contact", contact);
		map.put("task_detail", task_detail);
		map.put("limit_memo", limit_memo);
		map.put("experience_id", experience_id);
		map.put("education_id", education_id);
		map.put("age_limit", age_limit);
		map.put("sex_limit", sex_limit);
		map.put("end_time", end_time);
		map.put("start_time", start_time);
		map.put("task_address", task_address);
		map.put("reward_unit", reward_unit);
		map.put("reward", reward);
		map.put("people_num", people_num);
		map.put("class_id", class_id);
		map.put("title", title);
		return map;
	}

	/**
	 * 删除自己发布的任务
	 * 
	 * @param task_id
	 *            任务编号
	 */
	public static String deleteTaskInfo(String task_id) {
		// With task_id alone this removes the whole task. The two-argument overload below instead
		// withdraws one user's application.
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", task_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/deletetaskinfo", map, 2);
		return result;
	}

	/**
	 * 取消报名（删除自己对任务的申请）
	 * 
	 * @param task_id
	 *            任务编号
	 * @param user_id
	 *            报名的用户
	 */
	public static String deleteTaskInfo(String task_id, String user_id) {
		// The method name is the same as above but the request is different: passing user_id
		// selects application removal, so the argument count decides what gets deleted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", task_id);
		map.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/deletetaskapply", map, 2);
		return result;
	}

	/**
	 * 报名参加任务
	 * 
	 * @param sex
	 *            1 男，2 女
	 */
	public static String joinTask(String telphone, String experience_id, String education_id, String age,
			String sex, String real_name, String user_id, String task_id) {
		// experience_id and education_id use the same key names as a task's requirements in
		// taskInfo, while age and sex are the applicant's own values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("telphone", telphone);
		map.put("experience_id", experience_id);
		map.put("education_id", education_id);
		map.put("age", age);
		map.put("sex", sex);
		map.put("real_name", real_name);
		map.put("user_id", user_id);
		map.put("task_id", task_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/addtaskapply", map, 2);
		return result;
	}

	/**
	 * 任务的报名列表
	 * 
	 * @param page
	 *            页
	 * @param task_id
	 *            任务编号
	 */
	public static String getTaskApplyList(int page, String task_id) {
		// Applications are paged like the task list, 30 per page.
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", task_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/gettaskapplylist", map, 2);
		return result;
	}

	/**
	 * 任务置顶
	 * 
	 * @param top_id
	 *            置顶时长的编号
	 * @param task_id
	 *            任务编号
	 */
	public static String taskpay(String top_id, String task_id) {
		// top_id picks the top-placement duration; the response string is returned for the caller
		// to check.
		Map<String, String> map = new HashMap<String, String>();
		map.put("top_id", top_id);
		map.put("task_id", task_id);
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/taskpay", map, 2);
		return result;
	}

	/**
	 * 获取学历列表
	 */
	public static String getEductionList() {
		// Posts no fields; the experience list below is fetched the same way.
		Map<String, String> map = new HashMap<String, String>();
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/educationlist", map, 2);
		return result;
	}

	/**
	 * 获取工作经验列表
	 */
	public static String getExperienceList() {
		Map<String, String> map = new HashMap<String, String>();
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/experiencelist", map, 2);
		return result;
	}

	/**
	 * 玩转赚钱：赚钱方式的列表和页面的广告
	 * 
	 * @param page
	 *            页
	 * @param city_id
	 *            城市编号
	 */
	public static String getPlayEarnList(int page, String city_id) {
		// Earning methods are paged by city, 30 per page, with the page number sent as text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.cityportal.example/earnmoneylist", map, 2);
		return result;
	}
}
