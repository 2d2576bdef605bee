/*
 * Abstract base for bottom-anchored popups whose OK and cancel buttons both only close the popup.
 * Nothing is reported from here; the Change handler, flag and selection fields are kept for
 * subclasses to use. Each constructor inflates the given layout id, makes both buttons and the
 * title visible, wires the buttons, then calls the subclass's initView.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public abstract class MyInfoBaseNotBtnPopup extends BasePopup {


    protected View contentView;
    protected TextView tvTitle;
    protected MyInfoBasePopup.Change handler;
    protected int flag;
    protected int selectedIndex = 0;
    protected String selectedText;
    protected int defaultIndex;
    public MyInfoBaseNotBtnPopup(Context context, int view,
                                 MyInfoBasePopup.Change handler) {
        super(context);
        this.handler = handler;
        init(view);
        // initView runs inside this constructor, before the subclass's own field initializers, so
        // it must not depend on those fields.
        initView();
    }

    public MyInfoBaseNotBtnPopup(Context context, int view,
                                 MyInfoBasePopup.Change handler, int defaultIndex) {
        super(context);
        this.handler = handler;
        init(view);
        // defaultIndex is assigned before initView so the subclass can read it there; the other
        // constructor leaves it at 0.
        this.defaultIndex = defaultIndex;
        initView();
    }

    private void init(int view) {
        contentView = LayoutInflater.from(context).inflate(
                view, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        contentView.findViewById(R.id.button_ok).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.button_no).setVisibility(View.VISIBLE);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_cityName);
        tvTitle.setVisibility(View.VISIBLE);
        // Both buttons just dismiss, so a subclass that reports a choice has to call handler
        // itself.
        contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setTitle(String title){
        if(tvTitle!=null){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    protected abstract void initView();

}
