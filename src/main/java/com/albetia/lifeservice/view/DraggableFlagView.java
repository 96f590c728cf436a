/*
 * Draws a filled circle with centred white text and lets the user drag it by setting translation
 * from the raw touch-down point. On release, the drag distance decides whether the view hides
 * itself. setText puts the view back in its place and makes it visible again.
 */
package com.albetia.lifeservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.albetia.lifeservice.R;

/**
 * 未读数的圆形标记。可以用手指拖动，拖离原位超过自身直径的两倍后松开，标记消失；不到则弹回原位
 */
public class DraggableFlagView extends View {

	private static final int DEFAULT_COLOR = 0xFFFF4400;

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String text = "";

	/**
	 * Screen coordinates of the touch-down. Raw values are used because the translation moves the
	 * view, which would shift view-relative coordinates during the drag.
	 */
	private float downX, downY;

	public DraggableFlagView(Context context) {
		this(context, null);
	}

	public DraggableFlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = DEFAULT_COLOR;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DraggableFlagView);
			color = array.getColor(R.styleable.DraggableFlagView_color, DEFAULT_COLOR);
			array.recycle();
		}
		circlePaint.setColor(color);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置显示的数字，同时让标记重新显示在原位
	 */
	public void setText(String text) {
		this.text = text == null ? "" : text;
		setTranslationX(0);
		setTranslationY(0);
		setVisibility(View.VISIBLE);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half of the smaller side, so a 40x30 view gets a 15px circle centred at
		// (20, 15).
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, circlePaint);
		// The text size equals the radius, so the digits scale with the view.
		textPaint.setTextSize(radius);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Shifting the centre by half of ascent plus descent centres the glyphs vertically; ascent
		// is negative, so the baseline falls below cy.
		float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
		canvas.drawText(text, cx, baseline, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// 拖动时不让列表等父容器拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(event.getRawX() - downX);
			setTranslationY(event.getRawY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			double distance = Math.sqrt(dx * dx + dy * dy);
			// Example: a 20px view hides only when released more than 40px from the touch-down
			// point; ACTION_CANCEL always snaps back.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& distance > 2 * Math.max(getWidth(), getHeight())) {
				setVisibility(View.GONE);
			}
			// Translation is reset even when the view hides, so it reappears in its place when
			// setText shows it again.
			setTranslationX(0);
			setTranslationY(0);
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
