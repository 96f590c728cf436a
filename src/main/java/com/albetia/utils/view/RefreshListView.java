/*
 * ListView with a pull-down refresh header built from a layout found by name. The header is
 * measured once in the constructor and hidden by a negative top padding equal to its height. While
 * the first visible item is 0, touch moves pull it down by one third of the finger distance.
 * changeState drives the arrow, spinner and title through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING. The pull logic is skipped while refreshing or when no
 * listener is set. Callers must pass the scroll position through setFirstVisibleItem and call
 * onRefreshComplete to return to DONE.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ListView。第一个头部是刷新头（include_pull_to_refreshing_header），列表在最顶端时下拉显示，
 * 拉过头部高度后松开开始刷新并调用{@link OnRefreshListener#onRefresh()}，刷新结束后调用
 * {@link #onRefreshComplete()}收起。调用者使用自己的OnScrollListener，需要在onScroll中调用
 * {@link #setFirstVisibleItem(int)}告诉列表当前第一个可见的位置。加载更多的底部由调用者添加和删除
 */
public class RefreshListView extends ListView {

	/**
	 * 下拉刷新的监听
	 */
	public interface OnRefreshListener {
		/**
		 * 松开开始刷新
		 */
		void onRefresh();
	}

	/**
	 * Header states. changeState ignores a request for the current state, so repeated move events
	 * do not restart the animations.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * 手指移动距离与头部拉出距离的比例
	 */
	private static final int RATIO = 3;

	private View headerView;
	private ImageView arrowImageView;
	private ImageView loadingImageView;
	private TextView titleTextView;
	private TextView timeTextView;
	private int headerHeight;

	private RotateAnimation upAnimation;
	private RotateAnimation downAnimation;
	private RotateAnimation loadingAnimation;

	private int state = DONE;
	private int firstVisibleItem = 0;
	/**
	 * isRecorded marks that startY belongs to the current gesture; it is cleared on UP or CANCEL.
	 */
	private boolean isRecorded = false;
	private int startY;

	private OnRefreshListener onRefreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = View.inflate(context, getResourceID("include_pull_to_refreshing_header", "layout"), null);
		arrowImageView = (ImageView) headerView.findViewById(getResourceID("refreshing_header_iv_arrow", "id"));
		loadingImageView = (ImageView) headerView.findViewById(getResourceID("refreshing_header_iv_loading", "id"));
		titleTextView = (TextView) headerView.findViewById(getResourceID("refreshing_header_htv_title", "id"));
		timeTextView = (TextView) headerView.findViewById(getResourceID("refreshing_header_htv_time", "id"));

		// Measured by hand because the header has no parent yet, so it has not been laid out.
		// headerHeight sets both the hidden offset and the release threshold.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus its height slides the header fully above the list top while it
		// stays the first list item.
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView);

		// The arrow turns to -180 when the pull passes the threshold and back to 0 if it drops
		// below; fillAfter holds the end angle after the 200 ms turn.
		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(200);
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(200);
		downAnimation.setFillAfter(true);
		// The spinner turns once per second, at even speed and with no end, until changeState
		// clears it.
		loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 设置下拉刷新的监听
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 当前第一个可见条目的位置，只有为0（列表在最顶端）时才能下拉刷新
	 */
	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * 刷新结束，收起刷新头并记录刷新时间
	 */
	public void onRefreshComplete() {
		changeState(DONE);
		// The time uses the device locale as month-day hour:minute and is inserted into the
		// last_refresh string.
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
		timeTextView.setText(String.format(getResourceString("last_refresh"), time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording starts at the press only if the list is already at its top.
				if (firstVisibleItem == 0) {
					isRecorded = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// Covers a drag that starts mid-list and scrolls up to the top: startY is taken
				// from the first move seen at the top, so the pull starts from there without a
				// jump.
				if (!isRecorded && firstVisibleItem == 0) {
					isRecorded = true;
					startY = y;
				}
				if (isRecorded) {
					// For example, a 300 px drag with a 60 px header gives offset 100, which is at
					// least 60, so RELEASE_TO_REFRESH with a top padding of 40 px.
					int offset = (y - startY) / RATIO;
					if (offset > 0) {
						// setSelection(0) pins the list at its top so the header moves with the
						// finger.
						setSelection(0);
						changeState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headerView.setPadding(0, offset - headerHeight, 0, 0);
					} else if (state != DONE) {
						changeState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing short of the threshold just hides the header; past it, the header is
				// held at full height and the listener is called once.
				if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					onRefreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeState(DONE);
				}
				isRecorded = false;
				break;
			}
		}
		// super runs for every event, so ordinary scrolling and clicks keep working alongside the
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 切换刷新头的状态
	 */
	private void changeState(int newState) {
		if (newState == state) {
			return;
		}
		int oldState = state;
		state = newState;
		switch (newState) {
		case DONE:
			headerView.setPadding(0, -headerHeight, 0, 0);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			titleTextView.setText(getResourceString("pull_refresh"));
			break;
		case PULL_TO_REFRESH:
			loadingImageView.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			// The reverse turn only plays when coming back from RELEASE_TO_REFRESH; coming from
			// DONE, the arrow is already at its resting angle.
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(downAnimation);
			}
			titleTextView.setText(getResourceString("pull_refresh"));
			break;
		case RELEASE_TO_REFRESH:
			loadingImageView.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(upAnimation);
			titleTextView.setText(getResourceString("realse_refresh"));
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			loadingImageView.setVisibility(View.VISIBLE);
			loadingImageView.startAnimation(loadingAnimation);
			titleTextView.setText(getResourceString("refresh_ing"));
			break;
		}
	}

	/**
	 * 在加入列表前测量刷新头的高度
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against an empty parent spec; only the measured height is read
		// afterwards.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int heightSpec;
		// A fixed layout height is measured exactly; wrap or match height is measured without a
		// bound so the content sets it.
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	private int getResourceID(String name, String type) {
		// getIdentifier returns 0 when the package has no resource with that name and type.
		return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	private String getResourceString(String name) {
		return getContext().getString(getResourceID(name, "string"));
	}
}
