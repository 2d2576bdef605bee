/*
 * Full-screen confirmation popup for switching account. show() fills the title and OK label for a
 * user switch (type 1) or a doctor switch (type 2) and remembers a position. Pressing OK sends
 * that position to the Handler; cancel only dismisses. The views are looked up once in the
 * constructor, so show() can be called again on the same instance.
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
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

/**
 * 处理账户切换信息popup
 *
 */
public class AccountPop extends BasePopup implements View.OnClickListener{
    View view;
    private TextView title;
    private Button btnOk;
    private Handler handler;
    private int position;
    public AccountPop(final Context context,Handler handler) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.account_popup,
                null);
        title=(TextView) view.findViewById(R.id.title);
        initView();
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setContent(view);
        setFocusable(false);
        // The Handler is only read in onClick, so storing it after the views are wired is fine; a
        // null Handler just skips the message.
        this.handler = handler;
    }
    
    public void initView(){
    	btnOk=(Button) view.findViewById(R.id.btn_ok);
    	btnOk.setOnClickListener(this);
    	view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
        	if(handler != null) {
	            // what carries the position from the most recent show() call, and arg1 is set to
	            // the fixed value 10.
	            Message msg = new Message();
	            msg.what = position;
	            msg.arg1 = 10;
	            handler.sendMessage(msg);
	        }
	        // Dismissal happens whether or not a Handler was supplied.
	        dismiss();
            break;
        case R.id.btn_cancel:
        	dismiss();
        	break;
        }
    }
    
    /**
     * type 1代表切换用户，2代表切换医生 
     * @param arg
     * @param position
     * @param type
     */
    public void show(String arg,int position,int type){
    	// Any exception while building the text or showing is swallowed, so on failure the popup
    	// simply does not appear.
    	try{
	    	this.position = position;
	    	String str="";
	    	// For a type other than 1 or 2, str stays empty and the OK button keeps whatever label
	    	// it had before. With type 1, arg is substituted into the user-error string resource.
	    	if(type==1){
	    		str = String.format(context.getString(R.string.account_management_user_error), arg);
	    		btnOk.setText(context.getString(R.string.account_management_user_next));
	    	}else if(type==2){
	    		str = context.getString(R.string.account_management_doctor_error);
	    		btnOk.setText(context.getString(R.string.account_management_doctor_next));
	    	}
	    	title.setText(str);
	        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
    	}catch(Exception e){
    	}
    }
}
