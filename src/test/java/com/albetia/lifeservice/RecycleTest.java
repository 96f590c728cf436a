/*
 * Tests the recycling screens: the home list of classes and adverts, booking a pick-up, the
 * booking form's checks, and the user's own bookings with their details and deletion. Each test
 * either seeds rows into the backend store or goes through the forms, then asserts on row texts,
 * toasts and the store's rows. fill drives the booking form's two time pickers and its text fields
 * the same way for every booking.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Recycling, each job from the screen the app opens it from. */
public class RecycleTest extends ScreenTest {

	@Test
	public void recyclingHomeShowsAdvertsAndClassesAndEachClassItsPrices() throws Exception {
		where("1");
		RecycleActivity home = open(RecycleActivity.class, new Intent());
		final ListView classes = home.findViewById(R.id.listview);
		waitFor(() -> rows(classes).contains("废纸"));
		// Each class row shows its name together with its price range.
		assertTrue(rows(classes).contains("家电 (10-200元/台)"));
		ViewPager adverts = home.findViewById(R.id.viewpager);
		assertEquals(2, adverts.getAdapter().getCount());

		// A class's screen lists only that class's items, each with its price.
		clickRow(classes, "废纸");
		final RecycleClassListActivity prices = next(home, RecycleClassListActivity.class);
		final ListView items = prices.findViewById(R.id.listview);
		waitFor(() -> rows(items).contains("报纸 (1.2元/公斤)"));
		assertTrue(rows(items).contains("快递箱"));
		assertFalse(rows(items).contains("饮料瓶"));
	}

	@Test
	public void bookAPickUpThenBookAgainAtTheSameAddress() throws Exception {
		Map<String, String> me = login(user("回收达人"), "1");
		RecycleActivity home = open(RecycleActivity.class, new Intent());
		home.findViewById(R.id.tv_base_top_more).performClick();
		RecycleOrderActivity order = next(home, RecycleOrderActivity.class);
		fill(order, "北京市海淀区中关村大街27号", "13612345678");
		order.findViewById(R.id.tv_sure).performClick();
		// The order screen closes itself once the booking is stored.
		waitFor(order::isFinishing);
		assertEquals(getString(R.string.order_su), ShadowToast.getTextOfLatestToast());
		Map<String, String> booking = backend.store.find("waste_appointment", "user_id", me.get("user_id"));
		assertEquals("北京市海淀区中关村大街27号", booking.get("address"));

		home.findViewById(R.id.tv_base_top_more).performClick();
		RecycleOrderActivity again = next(home, RecycleOrderActivity.class);
		// The second booking fills its address by choosing the first booking's address from the
		// address list, which hands it back to the form.
		chooseIn(again, R.id.tv_add_address, RecycleAddressListActivity.class, "北京市海淀区中关村大街27号");
		assertEquals("北京市海淀区中关村大街27号", ((EditText) again.findViewById(R.id.et_recycle_addresss)).getText().toString());
	}

	@Test
	public void bookingNeedsAnAddressAndAPhone() throws Exception {
		login(user("忘了填"), "1");
		RecycleOrderActivity order = open(RecycleOrderActivity.class, new Intent());
		// The empty address is refused first, before the phone is looked at.
		fill(order, "", "13612345678");
		order.findViewById(R.id.tv_sure).performClick();
		assertEquals(getString(R.string.input_recycle_address), ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.et_recycle_addresss)).setText("北京市西城区金融街1号");
		((EditText) order.findViewById(R.id.et_recycle_phone)).setText("");
		// With the address filled and the phone emptied, the phone check is now what refuses.
		order.findViewById(R.id.tv_sure).performClick();
		assertEquals(getString(R.string.input_recycle_phone), ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the form.
		assertFalse(order.isFinishing());
	}

	@Test
	public void theUsersBookingsTheirDetailsAndCancellingOne() throws Exception {
		Map<String, String> me = login(user("旧家电很多"), "1");
		// A booking seeded straight into the store for the logged-in user, with its own contact,
		// phone, address and memo to find it by.
		Map<String, String> booking = backend.store.add("waste_appointment", "appointment_id", Json.row("user_id", me.get("user_id"),
				"contact", "孙先生", "telphone", "13312345678", "address", "北京市丰台区丽泽路16号", "start_time", "2030-06-01 09:00:00",
				"end_time", "2030-06-01 11:00:00", "memo", "一台旧冰箱", "add_time", "2024-05-01 08:00:00"));

		final MyAppointmentActivity list = open(MyAppointmentActivity.class, new Intent().putExtra("menu", true));
		waitFor(() -> rows(list.listView).contains("一台旧冰箱"));
		assertTrue(rows(list.listView).contains("孙先生"));
		// Tapping the row opens the booking's details, which show its address and phone.
		clickRow(list.listView, "一台旧冰箱");
		final AppointmentInfoActivity info = next(list, AppointmentInfoActivity.class);
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("北京市丰台区丽泽路16号"));
		assertTrue(texts(info.getWindow().getDecorView()).contains("13312345678"));

		// The list screen stays open under the details; its row's delete menu item is tapped and
		// the question that follows is confirmed.
		swipeMenu(list.listView, "一台旧冰箱", R.string.delete);
		// Waits first for the store row to go, then for the list row.
		waitFor(() -> backend.store.find("waste_appointment", "appointment_id", booking.get("appointment_id")) == null);
		waitFor(() -> !rows(list.listView).contains("一台旧冰箱"));
	}

	/** Fills the booking form: both times through the time picker, the rest typed. */
	private static void fill(RecycleOrderActivity order, String address, String phone) throws Exception {
		// The end time is picked two years ahead against the start's one, so it falls after the
		// start.
		pickTime(order.findViewById(R.id.tv_order_start_time), 1);
		pickTime(order.findViewById(R.id.tv_order_end_time), 2);
		((EditText) order.findViewById(R.id.et_recycle_addresss)).setText(address);
		((EditText) order.findViewById(R.id.et_recycle_phone)).setText(phone);
		((EditText) order.findViewById(R.id.et_recycle_name)).setText("钱女士");
		((EditText) order.findViewById(R.id.et_recycle_memo)).setText("一堆旧报纸和纸箱");
	}
}
