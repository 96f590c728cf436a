/*
 * Loads the user's collected entries on a worker thread, in pages of up to 30, and shows them
 * three to a row in a pull-to-refresh list. The next page loads when scrolling stops at the last
 * row. getCollectList records the page number in the message it posts, and the handler drops
 * replies for any page but the current one. pageIndex, pageCount, loading and visibleCount are
 * shared between the scroll callbacks and the handler, all on the UI thread, and together decide
 * when another page may be requested. Each accepted reply wraps the item adapter in a fresh row
 * adapter.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.CollectAdapter;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.CollectModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.DensityUtil;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseDataActivity implements AbsListView.OnScrollListener, com.albetia.utils.view.RefreshListView.OnRefreshListener {
	private RefreshListView listView;
	private CollectAdapter adapter;
	private List<CollectModel> list;
	private List<CollectModel> tempList;
	private View footerView;
	/**
	 * pageIndex is the page last requested, starting at 1. pageCount is the size of the last
	 * accepted page and decides whether more may follow. visibleCount is kept up to date by
	 * onScroll.
	 */
	private int pageIndex = 1;
	private int pageCount = 0;
	private int visibleCount = 0;
	/**
	 * True while a page request has been started and its response is not yet handled.
	 */
	private boolean loading = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = (RefreshListView) view.findViewById(R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_collect);
		listView.setDivider(null);
		getCollectList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and onLoad both restart from page 1, which also makes any reply still
		// pending for a later page outdated.
		pageIndex = 1;
		getCollectList();
	}

	@Override
	protected void onLoad() {
		pageIndex = 1;
		getCollectList();
		super.onLoad();
	}

	private final int GET_COLLECT_LIST = 0;

	private void getCollectList() {
		// The page is copied now so the reply carries the number it was requested for, even if
		// pageIndex changes meanwhile.
		final int page = pageIndex;
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				String result = UserDataManger.myCollectlist(user_id, page);
				Log.i("cyb", "我的收藏 result==" + result);
				List<CollectModel> models = ModelUtils.getModelList("code", "result", CollectModel.class, result, true);
				handler.sendMessage(handler.obtainMessage(GET_COLLECT_LIST, page, 0, models));
			}
		}).start();
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply, including an outdated one, closes the progress dialog and ends the
			// refresh state.
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_COLLECT_LIST:
				// A response for a page other than the current one is outdated and ignored.
				if (msg.arg1 != pageIndex) {
					break;
				}
				loading = false;
				tempList = (List<CollectModel>) msg.obj;
				// A page shorter than 30 means no more pages follow, so the footer is removed. A
				// null list is handled as a failed request and an empty one as no data. On page 1
				// either case shows the full-screen state; on later pages it only shows a toast.
				pageCount = tempList == null ? 0 : tempList.size();
				if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else
						TipUtils.showToast(context, R.string.net_error);
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else
						TipUtils.showToast(context, R.string.no_more_data);
				} else {
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						list = new ArrayList<CollectModel>();
						list.addAll(tempList);
						adapter = new CollectAdapter(context, list);
						// A full first page adds the footer, since another page may follow.
						if (pageCount == 30 && listView.getFooterViewsCount() == 0)
							listView.addFooterView(footerView);
						// Wraps the item adapter so each list row shows three items spaced 5 dp
						// apart. A tap opens the message screen with the tapped entry's accepter
						// id and nick name.
						com.albetia.lifeservice.adapter.MultiItemRowListAdapter
								m_adapter = new com.albetia.lifeservice.adapter.MultiItemRowListAdapter(
								context, adapter, 3, DensityUtil.dip2px(context, 5), new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(context, UserMessageActivity.class);
								intent.putExtra("id", list.get(position).getAccepter_id());
								intent.putExtra("title", list.get(position).getNick_name());
								startActivity(intent);
							}

						});
						listView.setAdapter(m_adapter);
					} else {
						list.addAll(tempList);
						// The first visible row's position and top offset are saved before the
						// adapter is swapped and restored afterwards, so appending a page does not
						// jump the list back to the top.
						int firstPosition = listView.getFirstVisiblePosition();
						View firstChild = listView.getChildAt(0);
						int firstTop = firstChild == null ? 0 : firstChild.getTop();
						com.albetia.lifeservice.adapter.MultiItemRowListAdapter
								m_adapter = new com.albetia.lifeservice.adapter.MultiItemRowListAdapter(
								context, adapter, 3, DensityUtil.dip2px(context, 5), new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(context, UserMessageActivity.class);
								intent.putExtra("id", list.get(position).getAccepter_id());
								intent.putExtra("title", list.get(position).getNick_name());
								startActivity(intent);
							}

						});

						listView.setAdapter(m_adapter);
						listView.setSelectionFromTop(firstPosition, firstTop);
					}
				}
				break;
			}
		};
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing loaded yet, so there is no page to continue
		if (adapter == null) {
			return;
		}
		// The row count is the item count divided by three, rounded up: 30 items give 10 rows and
		// 31 give 11.
		int rowCount = 0;
		if (adapter.getCount() % 3 == 0) {
			rowCount = adapter.getCount() / 3;
		} else {
			rowCount = adapter.getCount() / 3 + 1;
		}
		// The next page is requested only when the previous page was full, the last row is in
		// view, scrolling has stopped, and no request is pending.
		if (!loading && pageCount == 30 && visibleCount == rowCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getCollectList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts the rows up to the last visible one, leaving out header and footer. With one
		// header, ten rows and the footer in view, a first index of 3 and 9 visible views give 12
		// - 1 - 1 = 10, which matches rowCount.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
	}

}
