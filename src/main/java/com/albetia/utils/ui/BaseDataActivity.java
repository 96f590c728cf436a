package com.albetia.utils.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.tools.SystemUtils;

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

	private ImageView errorImageView;

	private TextView errorTextView;

	@Override
	void onBaseViewCreated() {
		super.onBaseViewCreated();
		loaddingView = View.inflate(context, getResourceID("include_layout_loadding", "layout"), null);
		errorView = View.inflate(context, getResourceID("include_layout_loadding_error", "layout"), null);
		errorImageView = getView(errorView, getResourceID("img_layout_loadding_error", "id"));
		errorTextView = getView(errorView, getResourceID("tv_loadding_error_tip", "id"));
		ImageView loaddingImageView = getView(loaddingView, getResourceID("img_layout_loadding", "id"));
		animationDrawable = (AnimationDrawable) loaddingImageView.getDrawable();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		bodyBaseLayout.addView(loaddingView, params);
		bodyBaseLayout.addView(errorView, new FrameLayout.LayoutParams(params));
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		showLoadding();
	}

	/**
	 * 重新加载数据：显示加载中。子类重写时先调用super.onLoad()，再开始加载
	 */
	protected void onLoad() {
		showLoadding();
	}

	private void showLoadding() {
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	/**
	 * 加载成功，显示内容
	 */
	protected void onFirstLoadSuccess() {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 没有数据，显示没有数据的提示
	 */
	protected void onFirstLoadNoData() {
		showError(getString(getResourceID("no_data", "string")), getResourceID("loadding_no_data", "drawable"));
	}

	/**
	 * 加载失败，显示加载失败的提示
	 */
	protected void onFirstLoadDataFailed() {
		showError(getString(getResourceID("loadding_error_tip", "string")), getResourceID("loadding_error", "drawable"));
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
		showError(tip, imageID);
	}

	private void showError(String tip, int imageID) {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorTextView.setText(tip);
		errorImageView.setImageResource(imageID);
		errorView.setVisibility(View.VISIBLE);
	}

	private int getResourceID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
