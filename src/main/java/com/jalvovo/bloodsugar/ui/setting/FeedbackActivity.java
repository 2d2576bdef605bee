/*
 * Lets the user type feedback and submit it through a FeedbackTask. submit rejects blank text,
 * starts the animation and queues the task; the task's reply comes back to the shared handler,
 * which stops the animation, shows the reply text, and closes the page only when the reply's what
 * is 1.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.setting.asynctask.FeedbackTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 意见反馈页面
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText content;
	
	/**
	 * Runs on the UI thread with the FeedbackTask result; with any what other than 1 the page
	 * stays open so the typed text is kept.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			Alert.show(FeedbackActivity.this, message.obj.toString());
			if(message.what==1){
				finish();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		content = (EditText)findViewById(R.id.feed_content);
		TextView commitBtn = (TextView)findViewById(R.id.tvRests);
		commitBtn.setText(getString(R.string.doctor_submit));
		commitBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
		TextView mTitle = (TextView)findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.feedback_title));
		initAnimationNotStart();
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			submit();
			break;
		}
	}
	
	/**
	 * 提交
	 */
	private void submit(){
		String contents = content.getText().toString();
		// Whitespace-only input such as "   " trims to empty, so an alert is shown and no task
		// starts.
		if(contents==null || contents.trim().equals("")){
			Alert.show(this, getString(R.string.feedback_content_null));
			return;
		}
		startAnimation();
		// The untrimmed text is sent, and the task runs through the BaseActivity task manager.
		getTaskManager().submit(new FeedbackTask(handler), contents);
	}
}
