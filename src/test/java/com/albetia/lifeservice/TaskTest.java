package com.albetia.lifeservice;

import static com.albetia.lifeservice.ServiceTest.back;
import static com.albetia.lifeservice.ServiceTest.click;
import static com.albetia.lifeservice.ServiceTest.clickRow;
import static com.albetia.lifeservice.ServiceTest.getString;
import static com.albetia.lifeservice.ServiceTest.login;
import static com.albetia.lifeservice.ServiceTest.pick;
import static com.albetia.lifeservice.ServiceTest.popup;
import static com.albetia.lifeservice.ServiceTest.rows;
import static com.albetia.lifeservice.ServiceTest.text;
import static com.albetia.lifeservice.ServiceTest.user;
import static com.albetia.lifeservice.ServiceTest.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Tasks for everyone (issue 18), each job from the screen the app opens it from. */
public class TaskTest extends ScreenTest {

	@After
	public void forgetPosition() {
		for (String name : new String[] { "latitude", "longitude", "city", "address" }) {
			System.clearProperty("lifeservice.location." + name);
		}
	}

	@Test
	public void browseTasksByClassWithAdvertsAndSearchThem() throws Exception {
		String owner = user(backend.store, "跑腿达人");
		task(owner, "2", "1", "帮忙取快递");
		task(owner, "2", "2", "周末超市促销兼职");
		where("2");

		AllPeopleTaskListActivity list = open(AllPeopleTaskListActivity.class, new Intent());
		final ListView tasks = list.findViewById(R.id.rlv_common);
		waitFor(() -> rows(tasks).contains("周末超市促销兼职"));
		assertTrue(rows(tasks).contains("帮忙取快递"));
		assertTrue(rows(tasks).contains("跑腿达人"));
		final ViewPager adverts = list.findViewById(R.id.viewpager_small);
		waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2);

		list.findViewById(R.id.rb_common_class).performClick();
		waitFor(() -> popup() != null);
		pick(popup(), "兼职工作");
		waitFor(() -> !rows(tasks).contains("帮忙取快递"));
		assertTrue(rows(tasks).contains("周末超市促销兼职"));

