/*
 * Base for full-screen popups with several checkable options, kept as a key/value map. Each
 * checked button adds its hint as the key and its text as the value; unchecking removes the key.
 * show() takes the map to edit, and subclasses restore checks through initData. The submit button
 * sends the map, tagged with getFlag(), to the Handler and then closes.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类 controller 带多个选项的popUp
 *
 */
public abstract class CheckBoxPopup extends BasePopup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected Map<String, String> map;
    protected View view;
    protected TextView tvTitle;
    private Handler handler;

    /**
     * initView is abstract and runs here, before a subclass constructor body, so subclass fields
     * set in that body are still unset inside initView.
     */
    public CheckBoxPopup(Context context, Handler handler, int viewId) {
        super(context);
        view = LayoutInflater.from(context).inflate(viewId, null);
        this.handler = handler;
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText(context.getString(R.string.wheel_ok));
        // The cancel button is hidden, so the submit button is the only button this class wires to
        // onClick.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        initView();
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setContent(view);
        setFocusable(true);
    }
    
    protected abstract void initView();

    @Override
    public void onClick(View v) {
        if(handler != null) {
            Message msg = new Message();
            msg.what = getFlag();
            // The map instance itself is sent, not a copy, so the receiver holds the same object
            // the check listener keeps editing.
            msg.obj = map;
            handler.sendMessage(msg);
        }
        dismiss();
    }

    /**
     * The given map is edited in place by later check changes. A null map is replaced with an
     * empty one and initData is skipped.
     */
    public void show(Map<String, String> map) {
        this.map = map;
        check();
        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
    }

    protected abstract int getFlag();
    protected abstract void initData();

    private void check() {
        if(map != null) {
           initData();
        } else {
            map = new HashMap<String, String>();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox must carry a hint, because getHint() supplies the key and a null hint
        // would fail on toString().
        String key = buttonView.getHint().toString();
        if(isChecked) {
            String value = buttonView.getText().toString();
            map.put(key, value);
        } else {
            map.remove(key);
        }
    }
}
