/*
 * Base for radio-button popups: the constructor inflates the subclass layout, hides the cancel
 * button and routes every radio group change to checkChange, which fills str and selIndex. show
 * resets the group and pre-selects through initData. onSubmit hands getFlag, str and selIndex to
 * the handler, if present, then dismisses.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

/** 信息输入项单选框选组件*/
public abstract class SingleCheckPopup extends BasePopup {
	protected RadioGroup rg;
	protected String str;
	protected int selIndex = -1;
	private int flag;
	private MyInfoBasePopup.Change handler;

	public SingleCheckPopup(Context context, final MyInfoBasePopup.Change handler, int layoutId) {
		super(context);

		this.view = LayoutInflater.from(context).inflate(layoutId, null);
		this.handler = handler;

		initTitleButtom(layoutId);

		btnCancel.setVisibility(View.GONE);
		btnSubmit.setText(context.getString(R.string.wheel_ok));

		rg = (RadioGroup) view.findViewById(R.id.rg);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				checkChange(checkedId);
			}
		});
	}

	/** 选择改变*/
	protected abstract void checkChange(int checkedId);

	@Override
	protected void onSubmit() {
		if (handler != null) {
			handler.change(getFlag(), str, selIndex);
		}
		dismiss();
	}

	public void show(int selIndex) {
		// clearCheck fires the listener with -1, which the subclass switches ignore. selIndex is
		// then set directly, and str keeps its previous value unless initData checks a button.
		rg.clearCheck();
		this.selIndex = selIndex;
		initData(selIndex);
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

	/** 按索引初始化选中项*/
	protected abstract void initData(int selIndex);

	/** 获得标识*/
	protected abstract int getFlag();
}
