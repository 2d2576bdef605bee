/*
 * Gives each doctor popup one setup path. It inflates a layout into a full-screen, focusable
 * window with a transparent background. It then routes clicks through one shared listener:
 * full_main and btn_cancel dismiss, and btn_submit calls onSubmit. Subclasses call
 * initTitleButtom, or initBaseView directly, from their constructor after super, because that
 * constructor is what sets context. The padding helpers size text insets from the intrinsic width
 * of the radio and check drawables.
 */
package com.jalvovo.bloodsugar.ui.doctor.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * Base for the doctor popups. It holds the shared views and handles clicks on full_main,
 * btn_cancel and btn_submit. Subclasses override onSubmit.
 */
public class BasePopup extends PopupWindow {
    /**
     * 当前界面
     */
    protected View view;
    /**
     * 标题层
     */
    protected LinearLayout llTitle;
    /**
     * 主界面
     */
    public View fullMain;
    /**
     * 标题
     */
    protected TextView tvTitle;
    /**
     * 提交按钮
     */
    protected Button btnSubmit;
    /**
     * 取消按钮
     */
    protected Button btnCancel;
    /**
     * 当前的Context
     */
    protected Context context;
    /**
     * 单选设置
     * @param view
     * @param id
     */

    public void setMyInfoSingle(View view , int id){
        // The inset is the icon width plus 5 pixels, so the label clears the icon; for example, a
        // 40px single_nor gives a left padding of 45.
        Drawable bg = context.getResources().getDrawable(R.drawable.single_nor);
        int left = bg.getIntrinsicWidth()+5;
        View noView = view.findViewById(id);
        noView.setPadding(left, 0, 0, 0);
    }
    /**
     * 多选框的左边距
     */
    public int getMyInfoCheckBoxLeft(){
        // Same rule for check boxes: a 36px check_nor gives 41.
        Drawable bg = context.getResources().getDrawable(R.drawable.check_nor);
        return bg.getIntrinsicWidth()+5;
    }

    public BasePopup(Context context) {
        super(context);
        // Every init and helper method reads context, so it must be set before any of them runs.
        this.context = context;
    }

    /**
     * Unlike initBaseView, this wraps the content height instead of filling the screen.
     */
    protected void setView(View view){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContent(view);
    }

    /**
     *
     * @param view 当前view
     */
    protected  void setContent(View view){
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(false);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        update();
    }
    /**
     * 初始化标题按钮
     */
    protected void initTitleButtom(int layout){
       // Must run first, because it sets the view field that the lookups below read; the layout
       // must contain ll_title, btn_submit, btn_cancel and tv_title or the calls below throw
       // NullPointerException.
       initBaseView(layout);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnSubmit.setOnClickListener(click);
        btnCancel.setOnClickListener(click);
        btnSubmit.setText(context.getString(R.string.doctor_submit));
        btnCancel.setText(context.getString(R.string.cancel));

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // This default title is overwritten by subclasses that call setText after this method, as
        // DoctorGroomSlePopup does.
        tvTitle.setText(context.getString(R.string.health_advice_reason));
    }

    protected void initBaseView(int layout){
        view = LayoutInflater.from(context).inflate(layout, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContent(view);
        setFocusable(true);
        update();
        // full_main fills the window, so a tap on the dimmed area outside the content dismisses
        // through the shared listener.
        fullMain = view.findViewById(R.id.full_main);
        fullMain.setOnClickListener(click);
        // ll_content gets the listener only to become clickable; its id matches no case, so taps
        // inside the content are consumed instead of reaching full_main and dismissing.
        View llContent = view.findViewById(R.id.ll_content);
        llContent.setOnClickListener(click);
    }
    /**
     * 点击的事件监听
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed here, ll_content included, fall through and do nothing.
            switch (v.getId()) {
                case R.id.full_main://全屏按钮
                    dismiss();
                    break;
                case R.id.btn_cancel://取消按钮
                    dismiss();
                    break;
                case R.id.btn_submit://确定按钮
                    onSubmit();
                    break;
            }
        }
    };
    /**
     * 提交的点击事件
     */
    protected void onSubmit(){
        // Default submit just closes; subclasses override this to validate or send their result
        // first.
        dismiss();
    }
}
