package com.albetia.lifeservice.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.albetia.lifeservice.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 从底部弹出的时间选择器（pw_time）：年、月、日、时、分几个滚轮，按类型显示其中几个。
 * 点"确定"回调选中的时间并关闭，点"取消"直接关闭
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * 选择器的类型：年月日时分、年月日、月日时分
	 */
	public enum Type {
		ALL, YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN
	}

	/**
	 * 时间选择的回调
	 */
	public interface OnTimeSelectListener {
		public void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minPicker;

	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		View rootView = View.inflate(context, R.layout.pw_time, null);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		View timePickerView = rootView.findViewById(R.id.timepicker);
		yearPicker = (NumberPicker) timePickerView.findViewById(R.id.year);
		monthPicker = (NumberPicker) timePickerView.findViewById(R.id.month);
		dayPicker = (NumberPicker) timePickerView.findViewById(R.id.day);
		hourPicker = (NumberPicker) timePickerView.findViewById(R.id.hour);
		minPicker = (NumberPicker) timePickerView.findViewById(R.id.min);

		yearPicker.setMinValue(START_YEAR);
		yearPicker.setMaxValue(END_YEAR);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		dayPicker.setMinValue(1);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		minPicker.setMinValue(0);
		minPicker.setMaxValue(59);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				return value < 10 ? "0" + value : String.valueOf(value);
			}
		};
		monthPicker.setFormatter(twoDigits);
		dayPicker.setFormatter(twoDigits);
		hourPicker.setFormatter(twoDigits);
		minPicker.setFormatter(twoDigits);
		// 年或月变了，日的范围跟着变（如2月只有28或29天）
		NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		yearPicker.setOnValueChangedListener(monthDays);
		monthPicker.setOnValueChangedListener(monthDays);
		updateDayRange();

		switch (type) {
		case YEAR_MONTH_DAY:
			hourPicker.setVisibility(View.GONE);
			minPicker.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			yearPicker.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.timepopwindow_anim_style);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * 在parent的窗口中弹出，滚轮停在date
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDayRange();
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minPicker.setValue(calendar.get(Calendar.MINUTE));
		super.showAtLocation(parent, gravity, x, y);
	}

	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
					hourPicker.getValue(), minPicker.getValue());
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		dismiss();
	}
}
