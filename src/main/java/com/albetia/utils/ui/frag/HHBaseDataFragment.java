package com.albetia.utils.ui.frag;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.tools.SystemUtils;

/**
 * 需要加载数据的Fragment的基类。
 * 开始时显示加载中，内容隐藏；子类加载完成后调用onFirstLoadSuccess()显示内容，
 * 没有数据时调用onFirstLoadNoData()，失败时调用onFirstLoadDataFailed()。
 * 点击没有数据或者失败的提示时显示加载中并调用onReloadData()重新加载。
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {

	/**
	 * 加载中的布局
	 */
	private View loaddingLayout;

	/**
	 * 加载失败或者没有数据的布局
	 */
	private View errorLayout;

	private ImageView errorImageView;

	private TextView errorTextView;

	/**
	 * 加载中的动画
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * 重新加载数据，在点击加载失败的提示后调用
	 */
	protected abstract void onReloadData();

	@Override
	void onBaseViewCreated() {
		super.onBaseViewCreated();
		loaddingLayout = View.inflate(context, getResourceID("include_layout_loadding", "layout"), null);
		errorLayout = View.inflate(context, getResourceID("include_layout_loadding_error", "layout"), null);
		errorImageView = getView(errorLayout, getResourceID("img_layout_loadding_error", "id"));
		errorTextView = getView(errorLayout, getResourceID("tv_loadding_error_tip", "id"));
		ImageView loaddingImageView = getView(loaddingLayout, getResourceID("img_layout_loadding", "id"));
		animationDrawable = (AnimationDrawable) loaddingImageView.getDrawable();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		bodyBaseLayout.addView(loaddingLayout, params);
		bodyBaseLayout.addView(errorLayout, new FrameLayout.LayoutParams(params));
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadding();
				onReloadData();
			}
		});
		showLoadding();
	}

	private void showLoadding() {
		containerBaseLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		loaddingLayout.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	/**
	 * 加载成功，显示内容
	 */
	protected void onFirstLoadSuccess() {
		animationDrawable.stop();
		loaddingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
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

	private void showError(String tip, int imageID) {
		animationDrawable.stop();
		loaddingLayout.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorTextView.setText(tip);
		errorImageView.setImageResource(imageID);
		errorLayout.setVisibility(View.VISIBLE);
	}

	private int getResourceID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
