/*
 * Shows a swipeable gallery of the image addresses passed in the starting intent, with a dot row
 * and a title that give the position and count. initValues reads the extras, checks them and picks
 * a local or network adapter. initListeners keeps the dots and title in step with page changes. It
 * also wires the top-right button to save the shown image as a JPEG and report the new file to the
 * media scanner.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.albetia.lifeservice.adapter.ImageBrowerAdapter;
import com.albetia.lifeservice.adapter.ImageBrowerLocalAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 作用:图片浏览
 */
public class ImageBrowerActivity extends BaseActivity {

	private ViewPager viewPager;
	private SelectCircleView circleView;
	private List<String> smallList;
	private List<String> bigList;
	private int position = -1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_image_brower, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		circleView = (SelectCircleView) view.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		// 隐藏图片位置
		circleView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setBackgroundResource(R.drawable.main_top_bg);
		// 获取传递来的图片位置
		position = this.getIntent().getIntExtra("posi", 0);

		// 获取传递来的图片数据
		smallList = this.getIntent().getStringArrayListExtra("list");

		// 获取大图数据
		bigList = this.getIntent().getStringArrayListExtra("big");
		// With no images the title shows 0 of 0 and setup stops here, so no adapter is set and the
		// dots stay hidden.
		if (smallList == null || smallList.size() == 0) {
			String title = String.format(getString(R.string.image_brower), 0,
					0);
			titleBaseTextView.setText(title);
			return;
		}
		// 大图数量与小图不一致时不使用大图
		if (bigList == null || bigList.size() != smallList.size()) {
			bigList = null;
		}

		// 验证位置
		if (position > (smallList.size() - 1)) {
			// An index past the end falls back to the first image; for example, posi 7 with five
			// images opens image 0.
			position = 0;
		}

		// 是否是本地,默认是网络数据
		boolean isLocal = this.getIntent().getBooleanExtra("islocal", false);
		if (isLocal) {
			viewPager.setAdapter(new ImageBrowerLocalAdapter(this, smallList,
					bigList));
		} else {
			viewPager.setAdapter(new ImageBrowerAdapter(this, smallList, bigList));
		}
		if (smallList.size() != 0) {
			circleView.setVisibility(View.VISIBLE);
			// 添加小圆点数量
			circleView.addRadioButtons(smallList.size());
		}

		// 小圆点布局位置
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtils.dip2px(context, 10);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		circleView.setLayoutParams(params);
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
		// 选中当前位置的小圆点
		circleView.setSelected(position);
		// 设置初始化位置
		viewPager.setCurrentItem(position);
		Log.i("anan", "position===" + position);
		// The title takes a 1-based index: index 2 of five images passes 3 and 5.
		String title = String.format(getString(R.string.image_brower),
				position + 1, smallList.size());
		titleBaseTextView.setText(title);
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 切换小圆点
				circleView.setSelected(arg0);
				String title = String.format(getString(R.string.image_brower),
						arg0 + 1, smallList.size());
				titleBaseTextView.setText(title);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		moreBaseTextView.setText(R.string.save);
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FileOutputStream out = null;
				try {
					// Looks up the page view whose tag equals the current index. The cast expects
					// that view to be a ScaleImageView.
					ScaleImageView imageView = (ScaleImageView) viewPager
							.findViewWithTag(viewPager.getCurrentItem());
					BitmapDrawable bd = (BitmapDrawable) imageView
							.getDrawable();
					// A null drawable means the image has not loaded yet, so no file is written.
					if (bd != null) {
						File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
						if (!file.exists()) {
							file.mkdirs();
						}
						// The time-stamped name is appended directly to IMAGE_SAVE_CACHE, so that
						// path must end with a separator for the file to go inside the folder
						// created above.
						File image = new File(
								ConstantParam.IMAGE_SAVE_CACHE
										+ System.currentTimeMillis() + ".jpg");
						out = new FileOutputStream(image);
						// Quality 100 asks for the highest JPEG quality.
						bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						// Broadcasting the file's URI asks the media scanner to index it, so
						// gallery apps can list it.
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(image);
						intent.setData(uri);
						context.sendBroadcast(intent);
						String tip = String.format(
								getString(R.string.save_tip),
								image.getAbsoluteFile());
						TipUtils.showToast(context, tip);
					} else {
						TipUtils.showToast(context, R.string.image_not_load);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					TipUtils.showToast(context, e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					TipUtils.showToast(context, e.toString());
				} finally {
					// Closes the stream when an exception skipped the close inside the try block.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
