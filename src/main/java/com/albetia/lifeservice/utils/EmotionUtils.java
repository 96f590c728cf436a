/*
 * Replaces bracketed emotion names in text with inline image spans. Names come from five
 * string-array resources and images from the matching rows of emotions. getNameMap pairs them by
 * page and index into one lookup map, built once and then reused. replaceEmotion scans the text
 * with a regex, looks up each match, sizes the drawable and attaches an ImageSpan over the match,
 * leaving the underlying characters unchanged.
 */
package com.albetia.lifeservice.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.albetia.lifeservice.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：5页，每页20个。第page页第i个表情的图片是emotions[page][i]，
 * 名字是字符串数组emotionNames[page]的第i项（如"[微笑]"）。消息里保存的是名字，显示时换成图片
 */
public class EmotionUtils {

	/**
	 * 每页表情的图片
	 */
	public static int[][] emotions = {
			{ R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
					R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019 },
			{ R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023, R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
					R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039 },
			{ R.drawable.f040, R.drawable.f041, R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047, R.drawable.f048, R.drawable.f049,
					R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059 },
			{ R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064, R.drawable.f065, R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069,
					R.drawable.f070, R.drawable.f071, R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076, R.drawable.f077, R.drawable.f078, R.drawable.f079 },
			{ R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083, R.drawable.f084, R.drawable.f085, R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089,
					R.drawable.f090, R.drawable.f091, R.drawable.f092, R.drawable.f093, R.drawable.f094, R.drawable.f095, R.drawable.f096, R.drawable.f097, R.drawable.f098, R.drawable.f099 } };

	/**
	 * 每页表情的名字（字符串数组资源）
	 */
	public static int[] emotionNames = { R.array.emotions1, R.array.emotions2, R.array.emotions3,
			R.array.emotions4, R.array.emotions5 };

	/**
	 * Matches a bracketed run that has no brackets inside it, so in "[[a]" only "[a]" matches.
	 */
	private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * 表情名字到图片的对应，第一次用时从资源读出
	 */
	private static Map<String, Integer> nameMap;

	/**
	 * 把内容里的表情名字换成表情图片后显示，图片按表情本身的大小显示
	 */
	public static void replaceEmotion(TextView textView, String content) {
		replaceEmotion(textView, content, false);
	}

	/**
	 * 把内容里的表情名字换成表情图片后显示
	 * 
	 * @param fitText
	 *            为true时图片缩放到文字的高度（如消息列表里的单行预览），为false时按表情本身的大小
	 */
	public static void replaceEmotion(TextView textView, String content, boolean fitText) {
		Context context = textView.getContext();
		Map<String, Integer> map = getNameMap(context);
		SpannableString span = new SpannableString(content);
		Matcher matcher = PATTERN.matcher(content);
		while (matcher.find()) {
			// Bracketed text that is not a known name stays as plain text.
			Integer resID = map.get(matcher.group());
			if (resID == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resID);
			// One value is used for both sides, so the image is square: with fitText a 42px text
			// size gives a 42x42 image, otherwise the drawable's intrinsic width sets both width
			// and height.
			int size = fitText ? (int) textView.getTextSize() : drawable.getIntrinsicWidth();
			drawable.setBounds(0, 0, size, size);
			// EXCLUSIVE_EXCLUSIVE keeps the image span from spreading over text later inserted at
			// either edge of the match.
			span.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}

	private static synchronized Map<String, Integer> getNameMap(Context context) {
		if (nameMap == null) {
			nameMap = new HashMap<String, Integer>();
			for (int page = 0; page < emotionNames.length; page++) {
				String[] names = context.getResources().getStringArray(emotionNames[page]);
				// Only indexes present in both the name array and the image row are paired; if a
				// page had 22 names and 20 images, its last two names would be skipped.
				for (int i = 0; i < names.length && i < emotions[page].length; i++) {
					// A name repeated on a later page maps to that later page's image, because put
					// overwrites the earlier entry.
					nameMap.put(names[i], emotions[page][i]);
				}
			}
		}
		return nameMap;
	}
}
