package com.jalvovo.bloodsugar.ui.input.other.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;

/**
 * 生理期开始、结束日期选择（年、月、日三个滚轮）。show(parent, "yyyy-MM-dd" 或 null) 从该日（null 为今天）开始选，
 * 确定后回调 change(flag, "yyyy-MM-dd", 0)，月、日补零。
 */
public class OtherYearMonthDayPopup extends YearMonthDayPopup {

	public OtherYearMonthDayPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler);
	}
}
