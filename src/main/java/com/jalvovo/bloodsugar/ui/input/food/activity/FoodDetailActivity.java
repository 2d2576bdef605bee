/*
 * Shows one food's nutrition values from the FoodDetailDto in the "dto" extra, with a rating of
 * one to five filled icons taken from getExponent. onCreate sets the layout, initView binds the
 * views and font, then initData fills them. The add button returns the same dto and its "position"
 * with result code 5. The close button finishes without setting a result.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

/**
 * 食品详情
 */
public class FoodDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvName //名称
	, tvEat//可食度
	, tvC, tvD, tvFat, tvKcal;//碳水化合物，蛋白质，脂肪，能量
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private FoodDetailDto foodDto;
	private AsyncAvatarView img;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_detail_popup);
		initView();
	}

	public void initView() {
		foodDto = (FoodDetailDto) getIntent().getSerializableExtra("dto");
		// Falls back to the field's current value, which is 0 on a fresh activity, when the extra
		// is absent.
		position = getIntent().getIntExtra("position", position);

		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvEat = (TextView) findViewById(R.id.tv_eat);//可食度
		tvC = (TextView) findViewById(R.id.tv_c);//碳水化合物
		tvD = (TextView) findViewById(R.id.tv_d);//蛋白质
		tvFat = (TextView) findViewById(R.id.tv_fat);//脂肪
		tvKcal = (TextView) findViewById(R.id.tv_kcal);//能量

		// One typeface is shared by the five numeric fields; the food name keeps the default font.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "HELVETICANEUELTPRO-THEX.OTF");
		tvEat.setTypeface(typeface);
		tvC.setTypeface(typeface);
		tvD.setTypeface(typeface);
		tvFat.setTypeface(typeface);
		tvKcal.setTypeface(typeface);

		iv1 = (ImageView) findViewById(R.id.iv_eat_1);
		iv2 = (ImageView) findViewById(R.id.iv_eat_2);
		iv3 = (ImageView) findViewById(R.id.iv_eat_3);
		iv4 = (ImageView) findViewById(R.id.iv_eat_4);
		iv5 = (ImageView) findViewById(R.id.iv_eat_5);

		initData();
	}

	/** 设置末尾文字大小*/
	private SpannableString initText(String data, int len) {
		SpannableString spannableString = new SpannableString(data);
		spannableString.setSpan(new AbsoluteSizeSpan(14, true),
				data.length() - len, data.length(), 0x21);
		return spannableString;
	}

	private void initData() {
		tvName.setText(foodDto.getFoodName());
		// Unit suffix for the gram-style values; the len of 1 passed below shrinks only the final
		// character of this string.
		String str = IApplication.getInstance().getString(R.string.food_list_pop_sel_input_dw);
		tvD.setText(initText(foodDto.getProtein() + str, 1));
		tvFat.setText(initText(foodDto.getFat() + str, 1));
		tvKcal.setText(initText(foodDto.getCalorie() + "kcal", 4));
		tvC.setText(initText(foodDto.getCarbohydrate() + str, 1));
		tvEat.setText(initText(foodDto.getValid() + "%", 1));

		// An exponent of n fills the first n icons with food_list_pop_3 and the rest with
		// food_list_pop_1; for example, 3 gives three filled and two plain. Values outside 1–5
		// leave the icons as the layout defines them.
		switch (foodDto.getExponent()) {
			case 1:
				iv1.setImageResource(R.drawable.food_list_pop_3);
				iv2.setImageResource(R.drawable.food_list_pop_1);
				iv3.setImageResource(R.drawable.food_list_pop_1);
				iv4.setImageResource(R.drawable.food_list_pop_1);
				iv5.setImageResource(R.drawable.food_list_pop_1);
				break;
			case 2:
				iv1.setImageResource(R.drawable.food_list_pop_3);
				iv2.setImageResource(R.drawable.food_list_pop_3);
				iv3.setImageResource(R.drawable.food_list_pop_1);
				iv4.setImageResource(R.drawable.food_list_pop_1);
				iv5.setImageResource(R.drawable.food_list_pop_1);
				break;
			case 3:
				iv1.setImageResource(R.drawable.food_list_pop_3);
				iv2.setImageResource(R.drawable.food_list_pop_3);
				iv3.setImageResource(R.drawable.food_list_pop_3);
				iv4.setImageResource(R.drawable.food_list_pop_1);
				iv5.setImageResource(R.drawable.food_list_pop_1);
				break;
			case 4:
				iv1.setImageResource(R.drawable.food_list_pop_3);
				iv2.setImageResource(R.drawable.food_list_pop_3);
				iv3.setImageResource(R.drawable.food_list_pop_3);
				iv4.setImageResource(R.drawable.food_list_pop_3);
				iv5.setImageResource(R.drawable.food_list_pop_1);
				break;
			case 5:
				iv1.setImageResource(R.drawable.food_list_pop_3);
				iv2.setImageResource(R.drawable.food_list_pop_3);
				iv3.setImageResource(R.drawable.food_list_pop_3);
				iv4.setImageResource(R.drawable.food_list_pop_3);
				iv5.setImageResource(R.drawable.food_list_pop_3);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.btn_add://添加
				Intent intent = new Intent();
				intent.putExtra("dto", foodDto);
				intent.putExtra("position", position);
				// The caller receives the unchanged dto and its position under result code 5, then
				// this screen closes.
				setResult(5, intent);
				finish();
				break;
		}
	}
}
