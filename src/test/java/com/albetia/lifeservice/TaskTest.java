/*
 * Drives the task screens end to end under Robolectric, against a backend whose store the tests
 * seed and read directly. Each test puts rows in the store's task or task_apply tables and opens a
 * screen. It waits for the asynchronous load to show the expected text, then clicks through to the
 * next screen. It checks both what is displayed and what the store holds afterwards. The task
 * helper builds a complete task row, and fill completes every field of the publish form, so
 * callers vary only what the test is about.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Tasks for everyone, each job from the screen the app opens it from. */
public class TaskTest extends ScreenTest {

	@Test
	public void browseTasksByClassWithAdvertsAndSearchThem() throws Exception {
		// Both tasks get city id 2, the value passed to where just below. Their class ids, 1 and
		// 2, differ so that the class filter can later separate them.
		String owner = user("跑腿达人").get("user_id");
		task(owner, "2", "1", "帮忙取快递");
		task(owner, "2", "2", "周末超市促销兼职");
		where("2");

		AllPeopleTaskListActivity list = open(AllPeopleTaskListActivity.class, new Intent());
		final ListView tasks = list.findViewById(R.id.rlv_common);
		// The list loads asynchronously, so the test waits for one title before asserting on the
		// rest.
		waitFor(() -> rows(tasks).contains("周末超市促销兼职"));
		assertTrue(rows(tasks).contains("帮忙取快递"));
		// The owner's nickname is found as well, so rows covers every text in a row, not only the
		// title.
		assertTrue(rows(tasks).contains("跑腿达人"));
		final ViewPager adverts = list.findViewById(R.id.viewpager_small);
		// The advert pager gets its adapter only after its own load, so the null check guards the
		// wait. The test expects exactly two pages.
		waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2);

		// Class id 2 is displayed as 兼职工作 (see the details test), so only the task seeded with
		// class 2 should remain.
		filterByClass(list, "兼职工作");
		waitFor(() -> !rows(tasks).contains("帮忙取快递"));
		assertTrue(rows(tasks).contains("周末超市促销兼职"));

