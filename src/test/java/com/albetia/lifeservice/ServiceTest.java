package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Store;

/** Services and the open-air market (issue 12), each job from the screen the app opens it from. */
public class ServiceTest extends ScreenTest {

	@After
	public void forgetPosition() {
		for (String name : new String[] { "latitude", "longitude", "city", "address" }) {
			System.clearProperty("lifeservice.location." + name);
		}
	}

	@Test
	public void browseServicesByClassWithAdvertsAndSearchThem() throws Exception {
		String owner = user(backend.store, "服务商");
		service(owner, "2", "2", "11", "金牌保洁到家");
		service(owner, "2", "2", "12", "城东搬家快运");
		service(owner, "1", "2", "1", "九成新自行车");
		where("2");

		ServiceListActivity list = open(ServiceListActivity.class, new Intent().putExtra("type", "2"));
		final ListView services = list.findViewById(R.id.listview);
		waitFor(() -> rows(services).contains("城东搬家快运"));
		assertTrue(rows(services).contains("金牌保洁到家"));
		assertFalse(rows(services).contains("九成新自行车"));
		final ViewPager adverts = list.findViewById(R.id.viewpager_small);
		waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2);

		list.findViewById(R.id.rb_common_class).performClick();
		waitFor(() -> popup() != null);
		pick(popup(), "家政保洁");
		waitFor(() -> !rows(services).contains("城东搬家快运"));
		assertTrue(rows(services).contains("金牌保洁到家"));