		list.findViewById(1).performClick();
		AllPeopleTaskSearchListActivity search = next(list, AllPeopleTaskSearchListActivity.class);
		((EditText) search.findViewById(R.id.et_common_search)).setText("快递");
		search.findViewById(R.id.tv_sure).performClick();
		final ListView found = search.listView;
		waitFor(() -> rows(found).contains("帮忙取快递"));
		assertFalse(rows(found).contains("周末超市促销兼职"));
	}

	@Test
	public void taskDetailsAndJoiningATask() throws Exception {
		Map<String, String> task = task(user(backend.store, "搬家公司"), "3", "2", "搬家搭把手");
		login(backend.store, "大学生小李", "3");

		AllPeopleTaskListActivity list = open(AllPeopleTaskListActivity.class, new Intent());
		final ListView tasks = list.findViewById(R.id.rlv_common);
		waitFor(() -> rows(tasks).contains("搬家搭把手"));
		clickRow(tasks, "搬家搭把手");
		final AllPeopleTaskDetailsActivity detail = next(list, AllPeopleTaskDetailsActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("搬家搭把手"));
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("报酬：80元") && shown.contains("兼职工作") && shown.contains("本科"));
		assertEquals(getString(R.string.task_join), text(detail, R.id.tv_aptd_join));

		detail.findViewById(R.id.tv_aptd_join).performClick();
		AllPeopleTaskJoinActivity join = next(detail, AllPeopleTaskJoinActivity.class);
		((EditText) join.findViewById(R.id.et_aptj_name)).setText("李同学");
		((EditText) join.findViewById(R.id.et_aptj_age)).setText("21");
		((EditText) join.findViewById(R.id.et_aptj_tel)).setText("13712345678");
		choose(join, R.id.tv_aptj_eduction, "大专");
		choose(join, R.id.tv_aptj_experience, "1年以下");
		join.findViewById(R.id.tv_aptj_sure).performClick();
		waitFor(join::isFinishing);
		assertEquals(getString(R.string.join_su), ShadowToast.getTextOfLatestToast());
		Map<String, String> apply = backend.store.find("task_apply", "task_id", task.get("task_id"));
		assertEquals("李同学", apply.get("real_name"));
		assertEquals("3", apply.get("education_id"));
	}

	@Test
	public void joiningWithoutLoggingInOpensTheLogin() throws Exception {
		Map<String, String> task = task(user(backend.store, "花店"), "1", "1", "帮忙送花");
		final AllPeopleTaskDetailsActivity detail = open(AllPeopleTaskDetailsActivity.class,
				new Intent().putExtra("id", task.get("task_id")));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("帮忙送花"));
		detail.findViewById(R.id.tv_aptd_join).performClick();
		next(detail, LoginActivity.class);
	}

	@Test
	public void publishATaskSeeItsApplicantsThenEditAndDeleteIt() throws Exception {
		Map<String, String> me = login(backend.store, "社区志愿者", "4");
		AllPeopleTaskListActivity list = open(AllPeopleTaskListActivity.class, new Intent());
		list.findViewById(0).performClick();
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		AllPeopleTaskPublishActivity publish = open(AllPeopleTaskPublishActivity.class, request.intent);
		fill(publish, "陪老人散步聊天", "50");
		publish.findViewById(R.id.tv_common_publish).performClick();
		waitFor(publish::isFinishing);
		back(list, request, publish);
		final ListView tasks = list.findViewById(R.id.rlv_common);
		waitFor(() -> rows(tasks).contains("陪老人散步聊天"));
		final Map<String, String> task = backend.store.find("task", "title", "陪老人散步聊天");
		assertEquals(me.get("user_id"), task.get("user_id"));

		final MyTaskActivity nearby = open(MyTaskActivity.class, new Intent().putExtra("title", "附近的工作").putExtra("user_type", "0"));
		waitFor(() -> rows(nearby.listView).contains("陪老人散步聊天"));

		String applicant = user(backend.store, "热心邻居");
		backend.store.add("task_apply", "apply_id", Json.row("task_id", task.get("task_id"), "user_id", applicant,
				"real_name", "赵阿姨", "sex", "2", "age", "55", "telphone", "13612345678", "education_id", "1", "experience_id", "4"));
		final UserTaskActivity mine = open(UserTaskActivity.class,
				new Intent().putExtra("title", "我发布的任务").putExtra("mark", "1").putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains("陪老人散步聊天"));
		clickRow(mine.listView, "陪老人散步聊天");
		final AllPeopleTaskDetailsActivity detail = next(mine, AllPeopleTaskDetailsActivity.class);
		waitFor(() -> text(detail, R.id.tv_aptd_join).equals(getString(R.string.task_apply_info)));
		detail.findViewById(R.id.tv_aptd_join).performClick();
		final UserTaskApplyActivity applicants = next(detail, UserTaskApplyActivity.class);
		waitFor(() -> rows(applicants.listView).contains("赵阿姨"));
		assertTrue(rows(applicants.listView).contains("13612345678"));

		detail.findViewById(R.id.ll_base_top_more).performClick();
		AllPeopleTaskPublishActivity edit = next(detail, AllPeopleTaskPublishActivity.class);
		assertEquals("陪老人散步聊天", ((EditText) edit.findViewById(R.id.et_aptp_title)).getText().toString());
		((EditText) edit.findViewById(R.id.et_aptp_title)).setText("陪老人散步下棋");
		edit.findViewById(R.id.tv_common_publish).performClick();
		waitFor(edit::isFinishing);
		assertEquals("陪老人散步下棋", task.get("title"));

		View row = mine.listView.getAdapter().getView(mine.listView.getHeaderViewsCount(), null, mine.listView);
		click(row, getString(R.string.delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		waitFor(() -> backend.store.find("task", "task_id", task.get("task_id")) == null);
		assertTrue(backend.store.where("task_apply", "task_id", task.get("task_id")).isEmpty());
	}

	@Test
	public void publishingATaskNeedsATitleAndAReward() throws Exception {
		login(backend.store, "粗心的人", "1");
		AllPeopleTaskPublishActivity publish = open(AllPeopleTaskPublishActivity.class, new Intent());
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_title), ShadowToast.getTextOfLatestToast());
		fill(publish, "帮忙遛狗一周", "");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_task_reward), ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertTrue(backend.store.where("task", "title", "帮忙遛狗一周").isEmpty());
	}

	/** Fills the publish form: the choices through their screens and the time picker, the rest typed. */
	private void fill(AllPeopleTaskPublishActivity publish, String title, String reward) throws Exception {
		((EditText) publish.findViewById(R.id.et_aptp_title)).setText(title);
		choose(publish, R.id.tv_aptp_class, "跑腿代办");
		((EditText) publish.findViewById(R.id.et_aptp_people_num)).setText("2");
		((EditText) publish.findViewById(R.id.et_aptp_reward)).setText(reward);

		System.setProperty("lifeservice.location.latitude", "30.27");
		System.setProperty("lifeservice.location.longitude", "120.15");
		System.setProperty("lifeservice.location.city", "杭州市");
		System.setProperty("lifeservice.location.address", "浙江省杭州市西湖区文三路90号");
		publish.findViewById(R.id.tv_aptp_address).performClick();
		IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
		final MapActivity map = open(MapActivity.class, request.intent);
		waitFor(() -> text(map, R.id.tv_map_address).length() > 0);
		map.findViewById(R.id.tv_base_top_more).performClick();
		back(publish, request, map);

		pickTime(publish.findViewById(R.id.tv_aptp_start_time), 1);
		pickTime(publish.findViewById(R.id.tv_aptp_end_time), 2);
		((EditText) publish.findViewById(R.id.et_aptp_age_require)).setText("18-60岁");
		choose(publish, R.id.tv_aptp_eduction, "高中及以下");
		choose(publish, R.id.tv_aptp_experience, "不限");
		((EditText) publish.findViewById(R.id.et_aptp_task_details)).setText("每天傍晚一小时");
		((EditText) publish.findViewById(R.id.et_aptp_contact)).setText("周先生");
		((EditText) publish.findViewById(R.id.et_aptp_tel)).setText("13512345678");
		((CheckBox) publish.findViewById(R.id.cb_aptp_need_know)).setChecked(true);
	}

	/** Picks a time years from now in the time picker that the view opens. */
	static void pickTime(View view, int years) throws Exception {
		view.performClick();
		final PopupWindow window = popup();
		NumberPicker year = window.getContentView().findViewById(R.id.year);
		year.setValue(year.getValue() + years);
		window.getContentView().findViewById(R.id.btnSubmit).performClick();
	}

	/** Chooses name in the CommonStringListActivity that the view opens. */
	private void choose(android.app.Activity screen, int viewId, String name) throws Exception {
		screen.findViewById(viewId).performClick();
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		final CommonStringListActivity choices = open(CommonStringListActivity.class, request.intent);
		final ListView rows = choices.findViewById(R.id.lv_acs);
		waitFor(() -> rows(rows).contains(name));
		clickRow(rows, name);
		back(screen, request, choices);
		assertEquals(name, text(screen, viewId));
	}

	/** A task someone published in city cityId, starting in two days. */
	private Map<String, String> task(String userId, String cityId, String classId, String title) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return backend.store.add("task", "task_id", Json.row("user_id", userId, "city_id", cityId, "class_id", classId, "title", title,
				"people_num", "3", "reward", "80", "reward_unit", "元", "task_address", "城里某小区", "latitude", "39.90",
				"longitude", "116.40", "start_time", LocalDateTime.now().plusDays(2).format(f),
				"end_time", LocalDateTime.now().plusDays(3).format(f), "sex_limit", "3", "age_limit", "18-40岁", "education_id", "4",
				"experience_id", "1", "task_detail", title + "，具体面谈", "limit_memo", "无", "contact", "刘经理",
				"telphone", "13800000001", "add_time", "2024-05-01 09:00:00", "visit_count", "0", "top_state", "0"));
	}
}
