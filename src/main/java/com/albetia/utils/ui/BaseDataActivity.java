/*
 * Adds first-load states to BaseActivity. The hook onBaseViewCreated builds a FirstLoadLayout over
 * the body area, which starts in the loading state, and the protected methods switch it between
 * loading, content, no-data and error. A tap on the error view calls onLoad, so a subclass
 * restarts its loading by overriding onLoad.
 */
package com.albetia.utils.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * 需要加载数据的界面的基类。
 * 开始时显示加载中，内容隐藏；子类加载完成后调用onFirstLoadSuccess()显示内容，
 * 没有数据时调用onFirstLoadNoData()，失败时调用onFirstLoadDataFailed()。
 * 点击没有数据或者失败的提示时调用onLoad()重新加载。
 */
public abstract class BaseDataActivity extends BaseActivity {

	/**
	 * 加载中的布局
	 */
	protected View loaddingView;

	/**
	 * 加载失败或者没有数据的布局
	 */
	protected View errorView;

	/**
	 * 加载中的动画
	 */
	protected AnimationDrawable animationDrawable;

	/**
	 * Created in onBaseViewCreated, so none of the methods below may be called before onCreate.
	 */
	private FirstLoadLayout firstLoadLayout;

	@Override
	void onBaseViewCreated() {
		// Keeps any setup from the parent hook before the loading views are added.
		super.onBaseViewCreated();
		firstLoadLayout = new FirstLoadLayout(context, bodyBaseLayout, containerBaseLayout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		// Exposes the views created by FirstLoadLayout, so subclasses can change them directly.
		loaddingView = firstLoadLayout.loaddingView;
		errorView = firstLoadLayout.errorView;
		animationDrawable = firstLoadLayout.animationDrawable;
	}

	/**
	 * 重新加载数据：显示加载中。子类重写时先调用super.onLoad()，再开始加载
	 */
	protected void onLoad() {
		// Only switches the views; it loads nothing by itself.
		firstLoadLayout.showLoadding();
	}

	/**
	 * 加载成功，显示内容
	 */
	protected void onFirstLoadSuccess() {
		firstLoadLayout.showContent();
	}

	/**
	 * 没有数据，显示没有数据的提示
	 */
	protected void onFirstLoadNoData() {
		firstLoadLayout.showNoData();
	}

	/**
	 * 加载失败，显示加载失败的提示
	 */
	protected void onFirstLoadDataFailed() {
		firstLoadLayout.showFailed();
	}

	/**
	 * 加载失败，显示指定的提示
	 * 
	 * @param tip
	 *            提示文本
	 * @param imageID
	 *            提示图片的资源id，为0时不显示图片
	 */
	protected void onFirstLoadDataFailed(String tip, int imageID) {
		// An imageID of 0 clears the image.
		firstLoadLayout.showError(tip, imageID);
	}
}
