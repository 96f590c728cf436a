/*
 * Adds a first-load state layer on top of HHBaseFragment. Once the base layout exists, a
 * FirstLoadLayout is built over the body and container views, and subclasses switch it between
 * content, no data and failed. The on* methods use that layout, so they may only be called after
 * onCreateView has run.
 */
package com.albetia.utils.ui.frag;

import android.view.View;

import com.albetia.utils.ui.FirstLoadLayout;

/**
 * 需要加载数据的Fragment的基类。
 * 开始时显示加载中，内容隐藏；子类加载完成后调用onFirstLoadSuccess()显示内容，
 * 没有数据时调用onFirstLoadNoData()，失败时调用onFirstLoadDataFailed()。
 * 点击没有数据或者失败的提示时显示加载中并调用onReloadData()重新加载。
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {

	private FirstLoadLayout firstLoadLayout;

	/**
	 * 重新加载数据，在点击加载失败的提示后调用
	 */
	protected abstract void onReloadData();

	@Override
	void onBaseViewCreated() {
		super.onBaseViewCreated();
		// The click handler shows loading before it asks the subclass to reload, so the subclass's
		// later success, no-data or failed call replaces the loading state.
		firstLoadLayout = new FirstLoadLayout(context, bodyBaseLayout, containerBaseLayout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstLoadLayout.showLoadding();
				onReloadData();
			}
		});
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
}
