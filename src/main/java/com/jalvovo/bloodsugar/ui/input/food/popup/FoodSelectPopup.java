/*
 * Full-screen popup for choosing how much of one food was eaten, either by tapping one of three
 * preset amounts drawn as container images or by typing a custom amount. show fills it from a
 * FoodDetailDto, derives the presets from getContg and preselects the tab matching the current eat
 * value. On submit the amount is written into that same dto and the shared Message is sent to the
 * Handler. This Message carries the dto as obj and the caller's position as what.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodShowActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * ClassName: 选择饮食份量<br>
 */
public class FoodSelectPopup extends PopupWindow implements OnClickListener {
	private Handler handler;
	/**
	 * One Message is created per popup and refilled on every show and submit, rather than being
	 * obtained anew each time.
	 */
	private Message message = new Message();

	private FoodDetailDto foodDto;

	private TextView tvRq, tvInput, tvLineInput, tvLineRq;
	private EditText etInput;
	private LinearLayout rqContent;
	private RelativeLayout inputContent;

	private TextView tv1, tv2, tv3;
	private ImageView iv1, iv2, iv3;

	private View view;
	private Context context;
	/**
	 * Unit suffix read from resources and appended to each preset number label.
	 */
	private String dw;

	/**
	 * True when the custom-input tab is active, in which case submit reads etInput instead of eat.
	 */
	private boolean isInput = false;// 是否输入
	private int norColor, sleColor;// 默认颜色,选择颜色
	/**
	 * Preset amount currently highlighted, or 0 when none is; submit treats 0 as no choice.
	 */
	private int eat = 0;// 当前选择
	/**
	 * The three preset amounts, half, one and two times getContg, filled in by show; all three are
	 * 0 until then.
	 */
	private int num1 = 0;
	private int num2 = 0;
	private int num3 = 0;

	public FoodSelectPopup(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		view = LayoutInflater.from(context).inflate(R.layout.food_select_popup, null);
		view.findViewById(R.id.full_main).setOnClickListener(this);
		// ll_pop_bg gets this listener but has no case in onClick, so taps on it do nothing.
		view.findViewById(R.id.ll_pop_bg).setOnClickListener(this);
		initView();

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		update();
	}

	private void initText() {
		// Labels are the number followed by the unit, so before show all three read 0 plus the
		// unit.
		tv1.setText(num1 + dw);
		tv2.setText(num2 + dw);
		tv3.setText(num3 + dw);
	}

