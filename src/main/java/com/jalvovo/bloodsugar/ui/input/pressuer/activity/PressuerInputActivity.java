/*
 * Records one blood-pressure entry: the user picks a time and a high/low pair from popups, types a
 * heart rate and an optional remark, then saves. The high/low pair is shown as "high/lowmmHg"
 * text, and onSubmit later parses that same text back into numbers. The last judgePressuerColor
 * result is kept in exceptionFlag and sent with the entry. onSubmit validates the fields, builds a
 * PressuerDto and hands it with an InsertPressuerTask to the TaskManager; the result comes back
 * through handler. A sliding drawer holds extra actions, and isOpen mirrors its state so most taps
 * close an open drawer before doing anything else.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BlePressuerSelectDeviceActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BluetoothPressuerShowActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.InsertPressuerTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.PressuerTextPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PressuerInputActivity extends BaseActivity implements View.OnClickListener{
	private TextView pressuerText;
	private TextView pressuer_bpm;
	private TextView pressuerTime;
	private EditText pressuerheartTv;
	/**
	 * Starts as the current time in "yyyy-MM-dd HH:mm:ss" and is replaced by whatever string the
	 * date popup returns; onSubmit sends it unchanged as the entry time.
	 */
	private String selectTime;
	/**
	 * 异常标志位
	 */
	private String exceptionFlag;
	/**
	 * Any broadcast with this action reaches finishReceiver and closes this screen.
	 */
	public static String PRESSUER_FINISH = "com.jalvovo.pressuer.input.finish";
	private ContainsEmojiEditText preeuerRank;
	TextView pressuer_title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pressuer_layout);
		// Defaults to 0 when the extra is absent; only the value 1 makes a successful save also
		// broadcast "main_input".
		mainInput =getIntent().getIntExtra("main_input",0);
		init();
		IntentFilter filter = new IntentFilter();  
		filter.addAction(PRESSUER_FINISH);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or the
		// receiver leaks or unregistering fails.
		registerReceiver(finishReceiver, filter);
	}
	SlidingDrawer slidingdrawer;
	/**
	 * Written only by the drawer's open and close listeners, so it follows the real drawer state
	 * rather than the taps.
	 */
	boolean isOpen;
	int mainInput;
	private void init(){
		// The "isBind" extra must be present, because its toString is parsed as an int; a value of
		// 1 later sends the Bluetooth button to the BLE device-selection screen.
		inBindBle=Integer.parseInt(getIntent().getSerializableExtra("isBind").toString());
		//返回
		findViewById(R.id.btnBack).setOnClickListener(this);
		//返回文字
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#ff617b"));
		
		//保存
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(this);
		tvRests.setTextColor(Color.parseColor("#ff617b"));
		
		//返回Img
		ImageView titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.pressuer_back);
		
		//标题
		TextView mTitle = ((TextView) findViewById(R.id.mTitle));
		mTitle.setText("记录血压");
		
		//第二个按钮
		findViewById(R.id.pressuer_relative2).setOnClickListener(this);
		
		//第一个按钮
		findViewById(R.id.pressuer_relative1).setOnClickListener(this);
		
		//第三个按钮
		findViewById(R.id.pressuer_relative3).setOnClickListener(this);
		
		//背景
		findViewById(R.id.pressuer_layout).setOnClickListener(this);
		
		//转换字体的显示
		pressuer_title_text = (TextView) findViewById(R.id.pressuer_title_text);
		
		
		// One timestamp feeds both selectTime and the label, so they agree; at 14:05 the label
		// reads "今天 14:05".
		long lcc_time = System.currentTimeMillis();                             
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String times = sdr.format(new Date(lcc_time)); 
		selectTime = times;
		pressuerText = (TextView) findViewById(R.id.pressuerText);
		pressuerTime = (TextView) findViewById(R.id.pressuerTime);
		SimpleDateFormat sdr1 = new SimpleDateFormat("HH:mm"); 
		String today = sdr1.format(new Date(lcc_time)); 
		
		pressuerTime.setText("今天 " + today);
		
		findViewById(R.id.pressuer1).setOnClickListener(this);
		
		preeuerRank = (ContainsEmojiEditText) findViewById(R.id.preeuerRank);
		
		pressuer_bpm = (TextView) findViewById(R.id.pressuer_bpm);
		
		pressuerheartTv = (EditText) findViewById(R.id.pressuerheartTv);
		
		// 设置输入框里面内容发生改变的监听
		pressuerheartTv.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Reads the whole field on every change and colours it by band: below 60, 60 to
				// 100 inclusive, or above 100. For example, 72 falls in the middle band and turns
				// the field and the bpm label green. When empty, only the bpm label is reset.
				String heart1 = pressuerheartTv.getText().toString();
				if (!"".equals(heart1) && heart1 != null)
				{
					int heart = Integer.parseInt(heart1);
					if (heart < 60)
					{
						pressuerheartTv.setTextColor(Color
								.parseColor("#5aa8f1"));
						pressuer_bpm.setTextColor(Color.parseColor("#5aa8f1"));;
					}
					else if (heart <= 100 && heart >= 60)
					{
						pressuerheartTv.setTextColor(Color
								.parseColor("#449800"));
						pressuer_bpm.setTextColor(Color.parseColor("#449800"));;
					}
					else
					{
						pressuerheartTv.setTextColor(Color
								.parseColor("#d71414"));
						pressuer_bpm.setTextColor(Color.parseColor("#d71414"));;
					}
				}else{
					pressuer_bpm.setTextColor(Color.parseColor("#8b8f93"));;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		
		
		
		initSlidingDraw();
		
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Disabled before validation to block double submits; each validation failure
			// re-enables it, and so does the handler once the task replies.
			tvRests.setEnabled(false);
			onSubmit();
			break;
				case R.id.remark_relative:
					// The remark entry toggles the drawer: it closes it if open, otherwise it
					// focuses the remark field and opens the keyboard.
					if (isOpen)
					{
						slidingdrawer.animateClose();
					} else
					{
						preeuerRank.requestFocus();
						open(preeuerRank);
					}
					break;
				
					case R.id.input_more1:
						// Sends the "suger" action broadcast, then leaves this screen.
						Intent intent=new Intent("suger");
						sendBroadcast(intent);
						finish();
						break;
					case R.id.input_more2:
						// mBtAdapter is null on devices without Bluetooth.
						if (mBtAdapter == null) {
						    Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent2 = new Intent();
							if (inBindBle==1) {
								intent2.setClass(PressuerInputActivity.this, BlePressuerSelectDeviceActivity.class);
							}else {
								intent2.setClass(PressuerInputActivity.this, BluetoothPressuerShowActivity.class);
							}
							
							startActivity(intent2);
							slidingdrawer.animateClose();
						}
						break;
		case R.id.pressuer_layout:
			hideInput();
			if(isOpen){
				slidingdrawer.animateClose();
			}
			break;	
		case R.id.pressuer1:
			// When the drawer is open, a tap on this control only closes it.
			if(isOpen){
				slidingdrawer.animateClose();
			}
			break;
		case R.id.pressuer_relative1:
			if(isOpen){
				slidingdrawer.animateClose();
			}else{
				hideInput();
				MonthDayMmPopup mm = new MonthDayMmPopup(
						PressuerInputActivity.this, new MyInfoBasePopup.Change() {
							@Override
							public void change(int flag, String obj, int extra) {
								// The popup's string becomes the entry time as is; only the label
								// is reformatted, via AbDateUtil with "MM-dd".
								selectTime = obj;
								pressuerTime.setText("");
								pressuerTime.setText(AbDateUtil.formatDateStr2Desc1(obj,"MM-dd"));
							}
						});
				mm.setFlagCheck(true);
				mm.show(findViewById(R.id.pressuer_linearlayout));
					
			}
			break;
		case R.id.pressuer_relative2:
			if(isOpen){
				slidingdrawer.animateClose();
			}else{
				hideInput();
				PressuerTextPopup pp = new PressuerTextPopup(
						PressuerInputActivity.this, new MyInfoBasePopup.Change() {
							@Override
							public void change(int flag, String obj, int extra) {
								// The popup returns "high:low". For example, "130:85" gives
								// judgePressuerColor(130, 85) and the text "130/85mmHg", the
								// format onSubmit parses again.
								String hightLow = obj;
								String[] split = hightLow.split(":");
								int hight = Integer.parseInt(split[0]);
								int low = Integer.parseInt(split[1]);
								judgePressuerColor(hight, low);
								pressuerText.setText("");
								pressuer_title_text.setText(split[0] + "/" + split[1] + "mmHg");
								pressuerText.setText(split[0] + "/" + split[1] + "mmHg");
							}
						});
				pp.show(findViewById(R.id.pressuer_linearlayout));	
			}
			break;
		case R.id.pressuer_relative3:
			if(isOpen){
				slidingdrawer.animateClose();
			}else{
				pressuerheartTv.requestFocus();
				open(pressuerheartTv);
			}
			break;	
		default:
			break;
		
		}
	}
	/**
	 * 提交数据
	 */
	private void onSubmit() {
		
		// Expected to hold the "high/lowmmHg" text written by the pressure popup, or to be empty.
		String pressuerText1 = pressuerText.getText().toString();
        String pressuerHeart = pressuerheartTv.getText().toString();
        if(!"".equals(pressuerText1) && pressuerText1 != null)
        {
            if(!"".equals(pressuerHeart) && pressuerHeart != null)
            {
                if(!"".equals(pressuerHeart) && pressuerHeart != null)
                {
                    int heart = Integer.parseInt(pressuerHeart);
                    // "130/85mmHg" splits into ["130", "85mmHg"], and removing "mmHg" leaves 85.
                    String[] sliptString = sliptString(pressuerText1);
                    String pressuerLow = sliptString[1].replace("mmHg", "");
                    int hightPressuer = Integer.parseInt(sliptString[0]);
                    int lowPressuer = Integer.parseInt(pressuerLow);
                    // A low value equal to or above the high value is rejected before the
                    // heart-rate range is checked.
                    if(lowPressuer >= hightPressuer)
                    {
                        tvRests.setEnabled(true);
                        Alert.show(this, "血压选择错误");
                    }
                    else if(heart >= 40 && heart <= 250)
                    {
                        // The animation started here is stopped in handler when the task replies.
                        initAnimation();
                        PressuerDto pressuerDto = new PressuerDto();
                        pressuerDto.setHeartRate(pressuerHeart);
                        pressuerDto.setHighPressure(sliptString[0]);
                        pressuerDto.setLowPressure(pressuerLow);
                        pressuerDto.setBpEntryType("0");
                        pressuerDto.setUserId(GuiceContainer.get(Configure.class).getUserId());
                        pressuerDto.setBpEntryTime(selectTime);
                        // Holds the flag from the most recent judgePressuerColor call for the pair
                        // on screen.
                        pressuerDto.setExceptionFlag(exceptionFlag);
                        pressuerDto.setAppAuthId("YOUR_APP_AUTH_ID");
                        pressuerDto.setRemark(preeuerRank.getText().toString());
                        GuiceContainer.get(TaskManager.class).submit(new InsertPressuerTask(handler), pressuerDto);
                    }
                    else
                    {
                        tvRests.setEnabled(true);
                        Alert.show(this, "心率录入范围40-250次/分钟，请重新录入或及时就医！");
                    }
                }
            }
            else
            {
                Alert.show(this, "心率不能为空");
                tvRests.setEnabled(true);
            }
        }
        else
        {
            Alert.show(this, "高压/低压值不能为空");
            tvRests.setEnabled(true);
        }
        
    }


	/**
	 * Branches are tested in order and the first match wins, so reordering changes results. For
	 * example, 150/95 fails every earlier test and matches the 140–159 / 90–99 branch, giving flag
	 * "3". Each branch sets both the flag and the colour of the pressure text.
	 */
	private void judgePressuerColor(int hight, int low) {
		if (hight >= 140 && low <= 89) {
			exceptionFlag = "2";
			pressuerText.setTextColor(Color.parseColor("#e9a30f"));
		}
		//偏低
		else if (hight >= 90 && hight <= 139 && low <= 59) {
			exceptionFlag = "1";
			pressuerText.setTextColor(Color.parseColor("#5aa8f2"));
		} 
		else if (hight <= 89 && low <= 89) {
			exceptionFlag = "1";
			pressuerText.setTextColor(Color.parseColor("#5aa8f2"));
		} 
		else if (hight <= 179 && low >= 110) {
			exceptionFlag = "5";
			pressuerText.setTextColor(Color.parseColor("#b41414"));
		} else if (hight <= 159 && low >= 100 && low <= 109) {
			exceptionFlag = "4";
			pressuerText.setTextColor(Color.parseColor("#d71314"));
		} else if (hight <= 139 && low >= 90 && low <= 99) {
			exceptionFlag = "3";
			pressuerText.setTextColor(Color.parseColor("#d55c0d"));
		} 
		//正常
		else if (hight >= 90 && hight <= 119 && low >= 60 && low <= 79) {
			exceptionFlag = "7";
			pressuerText.setTextColor(Color.parseColor("#5eb914"));
		} else if (hight >= 90 && hight <= 119 && low >= 80 && low <= 89) {
			exceptionFlag = "6";
			pressuerText.setTextColor(Color.parseColor("#449900"));
		}else if (hight >= 120 && hight <= 139 && low >= 60 && low <= 89) {
			exceptionFlag = "6";
			pressuerText.setTextColor(Color.parseColor("#449900"));
		}
		 else if ( hight >= 180 && low >= 90) {
			exceptionFlag = "5";
			pressuerText.setTextColor(Color.parseColor("#b41414"));
		} else if (hight >= 160 && hight <= 179 && low >= 90 && low <= 109) {
			exceptionFlag = "4";
			pressuerText.setTextColor(Color.parseColor("#d71314"));
		} else if ( hight >= 140 && hight <= 159 && low >= 90 && low <= 99) {
			exceptionFlag = "3";
			pressuerText.setTextColor(Color.parseColor("#d55c0d"));
		} 
		
	}
	/**
	 * 切割字符串获得高压和低压
	 * @param pressuer 高压值/低压值
	 */
	private String[] sliptString(String pressuer) {

		// Returns the text before "/" as element 0 and the rest, still ending in "mmHg", as
		// element 1.
		String[] split = pressuer.split("/");
		return split;
	}

    /**
     * The title-bar save button, set up in init and toggled by onSubmit and handler.
     */
    private TextView tvRests;
    
	/**
	 * Runs on the thread that built the activity. It re-enables save and stops the animation
	 * before checking the result. A what of 1 means success: it sets result code 20, optionally
	 * broadcasts "main_input", shows a toast and finishes. Any other value shows msg.obj, so a
	 * failure message must carry a non-null obj.
	 */
	private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            tvRests.setEnabled(true);
            stopAnimation();

            if(msg.what == 1)
            {
				setResult(20);
				if (mainInput==1) {
					Intent intent=new Intent();
					intent.setAction("main_input");
					sendBroadcast(intent);
				}
                Toast.makeText(PressuerInputActivity.this, "血压录入成功", Toast.LENGTH_SHORT).show();
				finish();
			}
            else
            {
                Toast.makeText(PressuerInputActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });
   
	private void initSlidingDraw() {
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		// These two listeners are the only writers of isOpen.
		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				isOpen = true;
			}
		});
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				isOpen = false;
			}
		});
		findViewById(R.id.input_more1).setOnClickListener(this);
		findViewById(R.id.input_more2).setOnClickListener(this);
		// Only the first two drawer actions are used on this screen; the other two are hidden, and
		// the icon is shifted down by 450 pixels.
		findViewById(R.id.input_more3).setVisibility(View.GONE);
		findViewById(R.id.input_more4).setVisibility(View.GONE);
		findViewById(R.id.suger_icon).setTranslationY(450);
		findViewById(R.id.remark_relative).setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the drawer open closes it at once; super is skipped, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isOpen) {
			slidingdrawer.close();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Read once when the activity is constructed; a null value marks a device with no Bluetooth.
	 */
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); 
            // Checks for a null action before comparing, so a broadcast without an action is
            // ignored.
            if(action != null){
              if(action.equals(PressuerInputActivity.PRESSUER_FINISH)){
                finish();
              }
          }
        }
	};
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);  
    };
    /**
     * Parsed from the "isBind" extra in init; only 1 is tested, when choosing the Bluetooth
     * screen.
     */
    private int inBindBle;
}
