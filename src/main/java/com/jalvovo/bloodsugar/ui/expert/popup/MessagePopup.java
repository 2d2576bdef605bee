/*
 * Bottom-anchored input popup for entering a comment, with a live "n/200" character counter.
 * show() stores a message code, prefills the field and displays the popup. It then posts to an
 * internal handler that refocuses the field and raises the soft keyboard. On submit, the trimmed
 * text goes to the caller's handler under that code and the popup closes.
 */
package com.jalvovo.bloodsugar.ui.expert.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 评论输入框
 */
public class MessagePopup extends BasePopup {

	private EditText etSc;
	private TextView tvSize;
	private Handler handler;
	private int type = 0;

	/**
	 * This runs after show() has displayed the popup, because the message is queued on this
	 * handler rather than run inline. Clearing and then requesting focus gives open() a freshly
	 * focused field to raise the keyboard for.
	 */
	Handler monthHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			etSc.clearFocus();
			etSc.requestFocus();
			open(etSc);
			return false;
		}
	});

	public MessagePopup(Context context, Handler handler) {
		super(context);
		initTitleButtom(R.layout.expert_forum_detail_adapter_layout);
		// Lets the soft keyboard appear together with the popup and resizes the window so the
		// input stays above it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.handler = handler;
		initView();
	}

	protected void open(EditText view) {

		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(view, 0);

			// Puts the cursor after any prefilled text.
			view.setSelection(view.getText().toString().length());
		} catch (Exception e) {
		}
	}

	private void initView() {

		etSc = (EditText) view.findViewById(R.id.et_sc);
		TextView tvtitle = (TextView) view.findViewById(R.id.tv_title);
		tvtitle.setText("");// 这一行是删掉 回复
		TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
		tvCancel.setText("取消");
		TextView tvOk = (TextView) view.findViewById(R.id.btn_submit);
		tvOk.setText("发表");

		/** 显示已输入的字数 */
		etSc.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int size = etSc.getText().toString().length();
				// The counter reads the whole field length, so five typed characters show "5/200".
				tvSize.setText(size + "/200");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		tvSize = (TextView) view.findViewById(R.id.tv_size);
	}

	/** 做确定时的动作 */
	@Override
	protected void onSubmit() {
		String text = etSc.getText().toString();
		// The caller receives the code passed to the latest show() as what and the trimmed text as
		// obj.
		handler.obtainMessage(type, text.trim()).sendToTarget();
		dismiss();
	}

	/**
	 * 显示输入框
	 * 
	 * @param type 回传消息的 what
	 * @param str 预填的内容
	 */
	public void show(int type, String str) {
		this.type = type;
		// Clears any text left from a previous showing before the optional prefill.
		etSc.setText("");
		etSc.setHint("留言不能超过200字哦");
		if (StringUtils.isNotEmpty(str.trim())) {
			etSc.setText(str.trim());
			int size = etSc.getText().toString().length();
			tvSize.setText(size + "/200");
		}
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		monthHandler.sendEmptyMessage(0);
	}

}
