/*
 * Lets the user label a box, picking a preset from a radio group or typing custom text after
 * choosing check5. The confirm button sends the label and box id through UpdateUserBox. On success
 * it shows a toast and closes; on failure it shows msg.obj as the message. check tracks whether
 * the label comes from the text field (2) or a radio button (1).
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.asynctask.UpdateUserBox;

public class BoxSetInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener{
	
	private RadioGroup group;
	private EditText tx;
	private TextView qx;
	private TextView qd;
	private String id;
	/**
	 * Used as the label if confirm is pressed without changing the radio selection.
	 */
	private String content = "给父母的UBOX";
	private int check =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen reads the lowercase "boxid" extra, which must be present or toString()
		// throws.
		id = getIntent().getSerializableExtra("boxid").toString();
		setContentView(R.layout.box_set_info_layout);
		initView();
	}
	
	private void initView() {
		group = (RadioGroup) findViewById(R.id.group);
		tx = (EditText) findViewById(R.id.tx);
		qx = (TextView) findViewById(R.id.qx);
		qd = (TextView) findViewById(R.id.qd);
		group.setOnCheckedChangeListener(this);
		tx.setVisibility(View.GONE);
		qx.setOnClickListener(this);
		qd.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		int id = radioGroup.getCheckedRadioButtonId();
		if (id==R.id.check5) {
			// The text is read again on confirm, since the user types after choosing this option
			// and the value read here is usually empty.
			tx.setVisibility(View.VISIBLE);
			content = tx.getText().toString();
			check =2;
		}else {
			tx.setVisibility(View.GONE);
			RadioButton button = (RadioButton) findViewById(id);
			content = button.getText().toString();
			check =1;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.qx) {
			finish();
		}else if (view.getId()==R.id.qd) {
			// 调取服务器接口，保存box备注
			if (check==2) {
				// Reads the typed text at confirm time so edits made after selecting the option
				// are kept.
				content = tx.getText().toString();
			}
			// An empty or null label sends no request and shows a toast instead.
			if (content!=null&&!"".equals(content)) {
				GuiceContainer.get(TaskManager.class).submit(
						new UpdateUserBox( new Handler() {
							 @Override
							 public void handleMessage(Message msg) {
								 super.handleMessage(msg);
								 // A what value of 1 means success; any other value needs a
								 // non-null msg.obj, whose text is shown.
								 if (msg.what==1) {
									 Toast.makeText(BoxSetInfoActivity.this, "添加备注成功", Toast.LENGTH_SHORT).show();
									 finish();
								 }else {
									 Toast.makeText(BoxSetInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
								 }
							 } 
						}), content,id);
			}else {
				Toast.makeText(BoxSetInfoActivity.this, "备注为空", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
