/*
 * Wraps a string in a SpannableString carrying one absolute-size span and one colour span, each
 * over its own range, and sets the result on a TextView.
 */
package com.albetia.lifeservice.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文本样式
 */
public class WJHTextUtils {

	/**
	 * 给一段文字设置字号和颜色，区间都是[start, end)
	 * 
	 * @param size
	 *            字号（像素）
	 * @param color
	 *            颜色值（不是资源id）
	 */
	public static void setTextSizeAndColor(TextView textView, String text, int size, int sizeStart, int sizeEnd,
			int color, int colorStart, int colorEnd) {
		SpannableString span = new SpannableString(text);
		// The two ranges are independent and may overlap; for "Total 100", sizing 6 to 9 and
		// colouring 6 to 9 styles only "100".
		span.setSpan(new AbsoluteSizeSpan(size), sizeStart, sizeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
