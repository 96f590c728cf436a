/*
 * Lays out adapter views in one horizontal row and scrolls them by shifting their layout
 * positions, not by scrollTo. A data change only sets dataChanged and requests layout. onMeasure
 * then rebuilds every child from the adapter and sums contentWidth, and layoutChildren places the
 * children at an offset clamped to the scrollable range. Touch handling turns horizontal moves
 * past the touch slop into drags and flings, which Scroller drives and computeScroll reads back;
 * it turns taps on an item into performItemClick.
 */
package com.albetia.lifeservice.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列、可左右滑动的列表，条目的宽度由条目自己决定，高度为列表的高度。点击条目回调OnItemClickListener；
 * 条目里自己处理点击的控件（如删除按钮）不会触发条目点击
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;

	/**
	 * 内容向左滚动的距离
	 */
	private int offset = 0;

	/**
	 * 所有条目的总宽度
	 */
	private int contentWidth = 0;

	/**
	 * Starts true so the first measure pass loads children; it is cleared only after fillChildren
	 * has run.
	 */
	private boolean dataChanged = true;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX;
	private float lastX;
	/**
	 * Set once horizontal movement passes touchSlop; both the intercept path and the touch path
	 * read and clear it.
	 */
	private boolean dragging = false;

	/**
	 * Both callbacks defer the work to the next measure pass instead of rebuilding children at
	 * once.
	 */
	private DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer trigger layout
		// here.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The scroll position and any running fling are reset and all children are removed, so
		// fillChildren passes no view from the old adapter to the new one as a convertView.
		offset = 0;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked, so there is never a selected view.
		return null;
	}

	/**
	 * 滚动到让该条目靠左显示
	 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left already includes -offset, so adding offset back gives the item's
			// content position. Example: with padding 10, offset 50 and child left 110, the new
			// offset is 150, which puts that child at the left padding. layoutChildren later
			// clamps the value.
			offset = getChildAt(position).getLeft() + offset - getPaddingLeft();
			requestLayout();
		}
	}

	/**
	 * 数据变化后重新取得条目，同一位置原来的条目交给adapter复用
	 */
	private void fillChildren() {
		// Children are collected before removal so each one can be passed to getView as the
		// convertView for the same index; old views beyond the new count are dropped.
		List<View> oldChildren = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldChildren.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View convertView = i < oldChildren.size() ? oldChildren.get(i) : null;
			View child = adapter.getView(i, convertView, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Views without layout params default to wrap-content width and full height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// Passing true as preventRequestLayout avoids another layout request while measuring
			// is under way.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			// Children are rebuilt here, during measure, so they exist before contentWidth is
			// summed.
			fillChildren();
			dataChanged = false;
		}
		int paddingVertical = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A positive explicit width is applied exactly; any other value, including
			// MATCH_PARENT, lets the child choose its own unbounded width.
			int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Height follows the parent's spec minus vertical padding, so MATCH_PARENT children
			// fill the list's height.
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingVertical, params.height);
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// resolveSize caps the width at the parent's limit. Example: 600px of items plus 20px of
		// padding under an AT_MOST 400 spec gives 400, which leaves 220px to scroll.
		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + paddingVertical, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	/**
	 * 按滚动距离摆放条目
	 */
	private void layoutChildren() {
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Example: 900px of content in a 600px visible width allows offsets from 0 to 300.
		// Anything outside that range is clamped, and content narrower than the view never
		// scrolls.
		int maxOffset = Math.max(0, contentWidth - visibleWidth);
		offset = Math.max(0, Math.min(offset, maxOffset));
		// Children sit end to end from the left padding, shifted by offset, so an offset of 300
		// puts the first child 300px left of the padding edge.
		int left = getPaddingLeft() - offset;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		invalidate();
	}

	/**
	 * A positive dx moves the content left; layoutChildren clamps the result.
	 */
	private void scrollContentBy(int dx) {
		offset += dx;
		layoutChildren();
	}

	@Override
	public void computeScroll() {
		// While a fling runs, the Scroller's x becomes the offset directly, and postInvalidate
		// schedules another computeScroll for the next frame.
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrX();
			layoutChildren();
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting only after the slop lets a tap reach child views that handle clicks
			// themselves; once dragging starts, later events go to onTouchEvent.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created lazily and is freed on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			// A new touch stops any running fling.
			scroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				startDrag(ev);
			}
			if (dragging) {
				// Moving the finger left makes lastX minus x positive, which raises offset;
				// example: moving from 200 to 180 scrolls the content 20px left.
				scrollContentBy((int) (lastX - ev.getX()));
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					int maxOffset = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
					// Velocity is negated because a leftward finger speed is negative but must
					// raise offset; the fling is bounded to 0 through maxOffset.
					scroller.fling(offset, 0, -velocity, 0, 0, maxOffset, 0, 0);
					invalidate();
				}
			} else {
				// A touch that never passed the slop counts as a tap on the child under it.
				clickChildAt((int) ev.getX(), (int) ev.getY());
			}
			recycleTracker();
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			recycleTracker();
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(MotionEvent ev) {
		dragging = true;
		lastX = ev.getX();
		if (getParent() != null) {
			// Stops parents such as a vertical list from taking over the gesture partway through a
			// drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The hit test uses the laid-out bounds in this view's coordinates, which already
			// include the offset.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				// A child's index equals its adapter position because fillChildren adds one child
				// per position, in order.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
