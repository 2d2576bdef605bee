/*
 * Single-choice popup offering five radio options, reported with flag 4 through SingleCheckPopup.
 * initData turns a 1-based index into a checked radio button, and checkChange turns a checked
 * button back into that index and its display string, so the two switches must stay in step. show
 * clears the group, stores the index, shows or hides the third option depending on sex, then
 * checks the matching button and centres the popup.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.jalvovo.bloodsugar.R;

public class MoldPopup extends SingleCheckPopup {

    public static final int FLAG = 4;

    private RadioButton btn3;

    public MoldPopup(Context context,
                     MyInfoBasePopup.Change handler) {
        super(context, handler, R.layout.my_info_mold_popup);
        tvTitle.setText(context.getString(R.string.my_info_tlblx));
        setMyInfoSingle(view, R.id.my_info_tlblx_1);
        setMyInfoSingle(view, R.id.my_info_tlblx_2);
        setMyInfoSingle(view, R.id.my_info_tlblx_3);
        setMyInfoSingle(view, R.id.my_info_tlblx_4);
        setMyInfoSingle(view, R.id.my_info_tlblx_5);
        // Kept in a field because show changes its visibility on each call.
        btn3 = (RadioButton) view.findViewById(R.id.my_info_tlblx_3);

    }

    @Override
    protected void initData(int selIndex) {
        switch (selIndex) {
            case 1:
                rg.check(R.id.my_info_tlblx_1);
                break;
            case 2:
                rg.check(R.id.my_info_tlblx_2);
                break;
            case 3:
                rg.check(R.id.my_info_tlblx_3);
                break;
            case 4:
                rg.check(R.id.my_info_tlblx_4);
                break;
            case 5:
                rg.check(R.id.my_info_tlblx_5);
                break;
        }
    }

    @Override
    protected void checkChange(int checkedId) {
        switch (checkedId) {
            case R.id.my_info_tlblx_1:
                selIndex = 1;
                str = context.getString(R.string.my_info_tlblx_1);
                break;
            case R.id.my_info_tlblx_2:
                selIndex = 2;
                str = context.getString(R.string.my_info_tlblx_2);
                break;
            case R.id.my_info_tlblx_3:
                selIndex = 3;
                str = context.getString(R.string.my_info_tlblx_3);
                break;
            case R.id.my_info_tlblx_4:
                selIndex = 4;
                str = context.getString(R.string.my_info_tlblx_4);
                break;
            case R.id.my_info_tlblx_5:
                selIndex = 5;
                str = context.getString(R.string.my_info_tlblx_5);
                break;
        }

    }

    @Override
    public int getFlag() {
        return FLAG;
    }

    public void show(int selIndex, int sex) {
        rg.clearCheck();
        this.selIndex = selIndex;
        // Visibility is set before initData runs, so an index of 3 still checks the third button
        // while it is hidden.
        if (sex == 1) {
            btn3.setVisibility(View.GONE);
        }else {
            btn3.setVisibility(View.VISIBLE);
        }
        initData(selIndex);
        // Positioned at the centre relative to the layout's full_main view, not to a parent passed
        // in by the caller.
        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);

    }
}
