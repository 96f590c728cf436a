/*
 * Base screen that inflates a shared layout made of a title bar and a body area, and fills
 * protected fields with its views, all found by resource name. onCreate registers the activity in
 * ActivityUtils' alive list, calls the package hook onBaseViewCreated, and then calls initView,
 * initValues and initListeners in that order. Subclasses add their content with
 * addViewToContainer. A BaseProgressDialog backs the show and dismiss helpers, and onDestroy both
 * dismisses it and unregisters the activity.
 */
package com.albetia.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * 界面的基类：标题栏(返回、标题、右边的按钮)加内容区域。
 * onCreate中依次调用initView()、initValues()、initListeners()。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, so it is null until then.
	 */
	protected Context context;

	/**
	 * 整个界面的布局
	 */
	protected LinearLayout parentBaseLayout;

	/**
	 * 包含标题栏的布局，隐藏它就隐藏了整个标题栏
	 */
	protected LinearLayout topHeaderLayout;

	/**
	 * 标题栏
	 */
	protected RelativeLayout topBaseLayout;

	/**
	 * 返回按钮，点击关闭界面
	 */
	protected TextView backBaseTextView;

	/**
	 * 标题
	 */
	protected TextView titleBaseTextView;

	/**
	 * 标题栏右边按钮的布局
	 */
	protected LinearLayout moreBaseLayout;

	/**
	 * 标题栏右边的按钮
	 */
	protected TextView moreBaseTextView;

	/**
	 * 内容的布局
	 */
	protected LinearLayout containerBaseLayout;

	/**
	 * 标题栏以下的区域，包含内容的布局
	 */
	FrameLayout bodyBaseLayout;

	/**
	 * One dialog instance is reused for the whole life of the activity.
	 */
	private BaseProgressDialog progressBaseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		progressBaseDialog = new BaseProgressDialog(context);
		// Paired with the remove call in onDestroy.
		ActivityUtils.getInstance().getAliveActivity().add(this);
		// Layout and view ids are looked up by name through SystemUtils, so the views exist only
		// after setContentView.
		setContentView(getResourceID("activity_base", "layout"));
		parentBaseLayout = (LinearLayout) findViewById(getResourceID("ll_base_parent", "id"));
		topHeaderLayout = (LinearLayout) findViewById(getResourceID("ll_base_top", "id"));
		topBaseLayout = (RelativeLayout) findViewById(getResourceID("rl_base_top", "id"));
		backBaseTextView = (TextView) findViewById(getResourceID("tv_base_top_back", "id"));
		titleBaseTextView = (TextView) findViewById(getResourceID("tv_base_top_title", "id"));
		moreBaseLayout = (LinearLayout) findViewById(getResourceID("ll_base_top_more", "id"));
		moreBaseTextView = (TextView) findViewById(getResourceID("tv_base_top_more", "id"));
		bodyBaseLayout = (FrameLayout) findViewById(getResourceID("fl_base_body", "id"));
		containerBaseLayout = (LinearLayout) findViewById(getResourceID("ll_base_container", "id"));
		// The back view simply finishes the activity; subclasses may set their own listener
		// instead.
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs before initView, so a subclass such as BaseDataActivity has its loading views in
		// place before the concrete subclass builds its content.
		onBaseViewCreated();
		initView();
		initValues();
		initListeners();
	}

	/**
	 * 基础布局创建完成，在initView()之前调用，供本包的子类添加自己的布局
	 */
	void onBaseViewCreated() {
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initValues();

	/**
	 * 设置监听
	 */
	protected abstract void initListeners();

	/**
	 * 把布局添加到内容区域，宽高充满
	 */
	protected void addViewToContainer(View view) {
		// Content is added to the container, not the body, so the loading and error views in the
		// body can hide it as a whole.
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 根据id获取布局中的控件
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 显示加载中的进度对话框
	 */
	protected void showProgressDialog() {
		// 0 selects the default loading text in BaseProgressDialog.
		showProgressDialog(0);
	}

	/**
	 * 显示进度对话框，可以按返回键取消，点击外部不关闭
	 * 
	 * @param resID
	 *            显示的文本，小于等于0时显示加载中
	 */
	protected void showProgressDialog(int resID) {
		progressBaseDialog.show(resID);
	}

	/**
	 * 关闭进度对话框
	 */
	protected void dismissProgressDialog() {
		progressBaseDialog.dismiss();
	}

	/**
	 * 显示toast
	 */
	protected void showToast(int resID) {
		TipUtils.showToast(context, resID);
	}

	private int getResourceID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away.
		dismissProgressDialog();
		ActivityUtils.getInstance().getAliveActivity().remove(this);
		super.onDestroy();
	}
}
