/*
 * Records one meal entry. It guesses the meal slot from the clock, lets the user change the slot
 * in a gallery and the date and time in a popup, and collects foods by opening FoodListActivity,
 * which hands a FoodParentDto back. The fields type, time, dto, ealsType and data are shared
 * state: type picks the slot, getTime and setTime keep time in step with it, and onActivityResult
 * replaces dto and redraws the totals. Saving takes two steps: submit runs FoodSelectTask for the
 * slot and date, and its reply decides whether sub runs FoodSaveMyTask at once, after a confirm
 * popup, or not at all.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailSaveDto;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodGalleryAdapter;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodSaveMyTask;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodSelectTask;
import com.jalvovo.bloodsugar.ui.input.food.dto.FoodParentDto;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FoodRecordActivity extends FoodBaseActivity implements OnClickListener {

    //添加饮食
    private LinearLayout llAdd;
    //灰色总KCAL数据
    private LinearLayout llData;

    //灰色总KCAL数据
    private TextView tvSumKcal;
    //灰色总KCAL数据C，FAT,PROTEID
    private TextView tvC, tvFat, tvProteid;
    //时间
    private TextView tvTime;
    private View parent;
    //血糖状态
    private int type = 0;
    private Gallery gallery;
    private FoodGalleryAdapter adapter;
    //FoodTypes类型(1:早餐2:中餐3:晚餐)
    private String ealsType;

    /**
     * Foods chosen on the list screen; it starts empty, so submit refuses to save until
     * onActivityResult replaces it.
     */
    private FoodParentDto dto;
    //默认的月份
    private int defaultMonth = 1;
    private int defaultDay = 1;
    private int defaultHours = 10;
    private int defaultMinute = 0;
    //返回主页标识
    private int mainInput = 0;
    /**
     * Full date and time string that setTime parses with dateFormatYMDHMS; submit checks it
     * against the clock and sub sends it.
     */
    private String time;
    /**
     * Today's date in dateFormatYMD, read once in initView; getTime appends a slot hour to it.
     */
    private String year;
    /**
     * Save rows built by submit from dto and sent by sub.
     */
    private List<FoodDetailSaveDto> data;
    private RelativeLayout gallery_layout;
    TextView food_title;
    LinearLayout food_kacl_layout;

    public FoodRecordActivity() {
        super(R.layout.food_record_layout);
    }

    @Override
    public void initView() {
        //是否从主界面进入
        mainInput = getIntent().getIntExtra("main_input", mainInput);
        initAnimationNotStart();
        year = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
        parent = findViewById(R.id.parent);
        ((TextView) findViewById(R.id.titleback_text)).setTextColor(Color.parseColor("#f09945"));
        findViewById(R.id.btnBack).setOnClickListener(this);
        mTitle.setText(getString(R.string.food_record_title));
        tvRests.setVisibility(View.VISIBLE);
        tvRests.setText(getString(R.string.food_record_save));
        tvRests.setTextColor(Color.parseColor("#f09945"));
        ((ImageView) findViewById(R.id.titleback_img)).setImageResource(R.drawable.food_back);
        tvRests.setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        llData = (LinearLayout) findViewById(R.id.ll_data);
        llData.setOnClickListener(this);
        tvC = (TextView) findViewById(R.id.tv_c);
        tvFat = (TextView) findViewById(R.id.tv_fat);
        tvProteid = (TextView) findViewById(R.id.tv_proteid);
        food_kacl_layout = (LinearLayout) findViewById(R.id.food_kacl_layout);
        tvSumKcal = (TextView) findViewById(R.id.tv_sum_kcal);
        tvSumKcal.setOnClickListener(this);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        llAdd.setOnClickListener(this);
        gallery_layout = (RelativeLayout) findViewById(R.id.gallery_layout);
        food_title = (TextView) findViewById(R.id.food_title);
        tvTime = (TextView) findViewById(R.id.tv_time);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "HELVETICANEUELTPRO-THEX.OTF");
        Typeface typefaceSum = Typeface.createFromAsset(getAssets(), "CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
        tvTime.setTypeface(typeface);
        tvProteid.setTypeface(typeface);
        tvC.setTypeface(typeface);
        tvFat.setTypeface(typeface);
        tvSumKcal.setTypeface(typefaceSum);

        dto = new FoodParentDto();
        //显示正确的时间信息
        type = getDayType();
        getTime();
        gallery = (Gallery) findViewById(R.id.sugerGallery);
        adapter = new FoodGalleryAdapter(FoodRecordActivity.this, type);
        gallery.setAdapter(adapter);
        gallery.setSelection(type);
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 choose backgrounds bg1 to bg4, then bg6 and bg7; any other
                // position keeps the current background.
                if (position == 0) {
                    gallery_layout.setBackgroundResource(R.drawable.suger_type_bg1);
                } else if (position == 1) {
                    gallery_layout.setBackgroundResource(R.drawable.suger_type_bg2);
                } else if (position == 2) {
                    gallery_layout.setBackgroundResource(R.drawable.suger_type_bg3);
                } else if (position == 3) {
                    gallery_layout.setBackgroundResource(R.drawable.suger_type_bg4);
                } else if (position == 4) {
                    gallery_layout.setBackgroundResource(R.drawable.suger_type_bg6);
                } else if (position == 5) {
                    gallery_layout.setBackgroundResource(R.drawable.suger_type_bg7);
                }
                adapter.setSelect(position);
                // Changing slot resets time to that slot's default hour on today's date, dropping
                // any date or time picked in the popup.
                type = position;
                getTime();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Builds time from today's date and the slot's fixed hour, then lets setTime clamp it; a type
     * outside 0 to 5 leaves time as it was. Example: at 09:00 with type 3 the string ends in
     * 16:00:00, which is later than now, so setTime replaces it with the current time.
     */
    public void getTime() {
        switch (type) {
            case 0:
                time = year + " 08:00:00";
                break;
            case 1:
                time = year + " 10:00:00";
                break;
            case 2:
                time = year + " 12:00:00";
                break;
            case 3:
                time = year + " 16:00:00";
                break;
            case 4:
                time = year + " 18:00:00";
                break;
            case 5:
                time = year + " 22:00:00";
                break;
        }
        setTime(time);
    }

    @Override
    public void onClick(View v) {
        // The grey totals, the kcal figure and the add row all open the same food list.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvRests:
                submit();
                break;
            case R.id.rl_time:
                selectTime();
                break;

            case R.id.ll_data:
                startIntent();
                break;
            case R.id.tv_sum_kcal:
                startIntent();
                break;

            case R.id.ll_add:
                startIntent();
                break;
        }
    }

    //提交
    private void submit() {
        // Nothing is sent when no foods are chosen; getEat is read as a map, and only its values
        // become save rows.
        if (dto.getEat() == null || dto.getEat().size() == 0) {
            Alert.show(this, getString(R.string.food_record_add_submit_null));
            return;
        } else {
            // Slot index to meal code: 0→1, 1→4, 2→2, 3→5, 4→3, 5→6; the preset 1 covers any other
            // index.
            ealsType = "1";
            switch (type) {
                case 0:
                    ealsType = "1";
                    break;
                case 1:
                    ealsType = "4";
                    break;
                case 2:
                    ealsType = "2";
                    break;
                case 3:
                    ealsType = "5";
                    break;
                case 4:
                    ealsType = "3";
                    break;
                case 5:
                    ealsType = "6";
                    break;
            }
            data = new ArrayList<FoodDetailSaveDto>();
            // #0 rounds calories to a whole number with DecimalFormat's default half-even rounding
            // before parseInt, e.g. 152.5 becomes 152 and 153.5 becomes 154.
            DecimalFormat d = new DecimalFormat("#0");
            for (FoodDetailDto foodDetailDto : dto.getEat().values()) {
                FoodDetailSaveDto foodDetailSaveDto = new FoodDetailSaveDto();
                foodDetailSaveDto.setCalorie(Integer.parseInt(d.format(foodDetailDto.getEatSumKcal()).toString()));
                foodDetailSaveDto.setFoodName(foodDetailDto.getFoodName());
                foodDetailSaveDto.setFoodWeight(foodDetailDto.getEat());
                data.add(foodDetailSaveDto);
            }
            // Both times become fixed-width yyyyMMddHHmm numbers, so numeric order is time order
            // at minute precision; a time later than now is refused before any task starts.
            long nowTime = Long.parseLong(AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyyMMddHHmm"));
            long iEndTime = Long.parseLong(AbDateUtil.getStringByFormat(time, "yyyyMMddHHmm"));
            if (iEndTime > nowTime) {
                Alert.show(this, getString(R.string.food_record_time_error));
                return;
            }
            startAnimation();
            // The check task gets the meal code and the date part of time. On what 1 the reply
            // code decides: -502 saves at once, -200 asks first through a popup, and any other
            // code only stops the animation. Any other what shows msg.obj as an error.
            getTaskManager().submit(new FoodSelectTask(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    stopAnimation();
                    if (msg.what == 1) {
                        String code = msg.obj.toString();
                        if (code.equals("-502")) {
                            sub();
                        } else if (code.equals("-200")) {
                            // The popup's handler calls sub for any message it receives.
                            TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(FoodRecordActivity.this, new Handler(new Handler.Callback() {

                                @Override
                                public boolean handleMessage(Message msg) {
                                    sub();
                                    return false;
                                }
                            }));
                            popup.setTitleText(getString(R.string.food_record_title));
                            popup.setContent(getString(R.string.food_record_submit_alert));
                            popup.setSubmitText(getString(R.string.wheel_ok));
                            popup.setCancelText(getString(R.string.cancel));
                            popup.show();
                        }
                    } else {
                        Alert.show(FoodRecordActivity.this, msg.obj.toString());
                    }
                    return false;
                }
            })), new String[]{ealsType, AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD)});
        }

    }

    //后台提交
    private void sub() {
        // Sends the rows, meal code and time. On success it shows a message, broadcasts main_input
        // or food_add depending on mainInput, and closes; on failure the screen stays open with
        // its data.
        startAnimation();
        getTaskManager().submit(new FoodSaveMyTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                stopAnimation();
                if (msg.what == 1) {
                    Alert.show(FoodRecordActivity.this, "饮食录入成功");
                    if (mainInput == 1) {
                        Intent intent = new Intent();
                        intent.setAction("main_input");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("food_add");
                        sendBroadcast(intent);
                    }
                    finish();
                } else {
                    Alert.show(FoodRecordActivity.this, msg.obj.toString());
                }

                return false;
            }
        }))
                , data, ealsType, time);

    }

    /**
     * Sends the current dto and the adapter item for the current slot to FoodListActivity with
     * request code 0; the reply arrives in onActivityResult.
     */
    private void startIntent() {
        Intent intent = new Intent(new Intent(this, FoodListActivity.class));
        intent.putExtra("dto", dto);
        intent.putExtra("type", adapter.getItem(type));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 replaces dto and redraws the totals; any other result keeps the
        // previous selection.
        if (resultCode == 2) {
            dto = (FoodParentDto) data.getSerializableExtra("dto");
            initData();
        }
    }

    //初始化灰色总KCAL数据
    private void initData() {
        // Shows the totals block only when total kcal is above 0; otherwise it hides the block and
        // clears the title.
        double sumKcal = dto.getSumKcal();
        if (sumKcal > 0) {
            food_kacl_layout.setVisibility(View.VISIBLE);
            food_title.setText("增加热量");
            food_title.setTextColor(Color.parseColor("#454545"));
            llData.setVisibility(View.VISIBLE);

            if (dto.getSumKcal() <= 0) {
                initSumText(String.valueOf(0));
            } else {
                initSumText(StringUtils.subZeroAndDot(new DecimalFormat("#0").format(dto.getSumKcal()).toString()));
            }

            if (dto.getSumC() <= 0) {
                tvC.setText(String.valueOf(0));
            } else {
                // Nutrients keep one decimal before subZeroAndDot, e.g. 12.34 formats to 12.3;
                // values of 0 or less show 0.
                tvC.setText(StringUtils.subZeroAndDot(new DecimalFormat("#0.0").format(dto.getSumC()).toString()));
            }
            if (dto.getSumFat() <= 0) {
                tvFat.setText(String.valueOf(0));
            } else {
                tvFat.setText(StringUtils.subZeroAndDot(new DecimalFormat("#0.0").format(dto.getSumFat()).toString()));
            }
            if (dto.getSumD() <= 0) {
                tvProteid.setText(String.valueOf(0));
            } else {
                tvProteid.setText(StringUtils.subZeroAndDot(new DecimalFormat("#0.0").format(dto.getSumD()).toString()));
            }
        } else {
            food_kacl_layout.setVisibility(View.GONE);
            food_title.setText("");
            llData.setVisibility(View.GONE);

        }
    }

    /**
     * Appends kcal and enlarges only those last four characters to 30 dip, e.g. for 152kcal the
     * span covers indices 3 to 7.
     */
    private void initSumText(String data) {
        String s = data + "kcal";
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new AbsoluteSizeSpan(30, true), s.length() - 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSumKcal.setText(spannableString);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard on touches that reach the activity, then keeps the default handling.
        hideInput();
        return super.onTouchEvent(event);
    }

    //日期选择器
    private void selectTime() {
        // The popup opens at the default month, day, hour and minute; its callback hands the
        // picked time to setTime and ignores flag and extra.
        MonthDayMmPopup monthDayMmPopup = new MonthDayMmPopup(this, new MyInfoBasePopup.Change() {

            @Override
            public void change(int flag, String nowTime, int extra) {
                setTime(nowTime);
            }
        }, defaultMonth, defaultDay, defaultHours, defaultMinute);
        monthDayMmPopup.setFlagCheck(true);
        monthDayMmPopup.show(parent);
    }

    public void setTime(String nowTime) {
        try {
            // time is stored before parsing, so if parsing fails time keeps the new string while
            // the defaults and the label keep their old values.
            time = nowTime;
            long selTime = Long.parseLong(AbDateUtil.getStringByFormat(time, "yyyyMMddHHmm"));
            long sysTime = System.currentTimeMillis();
            long now = Long.parseLong(AbDateUtil.getStringByFormat(sysTime, "yyyyMMddHHmm"));
            // A time later than now is replaced by the current time, so the label and defaults do
            // not move past the present.
            if (selTime > now) {
                time = AbDateUtil.getStringByFormat(sysTime, AbDateUtil.dateFormatYMDHMS);
            }
            DateFormat df = new SimpleDateFormat(AbDateUtil.dateFormatYMDHMS);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(df.parse(time));
            defaultMonth = calendar.get(Calendar.MONTH) + 1;
            defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
            defaultMinute = calendar.get(Calendar.MINUTE);
            defaultHours = calendar.get(Calendar.HOUR_OF_DAY);
            tvTime.setText(AbDateUtil.formatDateFood(time, "MM-dd"));
        } catch (Exception e) {

        }
    }

    /**
     * 和当前时间对比，返回FoodTypes的type
     *
     * @return int 0为早饭，1为早点 、2为午饭、3为午点、4为晚饭，5为晚点
     */
    public int getDayType() {
        // Finds which window the current moment lies strictly inside, reusing cal2 and cal3 as the
        // bounds of each window; the bounds share the current date and milliseconds. During an
        // exact boundary second such as 10:30:00 every test fails and the preset 0 is returned.
        int dayType = 0;// 预设为早饭
        //当前时间
        Calendar cal1 = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        Calendar cal3 = Calendar.getInstance();
        cal2.setTime(date);
        cal3.setTime(date);
        //早饭
        cal2.set(Calendar.HOUR_OF_DAY, 1);
        cal2.set(Calendar.MINUTE, 30);
        cal2.set(Calendar.SECOND, 0);
        cal3.set(Calendar.HOUR_OF_DAY, 8);
        cal3.set(Calendar.MINUTE, 30);
        cal3.set(Calendar.SECOND, 0);
        if (cal2.before(cal1) && cal3.after(cal1)) {
            dayType = 0;
        } else {
            //早点
            cal2.set(Calendar.HOUR_OF_DAY, 8);
            cal2.set(Calendar.MINUTE, 30);
            cal2.set(Calendar.SECOND, 0);
            cal3.set(Calendar.HOUR_OF_DAY, 10);
            cal3.set(Calendar.MINUTE, 30);
            cal3.set(Calendar.SECOND, 0);
            if (cal2.before(cal1) && cal3.after(cal1)) {
                dayType = 1;
            } else {//午饭
                cal2.set(Calendar.HOUR_OF_DAY, 10);
                cal2.set(Calendar.MINUTE, 30);
                cal2.set(Calendar.SECOND, 0);
                cal3.set(Calendar.HOUR_OF_DAY, 13);
                cal3.set(Calendar.MINUTE, 30);
                cal3.set(Calendar.SECOND, 0);
                if (cal2.before(cal1) && cal3.after(cal1)) {
                    dayType = 2;
                } else {
                    //午点
                    cal2.set(Calendar.HOUR_OF_DAY, 13);
                    cal2.set(Calendar.MINUTE, 30);
                    cal2.set(Calendar.SECOND, 0);
                    cal3.set(Calendar.HOUR_OF_DAY, 16);
                    cal3.set(Calendar.MINUTE, 30);
                    cal3.set(Calendar.SECOND, 0);
                    if (cal2.before(cal1) && cal3.after(cal1)) {
                        dayType = 3;
                    } else {
                        //晚餐
                        cal2.set(Calendar.HOUR_OF_DAY, 16);
                        cal2.set(Calendar.MINUTE, 30);
                        cal2.set(Calendar.SECOND, 0);
                        cal3.set(Calendar.HOUR_OF_DAY, 21);
                        cal3.set(Calendar.MINUTE, 30);
                        cal3.set(Calendar.SECOND, 0);
                        if (cal2.before(cal1) && cal3.after(cal1)) {
                            dayType = 4;
                        } else {
                            //晚点，跨越午夜：21:30之后或1:30之前
                            cal2.set(Calendar.HOUR_OF_DAY, 21);
                            cal2.set(Calendar.MINUTE, 30);
                            cal2.set(Calendar.SECOND, 0);
                            cal3.set(Calendar.HOUR_OF_DAY, 1);
                            cal3.set(Calendar.MINUTE, 30);
                            cal3.set(Calendar.SECOND, 0);
                            // This window spans midnight, so either bound is enough: after 21:30
                            // or before 01:30 today, e.g. 00:45 gives 5.
                            if (cal2.before(cal1) || cal3.after(cal1)) {
                                dayType = 5;
                            }
                        }
                    }
                }
            }
        }
        return dayType;
    }
}
