/*
 * Single-choice popup with three radio options. checkChange turns the tapped button id into an
 * index from 1 to 3 plus its label string. initData(selIndex) does the reverse and checks the
 * button for a stored index. FLAG 1 identifies this popup to the receiver.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

/**
 * 单选型 controller
 *
 */
public class DxtplPopup extends SingleCheckPopup {

    public static final int FLAG = 1;

	public DxtplPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_dxtpl_popup);
		tvTitle.setText(context.getString(R.string.my_info_dxtpl));
		// These three ids are the same ones checkChange and initData switch on, so a new option
		// needs an entry in all three places.
		setMyInfoSingle(view,R.id.my_info_dxtpl_2);
		setMyInfoSingle(view,R.id.my_info_dxtpl_3);
		setMyInfoSingle(view,R.id.my_info_dxtpl_4);
	}

	@Override
	public int getFlag() {
		return FLAG;
	}

	@Override
	protected void checkChange(int id) {
		switch(id){
        case R.id.my_info_dxtpl_2:
        	selIndex = 1;
        	str=context.getString(R.string.my_info_dxtpl_2);
            break;
        case R.id.my_info_dxtpl_3:
        	selIndex = 2;
        	str=context.getString(R.string.my_info_dxtpl_3);
            break;
        case R.id.my_info_dxtpl_4:
        	selIndex = 3;
        	str=context.getString(R.string.my_info_dxtpl_4);
            break;
		}
	}

	@Override
	protected void initData(int selIndex) {
		// An index outside 1 to 3 checks nothing.
		switch(selIndex){
		case 1:{
			rg.check(R.id.my_info_dxtpl_2);
			break;
		}
		case 2:{
			rg.check(R.id.my_info_dxtpl_3);
			break;
		}
		case 3:{
			rg.check(R.id.my_info_dxtpl_4);
			break;
		}
		}
	}

}
