/*
 * Builds the loading view and the error view from layouts named by resource, adds both on top of
 * the content in the body FrameLayout, and keeps exactly one of the three visible. Each show
 * method also starts or stops the loading animation. The error view's click listener is supplied
 * by the owner, which gives it a place to restart loading.
 */
package com.albetia.utils.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.tools.SystemUtils;

/**
 * 需要加载数据的界面和Fragment的基类共用的加载状态：
 * 在标题栏以下的区域加入加载中和加载失败(或者没有数据)的布局，在它们和内容的布局之间切换。
 * 创建后显示加载中。
 */
public class FirstLoadLayout {

	private Context context;

	/**
	 * 内容的布局
	 */
	private View containerLayout;

	/**
	 * 加载中的布局
	 */
	View loaddingView;

	/**
	 * 加载失败或者没有数据的布局
	 */
	View errorView;

	private ImageView errorImageView;

	private TextView errorTextView;

	/**
	 * 加载中的动画
	 */
	AnimationDrawable animationDrawable;

	/**
	 * @param bodyLayout
	 *            标题栏以下的区域
	 * @param containerLayout
	 *            内容的布局
	 * @param onErrorClickListener
	 *            点击加载失败或者没有数据的提示时调用
	 */
	public FirstLoadLayout(Context context, FrameLayout bodyLayout, View containerLayout,
			View.OnClickListener onErrorClickListener) {
		this.context = context;
		this.containerLayout = containerLayout;
		// Inflated with no parent and attached below, so the layout params set here apply.
		loaddingView = View.inflate(context, getResourceID("include_layout_loadding", "layout"), null);
		errorView = View.inflate(context, getResourceID("include_layout_loadding_error", "layout"), null);
		errorImageView = (ImageView) errorView.findViewById(getResourceID("img_layout_loadding_error", "id"));
		errorTextView = (TextView) errorView.findViewById(getResourceID("tv_loadding_error_tip", "id"));
		ImageView loaddingImageView = (ImageView) loaddingView.findViewById(getResourceID("img_layout_loadding", "id"));
		// The loading image must have an AnimationDrawable as its drawable, or this cast throws.
		animationDrawable = (AnimationDrawable) loaddingImageView.getDrawable();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Later children of a FrameLayout are drawn on top, so the error view sits above the
		// loading view, and both sit above any content that was already there.
		bodyLayout.addView(loaddingView, params);
		// Each view gets its own copy of the params object.
		bodyLayout.addView(errorView, new FrameLayout.LayoutParams(params));
		errorView.setOnClickListener(onErrorClickListener);
		// Every new instance starts in the loading state with its content hidden.
		showLoadding();
	}

	/**
	 * 显示加载中，内容隐藏
	 */
	public void showLoadding() {
		containerLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
		// The animation runs only while loading is visible; showContent and showError stop it.
		animationDrawable.start();
	}

	/**
	 * 加载成功，显示内容
	 */
	public void showContent() {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 没有数据，显示没有数据的提示
	 */
	public void showNoData() {
		// Uses the fixed string "no_data" and drawable "loadding_no_data", both looked up by name.
		showError(context.getString(getResourceID("no_data", "string")), getResourceID("loadding_no_data", "drawable"));
	}

	/**
	 * 加载失败，显示加载失败的提示
	 */
	public void showFailed() {
		showError(context.getString(getResourceID("loadding_error_tip", "string")),
				getResourceID("loadding_error", "drawable"));
	}

	/**
	 * 显示指定的提示
	 * 
	 * @param tip
	 *            提示文本
	 * @param imageID
	 *            提示图片的资源id，为0时不显示图片
	 */
	public void showError(String tip, int imageID) {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerLayout.setVisibility(View.GONE);
		errorTextView.setText(tip);
		// Passing 0 clears the image.
		errorImageView.setImageResource(imageID);
		errorView.setVisibility(View.VISIBLE);
	}

	private int getResourceID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
