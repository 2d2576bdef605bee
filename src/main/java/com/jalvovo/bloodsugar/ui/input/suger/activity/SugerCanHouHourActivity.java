/*
 * Runs a countdown to two hours after a meal, for taking a post-meal blood sugar reading. The user
 * picks a meal time, an input mode and a meal, and the reminder time is stored as the meal time
 * plus 1 h 55 min. Starting the countdown turns the gap from now to that reminder, plus five
 * minutes, into hours, minutes and seconds. A background thread posts a tick to timeHandler each
 * second; the handler counts the fields down and redraws six single-digit views. At zero it opens
 * SugerCanhouPopupActivity and clears the saved times, while leaving with back during a countdown
 * saves the state in Configure so setText can resume it on the next launch.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 餐后时间
 **/
public class SugerCanHouHourActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static SugerCanHouHourActivity _this;
    private Button suger_canhou_blue;
    private Button suger_canhou_zigbee;
    private Button suger_canhou_manual;
    private Button canhou_supper_bt;
    private Button canhou_breakfast_bt;
    private Button canhou_chinese_bt;
    // 餐后时间的处理
    private TextView suger_food_Time;

    private TextView tixingTime;
    private Button suger_canhou_action;
    private Button suger_canhou_reset;
    View view;
    /**
     * Remaining hours, minutes and seconds. computeTime counts them down on the main thread, and
     * the handler shows them as two digits each.
     */
    private int mHour = 2;
    private int mMin = 00;
    private int mSecond = 00;
    /**
     * Keeps the tick loop running. Reset, expiry and onDestroy clear it, and getmHormMin sets it
     * again before starting a new thread.
     */
    private boolean isRun = true;
    /**
     * Holds the newest tick thread. An older thread sees it has been replaced and stops.
     */
    private volatile Thread runThread;
    // 时分秒的显示
    private TextView canhou_text1;
    private TextView canhou_text2;
    private TextView canhou_text3;
    private TextView canhou_text4;
    private TextView canhou_text5;
    private TextView canhou_text6;
    String yearMonthDay;
    /**
     * True while no countdown runs. It gates the meal-time picker, the mode and meal buttons and
     * the action button, and false means a countdown is active and back should save it.
     */
    private boolean flagAction = true;

    /**
     * The reminder as "yyyy-MM-dd HH:mm", which is the meal time plus 1 h 55 min.
     */
    String tiXingYMDDate;

    String startTime = "";
    /**
     * 1 = Bluetooth button, 2 = zigbee button, 3 = manual button. It is saved with the dinner
     * times.
     */
    private int dinnerType = 3;
    /**
     * Added to the minutes so the countdown ends at the reminder plus 5 min, which is two hours
     * after the meal.
     */
    private int five = 5;

    /**
     * 2 = breakfast, 4 = lunch button, 6 = supper. It is passed to the popup and saved on back.
     */
    private int foodType = 2;
    SimpleDateFormat df;
    /**
     * Set false on back so that an expiry tick arriving after leaving neither opens the popup nor
     * clears the saved times.
     */
    private boolean isFalg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suger_canhouhour_layout);
        _this = this;
        init();

    }

    /**
     * The date fixed here is replaced by the current date each time a meal time is picked.
     */
    private void init() {

        long systemTime = System.currentTimeMillis();
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        yearMonthDay = dft.format(systemTime);

        canhou_text1 = (TextView) findViewById(R.id.canhou_text1);
        canhou_text2 = (TextView) findViewById(R.id.canhou_text2);
        canhou_text3 = (TextView) findViewById(R.id.canhou_text3);
        canhou_text4 = (TextView) findViewById(R.id.canhou_text4);
        canhou_text5 = (TextView) findViewById(R.id.canhou_text5);
        canhou_text6 = (TextView) findViewById(R.id.canhou_text6);
        // 测量
        suger_canhou_action = (Button) findViewById(R.id.suger_canhou_action);
        suger_canhou_action.setOnClickListener(this);
        // 重置
        suger_canhou_reset = (Button) findViewById(R.id.suger_canhou_reset);
        suger_canhou_reset.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.mTitle)).setText("餐后2小时血糖");
        suger_food_Time = (TextView) findViewById(R.id.suger_food_Time);
        findViewById(R.id.realtive_food_time).setOnClickListener(this);
        // 为手动的点击事件

        suger_canhou_manual = (Button) findViewById(R.id.suger_canhou_manual);
        suger_canhou_manual.setOnClickListener(this);
        // 为zb的点击事件

        suger_canhou_zigbee = (Button) findViewById(R.id.suger_canhou_zigbee);
        suger_canhou_zigbee.setOnClickListener(this);

        // 为蓝牙的点击事件

        suger_canhou_blue = (Button) findViewById(R.id.suger_canhou_blue);
        suger_canhou_blue.setOnClickListener(this);
        // 为三种饮食广泛选择的点击事件
        // 晚餐
        canhou_supper_bt = (Button) findViewById(R.id.canhou_supper_bt);
        canhou_supper_bt.setOnClickListener(this);
        // 中餐
        canhou_chinese_bt = (Button) findViewById(R.id.canhou_chinese_bt);
        canhou_chinese_bt.setOnClickListener(this);
        // 早餐
        canhou_breakfast_bt = (Button) findViewById(R.id.canhou_breakfast_bt);
        canhou_breakfast_bt.setOnClickListener(this);

        suger_canhou_manual.setSelected(true);
        canhou_breakfast_bt.setSelected(true);

        tixingTime = (TextView) findViewById(R.id.tixingTime);

        // 设置默认的时间
        setText();

    }

    /**
     * Restores a countdown saved on back. It runs only when a meal start time was stored;
     * otherwise the screen stays idle with the defaults from init.
     */
    private void setText() {
        // 餐的开始时间
        startTime = GuiceContainer.get(Configure.class).getDinnerStartTime();

        if (StringUtils.isNotEmpty(startTime)) {
            suger_food_Time.setText(startTime);

            dinnerType = GuiceContainer.get(Configure.class).getDinnerType();
            if (dinnerType == 1) {
                // 为蓝牙的点击事件
                setButtonSelected();
                suger_canhou_blue.setSelected(true);
            } else if (dinnerType == 2) {
                // 为zb的点击事件
                setButtonSelected();
                suger_canhou_zigbee.setSelected(true);
            } else {
                // 为手动的点击事件

                setButtonSelected();
                suger_canhou_manual.setSelected(true);
            }
            foodType = GuiceContainer.get(Configure.class).getDinnerFoodType();
            setFoodType();
            if (foodType == 6) {
                canhou_supper_bt.setSelected(true);
            } else if (foodType == 4) {
                canhou_chinese_bt.setSelected(true);
            } else {
                canhou_breakfast_bt.setSelected(true);
            }
            String str = GuiceContainer.get(Configure.class).getDinnerEndTime();

            if (StringUtils.isNotEmpty(str)) {
                tiXingYMDDate = str;
                // Index 10 is the end of "yyyy-MM-dd", so this shows only "HH:mm".
                tixingTime.setText(str.substring(10, str.length()).trim());

            }
            // Adds seconds so the reminder parses with the same pattern as the current time.
            // Formatting now and parsing it back drops the milliseconds, so diff is in whole
            // seconds.
            str = str + ":00";
            long systemTime = System.currentTimeMillis();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = df1.format(systemTime);
            long day = 0;
            long hour = 0;
            long min = 0;
            long second = 0;
            try {
                Date d1 = df1.parse(time);
                // 完成开始时间到得到当前时间的改变
                Date d2 = df1.parse(str);

                long diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别

                day = diff / (1000 * 60 * 60 * 24);
                hour = (diff - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

                min = (diff - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);

                // Like hour and min, this line subtracts the day part.
                second = (diff - day * (1000 * 60 * 60 * 24) - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Example: reminder 10:55:00, now 09:30:20. Then diff is 1 h 24 min 40 s, so mHour =
            // 1, mMin = 5 + 24 = 29 and mSecond = 40.
            mHour = (int) (day * 24 + hour);
            mMin = (int) (five + min);
            mSecond = (int) second;
            Logger.e("%s,%s,%s", mHour, mMin, mSecond);
            // With zero or negative seconds, one minute is borrowed. For example, second 0 and
            // mMin 30 give 29:59, and a reminder 2 min 30 s past gives min −2 and second −30,
            // which becomes 0:02:29.
            if (second <= 0) {
                if (mMin != 0)
                    mMin--;
                mSecond = (int) (59 - (Math.abs(second)));
            }
            if (mHour <= 0) {
                mHour = 0;
            }
            // Adding five can push the minutes past 59. For example, 57 + 5 = 62 becomes one more
            // hour and 2 minutes.
            if (mMin >= 60) {
                mHour++;
                mMin -= 60;
            }
            startRun();

            // Shows the action button as inactive and reset as active while counting.
            suger_canhou_action.setBackgroundResource(R.drawable.canhou_bt_no);
            suger_canhou_reset.setBackgroundResource(R.drawable.canhou_bt_yes);
            flagAction = false;

        }
    }

    /**
     * Starts a countdown from tiXingYMDDate for the action button, using the same arithmetic as
     * setText.
     */
    private void getmHormMin() {

        // 带日期比较（同 setText）：23:00 进食，提醒在次日 00:55
        String str = tiXingYMDDate;
        str = str + ":00";
        long systemTime = System.currentTimeMillis();
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df2.format(systemTime);
        long hour = 0;
        long min = 0;
        long second = 0;
        try {
            Date d1 = df2.parse(time);
            // 完成开始时间到得到当前时间的改变
            Date d2 = df2.parse(str);

            long diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别

            // There is no day term here, so a gap of more than a day gives an hour count above 23.
            hour = diff / (1000 * 60 * 60);

            min = (diff - hour * 60 * 60 * 1000) / (1000 * 60);

            second = (diff - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mMin = (int) (five + min);
        mHour = (int) hour;
        mSecond = (int) second;
        Logger.e("%s,%s,%s", mHour, mMin, mSecond);
        if (second <= 0) {
            if (mMin != 0)
                mMin--;
            mSecond = (int) (59 - (Math.abs(second)));
        }
        if (mHour <= 0) {
            mHour = 0;
        }
        if (mMin >= 60) {
            mHour++;
            mMin -= 60;
        }
        Logger.e("%s,%s", str, time);
        Logger.e("%s,%s,%s", hour, five + min, second);
        // Reset or expiry may have left isRun false. Without this line the new thread's loop would
        // exit at once.
        isRun = true;

        startRun();
        flagAction = false;
    }

    private void startRun() {
        // Each call starts a new thread. The loop ends when isRun is false and the current
        // sleep finishes, or when a newer call has replaced it. It ticks once a second and does
        // the UI work on the main thread through timeHandler.
        runThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun && runThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(1000);
                        // Re-checked after the sleep so that a thread replaced during its sleep
                        // sends no extra tick. A thread stopped only by isRun still sends one last
                        // tick.
                        if (runThread != Thread.currentThread()) {
                            break;
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        timeHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        runThread.start();
    }

    /**
     * Runs on the main thread. Message 1 is the per-second tick, and message 2, sent by
     * computeTime at zero, ends the countdown.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();
                // Pads each value to two digits, one per view. For example, mHour 1 shows as "0"
                // and "1".
                char[] mincharArr;
                if (mMin < 10) {
                    mincharArr = ("0" + mMin).toCharArray();
                } else {
                    mincharArr = ("" + mMin).toCharArray();
                }

                char[] sencondcharArr;
                if (mSecond < 10) {
                    sencondcharArr = ("0" + mSecond).toCharArray();
                } else {
                    sencondcharArr = ("" + mSecond).toCharArray();
                }

                char[] hourcharArr;
                if (mHour < 10) {
                    hourcharArr = ("0" + mHour).toCharArray();
                } else {
                    hourcharArr = ("" + mHour).toCharArray();
                }

                canhou_text1.setText("" + hourcharArr[0]);
                canhou_text2.setText("" + hourcharArr[1]);

                canhou_text3.setText("" + mincharArr[0]);
                canhou_text4.setText("" + mincharArr[1]);

                canhou_text5.setText("" + sencondcharArr[0]);
                canhou_text6.setText("" + sencondcharArr[1]);

            } else if (msg.what == 2) {
                // If back was pressed, this does nothing, and computeTime keeps sending message 2
                // each second until onDestroy clears isRun.
                if (isFalg) {
                    Intent intent = new Intent(SugerCanHouHourActivity.this, SugerCanhouPopupActivity.class);
                    intent.putExtra("foodType", foodType);
                    startActivity(intent);
                    isRun = false;
                    // 清空餐后时间的数据
                    GuiceContainer.get(Configure.class).saveDinnerTime("", "", 0);
                    flagAction = true;
                    // 清空餐后时间
                    tixingTime.setText("");
                    suger_food_Time.setText("");
                }
            }

            // After reset, the digits are cleared here on the stopping thread's last tick, up to a
            // second later. After expiry they are cleared in the same call.
            if (!isRun) {
                clearRestText();
            }

        }
    };

    /**
     * At zero it holds the values at zero and requests the end message once per tick while isRun
     * holds. Otherwise it removes one second, borrowing from minutes and then from hours.
     */
    private void computeTime() {
        if (mHour <= 0 && mSecond <= 0 && mMin <= 0) {
            mHour = 0;
            mSecond = 0;
            mMin = 0;
            flagAction = false;

            if (isRun) {
                Message msg = Message.obtain();
                msg.what = 2;
                timeHandler.sendMessage(msg);
            }

        } else {

            // Example: 1:00:00 gives seconds −1, then minutes −1 with seconds 59, then hour 0 with
            // minutes 59, which is 0:59:59.
            mSecond--;
            if (mSecond < 0) {
                if (mMin > 0 || mHour > 0) {
                    mMin--;
                    mSecond = 59;
                }
                if (mMin < 0 && mHour > 0) {
                    mMin = 59;
                    mHour--;
                }
            }
        }

    }

    /**
     * Puts the buttons back in the idle look, shows all zeros and restores the two-hour default in
     * mHour.
     */
    private void clearRestText() {
        suger_canhou_action.setBackgroundResource(R.drawable.canhou_bt_yes);
        suger_canhou_reset.setBackgroundResource(R.drawable.canhou_bt_no);
        canhou_text1.setText("0");
        canhou_text2.setText("0");
        canhou_text3.setText("0");
        canhou_text4.setText("0");
        canhou_text5.setText("0");
        canhou_text6.setText("0");
        mHour = 2;
        mSecond = 0;
        mMin = 0;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnBack:
                Logger.e("%s", !flagAction);
                // Saves only while counting, so setText can rebuild the countdown on the next
                // launch.
                if (!flagAction) {
                    GuiceContainer.get(Configure.class).saveDinnerTime(startTime, tiXingYMDDate, dinnerType);
                    GuiceContainer.get(Configure.class).saveDinnerFoodType(foodType);
                }
                isFalg = false;
                finish();
                break;
            case R.id.realtive_food_time:
                Logger.e("%s", flagAction);
                if (flagAction) {
                    // The picker is offered only while idle. Its callback stores the chosen meal
                    // time and derives the reminder from it.
                    OtherMmPopup mm = new OtherMmPopup(this, new MyInfoBasePopup.Change() {

                        @Override
                        public void change(int flag, String str, int choosePosition) {
                            suger_food_Time.setText(AbDateUtil.formatDateStr2Desc1(str, "MM-dd"));
                            startTime = str;
                            Date date = null;
                            Calendar calendar = Calendar.getInstance();
                            try {
                                // Uses the current date; a meal time more than 22 h 05 min after
                                // now is yesterday's, within the picker's 1 h 55 min before now.
                                yearMonthDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                date = df.parse(yearMonthDay + " " + str);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.setTime(date);
                            // Example: at 00:30, picking 23:50 gives today 23:50, which is 23 h 20
                            // min ahead and more than 22 h 05 min, so it moves to yesterday 23:50
                            // and the reminder becomes today 01:45.
                            if (calendar.getTimeInMillis() - System.currentTimeMillis() > (22 * 60 + 5) * 60 * 1000L) {
                                calendar.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            // Adding 2 h and taking off 5 min gives meal + 1 h 55 min. For
                            // example, 08:30 gives a reminder of 10:25.
                            calendar.add(Calendar.HOUR_OF_DAY, 2);
                            calendar.add(Calendar.MINUTE, -5);
                            tiXingYMDDate = df.format(calendar.getTime());
                            tixingTime.setText(tiXingYMDDate.substring(10, tiXingYMDDate.length()).trim());
                            Logger.e("%s", df.format(calendar.getTime()));

                        }
                    });

                    mm.setFlagCheck(true);
                    mm.show(findViewById(R.id.realtive_food_time));

                }
                break;
            case R.id.suger_canhou_manual:
                // 为手动的点击事件
                if (flagAction) {
                    dinnerType = 3;
                    // Clears all three mode buttons so only the chosen one stays selected. The
                    // meal buttons use setFoodType the same way.
                    setButtonSelected();
                    suger_canhou_manual.setSelected(true);
                }

                break;
            case R.id.suger_canhou_zigbee:
                if (flagAction) {
                    dinnerType = 2;
                    setButtonSelected();
                    suger_canhou_zigbee.setSelected(true);
                }

                break;
            case R.id.suger_canhou_blue:
                // 为蓝牙的点击事件
                if (flagAction) {
                    dinnerType = 1;
                    setButtonSelected();
                    suger_canhou_blue.setSelected(true);
                }
                break;
            case R.id.canhou_supper_bt:
                // 为晚餐的选择

                if (flagAction) {
                    setFoodType();
                    foodType = 6;
                    canhou_supper_bt.setSelected(true);
                }
                break;
            case R.id.canhou_chinese_bt:
                // 为中餐的选择
                if (flagAction) {
                    setFoodType();
                    foodType = 4;
                    canhou_chinese_bt.setSelected(true);
                }
                break;

            case R.id.canhou_breakfast_bt:
                // 为早餐的选择
                if (flagAction) {
                    setFoodType();
                    canhou_breakfast_bt.setSelected(true);
                    foodType = 2;
                }

                break;

            case R.id.suger_canhou_reset:

                // Works only while counting. It drops the saved times and stops the thread, and
                // the digits are cleared on its last tick.
                if (!flagAction) {
                    // 重置 清空 时间数据
                    GuiceContainer.get(Configure.class).saveDinnerTime("", "", 0);
                    flagAction = true;
                    tixingTime.setText("");
                    suger_food_Time.setText("");
                    isRun = false;
                }
                break;
            case R.id.suger_canhou_action:
                // Requires a reminder time, set by the picker or by setText. While a countdown
                // runs, a second press does nothing.
                if (StringUtils.isNotEmpty(tixingTime.getText().toString())) {
                    if (flagAction) {
                        getmHormMin();
                        suger_canhou_action.setBackgroundResource(R.drawable.canhou_bt_no);
                        suger_canhou_reset.setBackgroundResource(R.drawable.canhou_bt_yes);
                    }
                } else {
                    Alert.show(SugerCanHouHourActivity.this, "请选择进食时间");
                }
                break;
            default:
                break;
        }

    }

    private void setButtonSelected() {
        suger_canhou_manual.setSelected(false);
        suger_canhou_blue.setSelected(false);
        suger_canhou_zigbee.setSelected(false);
    }

    private void setFoodType() {
        canhou_supper_bt.setSelected(false);
        canhou_breakfast_bt.setSelected(false);
        canhou_chinese_bt.setSelected(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same saving as the back button, so a hardware back also keeps a running countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!flagAction) {
                GuiceContainer.get(Configure.class).saveDinnerTime(startTime, tiXingYMDDate, dinnerType);
                GuiceContainer.get(Configure.class).saveDinnerFoodType(foodType);
            }
            isFalg = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tick thread; a countdown left by back resumes from the saved state.
        isRun = false;
        // Clears the static handle only if no newer instance has replaced it.
        if (_this == this) {
            _this = null;
        }
    }

}
