/*
 * Specialises a single-choice popup for picking sex from two buttons in its own layout, converting
 * between a button id and the selIndex and str values it sets.
 */
package com.jalvovo.bloodsugar.ui.goHealth.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.SingleCheckPopup;

/**
 * 个人参数中 选择 性别
 *
 */
public class GoSexPopup extends SingleCheckPopup{
	
	public GoSexPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.go_health_sex_popup);
		/**
		 * 设置个人修改页面，性别选中选择
		 */
		setMyInfoSingle(view, R.id.nan);
		setMyInfoSingle(view, R.id.nv);
	}

	/**
     * 个人参数修改页面，性别选中
     * @param resId
     */
	@Override
	protected void checkChange(int resId){
		// Sets both an index and a display label for the tapped button; any other id leaves the
		// earlier values unchanged.
		switch (resId) {
		case R.id.nan:
			selIndex = 2;
			str = "男";
			break;
		case R.id.nv:
			selIndex = 1;
			str = "女";
			break;
		default:
			break;
		}
	}
	/**
	 * 个性化参数修改页面，选中性别初始化
	 */
	@Override
	protected void initData(int selIndex) {
		
		// Pre-checks one of the two buttons from a stored index; any other value leaves the group
		// as it is.
		switch (selIndex) {
		case 1:
			rg.check(R.id.nan);
			break;
		case 2:
			rg.check(R.id.nv);
			break;
		default:
			break;
		}
	}

	@Override
	public int getFlag() {
		return 10000010;
	}
}
