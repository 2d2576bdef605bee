/*
 * Full-screen popup that lets the user pick one bound user from a grid and reports the pick to the
 * caller's Handler. The list must not be empty, because the constructor preselects position 0 and
 * stores that user's ID as text in change. Each grid tap replaces the stored ID. OK sends a
 * Message with what 1 and the ID string, then dismisses the popup; cancel dismisses it without
 * sending anything.
 */
package com.jalvovo.bloodsugar.ui.box.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.box.adapter.UsersAdapter;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindUser;

import java.util.ArrayList;
import java.util.List;

public class BoxSetControlPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private GridView users;
	private UsersAdapter adapter;
	private List<BoxBindUser> bindInfoDtos = new ArrayList<>();
	/**
	 * The selected user's ID as a string; this is the value OK sends.
	 */
	private String change= "0";
	private Handler handler;

	public BoxSetControlPopup(List<BoxBindUser> bindInfoDtos
	, Context context,Handler handler) {
		super();
		this.bindInfoDtos = bindInfoDtos;
		this.handler = handler;
		view = LayoutInflater.from(context).inflate(R.layout.box_select_control_popup, null);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		users = (GridView) view.findViewById(R.id.users);
		adapter = new UsersAdapter(bindInfoDtos,context);
		users.setAdapter(adapter);
		// Marks position 0 in the adapter so the grid matches the change value set just below.
		adapter.change(0);
		users.setOnItemClickListener(this);
		change = ""+bindInfoDtos.get(0).getUserId();
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContentView(view);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		// A fully transparent background, so only the inflated layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		
		this.update();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ok:
			Message msg=new Message();
			msg.what = 1;
			msg.obj=change;
			handler.sendMessage(msg);
			this.dismiss();
			break;

		case R.id.btn_cancel:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Keeps the adapter's marked position and change in step with each other.
		adapter.change(position);
		change = ""+bindInfoDtos.get(position).getUserId();
	}

	public void show() {
		this.showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
