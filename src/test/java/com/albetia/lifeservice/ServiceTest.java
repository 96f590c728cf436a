/*
 * Drives the service screens against the backend store: browsing a type's services by class and by
 * search, reading a service's details and commenting on it, and publishing, editing and deleting
 * one's own service. Each test seeds rows with the service helper or directly in the store, opens
 * a screen with the intent extras the app passes, follows each click into the next screen and
 * waits with waitFor for each load. The fill helper drives the publish form, including its class
 * and address pickers, and must run before publish is clicked.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Services, each job from the screen the app opens it from. */
public class ServiceTest extends ScreenTest {

	@Test
	public void browseServicesByClassWithAdvertsAndSearchThem() throws Exception {
		String owner = user("服务商").get("user_id");
		// The arguments are owner, type, city, class and title; the first two share type 2 and
		// city 2 but differ in class, 11 against 12, so the class filter below can split them, and
		// the third has type 1, so a type 2 list must leave it out.
		service(owner, "2", "2", "11", "金牌保洁到家");
		service(owner, "2", "2", "12", "城东搬家快运");
		service(owner, "1", "2", "1", "九成新自行车");
		where("2");

		// The type extra picks which services are listed; the assertions expect only the two type
		// 2 rows.
		ServiceListActivity list = open(ServiceListActivity.class, new Intent().putExtra("type", "2"));
		final ListView services = list.findViewById(R.id.listview);
		waitFor(() -> rows(services).contains("城东搬家快运"));
		assertTrue(rows(services).contains("金牌保洁到家"));
		assertFalse(rows(services).contains("九成新自行车"));
		final ViewPager adverts = list.findViewById(R.id.viewpager_small);
		// The small advert pager fills apart from the list, so it is waited for on its own until
		// its adapter holds two pages.
		waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2);

		// The label 家政保洁 keeps the class 11 service and drops class 12; the publish test below
		// confirms that this label stores class 11.
		filterByClass(list, "家政保洁");
		waitFor(() -> !rows(services).contains("城东搬家快运"));
		assertTrue(rows(services).contains("金牌保洁到家"));

