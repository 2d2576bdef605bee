/*
 * Shows one health advice record, passed in as a serialized HealthAdviceDto extra under "dto", in
 * a read-only card, and shares it as an image. onCreate calls init, which fills the title, data
 * rows and up to four action labels from the DTO, then calls shareImgTask(1). shareImgTask submits
 * a HealthShareTask whose handler stops the loading animation and, on success, stores the returned
 * path in filePath and sets flag. The share button then either shares that image at once or reruns
 * the task in mode 2, which shares as soon as the image is ready. flag and filePath are the state
 * shared by the handler, onClick and onShare.
 */
package com.jalvovo.bloodsugar.ui.healthadvice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthShareTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 健康建议分享
 */
public class ShareHealthActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to true only by a successful task message and never reset, so later share taps reuse the
	 * same filePath without running the task again.
	 */
	private boolean flag = false;
	/**
	 * Image path taken from the task's success message; null until the first success, and passed
	 * to OnekeyShare.setImagePath.
	 */
	private String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharehealth_layout);
        // Prepares the loading animation before init, because init ends by calling shareImgTask,
        // which calls startAnimation.
        initAnimationNotStart();
        init();
    }

    private void init() {
        // Precondition: the starting intent must carry a HealthAdviceDto under "dto"; it is
        // dereferenced below without a null check.
        HealthAdviceDto dto = (HealthAdviceDto) getIntent().getSerializableExtra("dto");
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvInput = (TextView) findViewById(R.id.tv_input);
        TextView tvAlert = (TextView) findViewById(R.id.tv_alert);
        TextView tvReason = (TextView) findViewById(R.id.tv_reason);
        TextView tvCall = (TextView) findViewById(R.id.tv_call);
        TextView tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        TextView tvButtomLine = (TextView) findViewById(R.id.tv_buttom_line);

        TextView tvData = (TextView) findViewById(R.id.tv_data);
        TextView tvState = (TextView) findViewById(R.id.tv_state);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvStateTitle = (TextView) findViewById(R.id.tv_state_title);

        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        RelativeLayout rlState = (RelativeLayout) findViewById(R.id.rl_state);

        TextView tvBm = (TextView) findViewById(R.id.tv_bm);
        TextView tvBmLine = (TextView) findViewById(R.id.tv_line_bm);

        // The extra row stays hidden unless conText or lv supplies an additional <br>-separated
        // segment.
        tvBm.setVisibility(View.GONE);
        tvBmLine.setVisibility(View.GONE);

        tvStateTitle.setText("");

        // 最底部分割线
        tvBmLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Hidden until at least one nextTodo code is given a button.
        tvButtomLine.setVisibility(View.GONE);
        tvButtomLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 第一个分割线
        TextView line1 = (TextView) findViewById(R.id.tv_line_1);
        line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 第二个分割线
        TextView line2 = (TextView) findViewById(R.id.tv_line_2);
        line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //第三个分割线
        View line3 = findViewById(R.id.tv_line_3);
        line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 底部按钮的view
        LinearLayout llButtom = (LinearLayout) findViewById(R.id.health_button_layout);
        // The button bar is revealed only when a nextTodo code passes hintAlert.
        llButtom.setVisibility(View.GONE);

        // An empty createTime leaves the time blank instead of being passed to the formatter.
        if (StringUtils.isNotEmpty(dto.getCreateTime())) {
            tvTime.setText(AbDateUtil.getStringByFormat(dto.getCreateTime(), AbDateUtil.dateFormatYMDHM));
        } else {
            tvTime.setText("");
        }

        tvTitle.setText("");
        tvStateTitle.setText("");

        // Both data rows and their dividers start hidden, so only rows that receive text from
        // dataIdMap are shown.
        rlContent.setVisibility(View.GONE);
        rlState.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);

        // adviceType picks the title and the state-row label. Types 5, 9, 10, 11, 14 and 16 set
        // only a title, so the label stays empty. 6 and 13 share the weight strings, and 9, 10, 11
        // and 16 share the "other" title. An unlisted type such as 15 leaves both blank.
        switch (dto.getAdviceType()) {
        case 1:
            tvTitle.setText(getString(R.string.health_advice_adapter_suger_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_data));
            break;
        case 2:
            tvTitle.setText(getString(R.string.health_advice_adapter_pressure_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_pressure_data));
            break;
        case 3:
            tvTitle.setText(getString(R.string.health_advice_adapter_sport_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_sport_data));
            break;
        case 4:
            tvTitle.setText(getString(R.string.health_advice_adapter_food_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_food_data));
            break;
        case 5:
            tvTitle.setText(getString(R.string.health_advice_adapter_drug_title));
            break;
        case 6:
            tvTitle.setText(getString(R.string.health_advice_adapter_weight_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_weight_data));
            break;
        case 7:
            tvTitle.setText(getString(R.string.health_advice_adapter_sleep_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_sleep_data));
            break;
        case 8:
            tvTitle.setText(getString(R.string.health_advice_adapter_mood_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_mood_data));
            break;
        case 9:
            tvTitle.setText(getString(R.string.health_advice_adapter_other_title));
            break;
        case 10:
            tvTitle.setText(getString(R.string.health_advice_adapter_other_title));
            break;
        case 11:
            tvTitle.setText(getString(R.string.health_advice_adapter_other_title));
            break;
        case 12:
            tvTitle.setText(getString(R.string.health_advice_adapter_nj_title));
            tvStateTitle.setText(getString(R.string.health_advice_adapter_nj_data));
            break;
         case 13:
			  tvTitle.setText(getString(R.string.health_advice_adapter_weight_title));
			  tvStateTitle.setText(getString(R.string.health_advice_adapter_weight_data));
			  break;
        case 14:
            tvTitle.setText(getString(R.string.health_advice_adapter_thxhdb_title));
            break;
        case 16:
            tvTitle.setText(getString(R.string.health_advice_adapter_other_title));
            break;
        }
        tvData.setText("");
        tvState.setText("");
        tvRecordTime.setText("");
        // dataIdMap is optional; when it is null, record time, data and state stay blank and both
        // rows stay hidden.
        if (dto.getDataIdMap() != null) {
            tvRecordTime.setText(dto.getDataIdMap().getEntryTime());

            String str = dto.getDataIdMap().getConText();
            String[] strq;

            if (StringUtils.isNotEmpty(str)) {
                // For types 7 and 2 the text is split on "<br>": the first part goes to the data
                // row and the second to the extra row. For example, "a<br>b" shows "a" and "b",
                // and any third part is dropped. Splitting a non-empty string always yields at
                // least one element, so the first branch always runs.
                if (dto.getAdviceType()==7||dto.getAdviceType()==2) {
                    strq = str.split("<br>");
                    if (strq.length >= 1) {
                        rlContent.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        tvData.setText(Html.fromHtml(strq[0]));
                    }
                    if (strq.length >= 2) {
                        tvBm.setVisibility(View.VISIBLE);
                        tvBmLine.setVisibility(View.VISIBLE);
                        tvBm.setText(Html.fromHtml(strq[1]));
                    }
                } else {
                    // For every other type the whole conText is rendered as HTML in the data row.
                    rlContent.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    tvData.setText(Html.fromHtml(str));
                }
            }

            String state = dto.getDataIdMap().getLv();
            if (StringUtils.isNotEmpty(state)) {
                // For types 16, 9, 10 and 11, lv holds up to three parts: data row, state row and
                // extra row. For example, "x<br>y<br>z" fills all three. This overwrites whatever
                // conText put into the data row above.
                if (dto.getAdviceType()==16||dto.getAdviceType()==9||dto.getAdviceType()==10||dto.getAdviceType()==11) {
                    strq = state.split("<br>");
                    if (strq.length >= 1) {
                        rlContent.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        tvData.setText(Html.fromHtml(strq[0]));
                    }
                    if (strq.length >= 2) {
                        rlState.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        tvState.setText(Html.fromHtml(strq[1]));
                    }
                    if (strq.length >= 3) {
                        tvBm.setVisibility(View.VISIBLE);
                        tvBmLine.setVisibility(View.VISIBLE);
                        tvBm.setText(Html.fromHtml(strq[2]));
                    }
                } else {
                    // For the remaining types the whole lv string goes to the state row.
                    rlState.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    tvState.setText(Html.fromHtml(state));
                }
            }

        }

        // The advice body is always rendered as HTML, whatever the type.
        tvContent.setText(Html.fromHtml(dto.getAdvice()));

        if (StringUtils.isNotEmpty(dto.getNextTodo())) {
            // nextTodo is a comma-separated list of integer codes, e.g. "1,11,20".
            // Integer.parseInt throws NumberFormatException on any non-numeric part, including one
            // padded with spaces.
            String[] split = dto.getNextTodo().split(",");

            // i is the next free button slot: 1 tvInput, 2 tvAlert, 3 tvReason, 4 tvCall. Codes
            // rejected by hintAlert do not use up a slot. Tracing "1,11,20": code 1 fills tvInput
            // and i becomes 2, code 11 is skipped, and code 20 fills tvAlert. Only the first four
            // codes are read, and the code at index k can reach slot k+1 at most.
            int i = 1;
            if (split.length >= 1) {
                if (hintAlert(Integer.parseInt(split[0]))) {
                    btnClick(tvInput, Integer.parseInt(split[0]));
                    tvButtomLine.setVisibility(View.VISIBLE);
                    llButtom.setVisibility(View.VISIBLE);
                    i++;
                }
            }

            if (split.length >= 2) {
                if (hintAlert(Integer.parseInt(split[1]))) {
                    if (i == 1) {
                        btnClick(tvInput, Integer.parseInt(split[1]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        btnClick(tvAlert, Integer.parseInt(split[1]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    }
                    i++;
                }
            }
            if (split.length >= 3) {
                if (hintAlert(Integer.parseInt(split[2]))) {
                    if (i == 1) {
                        btnClick(tvInput, Integer.parseInt(split[2]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        btnClick(tvAlert, Integer.parseInt(split[2]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    } else if (i == 3) {
                        btnClick(tvReason, Integer.parseInt(split[2]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    }
                    i++;
                }
            }
            // There is no i++ here because no later code is read.
            if (split.length >= 4) {
                if (hintAlert(Integer.parseInt(split[3]))) {
                    if (i == 1) {
                        btnClick(tvInput, Integer.parseInt(split[3]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        btnClick(tvAlert, Integer.parseInt(split[3]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    } else if (i == 3) {
                        btnClick(tvReason, Integer.parseInt(split[3]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    } else if (i == 4) {
                        btnClick(tvCall, Integer.parseInt(split[3]));
                        tvButtomLine.setVisibility(View.VISIBLE);
                        llButtom.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Close finishes the activity; share goes through onClick, which either shares or
        // regenerates the image.
        findViewById(R.id.share_close).setOnClickListener(this);
        findViewById(R.id.share_bt).setOnClickListener(this);
        // Mode 1 builds the image in advance without sharing, so a later tap on share can share it
        // immediately.
        shareImgTask(1);
    }

    /**
     * 不是提醒种类的方法
     */
    private boolean hintAlert(int num) {
        // Returns false only for 11 and 19, the codes btnClick maps to the drug and urine alert
        // labels, so those codes never get a button.
        boolean bl = true;
        if (num == 11 || num == 19) {
            bl = false;
        }
        return bl;
    }

    /**
     * 判断按钮的种类
     */
    private void btnClick(TextView btn, int num) {
        // Re-enables and shows the button, since the layout may leave it hidden or disabled.
        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        Drawable drawable = null;
        String str = "";
        // Precondition: num must be 1 to 24, because drawable is dereferenced after the switch
        // without a check. Codes 12 and 13 share the sleep alert icon, while 12 uses the sport
        // alert text.
        switch (num) {
        case 1:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_suger);
            str = getString(R.string.health_advice_input_suger);
            break;
        case 2:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_pressure);
            str = getString(R.string.health_advice_input_pressure);
            break;
        case 3:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_weight);
            str = getString(R.string.health_advice_input_weight);
            break;
        case 4:
            drawable = getResources().getDrawable(R.drawable.health_advice_jock_icon);
            str = getString(R.string.health_advice_kai_xin);
            break;
        case 5:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_food);
            str = getString(R.string.health_advice_input_food);
            break;
        case 6:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_sport);
            str = getString(R.string.health_advice_input_sport);
            break;
        case 7:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_durg);
            str = getString(R.string.health_advice_input_durg);
            break;
        case 8:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_sleep);
            str = getString(R.string.health_advice_record_sleep);
            break;
        case 9:
            drawable = getResources().getDrawable(R.drawable.health_adapter_record_mood);
            str = getString(R.string.health_advice_record_mood);
            break;
        case 10:
            drawable = getResources().getDrawable(R.drawable.health_adapter_suger_alert);
            str = getString(R.string.health_advice_suger_alert);
            break;
        case 11:
            drawable = getResources().getDrawable(R.drawable.health_adapter_durg_alert);
            str = getString(R.string.health_advice_drug_alert);
            break;
        case 12:
            drawable = getResources().getDrawable(R.drawable.health_adapter_sleep_alert);
            str = getString(R.string.health_advice_sport_alert);
            break;
		    case 13:
			  drawable = getResources().getDrawable(R.drawable.health_adapter_sleep_alert);
        		str = getString(R.string.health_advice_sleep_alert);
          		break;
        
        case 14:
            drawable = getResources().getDrawable(R.drawable.health_adapter_food_detail);
            str = getString(R.string.diet_recommend_title);
            break;
        case 15:
            drawable = getResources().getDrawable(R.drawable.health_adapter_sport_detail);
            str = getString(R.string.health_advice_sport_recommend);
            break;
        case 16:
            drawable = getResources().getDrawable(R.drawable.health_adapter_pop_alert);
            str = getString(R.string.health_advice_no_sport);
            break;
        case 17:
            drawable = getResources().getDrawable(R.drawable.health_adapter_advice);
            str = getString(R.string.health_advice_advice_recommend);
            break;
        case 18:
            drawable = getResources().getDrawable(R.drawable.health_adapter_urine);
            str = getString(R.string.health_advice_urine);
            break;
        case 19:
            drawable = getResources().getDrawable(R.drawable.health_adapter_urine_alert);
            str = getString(R.string.health_advice_uring_alert);
            break;
        case 20:
            drawable = getResources().getDrawable(R.drawable.health_adapter_reason);
            str = getString(R.string.health_advice_reason);
            break;
        case 21:
            drawable = getResources().getDrawable(R.drawable.health_adapter_zx);
            str = getString(R.string.health_advice_zx);
            break;
        case 22:
            drawable = getResources().getDrawable(R.drawable.health_adapter_groom_zx);
            str = getString(R.string.health_advice_groom_zx);
            break;
        case 23:
            drawable = getResources().getDrawable(R.drawable.health_adapter_more);
            str = getString(R.string.health_advice_more);
            break;
        case 24:
            drawable = getResources().getDrawable(R.drawable.health_adapter_call);
            str = getString(R.string.health_advice_call);
            break;
        }
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(null, drawable, null, null);
        btn.setText(str);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_close:
			finish();
			break;
		case R.id.share_bt:
			// Once an image exists it is shared directly. Otherwise mode 2 regenerates it, for
			// example after the first attempt failed, and shares it when done.
			if (flag) {
				onShare(ShareHealthActivity.this);
			}else {
				shareImgTask(2);
			}
			break;
		default:
			break;
		}
	}

	private void shareImgTask(final int arg) {
		// Started here and stopped in the handler, whether the task succeeds or fails.
		startAnimation();
		// The Handler is built on the calling UI thread, so its callback runs on the main looper
		// and may touch views and show dialogs.
		getTaskManager().submit(new HealthShareTask(new Handler(new Handler.Callback() {
									@Override
									public boolean handleMessage(Message msg) {
										stopAnimation();
										// what == 1 means success, and obj's string form is taken
										// as the generated image path.
										if (msg.what == 1) {
											filePath = msg.obj.toString();
											flag = true;
											// arg1 为 2 表示由分享按钮触发，生成图片后直接分享
                                            if (msg.arg1 == 2) {
												onShare(ShareHealthActivity.this);
											}
										} else {
											// On failure flag stays false, so the next tap on
											// share runs the task again.
											Alert.show(ShareHealthActivity.this, "分享失败");
										}
										// Returning false lets the Handler's own handleMessage
										// also run, which the plain Handler built here leaves
										// empty.
										return false;
									}
								})), ActivitiesManager.getInstance().getView(), arg, null);
	}

	private void onShare(Context context) {
		// ShareSDK is initialised before each share, ahead of building the OnekeyShare panel.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.sugar-app.example/mobile/jsp/index.jsp");
		oks.setText("U糖");
		// Uses the image from the last successful task; onShare is reached only after flag has
		// been set, so filePath is not null here.
		oks.setImagePath(filePath);
		oks.setUrl("http://www.sugar-app.example/mobile/jsp/index.jsp");
		// Opens the share panel; the image, title, text and link set above are what the chosen
		// platform receives.
		oks.show(context);
	}
}
