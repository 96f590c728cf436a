/*
 * Makes an ImageView zoomable by switching it to matrix scaling and driving its image matrix from
 * touch gestures. The matrix on the view is always baseMatrix, which fits and centres the drawable
 * in the padded view area and is rebuilt by update, followed by suppMatrix, which holds the user's
 * zoom and pan. Each gesture edits suppMatrix, then checkAndDisplayMatrix clamps the result and
 * pushes the combined matrix to the view. Every touch goes first to the scale detector, then to
 * the gesture detector, which handles taps, double taps and drags. At touch-down the parent is
 * told not to intercept, and a drag that reaches the image's edge hands the horizontal swipe back
 * to the parent. update must run again whenever the drawable or the view's size changes; size
 * changes from layout trigger it here.
 */
package com.albetia.utils.view.scaleimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：双指缩放、双击放大/还原、放大后拖动，单击回调{@link OnViewTapListener}。
 * 图片拖到边缘（或没有放大）时把横向滑动交还给父控件（如ViewPager）
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * 单击图片的监听
	 */
	public interface OnViewTapListener {
		/**
		 * @param view
		 *            被点击的ImageView
		 * @param x
		 *            点击位置
		 * @param y
		 *            点击位置
		 */
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Zoom bounds relative to the fitted size, read from suppMatrix: a pinch is clamped to the
	 * range 1 to 3, and a double tap toggles between 1 and 2.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView imageView;

	/**
	 * 把图片居中放进控件的矩阵
	 */
	private final Matrix baseMatrix = new Matrix();

	/**
	 * 用户缩放和拖动的矩阵
	 */
	private final Matrix suppMatrix = new Matrix();

	/**
	 * Scratch matrix reused by getDrawMatrix, so every caller gets this same instance and its
	 * contents change on the next call.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Reused the same way by getDisplayRect.
	 */
	private final RectF displayRect = new RectF();
	/**
	 * Buffer that getScale fills from suppMatrix.
	 */
	private final float[] matrixValues = new float[9];

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;

	private OnViewTapListener onViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// MATRIX is needed so the view draws with the matrix set here instead of fitting the image
		// itself.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		scaleGestureDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps the product, then applies only the ratio needed to reach it.
						// Example: scale 2.5 and factor 1.5 give 3.75, clamped to 3, so factor
						// becomes 3 / 2.5 = 1.2 around the pinch focus.
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						float factor = target / scale;
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});

		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			// The detector reports this only once a second tap has arrived, so
			// onSingleTapConfirmed never fires for a double tap.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Example: at scale 1.4 the target is 2, a zoom by about 1.43 around the tap
				// point; at 2 or 3 it drops back to 1, and the clamp that follows recentres the
				// image.
				float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Skips panning while a pinch runs, so two-finger movement is not also applied as
				// a drag.
				if (scaleGestureDetector.isInProgress()) {
					return true;
				}
				// distanceX and distanceY are the previous position minus the new one, so they are
				// negated to move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// 图片已到拖动方向的边缘，让父控件（ViewPager）接管横向滑动
				RectF rect = getDisplayRect();
				int width = getImageViewWidth();
				// distanceX below 0 means the finger moves right; if the left edge is already at
				// or right of the view's left, the image can't follow, and the same holds for the
				// right edge. An image no wider than the view is centred by the clamp, so every
				// horizontal drag on an unzoomed image releases the parent.
				if (rect != null && ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= width))) {
					requestDisallowIntercept(false);
				}
				return true;
			}
		});
		update();
	}

	/**
	 * 设置单击图片的监听
	 */
	public void setOnViewTapListener(OnViewTapListener listener) {
		this.onViewTapListener = listener;
	}

	/**
	 * 图片或控件尺寸改变后调用：还原缩放，图片居中显示
	 */
	public void update() {
		// Resetting suppMatrix discards any zoom and pan the user had.
		suppMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		baseMatrix.reset();
		// With no drawable, or a zero view or drawable size (as before the first layout),
		// baseMatrix stays identity until a later update.
		if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and fits the whole image. Example: an 800x400 image in
			// a 400x400 area scales by 0.5 to 400x200 and shifts down 100.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch go to other handlers when there is nothing to zoom.
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Claims the gesture from the parent at its start; onScroll gives it back when the
			// image reaches an edge.
			requestDisallowIntercept(true);
		}
		// The scale detector sees each event first, so its in-progress state is current when
		// onScroll checks it.
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of size resets the zoom; a mere move of the view keeps it.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private void requestDisallowIntercept(boolean disallow) {
		ViewParent parent = imageView.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only uniform scales and translations reach suppMatrix, so its x scale is the zoom.
		return matrixValues[Matrix.MSCALE_X];
	}

	private Matrix getDrawMatrix() {
		// postConcat applies suppMatrix after baseMatrix, so the user's zoom and pan work in view
		// coordinates, where the gesture points are.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's bounds to where it is drawn; the returned rect is the shared field.
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * 限制拖动范围：比控件小的方向居中，比控件大的方向不留空白
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = getImageViewWidth();
			int viewHeight = getImageViewHeight();
			float deltaX = 0;
			float deltaY = 0;
			// Example: view height 400, image height 200 and top 50 give deltaY = (400 - 200) / 2
			// - 50 = 50. A taller image with top 30 moves up by 30; one with bottom 350 moves down
			// by 50.
			if (rect.height() <= viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			// The correction goes into suppMatrix, so it persists into later gestures.
			suppMatrix.postTranslate(deltaX, deltaY);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private int getImageViewWidth() {
		// Can be zero or negative before layout, which update checks for.
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}
}