		// The view with the literal id 1 opens the search screen, which next then expects; the
		// query 搬家 matches only the moving service's title.
		list.findViewById(1).performClick();
		final ListView found = search(next(list, ServiceSearchListActivity.class), "搬家");
		waitFor(() -> rows(found).contains("城东搬家快运"));
		assertFalse(rows(found).contains("金牌保洁到家"));
	}

	@Test
	public void serviceDetailsWithPhotosAndAddingARatedComment() throws Exception {
		Map<String, String> service = service(user("修电脑的").get("user_id"), "2", "3", "13", "上门修电脑");
		backend.store.add("service_photo", "photo_id", Json.row("service_id", service.get("service_id"),
				"source_img", "http://api.lifeservice.example/upload/pc1.png", "big_img", "http://api.lifeservice.example/upload/pc1.png"));
		backend.store.add("service_photo", "photo_id", Json.row("service_id", service.get("service_id"),
				"source_img", "http://api.lifeservice.example/upload/pc2.png", "big_img", "http://api.lifeservice.example/upload/pc2.png"));
		// The comment below is stored under this logged-in user, whose name the comment list must
		// then show.
		login(user("爱折腾"), "3");

		ServiceListActivity list = open(ServiceListActivity.class, new Intent().putExtra("type", "2"));
		final ListView services = list.findViewById(R.id.listview);
		waitFor(() -> rows(services).contains("上门修电脑"));
		clickRow(services, "上门修电脑");
		final ServiceDetailActivity detail = next(list, ServiceDetailActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("上门修电脑"));
		// Both stored photos become pager pages, and the counter reads 1/2 while the first of the
		// two is showing.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("1/2", text(detail, R.id.tv_photo_num));
		assertTrue(text(detail, R.id.tv_contact_phone).contains("13800000000"));

		detail.findViewById(R.id.tv_comm).performClick();
		CommAddActivity add = next(detail, CommAddActivity.class);
		add.findViewById(R.id.tv_comm_add).performClick();
		// Posting with no content only raises the comment_content toast and keeps the screen open;
		// the rating and text are then filled in and the second post finishes it.
		assertEquals(getString(R.string.comment_content), ShadowToast.getTextOfLatestToast());
		((RatingBar) add.findViewById(R.id.rt_comment)).setRating(4);
		((EditText) add.findViewById(R.id.et_comment)).setText("师傅很专业");
		add.findViewById(R.id.tv_comm_add).performClick();
		waitFor(add::isFinishing);

		detail.findViewById(R.id.tv_more_comm).performClick();
		final ServiceCommListActivity comments = next(detail, ServiceCommListActivity.class);
		waitFor(() -> texts(comments.getWindow().getDecorView()).contains("师傅很专业"));
		String shown = texts(comments.getWindow().getDecorView());
		// The full comment list must show the commenter's name and the bar's rating of 4 as 4分.
		assertTrue(shown, shown.contains("爱折腾") && shown.contains("4分"));
	}

	@Test
	public void publishAServiceWithPhotosThenEditAndDeleteIt() throws Exception {
		Map<String, String> me = login(user("小王家政"), "4");
		// Built as a controller rather than opened, so the test can pause and resume it later and
		// see rows changed meanwhile.
		final ActivityController<UserServiceActivity> mine = Robolectric.buildActivity(UserServiceActivity.class,
				new Intent().putExtra("title", "我发布的服务").putExtra("type", "2").putExtra("menu", true)).setup();
		mine.get().findViewById(R.id.tv_base_top_more).performClick();
		ServicePublishActivity publish = next(mine.get(), ServicePublishActivity.class);
		pickPhoto(publish, (AdapterView<?>) publish.findViewById(R.id.gv_publish_service), 0);
		pickPhoto(publish, (AdapterView<?>) publish.findViewById(R.id.gv_publish_service), 1);
		fill(publish, "钟点工保洁", "13912345678");
		publish.findViewById(R.id.tv_common_publish).performClick();
		waitFor(publish::isFinishing);
		// Publishing stores one service under the user; its class is 11 because fill picks 家政保洁,
		// and both picked photos land in service_photo.
		final Map<String, String> service = backend.store.find("service", "user_id", me.get("user_id"));
		assertEquals("钟点工保洁", service.get("title"));
		assertEquals("11", service.get("class_id"));
		assertEquals(2, backend.store.where("service_photo", "service_id", service.get("service_id")).size());

		// The test relies on this pause and resume to get the new service into the list; it then
		// must also show in MyServiceActivity and in the public type 2 list.
		mine.pause().resume();
		final ListView own = mine.get().listView;
		waitFor(() -> rows(own).contains("钟点工保洁"));
		final MyServiceActivity my = open(MyServiceActivity.class, new Intent().putExtra("title", "我的服务").putExtra("type", "2"));
		waitFor(() -> rows(my.listView).contains("钟点工保洁"));
		ServiceListActivity list = open(ServiceListActivity.class, new Intent().putExtra("type", "2"));
		final ListView services = list.findViewById(R.id.listview);
		waitFor(() -> rows(services).contains("钟点工保洁"));

		// 修改：删一张图，加一张图，改标题
		clickRow(own, "钟点工保洁");
		// The detail screen is built from the intent the list started, as a controller so it can
		// be resumed after the edit and show the new title.
		final ActivityController<ServiceDetailActivity> detail = Robolectric.buildActivity(ServiceDetailActivity.class,
				started(mine.get(), ServiceDetailActivity.class)).setup();
		waitFor(() -> texts(detail.get().getWindow().getDecorView()).contains("钟点工保洁"));
		detail.get().findViewById(R.id.ll_base_top_more).performClick();
		ServicePublishActivity edit = next(detail.get(), ServicePublishActivity.class);
		AdapterView<?> photos = edit.findViewById(R.id.gv_publish_service);
		// Deleting the first photo reaches the store at once; with one photo stored the grid still
		// has two cells, so cell 1 is the one the next pick fills.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
		waitFor(() -> backend.store.where("service_photo", "service_id", service.get("service_id")).size() == 1
				&& photos.getAdapter().getCount() == 2);
		// The new photo uploads on its own before publish, so the store is back to two photos once
		// the upload_su toast shows.
		pickPhoto(edit, photos, 1);
		waitFor(() -> getString(R.string.upload_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, backend.store.where("service_photo", "service_id", service.get("service_id")).size());
		((EditText) edit.findViewById(R.id.et_service_name)).setText("钟点工深度保洁");
		edit.findViewById(R.id.tv_common_publish).performClick();
		waitFor(edit::isFinishing);
		detail.pause().resume();
		waitFor(() -> texts(detail.get().getWindow().getDecorView()).contains("钟点工深度保洁"));

		mine.pause().resume();
		waitFor(() -> rows(own).contains("钟点工深度保洁"));
		swipeMenu(own, "钟点工深度保洁", R.string.delete);
		// The swipe menu's delete removes the service row from the store, and the row then leaves
		// the list.
		waitFor(() -> backend.store.find("service", "service_id", service.get("service_id")) == null);
		waitFor(() -> !rows(own).contains("钟点工深度保洁"));
	}

	@Test
	public void publishingNeedsATitleAndAPhone() throws Exception {
		Map<String, String> me = login(user("没写全"), "1");
		ServicePublishActivity publish = open(ServicePublishActivity.class, new Intent().putExtra("type", "2"));
		pickPhoto(publish, (AdapterView<?>) publish.findViewById(R.id.gv_publish_service), 0);
		// Checks run before anything is stored: an empty title gives input_service_name, an empty
		// phone gives input_name_phone, and the form stays open with no service for the user.
		fill(publish, "", "13912345678");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_service_name), ShadowToast.getTextOfLatestToast());
		// Calling fill again also repeats the class and address picks.
		fill(publish, "管道疏通", "");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_name_phone), ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertTrue(backend.store.where("service", "user_id", me.get("user_id")).isEmpty());
	}

	/** Fills the publish form: the class and the address through their screens, the rest typed. */
	private void fill(ServicePublishActivity publish, String title, String phone) throws Exception {
		// position must be set before pickPosition, which fills the address field with the address
		// given to position.
		chooseString(publish, R.id.tv_belong_class, "家政保洁");
		position("39.91", "116.40", "北京市东城区东四大街8号");
		pickPosition(publish, R.id.et_service_address);
		((EditText) publish.findViewById(R.id.et_service_name)).setText(title);
		((EditText) publish.findViewById(R.id.et_service_info_memo)).setText("自带工具，准时上门");
		((EditText) publish.findViewById(R.id.et_suply_service)).setText("日常保洁、擦玻璃");
		((EditText) publish.findViewById(R.id.et_price_list)).setText("40元/小时");
		((EditText) publish.findViewById(R.id.et_contact)).setText("王阿姨");
		((EditText) publish.findViewById(R.id.et_contact_phone)).setText(phone);
		((CheckBox) publish.findViewById(R.id.cb_publish_need_know)).setChecked(true);
	}

	/** A service someone published, in city cityId. */
	private Map<String, String> service(String userId, String type, String cityId, String classId, String title) {
		// Returns the stored row itself, so changes made through the app can be read back from
		// this map; every service gets the same contact and phone, which the detail test checks.
		return backend.store.add("service", "service_id", Json.row("user_id", userId, "type", type, "city_id", cityId,
				"class_id", classId, "title", title, "service", title + "的服务内容", "special", "准时", "service_price", "50元",
				"contact", "李师傅", "telphone", "13800000000", "address", "城里", "latitude", "39.90", "longitude", "116.40",
				"addtime", "2024-05-01 09:00:00", "visit_count", "0", "top_state", "0"));
	}
}
