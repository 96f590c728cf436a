/*
 * An ImageView that attaches a PhotoViewAttacher when built and runs its update whenever a new
 * image is set, so each picture starts unzoomed and fitted.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可以缩放的ImageView（大图浏览），缩放由{@link PhotoViewAttacher}处理
 */
public class ScaleImageView extends ImageView {

	private PhotoViewAttacher attacher;

	public ScaleImageView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * 设置单击图片的监听
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// attacher is null while the superclass constructor runs, before the constructor body
		// assigns it; a setter called then skips update.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}
}
