/*
 * Shows the user's accounts as avatar tiles and runs a delete mode. changeData replaces the list
 * and leaves delete mode. setDel switches delete mode on or off and redraws; getView then starts a
 * shake on each tile and shows a delete icon on every tile except the current user's. Tapping a
 * delete icon sends that tile's position, as the message code, to the handler given to the
 * constructor.
 */
package com.jalvovo.bloodsugar.ui.myinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Title 账户管理
 * @package com.jalvovo.bloodsugar.ui.myinfo.adapter
 *  
 */
public class AccountManagerAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before changeData; the list passed to changeData is kept by
	 * reference, not copied.
	 */
	private List<AccountManagementDto> dgDetailModels;

	private Context context;

	private boolean isDel = false;

	public String errorId;

	private Handler handler;

	private static final int ANIMATION_DURATION = 80;
	private static final float DEGREE_0 = 1.8f;
	private static final float DEGREE_1 = -2f;
	private static final float DEGREE_2 = 2f;
	private static final float DEGREE_3 = -1.5f;
	private static final float DEGREE_4 = 1.5f;
	private static final int ICON_WIDTH = 80;
	private static final int ICON_HEIGHT = 94;

	/**
	 * Multiplies the icon's half width and half height to get the rotation pivot in pixels.
	 */
	float mDensity;
	/**
	 * Checked by each rotation's end listener; once it is false, the shake loop stops after the
	 * swing that is running.
	 */
	public boolean mNeedShake = false;
	public boolean mStartShake = false;
	/**
	 * Counts shake starts; its value modulo 5 picks the swing angle, so neighbouring views swing
	 * by different amounts.
	 */
	private int mCount = 0;

	public boolean isDel() {
		return isDel;
	}

	/**
	 * Turning delete mode off clears mNeedShake, which ends every running shake loop, and resets
	 * the angle counter; notifyDataSetChanged redraws so the delete icons show or hide.
	 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
		if (isDel) {
			mStartShake = true;
			mNeedShake = true;
		} else {
			mNeedShake = false;
			mCount = 0;
			mStartShake = false;
		}
		notifyDataSetChanged();
	}

	public void isError(String errorId) {
		this.errorId = errorId;
	}

	public AccountManagerAdapter(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		dgDetailModels = new ArrayList<AccountManagementDto>();
	}

	public void changeData(List<AccountManagementDto> dgDetailModels) {
		this.isDel = false;
		this.dgDetailModels = dgDetailModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dgDetailModels.size();
	}

	@Override
	public AccountManagementDto getItem(int position) {
		return dgDetailModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are found once per new row and cached as its tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.account_management_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
			holder.ivError = (ImageView) convertView.findViewById(R.id.iv_error);
			holder.mPortrait = (AsyncAvatarView) convertView.findViewById(R.id.mPortrait);
			holder.mPortrait.setScalaPixel(100);
			holder.mPortrait.setDefaultImg(R.drawable.mine_defalut_heard_icon);
			holder.llHeard = (LinearLayout) convertView.findViewById(R.id.ll_head);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		AccountManagementDto items = getItem(position);
		// A blank nickname or the text "null" falls back to the login id. A name longer than 7
		// characters shows only its last 4: "abcdefghij" shows "ghij".
		if (StringUtils.isEmpty(items.getNickName()) || items.getNickName().equals("null")) {
			String loginId = items.getLoginId();
			if (StringUtils.isNotEmpty(loginId) && loginId.length() > 7) {
				holder.tvName.setText(loginId.substring(loginId.length() - 4, loginId.length()));
			} else {
				holder.tvName.setText(loginId);
			}
		} else {
			String nickName = items.getNickName();
			if (StringUtils.isNotEmpty(nickName) && nickName.length() > 7) {
				holder.tvName.setText(nickName.substring(nickName.length() - 4, nickName.length()));
			} else {
				holder.tvName.setText(nickName);
			}
		}
		holder.ivDel.setVisibility(View.GONE);
		// Reset to the default image first, since a recycled row may still show another account's
		// portrait.
		holder.mPortrait.setImageResource(R.drawable.mine_defalut_heard_icon);
		if (StringUtils.isNotEmpty(items.getHeadPortrait()) && !items.getHeadPortrait().equals("null")) {
			holder.mPortrait.setImageHttpURL(items.getHeadPortrait());
		}
		if (isDel) {
			// Each call advances mCount, so the portrait and delete icon of one row get
			// consecutive angles: starting from 0, they swing by 1.8 and -2 degrees.
			shakeAnimation(holder.mPortrait);
			shakeAnimation(holder.ivDel);
		}

		// The current user's tile is highlighted red and gets no delete icon, even in delete mode.
		if (GuiceContainer.get(Configure.class).getUserId().equals(items.getUserId())) {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.title_red));
			holder.llHeard.setBackgroundResource(R.drawable.mine_img_bg_sel);
		} else {
			holder.llHeard.setBackgroundResource(R.drawable.mine_img_bg);
			holder.tvName.setTextColor(Color.WHITE);
			if (isDel) {
				holder.ivDel.setVisibility(View.VISIBLE);
				holder.ivDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The message code is the row position, so the handler reads what to find
						// the account.
						handler.sendEmptyMessage(position);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Builds two 80 ms rotations, one from degree to -degree and one back, whose end listeners
	 * start each other while mNeedShake holds, so the view rocks until delete mode ends. For
	 * example, a degree of 1.8 swings from 1.8 to -1.8 and back.
	 */
	private void shakeAnimation(final View v) {
		float degree;
		int c = mCount++ % 5;
		if (c == 0) {
			degree = DEGREE_0;
		} else if (c == 1) {
			degree = DEGREE_1;
		} else if (c == 2) {
			degree = DEGREE_2;
		} else if (c == 3) {
			degree = DEGREE_3;
		} else {
			degree = DEGREE_4;
		}
		final RotateAnimation rotateRight = new RotateAnimation(degree, -degree, mDensity * ICON_WIDTH / 2,
				mDensity * ICON_HEIGHT / 2);
		final RotateAnimation rotateLeft = new RotateAnimation(-degree, degree, mDensity * ICON_WIDTH / 2, mDensity
				* ICON_HEIGHT / 2);
		rotateRight.setDuration(ANIMATION_DURATION);
		rotateLeft.setDuration(ANIMATION_DURATION);
		rotateRight.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					rotateRight.reset();
					v.startAnimation(rotateLeft);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		rotateLeft.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					rotateLeft.reset();
					v.startAnimation(rotateRight);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		v.startAnimation(rotateRight);
	}

	/**
	 * Child views looked up once in getView and stored as the row's tag.
	 */
	class ViewHolder {
		private ImageView ivDel;
		private ImageView ivError;
		private TextView tvName;
		private LinearLayout llHeard;
		private AsyncAvatarView mPortrait;
	}

}
