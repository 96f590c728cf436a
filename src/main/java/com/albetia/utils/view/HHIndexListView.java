/*
 * ListView that draws a strip of section letters down its right edge and jumps the list when the
 * strip is touched. Sections come from the adapter, unwrapped from HeaderViewListAdapter when
 * headers are present. Nothing is drawn or intercepted unless the adapter is a SectionIndexer with
 * at least one section. Touch handling sets isIndexing and currentSection, dispatchDraw reads them
 * to draw the bar backdrop and the large centred letter, and each change of them is followed by
 * invalidate.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 右侧带字母索引条的ListView（如城市列表）。索引来自实现了SectionIndexer的适配器（IndexAdapter），
 * 按住或滑过索引条时跳到对应字母的第一个条目，并在中间显示当前字母
 */
public class HHIndexListView extends ListView {

	/**
	 * 索引条的宽度
	 */
	private float barWidth;

	private float density;
	private Paint textPaint;
	private Paint bgPaint;
	private RectF rect = new RectF();

	/**
	 * 是否正在触摸索引条
	 */
	private boolean isIndexing = false;

	private int currentSection = -1;

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// The bar is 24dp wide, measured in from the right edge; isInIndexBar uses the same width
		// for hit testing.
		barWidth = 24 * density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the index sits on top of the list rows.
		super.dispatchDraw(canvas);
		SectionIndexer indexer = getIndexer();
		if (indexer == null) {
			return;
		}
		Object[] sections = indexer.getSections();
		if (sections == null || sections.length == 0) {
			return;
		}
		float sectionHeight = getSectionHeight(sections.length);
		if (isIndexing) {
			bgPaint.setColor(0x33000000);
			rect.set(getWidth() - barWidth, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
			canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, bgPaint);
		}
		textPaint.setColor(0xff666666);
		// Text shrinks to 80% of a slot when 12dp will not fit: at density 1, 26 sections in 260
		// px give 10 px slots and 8 px text.
		textPaint.setTextSize(Math.min(12 * density, sectionHeight * 0.8f));
		float x = getWidth() - barWidth / 2;
		for (int i = 0; i < sections.length; i++) {
			// ascent is negative, so subtracting ascent and descent and halving puts the baseline
			// where the glyphs sit centred in slot i.
			float y = getPaddingTop() + sectionHeight * i + (sectionHeight - textPaint.ascent() - textPaint.descent()) / 2;
			canvas.drawText(sections[i].toString(), x, y, textPaint);
		}
		// 中间显示当前的字母
		if (isIndexing && currentSection >= 0 && currentSection < sections.length) {
			float size = 72 * density;
			bgPaint.setColor(0x99000000);
			rect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
			canvas.drawRoundRect(rect, 8 * density, 8 * density, bgPaint);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(36 * density);
			canvas.drawText(sections[currentSection].toString(), getWidth() / 2f,
					(getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming a down press on the bar keeps the row views from getting the gesture; the
		// following events come to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isInIndexBar(ev.getX())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isInIndexBar(ev.getX())) {
				isIndexing = true;
				selectSection(ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isIndexing) {
				selectSection(ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both UP and CANCEL end indexing, so an interrupted gesture does not leave the
			// overlay letter on screen.
			if (isIndexing) {
				isIndexing = false;
				currentSection = -1;
				invalidate();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 跳到触摸位置对应字母的第一个条目
	 */
	private void selectSection(float y) {
		SectionIndexer indexer = getIndexer();
		Object[] sections = indexer.getSections();
		// The slot comes from touch y, then is clamped so that dragging above or below the bar
		// picks the first or last section; for example, y = 150 with top padding 10 and 20 px
		// slots gives 140 / 20 = 7.
		int section = (int) ((y - getPaddingTop()) / getSectionHeight(sections.length));
		section = Math.max(0, Math.min(sections.length - 1, section));
		// The list only moves when the slot changes, so sliding within one letter does not repeat
		// setSelection.
		if (section != currentSection) {
			currentSection = section;
			// The indexer's positions count adapter items only, so the header count is added to
			// reach the matching list row.
			setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
		}
		invalidate();
	}

	private boolean isInIndexBar(float x) {
		SectionIndexer indexer = getIndexer();
		return indexer != null && indexer.getSections() != null && indexer.getSections().length > 0
				&& x >= getWidth() - barWidth;
	}

	private float getSectionHeight(int count) {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// Adding a header wraps the adapter, so the wrapped adapter is checked for SectionIndexer
		// instead.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			return (SectionIndexer) adapter;
		}
		return null;
	}
}