	private void initView() {
		// Colours and unit text come from the application's resources, not from the popup's
		// context.
		Resources r = IApplication.getInstance().getResources();
		dw = r.getString(R.string.food_list_pop_sel_input_dw);
		norColor = r.getColor(R.color.food_list_pop_sel_ke_nor);
		sleColor = r.getColor(R.color.title_red);

		view.findViewById(R.id.btn_submit).setOnClickListener(this);
		view.findViewById(R.id.btn_show).setOnClickListener(this);
		view.findViewById(R.id.ll_rq).setOnClickListener(this);
		view.findViewById(R.id.ll_input).setOnClickListener(this);

		view.findViewById(R.id.ll_1).setOnClickListener(this);
		view.findViewById(R.id.ll_2).setOnClickListener(this);
		view.findViewById(R.id.ll_3).setOnClickListener(this);

		etInput = (EditText) view.findViewById(R.id.et_input);

		tvRq = (TextView) view.findViewById(R.id.tv_rq);
		tvInput = (TextView) view.findViewById(R.id.tv_input);
		tvLineInput = (TextView) view.findViewById(R.id.tv_line_input);
		tvLineRq = (TextView) view.findViewById(R.id.tv_line_rq);
		rqContent = (LinearLayout) view.findViewById(R.id.ll_ke_content);
		inputContent = (RelativeLayout) view.findViewById(R.id.rl_input_content);

		tv1 = (TextView) view.findViewById(R.id.tv_1);
		tv2 = (TextView) view.findViewById(R.id.tv_2);
		tv3 = (TextView) view.findViewById(R.id.tv_3);

		iv1 = (ImageView) view.findViewById(R.id.iv_1);
		iv2 = (ImageView) view.findViewById(R.id.iv_2);
		iv3 = (ImageView) view.findViewById(R.id.iv_3);

		initText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the full-screen backdrop closes the popup without sending anything.
		case R.id.full_main:
			dismiss();
			break;
		case R.id.btn_submit:// 完成
			// On the custom tab the text must be a whole number from 1 to 1000 inclusive. Empty or
			// 0 shows the not-entered alert and anything above 1000 shows the too-large alert;
			// each alert returns early so the popup stays open.
			if (isInput) {
				String input = etInput.getText().toString();
				if (!StringUtils.isNotEmpty(input)) {
					Alert.show(context, "您还未输入饮食份量");
					return;
				} else {
					// For example, input 250 passes both checks and becomes the eat value; 1000 is
					// still accepted, while 1001 is rejected.
					int amount = Integer.parseInt(input);
					if (amount > 0) {
						if (amount > 1000) {
							Alert.show(context, "请您输入少于1000克的饮食份量");
							return;
						} else {
							foodDto.setEat(amount);// 给FoodDto设置数据
						}
					} else {// 当用户输入0
						Alert.show(context, "您还未输入饮食份量");
						return;
					}
				}
			} else {
				// On the preset tab, eat 0 means no container is highlighted, so submit is
				// refused.
				if (eat == 0) {
					Alert.show(context, "您还未选择饮食份量");
					return;
				} else {
					foodDto.setEat(eat);// 给FoodDto设置数据
				}
			}
			// obj is the same dto passed to show, now with its eat value updated, and what still
			// holds the position from show.
			message.obj = foodDto;
			handler.sendMessage(message);
			dismiss();
			break;
		case R.id.ll_rq:// 常见
			// Switching tabs only changes the flag and the visuals; the preset highlight and the
			// typed text are kept.
			isInput = false;
			isInput();
			break;
		case R.id.ll_input:// 自定义
			isInput = true;
			isInput();
			break;
		case R.id.ll_1:
			// setType highlights the tapped preset and stores its amount in eat.
			setType(num1);
			break;
		case R.id.ll_2:
			setType(num2);
			break;
		case R.id.ll_3:
			setType(num3);
			break;
		case R.id.btn_show:// 营养价值说明
			context.startActivity(new Intent(context, FoodShowActivity.class));
			break;
		}
	}

	/** 比较，设置显示颜色 **/
	private void isInput() {
		// Redraws both tabs from the isInput flag, so it must be called after the flag changes.
		// The active tab's title turns title_red, its underline shows and its content is visible;
		// the other tab is greyed, its underline hidden and its content removed from layout.
		if (isInput) {
			tvInput.setTextColor(IApplication.getInstance().getResources()
					.getColor(R.color.title_red));
			tvRq.setTextColor(IApplication.getInstance().getResources()
					.getColor(R.color.food_list_pop_sel_title_nor));
			tvLineInput.setVisibility(View.VISIBLE);
			tvLineRq.setVisibility(View.INVISIBLE);
			inputContent.setVisibility(View.VISIBLE);
			rqContent.setVisibility(View.GONE);
		} else {
			tvRq.setTextColor(IApplication.getInstance().getResources()
					.getColor(R.color.title_red));
			tvInput.setTextColor(IApplication.getInstance().getResources()
					.getColor(R.color.food_list_pop_sel_title_nor));
			tvLineInput.setVisibility(View.INVISIBLE);
			tvLineRq.setVisibility(View.VISIBLE);
			rqContent.setVisibility(View.VISIBLE);
			inputContent.setVisibility(View.GONE);
		}
	}

	public void show(FoodDetailDto foodDto, int position) {
		this.foodDto = foodDto;
		// The position is returned to the handler as message.what, alongside the dto.
		message.what = position;
		// These use integer division: getContg 150 gives presets 75, 150 and 300, and getContg 5
		// gives 2, 5 and 10. With getContg 0 or 1 the first preset is 0, which submit treats as no
		// choice.
		num1 = foodDto.getContg() / 2;
		num2 = foodDto.getContg();
		num3 = foodDto.getContg() * 2;

		initText();

		// An eat value matching a preset reopens the preset tab with that preset highlighted. Any
		// other nonzero value reopens the custom tab with the number prefilled, leaving eat and
		// the highlight from the previous showing untouched.
		if (foodDto.getEat() != 0) {
			if (foodDto.getEat() == num1 || foodDto.getEat() == num2
					|| foodDto.getEat() == num3) {
				setType(foodDto.getEat());
				isInput = false;
			} else {
				isInput = true;
				etInput.setText(String.valueOf(foodDto.getEat()));
			}
		} else {
			// With no amount yet, setType(0) normally clears every highlight and resets eat to 0.
			// This does not happen if a preset is itself 0 or the container code has no case.
			setType(foodDto.getEat());
			isInput = false;
		}
		isInput();
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

	/** 按照类型显示不同的盛放器具 **/
	private void setType(int sumKcal) {
		// Container codes 1 to 4 pick an image set; for any other code nothing is redrawn and eat
		// keeps its old value.
		switch (foodDto.getContainer()) {
		case 1:
			pen(sumKcal);
			break;
		case 2:
			shao(sumKcal);
			break;
		case 3:
			wan(sumKcal);
			break;
		case 4:
			bei(sumKcal);
			break;
		}
	}

	/**
	 * Handles container code 3, and the other three helpers follow the same pattern with their own
	 * drawables. The first preset equal to the amount gets its _pre image and the sleColor label,
	 * the others get their plain image and norColor, and eat takes that preset. When nothing
	 * matches, all three are cleared and eat becomes 0. If presets are equal, as when getContg is
	 * 0, num1 wins.
	 */
	private void wan(int sumKcal) {
		if (sumKcal == num1) {
			iv1.setImageResource(R.drawable.wan_pre);
			iv2.setImageResource(R.drawable.wan1);
			iv3.setImageResource(R.drawable.wan2);
			tv1.setTextColor(sleColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = num1;
		} else if (sumKcal == num2) {
			iv1.setImageResource(R.drawable.wan);
			iv2.setImageResource(R.drawable.wan1_pre);
			iv3.setImageResource(R.drawable.wan2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(sleColor);
			tv3.setTextColor(norColor);
			eat = num2;
		} else if (sumKcal == num3) {
			iv1.setImageResource(R.drawable.wan);
			iv2.setImageResource(R.drawable.wan1);
			iv3.setImageResource(R.drawable.wan2_pre);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(sleColor);
			eat = num3;
		} else {
			iv1.setImageResource(R.drawable.wan);
			iv2.setImageResource(R.drawable.wan1);
			iv3.setImageResource(R.drawable.wan2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = 0;
		}
	}

	/**
	 * Container code 4; same pattern as wan, drawing the bei images.
	 */
	private void bei(int sumKcal) {
		if (sumKcal == num1) {
			iv1.setImageResource(R.drawable.bei_pre);
			iv2.setImageResource(R.drawable.bei1);
			iv3.setImageResource(R.drawable.bei2);
			tv1.setTextColor(sleColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = num1;
		} else if (sumKcal == num2) {
			iv1.setImageResource(R.drawable.bei);
			iv2.setImageResource(R.drawable.bei1_pre);
			iv3.setImageResource(R.drawable.bei2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(sleColor);
			tv3.setTextColor(norColor);
			eat = num2;
		} else if (sumKcal == num3) {
			iv1.setImageResource(R.drawable.bei);
			iv2.setImageResource(R.drawable.bei1);
			iv3.setImageResource(R.drawable.bei2_pre);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(sleColor);
			eat = num3;
		} else {
			iv1.setImageResource(R.drawable.bei);
			iv2.setImageResource(R.drawable.bei1);
			iv3.setImageResource(R.drawable.bei2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = 0;
		}
	}

	/**
	 * Container code 2; same pattern as wan, drawing the shao images.
	 */
	private void shao(int sumKcal) {
		if (sumKcal == num1) {
			iv1.setImageResource(R.drawable.shao_pre);
			iv2.setImageResource(R.drawable.shao1);
			iv3.setImageResource(R.drawable.shao2);
			tv1.setTextColor(sleColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = num1;
		} else if (sumKcal == num2) {
			iv1.setImageResource(R.drawable.shao);
			iv2.setImageResource(R.drawable.shao1_pre);
			iv3.setImageResource(R.drawable.shao2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(sleColor);
			tv3.setTextColor(norColor);
			eat = num2;
		} else if (sumKcal == num3) {
			iv1.setImageResource(R.drawable.shao);
			iv2.setImageResource(R.drawable.shao1);
			iv3.setImageResource(R.drawable.shao2_pre);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(sleColor);
			eat = num3;
		} else {
			iv1.setImageResource(R.drawable.shao);
			iv2.setImageResource(R.drawable.shao1);
			iv3.setImageResource(R.drawable.shao2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = 0;
		}
	}

	/**
	 * Container code 1; same pattern as wan, drawing the pan images.
	 */
	private void pen(int sumKcal) {
		if (sumKcal == num1) {
			iv1.setImageResource(R.drawable.pan_pre);
			iv2.setImageResource(R.drawable.pan1);
			iv3.setImageResource(R.drawable.pan2);
			tv1.setTextColor(sleColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = num1;
		} else if (sumKcal == num2) {
			iv1.setImageResource(R.drawable.pan);
			iv2.setImageResource(R.drawable.pan1_pre);
			iv3.setImageResource(R.drawable.pan2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(sleColor);
			tv3.setTextColor(norColor);
			eat = num2;
		} else if (sumKcal == num3) {
			iv1.setImageResource(R.drawable.pan);
			iv2.setImageResource(R.drawable.pan1);
			iv3.setImageResource(R.drawable.pan2_pre);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(sleColor);
			eat = num3;
		} else {
			iv1.setImageResource(R.drawable.pan);
			iv2.setImageResource(R.drawable.pan1);
			iv3.setImageResource(R.drawable.pan2);
			tv1.setTextColor(norColor);
			tv2.setTextColor(norColor);
			tv3.setTextColor(norColor);
			eat = 0;
		}
	}
}
