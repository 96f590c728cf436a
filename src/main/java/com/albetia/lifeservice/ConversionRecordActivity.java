/*
 * Shows a paged list of coupon exchange records through BaseListViewActivity, which calls
 * getDataList for each page and instanceAdapter to bind the rows. The title bar's right-hand text
 * opens a popup of filter options. Picking an option stores its index as coupon_state, resets
 * paging to page 1, shows the loading view and fetches again. The popup is built once and reused.
 */
package com.albetia.lifeservice;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.lifeservice.adapter.ConversionRecordAdapter;
import com.albetia.lifeservice.adapter.PublishItemAdapter;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.ConversionRecordModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 优惠券兑换记录
 * 
 */
public class ConversionRecordActivity extends
		BaseListViewActivity<ConversionRecordModel> {
	private PopupWindow window;
	private List<String> sexList;
	/**
	 * The index of the chosen filter option, kept as a string; "0" selects the first option until
	 * the user picks another.
	 */
	private String coupon_state = "0";
	private String coupon_id = "0";

	@Override
	protected void initValues() {
		// coupon_id is read before super.initValues() runs, so the base initialisation already
		// sees it.
		coupon_id = getIntent().getStringExtra("coupon_id");
		titleBaseTextView.setText(R.string.conversion_record);
		moreBaseTextView.setText(R.string.filter);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter options are loaded from resources once and then reused on later
				// clicks.
				if (sexList == null) {
					sexList = Arrays.asList(getResources().getStringArray(
							R.array.filter_use));
				}
				showFilterWindow(sexList);
			}
		});
	}

	@Override
	protected List<ConversionRecordModel> getDataList(int pageIndex) {
		// Each page request sends the current filter state and coupon id along with the page
		// number.
		String json = YouhuiDateManger.getRecord(coupon_state, coupon_id,
				pageIndex);
		Log.i("cyb", "优惠券兑换记录===" + json);
		List<ConversionRecordModel> list = ModelUtils.getModelList("code",
				"result", ConversionRecordModel.class, json, true);
		return list;
	}

	@Override
	protected SimpleBaseAdapter<ConversionRecordModel> instanceAdapter(
			List<ConversionRecordModel> list) {

		return new ConversionRecordAdapter(context, list);
	}

	/**
	 * The types argument is used only when the popup is first built; later calls just show the
	 * existing window.
	 */
	private void showFilterWindow(List<String> types) {
		if (window == null) {
			View view = View.inflate(context, R.layout.include_public_list,
					null);
			window = new PopupWindow(context);
			ListView listView = (ListView) ViewHelper.getView(view, R.id.listview);
			listView.setAdapter(new PublishItemAdapter(context, types, 0));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					window.dismiss();
					// For example, tapping the second option sets coupon_state to "1".
					coupon_state = position + "";
					// Paging restarts at 1, so the filtered results begin from the first page.
					pageIndex = 1;
					showLoadding();
					getDataListInThread();

				}
			});
			window.setContentView(view);
			// For example, on a 1080 px wide screen the popup is 360 px wide, and 360 px plus 10
			// dp tall.
			window.setWidth(ScreenUtils.getScreenWidth(context) / 3);
			window.setHeight(ScreenUtils.getScreenWidth(context) / 3
					+ DensityUtils.dip2px(context, 10));
			window.setFocusable(true);
			window.setOutsideTouchable(true);

			// Giving the window a background drawable is what lets outside touches dismiss it on
			// older platform versions.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setAnimationStyle(R.style.anim_window_select);
		}
		// Shifted right by screen width minus popup width (1080 − 360 = 720 px in the example) and
		// 1 dp below the title bar, so it sits at the right edge.
		window.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));
	}

	/**
	 * Puts the screen back into its loading state, with the error view and content hidden, while
	 * the filtered list is fetched.
	 */
	private void showLoadding() {
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

}
