/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view. The corner
 * radius is 5dp by default and can be changed while the view is shown.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角显示的ImageView
 */
public class RoundImageView extends ImageView {

	/**
	 * 圆角半径（像素），默认5dp
	 */
	private float radius;

	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2 the default radius is 10 px.
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置圆角半径
	 * 
	 * @param radius
	 *            半径，单位像素
	 */
	public void setRectAdius(int radius) {
		// Takes pixels, not dp; invalidate redraws at once with the new corners.
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		// The clip applies only between save and restore, so only the image inside the corners is
		// drawn.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