		// Ids 0 and 1 are plain integers set on title-bar views. Here 1 leads to the search
		// screen, and in the publish test 0 leads to the publish screen.
		list.findViewById(1).performClick();
		// The keyword matches only the first title, so the second task must be absent from the
		// results.
		final ListView found = search(next(list, AllPeopleTaskSearchListActivity.class), "快递");
		waitFor(() -> rows(found).contains("帮忙取快递"));
		assertFalse(rows(found).contains("周末超市促销兼职"));
	}

	@Test
	public void taskDetailsAndJoiningATask() throws Exception {
		// The task and the logged-in viewer share city id 3, and the viewer is not the publisher.
		Map<String, String> task = task(user("搬家公司").get("user_id"), "3", "2", "搬家搭把手");
		login(user("大学生小李"), "3");

		AllPeopleTaskListActivity list = open(AllPeopleTaskListActivity.class, new Intent());
		final ListView tasks = list.findViewById(R.id.rlv_common);
		waitFor(() -> rows(tasks).contains("搬家搭把手"));
		clickRow(tasks, "搬家搭把手");
		final AllPeopleTaskDetailsActivity detail = next(list, AllPeopleTaskDetailsActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("搬家搭把手"));
		String shown = texts(detail.getWindow().getDecorView());
		// Reward 80 and unit 元 come from the task helper, and its education_id 4 is displayed as
		// 本科. Passing shown as the message puts the whole screen text in any failure.
		assertTrue(shown, shown.contains("报酬：80元") && shown.contains("兼职工作") && shown.contains("本科"));
		// A viewer who is not the publisher gets the join action. In the publish test, the
		// publisher sees task_apply_info on the same view instead.
		assertEquals(getString(R.string.task_join), text(detail, R.id.tv_aptd_join));

		detail.findViewById(R.id.tv_aptd_join).performClick();
		AllPeopleTaskJoinActivity join = next(detail, AllPeopleTaskJoinActivity.class);
		((EditText) join.findViewById(R.id.et_aptj_name)).setText("李同学");
		((EditText) join.findViewById(R.id.et_aptj_age)).setText("21");
		((EditText) join.findViewById(R.id.et_aptj_tel)).setText("13712345678");
		// chooseString picks the value on the choice screen that the field opens. It does not type
		// it.
		chooseString(join, R.id.tv_aptj_eduction, "大专");
		chooseString(join, R.id.tv_aptj_experience, "1年以下");
		join.findViewById(R.id.tv_aptj_sure).performClick();
		// The join screen finishes only once the submission has gone through, so the toast and the
		// stored row are checked after this.
		waitFor(join::isFinishing);
		assertEquals(getString(R.string.join_su), ShadowToast.getTextOfLatestToast());
		Map<String, String> apply = backend.store.find("task_apply", "task_id", task.get("task_id"));
		assertEquals("李同学", apply.get("real_name"));
		// The chosen 大专 is stored as education id 3, not as text.
		assertEquals("3", apply.get("education_id"));
	}

	@Test
	public void joiningWithoutLoggingInOpensTheLogin() throws Exception {
		// Nobody is logged in during this test.
		Map<String, String> task = task(user("花店").get("user_id"), "1", "1", "帮忙送花");
		// The details screen is opened straight from an id extra, without going through the list.
		final AllPeopleTaskDetailsActivity detail = open(AllPeopleTaskDetailsActivity.class,
				new Intent().putExtra("id", task.get("task_id")));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("帮忙送花"));
		detail.findViewById(R.id.tv_aptd_join).performClick();
		// next fails unless the join click started the login screen.
		next(detail, LoginActivity.class);
	}

	@Test
	public void publishATaskSeeItsApplicantsThenEditAndDeleteIt() throws Exception {
		Map<String, String> me = login(user("社区志愿者"), "4");
		AllPeopleTaskListActivity list = open(AllPeopleTaskListActivity.class, new Intent());
		list.findViewById(0).performClick();
		// The list starts publishing for a result. The test opens the publish screen itself with
		// that intent. back then hands the result to the list, which must reload and show the new
		// task.
		IntentForResult request = requested(list);
		AllPeopleTaskPublishActivity publish = open(AllPeopleTaskPublishActivity.class, request.intent);
		fill(publish, "陪老人散步聊天", "50");
		publish.findViewById(R.id.tv_common_publish).performClick();
		waitFor(publish::isFinishing);
		back(list, request, publish);
		final ListView tasks = list.findViewById(R.id.rlv_common);
		waitFor(() -> rows(tasks).contains("陪老人散步聊天"));
		// The user is new, so the task found by user id is the one just published.
		final Map<String, String> task = backend.store.find("task", "user_id", me.get("user_id"));
		assertEquals("陪老人散步聊天", task.get("title"));

		// user_type 0 with this title gives the nearby-work list, which must include the task
		// published at the fill address.
		final MyTaskActivity nearby = open(MyTaskActivity.class, new Intent().putExtra("title", "附近的工作").putExtra("user_type", "0"));
		waitFor(() -> rows(nearby.listView).contains("陪老人散步聊天"));

		String applicant = user("热心邻居").get("user_id");
		// The applicant is written straight into the store rather than through the join screen.
		backend.store.add("task_apply", "apply_id", Json.row("task_id", task.get("task_id"), "user_id", applicant,
				"real_name", "赵阿姨", "sex", "2", "age", "55", "telphone", "13612345678", "education_id", "1", "experience_id", "4"));
		// Passing menu true gives the list rows the swipe menu that the delete at the end uses.
		final UserTaskActivity mine = open(UserTaskActivity.class,
				new Intent().putExtra("title", "我发布的任务").putExtra("mark", "1").putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains("陪老人散步聊天"));
		clickRow(mine.listView, "陪老人散步聊天");
		final AllPeopleTaskDetailsActivity detail = next(mine, AllPeopleTaskDetailsActivity.class);
		// Waiting for task_apply_info shows that the details have loaded and the viewer was
		// recognised as the publisher.
		waitFor(() -> text(detail, R.id.tv_aptd_join).equals(getString(R.string.task_apply_info)));
		detail.findViewById(R.id.tv_aptd_join).performClick();
		final UserTaskApplyActivity applicants = next(detail, UserTaskApplyActivity.class);
		waitFor(() -> rows(applicants.listView).contains("赵阿姨"));
		assertTrue(rows(applicants.listView).contains("13612345678"));

		// The title bar's more view opens the publish screen again, this time filled with the task
		// for editing.
		detail.findViewById(R.id.ll_base_top_more).performClick();
		AllPeopleTaskPublishActivity edit = next(detail, AllPeopleTaskPublishActivity.class);
		assertEquals("陪老人散步聊天", ((EditText) edit.findViewById(R.id.et_aptp_title)).getText().toString());
		((EditText) edit.findViewById(R.id.et_aptp_title)).setText("陪老人散步下棋");
		edit.findViewById(R.id.tv_common_publish).performClick();
		waitFor(edit::isFinishing);
		// The new title is read from the map returned earlier by find. The assertion therefore
		// relies on that map being the stored row itself, updated in place by the edit.
		assertEquals("陪老人散步下棋", task.get("title"));

		// The label is a prefix of both the old and the new title, so it matches the row after the
		// edit.
		swipeMenu(mine.listView, "陪老人散步", R.string.delete);
		waitFor(() -> backend.store.find("task", "task_id", task.get("task_id")) == null);
		// Deleting the task must also remove its applications.
		assertTrue(backend.store.where("task_apply", "task_id", task.get("task_id")).isEmpty());
	}

	@Test
	public void publishingATaskNeedsATitleAndAReward() throws Exception {
		Map<String, String> me = login(user("粗心的人"), "1");
		AllPeopleTaskPublishActivity publish = open(AllPeopleTaskPublishActivity.class, new Intent());
		// With an empty form, the title check fires first.
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_title), ShadowToast.getTextOfLatestToast());
		// With a title and an empty reward, the reward check fires next. This shows the order:
		// title first, then reward.
		fill(publish, "帮忙遛狗一周", "");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_task_reward), ShadowToast.getTextOfLatestToast());
		// A rejected form keeps the screen open and stores no task.
		assertFalse(publish.isFinishing());
		assertTrue(backend.store.where("task", "user_id", me.get("user_id")).isEmpty());
	}

	/** Fills the publish form: the choices through their screens and the time picker, the rest typed. */
	private void fill(AllPeopleTaskPublishActivity publish, String title, String reward) throws Exception {
		((EditText) publish.findViewById(R.id.et_aptp_title)).setText(title);
		// Choices go through their own screens, like the class here.
		chooseString(publish, R.id.tv_aptp_class, "跑腿代办");
		((EditText) publish.findViewById(R.id.et_aptp_people_num)).setText("2");
		((EditText) publish.findViewById(R.id.et_aptp_reward)).setText(reward);
		// position sets the coordinates and address that the address picker then returns.
		position("39.98", "116.31", "北京市海淀区中关村大街59号");
		pickPosition(publish, R.id.tv_aptp_address);
		pickTime(publish.findViewById(R.id.tv_aptp_start_time), 1);
		pickTime(publish.findViewById(R.id.tv_aptp_end_time), 2);
		((EditText) publish.findViewById(R.id.et_aptp_age_require)).setText("18-60岁");
		chooseString(publish, R.id.tv_aptp_eduction, "高中及以下");
		chooseString(publish, R.id.tv_aptp_experience, "不限");
		((EditText) publish.findViewById(R.id.et_aptp_task_details)).setText("每天傍晚一小时");
		((EditText) publish.findViewById(R.id.et_aptp_contact)).setText("周先生");
		((EditText) publish.findViewById(R.id.et_aptp_tel)).setText("13512345678");
		((CheckBox) publish.findViewById(R.id.cb_aptp_need_know)).setChecked(true);
	}

	/** A task someone published in city cityId, starting in two days. */
	private Map<String, String> task(String userId, String cityId, String classId, String title) {
		// This is the same date-time text format that the row's add_time uses.
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// Start and end are relative to now, two and three days ahead, so the task is still
		// upcoming whenever the test runs. The returned row carries the generated task_id that the
		// tests read.
		return backend.store.add("task", "task_id", Json.row("user_id", userId, "city_id", cityId, "class_id", classId, "title", title,
				"people_num", "3", "reward", "80", "reward_unit", "元", "task_address", "城里某小区", "latitude", "39.90",
				"longitude", "116.40", "start_time", LocalDateTime.now().plusDays(2).format(f),
				"end_time", LocalDateTime.now().plusDays(3).format(f), "sex_limit", "3", "age_limit", "18-40岁", "education_id", "4",
				"experience_id", "1", "task_detail", title + "，具体面谈", "limit_memo", "无", "contact", "刘经理",
				"telphone", "13800000001", "add_time", "2024-05-01 09:00:00", "visit_count", "0", "top_state", "0"));
	}
}
