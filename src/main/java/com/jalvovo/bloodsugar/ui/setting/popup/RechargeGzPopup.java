/*
 * Full-screen popup that inflates recharge_gz_popup. Its cancel button is the only view given a
 * click listener, and that click dismisses the popup. show centres it on a view taken from its own
 * content.
 */
package com.jalvovo.bloodsugar.ui.setting.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class RechargeGzPopup extends BasePopup implements View.OnClickListener {

    View view;

    public RechargeGzPopup(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.recharge_gz_popup, null);
        initView();
        setWidth( LayoutParams.FILL_PARENT);
        setHeight( LayoutParams.FILL_PARENT);
        setContent(view);
        // Not focusable, so key events such as back keep going to the window underneath.
        setFocusable( false );
    }

    public void initView() {
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Every registered click dismisses, whatever the view; cancel is the only view registered.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void show() {
        // Anchors to full_main found inside the popup's own content view, which only supplies a
        // window token for centring.
        this.showAtLocation((View) view
                .findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
    }

}
