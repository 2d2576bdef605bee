/*
 * Binds a list of saved health advice entries: each row shows a month-day date, HTML text, an
 * image, a five-star rating and an expandable panel. changeData replaces the list on page 1 and
 * appends on later pages. The rating and uncollect clicks submit background tasks through
 * TaskManager, and their Handler callbacks update dtos and redraw the list. selIndex and isOpen
 * are shared by every row and decide the one row whose panel is open; map caches bitmaps by advice
 * id.
 */
package com.jalvovo.bloodsugar.ui.myinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.healthadvice.ShareHealthActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthScTask;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthScoreTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthCollectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 means no row is selected; llDown is visible only on row selIndex, and only while isOpen
	 * is true.
	 */
	private int selIndex = -1;
	private boolean isOpen = false;
	protected List<HealthAdviceDto> dtos;
	/**
	 * Holds only the most recently created holder; getView reads the holder it uses back from the
	 * view's tag.
	 */
	private ViewHolder newHolder;
	/**
	 * Keyed by healthAdviceId and filled during getView; a null value makes the next bind request
	 * the URL again.
	 */
	private Map<String, Bitmap> map = new HashMap<String, Bitmap>();

	public HealthCollectAdapter(Context context) {
		this.context = context;
		dtos = new ArrayList<HealthAdviceDto>();
	}

	/**
	 * Flips isOpen, so tapping the already selected row's toggle collapses it and tapping again
	 * reopens it.
	 */
	private void setOpen() {
		if (isOpen) {
			isOpen = false;
		} else {
			isOpen = true;
		}
	}

	public void setSelIndex(int position) {
		this.selIndex = position;
	}

	/**
	 * Page 1 clears before adding, so a refresh replaces the list: page 1 with 10 items, then page
	 * 2 with 10, gives 20 rows.
	 */
	public void changeData(List<HealthAdviceDto> foodDtos, int page) {
		if (page == 1)
			dtos.clear();
		dtos.addAll(foodDtos);
		notifyDataSetChanged();
	}

	public List<HealthAdviceDto> getList() {
		return dtos;
	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public HealthAdviceDto getItem(int position) {
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Setup runs only for new rows; ivDownClick gets alpha 0, so it is invisible but still
		// receives clicks.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_advice_adapter, null);
			newHolder = new ViewHolder();
			newHolder.health_button_layout = (LinearLayout) convertView
					.findViewById(R.id.health_button_layout);
			newHolder.health_button_layout.setVisibility(View.GONE);
			newHolder.levelOne = (ImageView) convertView
					.findViewById(R.id.level_one);
			newHolder.levelTow = (ImageView) convertView
					.findViewById(R.id.level_tow);
			newHolder.levelThree = (ImageView) convertView
					.findViewById(R.id.level_three);
			newHolder.levelFour = (ImageView) convertView
					.findViewById(R.id.level_four);
			newHolder.levelFive = (ImageView) convertView
					.findViewById(R.id.level_five);
			newHolder.ivDownClick = (ImageView) convertView
					.findViewById(R.id.iv_down_click);
			newHolder.ivDownClick.setAlpha(0);
			newHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			newHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			newHolder.tvShare = (TextView) convertView
					.findViewById(R.id.tv_share);
			newHolder.tvSc = (TextView) convertView.findViewById(R.id.tv_sc);
			newHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_input);
			newHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_alert);
			newHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_reason);
			newHolder.tv4 = (TextView) convertView.findViewById(R.id.tv_call);
			newHolder.llDown = (LinearLayout) convertView
					.findViewById(R.id.ll_down);
			newHolder.mPortrait = ((AsyncAvatarView) convertView
					.findViewById(R.id.tv_img));
			newHolder.llImg = (LinearLayout) convertView
					.findViewById(R.id.ll_img);
			// The image height is fixed to the dimension resource, and its maximum width follows
			// the layout width.
			ViewGroup.LayoutParams params = newHolder.mPortrait.getLayoutParams();
			int h = context.getResources().getDimensionPixelOffset(
					R.dimen.main_doctor_health_advice_img);
			params.height = h;
			newHolder.mPortrait.setScalaPixel(4);
			newHolder.mPortrait.setMaxHeight(h);
			newHolder.mPortrait.setMaxWidth(params.width);
			newHolder.mPortrait.setLayoutParams(params);
			convertView.setTag(newHolder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final HealthAdviceDto dto = getItem(position);
		// The date is cleared when missing, so a recycled row does not keep the previous entry's
		// date.
		if (StringUtils.isNotEmpty(dto.getCreateTime()))
			holder.tvTime.setText(AbDateUtil.formatDateFood(dto.getCreateTime(),
					"MM-dd"));
		else
			holder.tvTime.setText("");
		holder.tvContent.setText(Html.fromHtml(dto.getAdvice()));
		// Recomputed on every bind because rows are recycled and may have shown another position's
		// panel.
		if (selIndex == position && isOpen) {
			holder.llDown.setVisibility(View.VISIBLE);
		} else {
			holder.llDown.setVisibility(View.GONE);
		}
		// The default picture is set first, so a recycled row never shows the previous entry's
		// image while the new one loads.
		holder.mPortrait.setImageResource(R.drawable.health_advice_adapter_default_img);
		if (map.get(dto.getHealthAdviceId()) != null) {
			holder.mPortrait.setImageBitmap(map.get(dto.getHealthAdviceId()));
		} else {
			if (StringUtils.isNotEmpty(dto.getAdviceImg())) {
				holder.mPortrait.setImageHttpURL(dto.getAdviceImg());
				map.put(dto.getHealthAdviceId(), holder.mPortrait.getBitmap());
			}
		}

		Drawable dr = convertView.getResources().getDrawable(
				R.drawable.health_advice_sc_pre);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		holder.tvSc.setCompoundDrawables(dr, null, null, null);

		// A score n lights the first n stars; for example, 3 gives three "pre" stars and two "nor"
		// stars. A score outside 0 to 5 leaves the stars as a recycled row had them.
		switch (dto.getScore()) {
		case 0:
			holder.levelOne.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelTow.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelThree
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFour
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFive
					.setImageResource(R.drawable.health_advice_appraise_nor);
			break;
		case 1:
			holder.levelOne.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelTow.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelThree
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFour
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFive
					.setImageResource(R.drawable.health_advice_appraise_nor);
			break;
		case 2:
			holder.levelOne.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelTow.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelThree
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFour
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFive
					.setImageResource(R.drawable.health_advice_appraise_nor);
			break;
		case 3:
			holder.levelOne.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelTow.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelThree
					.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelFour
					.setImageResource(R.drawable.health_advice_appraise_nor);
			holder.levelFive
					.setImageResource(R.drawable.health_advice_appraise_nor);
			break;
		case 4:
			holder.levelOne.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelTow.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelThree
					.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelFour
					.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelFive
					.setImageResource(R.drawable.health_advice_appraise_nor);
			break;
		case 5:
			holder.levelOne.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelTow.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelThree
					.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelFour
					.setImageResource(R.drawable.health_advice_appraise_pre);
			holder.levelFive
					.setImageResource(R.drawable.health_advice_appraise_pre);
			break;

		default:
			break;
		}
		// The listeners are re-attached on every bind so that each one captures the row's current
		// position.
		holder.levelOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appraise(position, 1);
			}
		});
		holder.levelTow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appraise(position, 2);
			}
		});
		holder.levelThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appraise(position, 3);
			}
		});
		holder.levelFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appraise(position, 4);
			}
		});
		holder.levelFive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appraise(position, 5);
			}
		});
		// Tapping the selected row flips it open or closed; tapping another row moves the
		// selection there and opens it, so at most one row is expanded.
		holder.ivDownClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == selIndex) {
					setOpen();
				} else {
					selIndex = position;
					isOpen = true;
				}
				notifyDataSetChanged();
			}
		});
		holder.tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image layout is handed to ActivitiesManager before the share screen starts,
				// together with the image URL and advice text.
				ActivitiesManager.getInstance().setView(holder.llImg);
				Intent intent = new Intent(context, ShareHealthActivity.class);
				intent.putExtra("img", dto.getAdviceImg());
				intent.putExtra("text", dto.getAdvice());
				context.startActivity(intent);
			}
		});
		holder.tvSc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sc(position);
			}
		});
		// The four extra labels are hidden on every row this adapter binds.
		holder.tv1.setVisibility(View.GONE);
		holder.tv2.setVisibility(View.GONE);
		holder.tv3.setVisibility(View.GONE);
		holder.tv4.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * 评分
	 * 
	 * @param position
	 */
	private void appraise(final int position, int su) {
		// Re-tapping the current score does nothing for scores 2 to 5. Tapping star 1 when the
		// score is already 1 sends 0, which clears the rating: score 1 and tap 1 gives 0, score 3
		// and tap 1 gives 1.
		if (su > 1 && su == getItem(position).getScore()) {
			return;
		}
		final int i;
		if (getItem(position).getScore() == 1 && su == 1) {
			i = 0;
		} else {
			i = su;
		}
		// The progress indicator stays up until the handler runs; the local score changes only
		// when what is 1, otherwise msg.obj is shown as an alert.
		ProgressBar.start(context, null);
		GuiceContainer.get(TaskManager.class).submit(
				new HealthScoreTask(new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ProgressBar.stop();
						if (msg.what == 1) {
							getItem(position).setScore(i);
							notifyDataSetChanged();
						} else {
							Alert.show(context, msg.obj.toString());
						}
						return false;
					}
				})), getItem(position).getHealthAdviceId(), String.valueOf(i));
	}

	/**
	 * 取消收藏
	 * 
	 * @param position
	 */
	private void sc(final int position) {
		// The item is captured before submitting, so the success callback removes that object even
		// if positions have shifted in the meantime.
		final HealthAdviceDto item = getItem(position);
		ProgressBar.start(context, null);
		GuiceContainer.get(TaskManager.class).submit(
				new HealthScTask(new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ProgressBar.stop();
						if (msg.what == 1) {
							dtos.remove(item);
							// The selection is reset after removal because later rows move up one
							// position and would otherwise inherit the open panel.
							selIndex = -1;
							notifyDataSetChanged();
						} else {
							Alert.show(context, msg.obj.toString());
						}
						return false;
					}
				})), getItem(position).getHealthAdviceId(), "0");
	}

	/**
	 * Caches one row's child views in the row's tag, so getView avoids repeated findViewById calls
	 * on recycled rows.
	 */
	class ViewHolder {
		private LinearLayout health_button_layout;
		private LinearLayout llImg;

		private LinearLayout llDown;

		TextView tvTime;

		TextView tvContent;

		TextView tvShare;

		TextView tvSc;

		TextView tv1;

		TextView tv2;

		TextView tv3;

		TextView tv4;

		private ImageView ivDownClick;

		private ImageView levelOne;
		private ImageView levelTow;
		private ImageView levelThree;
		private ImageView levelFour;
		private ImageView levelFive;
		private AsyncAvatarView mPortrait;
	}
}
