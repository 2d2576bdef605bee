/*
 * Lists the users bound to a box as clickable rows, each showing an avatar, a display name and an
 * admin marker. The owner passes a user list and a device list together through change, which
 * redraws the list. getView builds each row, and its click handler reads both lists at click time.
 * On click it opens the user detail screen with the chosen user, all users, a status based on
 * position and the devices' hardware types.
 */
package com.jalvovo.bloodsugar.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.box.activity.BindBoxUserInfoActivity;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindDevice;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindUser;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxBindUserAdapter extends BaseAdapter {

	private Context mContext;

	private List<BoxBindUser> users = new ArrayList<BoxBindUser>();// 所有用户

	private List<BoxBindDevice> devices = new ArrayList<BoxBindDevice>();// 所有设备

	public BoxBindUserAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given lists themselves rather than copies, so later changes the caller makes to
	 * them show up on the next redraw or click.
	 */
	public void change(List<BoxBindUser> users, List<BoxBindDevice> devices) {
		this.users = users;
		this.devices = devices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so each row gets its
		// own fresh views and click listener.
		View view = LayoutInflater.from(mContext).inflate(R.layout.box_bind_users_item, null);

		AsyncAvatarView userHead = (AsyncAvatarView) view.findViewById(R.id.userHead);

		TextView userName = (TextView) view.findViewById(R.id.userName);

		ImageView admin = (ImageView) view.findViewById(R.id.admin);
		// Hidden by default and shown only when the box user type is 1.
		admin.setVisibility(View.GONE);

		if (users.get(position).getBoxUserType() == 1) {
			admin.setVisibility(View.VISIBLE);
		}

		// The display name prefers userName, falls back to loginName, and becomes the empty string
		// when both are null.
		String str;
		if (users.get(position).getUserName() == null) {
			str = users.get(position).getLoginName();
		} else {
			str = users.get(position).getUserName();
		}

		if (str == null) {
			str = "";
		}

		userName.setText(str);

		// The avatar is loaded only for a non-null, non-empty URL; otherwise the view keeps what
		// it shows by default.
		if (users.get(position).getHeadPortrait() != null && !"".equals(users.get(position).getHeadPortrait())) {
			userHead.setImageHttpURL(users.get(position).getHeadPortrait());
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, BindBoxUserInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("user", (Serializable) users.get(position));
				mBundle.putSerializable("users", users.toArray());
				// The first row gets status "1" and every other row gets "2", so the detail screen
				// can tell the first user apart.
				if (position == 0) {
					mBundle.putString("status", "1");
				} else {
					mBundle.putString("status", "2");
				}
				// Hardware types are copied in device order and slots with no device stay 0, e.g.
				// two devices of types 3 and 5 give [3, 5, 0, 0].
				int[] ds = new int[4];
				if(devices != null){
					for (int i = 0; i < devices.size(); i++) {
						ds[i] = devices.get(i).getHardwareType();
					}
				}
				intent.putExtra("device", ds);
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
			}
		});

		return view;
	}

}
