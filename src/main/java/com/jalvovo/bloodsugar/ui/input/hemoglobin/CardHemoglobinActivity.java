/*
 * Screen for glycated hemoglobin records. It takes the chart data held by ActivitiesManager, shows
 * the latest entry's HbA1c percentage, time and average blood sugar, and draws all entries in
 * HemoglobinView with a left scale from SugerLeftDrawView. While drawing, the chart reports each
 * dot's box through DotPaintInterface into sugerDtoList, and the touch listener uses those boxes
 * to select an entry and refresh the labels. The right title icon opens HemoglobinPopup to share
 * shareView, and the alert icon opens HemoglobinLookActivity with the selected value. A result of
 * 20 for request 20 reloads the data and repeats initData.
 */
package com.jalvovo.bloodsugar.ui.input.hemoglobin;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.hemoglobin.asynctask.SelectLatestChartHemoglobinTask;
import com.jalvovo.bloodsugar.ui.input.hemoglobin.popup.HemoglobinPopup;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.dto.SugerAlertDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.HemoglobinView;
import com.jalvovo.bloodsugar.ui.main.view.chart.SugerLeftDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.normal.HemoglobinLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * 糖化指标
 */
public class CardHemoglobinActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Chart data; the code treats the last element of getList as the latest entry, and getMax,
	 * getMin and getStep set the scale.
	 */
	private MainDto dto;
	private SugerLeftDrawView sugerLeftDrawView;
	/**折线图形*/
	private HemoglobinView weightView;
	private TextView tvData,tvStartTime, tvEndTime;
	private TextView tvTime, tvDrawData;
	private TextView tvRedLine;
	private View llTitle;
	private String data;
	private String time;
	/**
	 * Hit boxes for the drawn dots, filled by the chart's paint callback. The position of a box is
	 * used as an index into dto.getList(), so this relies on the dots being reported in list
	 * order.
	 */
	private List<SugerAlertDto> sugerDtoList = new ArrayList<SugerAlertDto>();
	/**当前选中的点*/
	private int selIndex = 0;
	private HemoglobinPopup foodMainPopup;
	/**分享View*/
	private View shareView;
	private int contentTop;//记录内容区域的top，即状态栏的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_hemoglobin_layout);
		shareView = findViewById(R.id.share_view);
		initAnimationNotStart();
		int color = getResources().getColor(R.color.main_adapter_tv_hemoglobin);
		TextView title = (TextView)findViewById(R.id.titleback_text);
		title.setTextColor(color);
		title.setText(getString(R.string.main_health_btn));
		tvRedLine = (TextView)findViewById(R.id.tv_red_line);
		tvRedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		((ImageView)findViewById(R.id.titleback_img)).setImageResource(R.drawable.hemoglobin_main_back_icon);
		ImageView rightApply=(ImageView) this.findViewById(R.id.ivRests);
		rightApply.setOnClickListener(this);
		rightApply.setVisibility(View.VISIBLE);
		rightApply.setImageResource(R.drawable.hemoglobin_main_title_right_icon);
		llTitle = findViewById(R.id.rl_title);
		llTitle.setBackgroundColor(getResources().getColor(R.color.food_main_top_bg));
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.mLines).setVisibility(View.GONE);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.hemoglobin_title));
		
		findViewById(R.id.iv_alert_icon).setOnClickListener(this);
		initView();
		// initData dereferences dto at once, so the manager must already hold a MainDto with a
		// non-null list.
		dto = ActivitiesManager.getInstance().getMainDto();
		initData();
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		Typeface typeface = Typeface.createFromAsset(getAssets(), "CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
		tvDrawData = (TextView)findViewById(R.id.tv_draw_data);
		tvTime = (TextView)findViewById(R.id.tv_draw_time);
		tvDrawData.setTypeface(typeface);
		tvTime.setTypeface(typeface);
		weightView = (HemoglobinView)findViewById(R.id.draw_suger);
		sugerLeftDrawView = (SugerLeftDrawView)findViewById(R.id.draw_left_suger);
		findViewById(R.id.btnBack).setOnClickListener(this);
		tvStartTime = (TextView)findViewById(R.id.tv_start_time);
		tvEndTime = (TextView)findViewById(R.id.tv_end_time);
		TextView tvLeft = (TextView)findViewById(R.id.tv_left);
		tvLeft.setTypeface(typeface);
		tvStartTime.setTypeface(typeface);
		tvEndTime.setTypeface(typeface);
		
		dto = ActivitiesManager.getInstance().getMainDto();
		llTitle = findViewById(R.id.rl_title);
		tvData = (TextView)findViewById(R.id.tv_data);
		tvData.setTypeface(typeface);
		// Stays as a placeholder when initData finds no entries.
		tvData.setText("--");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_alert_icon:
			hemoglobinLook();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivRests:
			// The popup is created once and reused, and contentTop is measured at that first tap,
			// when the layout is already in place.
			if(foodMainPopup == null){
				foodMainPopup = new HemoglobinPopup(this);
				contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			}
			// Opens the popup just below the title bar: with a 150-pixel title and contentTop 75,
			// the margin is 225.
			foodMainPopup.show(v, llTitle.getHeight() + contentTop, shareView);
			
			break;
		}
	}
	
	/**
	 * 设置数值
	 */
	private void initData(){
		// An empty list leaves every label at its initial text and data null, which makes
		// hemoglobinLook do nothing.
		if (dto.getList().size() != 0) {
			click();
			data = ((MainChildDto) dto.getList().get(dto.getList().size() - 1)).getHba1cValue() + "";
			tvDrawData.setText(StringUtils.subZeroAndDot(data) + "%");
			time = AbDateUtil.getStringByFormat(((MainChildDto) dto.getList().get(dto.getList().size() - 1)).getEntryTime(), 
					AbDateUtil.dateFormatYMDHM);
			tvTime.setText(time);
			weightView.setDotPaintInterface(new PressureChart.DotPaintInterface() {
				@Override
				public void dotPaintText(float startX, float stopX, float startY,
						float stopY, float x, float y) {
					sugerDtoList.add(new SugerAlertDto(startX,stopX,startY,stopY,x));
				}
			});
			// Marks the latest entry as selected, so touching its dot again does not redo the
			// labels.
			selIndex = dto.getList().size()-1;
			
			//设置血糖值
			String spStr = StringUtils.subZeroAndDot(((MainChildDto) dto.getList().get(dto.getList().size()-1)).getBsAvg()+"")+"mmol/L";
			SpannableString spannableString = new SpannableString(spStr);
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(32, true);
			// Only the trailing six characters, the unit, are set to 32 dp: for a value rendered
			// as 6.5 the text is 6.5mmol/L, of length 9, and the span covers positions 3 to 9.
			spannableString.setSpan(absoluteSizeSpan, spStr.length()-6, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvData.setText(spannableString);
			// Drops boxes from any earlier drawing, so boxes reported from now on line up with the
			// indices of the current list.
			sugerDtoList.clear();
			
			//时间段
			String parseStartTime = ((MainChildDto) dto.getList().get(0)).getEntryTime();
			String parseEndTime = ((MainChildDto) dto.getList().get(dto.getList().size()-1)).getEntryTime();
			String parseStart = AbDateUtil.getStringByFormat(parseStartTime, AbDateUtil.dateFormatYMD);
			String parseEnd = AbDateUtil.getStringByFormat(parseEndTime, AbDateUtil.dateFormatYMD);
			// Entries over several days show month and day at both ends. Entries all on one day
			// show clock times only if that day is today, compared as yyyyMMdd integers, and month
			// and day otherwise.
			if(!parseStart.equals(parseEnd)){
				tvStartTime.setText(AbDateUtil.getStringByFormat(parseStartTime, "MM-dd"));
				tvEndTime.setText(AbDateUtil.getStringByFormat(parseEndTime, "MM-dd"));
			}else{
				int startS = Integer.parseInt(AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyyMMdd"));
				int startE = Integer.parseInt(AbDateUtil.getStringByFormat(parseStartTime, "yyyyMMdd"));
				if(startE == startS){
					tvStartTime.setText(AbDateUtil.getStringByFormat(parseStartTime, AbDateUtil.dateFormatHM));
					tvEndTime.setText(AbDateUtil.getStringByFormat(parseEndTime, AbDateUtil.dateFormatHM));
				}else{
					tvStartTime.setText(AbDateUtil.getStringByFormat(parseStartTime, "MM-dd"));
					tvEndTime.setText(AbDateUtil.getStringByFormat(parseEndTime, "MM-dd"));
				}
			}
			
			weightView.changeData1(dto.getList(), dto.getMax(), dto.getMin(), dto.getStep());
			
			sugerLeftDrawView.changeData(dto.getMax(), dto.getStep(), dto.getMin());
			sugerLeftDrawView.setVisibility(View.VISIBLE);
		}
	}
	
	public void click(){
		weightView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float xDown = event.getX();
				float yDown = event.getY();
				// The first box wins whose horizontal range, strictly between its top and right
				// values, contains x and whose vertical range, between its bottom value and the
				// view height, contains y; later boxes are not checked.
				for(int i = 0; i < sugerDtoList.size(); i++){
					SugerAlertDto sugerAlertDto = sugerDtoList.get(i);
					float top = sugerAlertDto.getTop();
					float right = sugerAlertDto.getRight();
					if(xDown > top && xDown < right && yDown < weightView.getHeight() && 
							yDown > sugerAlertDto.getBottom()){
						// Touching the dot that is already selected changes nothing.
						if(selIndex != i){
							selIndex = i;
							
							data = ((MainChildDto) dto.getList().get(i)).getHba1cValue() + "";
							tvDrawData.setText(StringUtils.subZeroAndDot(data) + "%");
							time = AbDateUtil.getStringByFormat(((MainChildDto) dto.getList().get(i)).getEntryTime(), 
									AbDateUtil.dateFormatYMDHM);
							tvTime.setText(time);
							
							//设置血糖值
							String spStr = StringUtils.subZeroAndDot(((MainChildDto) dto.getList().get(i)).getBsAvg()+"")+"mmol/L";
							SpannableString spannableString = new SpannableString(spStr);
							AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(32, true);
							spannableString.setSpan(absoluteSizeSpan, spStr.length()-6, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tvData.setText(spannableString);
							
							// Passes the new selection to the chart.
							weightView.changeInvalidate(selIndex);
						}
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加完记录之后请求刷新
		if(requestCode==20 && resultCode == 20){
			load();
		}
	}
	
	private void load(){
		// Submitted with an empty argument array. On success the new MainDto replaces dto, and
		// initData rebuilds the labels, the hit boxes and the chart.
		getTaskManager().submit(new SelectLatestChartHemoglobinTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 1){
					dto = (MainDto)msg.obj;
					initData();
				}else{
					// On failure, obj carries the text shown to the user.
					Alert.show(CardHemoglobinActivity.this, msg.obj.toString());
				}
				return false;
			}
		})), new String[]{});
	}
	
	public void hemoglobinLook(){
		// data stays null until initData has found at least one entry.
		if (data == null) return;
		Intent intent = new Intent(CardHemoglobinActivity.this, HemoglobinLookActivity.class);
		// Passes the selected entry's value and formatted time, which follow selIndex after a
		// touch.
		intent.putExtra("data", data);
		intent.putExtra("time", time);
		intent.putExtra("userId", getConfigure().getUserId());
		startActivity(intent);
	}
}