		list.findViewById(1).performClick();
		ServiceSearchListActivity search = next(list, ServiceSearchListActivity.class);
		((EditText) search.findViewById(R.id.et_common_search)).setText("搬家");
		search.findViewById(R.id.tv_sure).performClick();
		final ListView found = search.listView;
		waitFor(() -> rows(found).contains("城东搬家快运"));
		assertFalse(rows(found).contains("金牌保洁到家"));
	}

	@Test
	public void serviceDetailsWithPhotosAndAddingARatedComment() throws Exception {
		Map<String, String> service = service(user(backend.store, "修电脑的"), "2", "3", "13", "上门修电脑");
		backend.store.add("service_photo", "photo_id", Json.row("service_id", service.get("service_id"),
				"source_img", "http://api.lifeservice.example/upload/pc1.png", "big_img", "http://api.lifeservice.example/upload/pc1.png"));
		backend.store.add("service_photo", "photo_id", Json.row("service_id", service.get("service_id"),
				"source_img", "http://api.lifeservice.example/upload/pc2.png", "big_img", "http://api.lifeservice.example/upload/pc2.png"));
		login(backend.store, "爱折腾", "3");

		ServiceListActivity list = open(ServiceListActivity.class, new Intent().putExtra("type", "2"));
		final ListView services = list.findViewById(R.id.listview);
		waitFor(() -> rows(services).contains("上门修电脑"));
		clickRow(services, "上门修电脑");
		final ServiceDetailActivity detail = next(list, ServiceDetailActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("上门修电脑"));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("1/2", text(detail, R.id.tv_photo_num));
		assertTrue(text(detail, R.id.tv_contact_phone).contains("13800000000"));

		detail.findViewById(R.id.tv_comm).performClick();
		CommAddActivity add = next(detail, CommAddActivity.class);
		add.findViewById(R.id.tv_comm_add).performClick();
		assertEquals(getString(R.string.comment_content), ShadowToast.getTextOfLatestToast());
		((RatingBar) add.findViewById(R.id.rt_comment)).setRating(4);
		((EditText) add.findViewById(R.id.et_comment)).setText("师傅很专业");
		add.findViewById(R.id.tv_comm_add).performClick();
		waitFor(add::isFinishing);

		detail.findViewById(R.id.tv_more_comm).performClick();
		final ServiceCommListActivity comments = next(detail, ServiceCommListActivity.class);
		waitFor(() -> texts(comments.getWindow().getDecorView()).contains("师傅很专业"));
		String shown = texts(comments.getWindow().getDecorView());
		assertTrue(shown, shown.contains("爱折腾") && shown.contains("4分"));
	}

	@Test
	public void publishAServiceWithPhotosThenEditAndDeleteIt() throws Exception {
		login(backend.store, "小王家政", "4");
		final ActivityController<UserServiceActivity> mine = Robolectric.buildActivity(UserServiceActivity.class,
				new Intent().putExtra("title", "我发布的服务").putExtra("type", "2").putExtra("menu", true)).setup();
		mine.get().findViewById(R.id.tv_base_top_more).performClick();
		ServicePublishActivity publish = next(mine.get(), ServicePublishActivity.class);
		pickPhoto(publish, (AdapterView<?>) publish.findViewById(R.id.gv_publish_service), 0);
		pickPhoto(publish, (AdapterView<?>) publish.findViewById(R.id.gv_publish_service), 1);
		fill(publish, "钟点工保洁", "13912345678");
		publish.findViewById(R.id.tv_common_publish).performClick();
		waitFor(publish::isFinishing);
		final Map<String, String> service = backend.store.find("service", "title", "钟点工保洁");
		assertEquals("11", service.get("class_id"));
		assertEquals(2, backend.store.where("service_photo", "service_id", service.get("service_id")).size());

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
		final ActivityController<ServiceDetailActivity> detail = Robolectric.buildActivity(ServiceDetailActivity.class,
				shadowOf(mine.get()).getNextStartedActivity()).setup();
		waitFor(() -> texts(detail.get().getWindow().getDecorView()).contains("钟点工保洁"));
		detail.get().findViewById(R.id.ll_base_top_more).performClick();
		ServicePublishActivity edit = next(detail.get(), ServicePublishActivity.class);
		AdapterView<?> photos = edit.findViewById(R.id.gv_publish_service);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
		waitFor(() -> backend.store.where("service_photo", "service_id", service.get("service_id")).size() == 1);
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
		View row = own.getAdapter().getView(own.getHeaderViewsCount(), null, own);
		click(row, getString(R.string.delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		waitFor(() -> backend.store.find("service", "service_id", service.get("service_id")) == null);
		waitFor(() -> !rows(own).contains("钟点工深度保洁"));
	}

	@Test
	public void publishingNeedsATitleAndAPhone() throws Exception {
		login(backend.store, "没写全", "1");
		ServicePublishActivity publish = open(ServicePublishActivity.class, new Intent().putExtra("type", "2"));
		pickPhoto(publish, (AdapterView<?>) publish.findViewById(R.id.gv_publish_service), 0);
		fill(publish, "", "13912345678");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_service_name), ShadowToast.getTextOfLatestToast());
		fill(publish, "管道疏通", "");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_name_phone), ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertTrue(backend.store.where("service", "title", "管道疏通").isEmpty());
	}

	/** Fills the publish form: the class and the address through their screens, the rest typed. */
	private void fill(ServicePublishActivity publish, String title, String phone) throws Exception {
		publish.findViewById(R.id.tv_belong_class).performClick();
		IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
		final CommonStringListActivity classes = open(CommonStringListActivity.class, request.intent);
		final ListView choices = classes.findViewById(R.id.lv_acs);
		waitFor(() -> rows(choices).contains("家政保洁"));
		clickRow(choices, "家政保洁");
		back(publish, request, classes);

		System.setProperty("lifeservice.location.latitude", "39.91");
		System.setProperty("lifeservice.location.longitude", "116.40");
		System.setProperty("lifeservice.location.city", "北京市");
		System.setProperty("lifeservice.location.address", "北京市东城区东四大街8号");
		publish.findViewById(R.id.et_service_address).performClick();
		request = shadowOf(publish).getNextStartedActivityForResult();
		final MapActivity map = open(MapActivity.class, request.intent);
		waitFor(() -> text(map, R.id.tv_map_address).length() > 0);
		map.findViewById(R.id.tv_base_top_more).performClick();
		back(publish, request, map);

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
		return backend.store.add("service", "service_id", Json.row("user_id", userId, "type", type, "city_id", cityId,
				"class_id", classId, "title", title, "service", title + "的服务内容", "special", "准时", "service_price", "50元",
				"contact", "李师傅", "telphone", "13800000000", "address", "城里", "latitude", "39.90", "longitude", "116.40",
				"addtime", "2024-05-01 09:00:00", "visit_count", "0", "top_state", "0"));
	}

	/** A user of the app, as the account area keeps him. */
	static String user(Store store, String nick) {
		return store.add("user", "user_id", Json.row("nick_name", nick, "head_img", "", "user_type", "1", "sex", "1",
				"age", "30", "signature", nick + "的签名")).get("user_id");
	}

	/** A user logged in, as the login leaves him in the settings; in city cityId. */
	static Map<String, String> login(Store store, String nick, String cityId) {
		Map<String, String> user = store.find("user", "user_id", user(store, nick));
		UserInfoUtils.saveUserParam(app(), "user_id", user.get("user_id"));
		UserInfoUtils.saveUserParam(app(), "nick_name", nick);
		where(cityId);
		return user;
	}

	/** The city and position the app keeps in its settings. */
	static void where(String cityId) {
		UserInfoUtils.saveUserParam(app(), "city_id", cityId);
		UserInfoUtils.saveUserParam(app(), "la", "39.90");
		UserInfoUtils.saveUserParam(app(), "lo", "116.40");
	}

	/** Picks a photo from the album for the add tile at position. */
	static void pickPhoto(Activity screen, AdapterView<?> photos, int position) throws Exception {
		photos.performItemClick(null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void back(Activity parent, IntentForResult request, Activity child) {
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The texts of every row of a list, laid out or not. */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			sb.append(texts(adapter.getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Taps the first row of a list that shows text. */
	static void clickRow(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clicks the view inside view that shows exactly text. */
	static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	/** Picks the row that shows text in the filter popup. */
	static void pick(PopupWindow popup, String text) {
		clickRow((ListView) popup.getContentView().findViewById(R.id.lv_pw_with_bg), text);
	}

	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String getString(int id) {
		return app().getString(id);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
