/*
 * Binds a list of health advice records to swipeable rows, each showing a time, a type-based title
 * and label, record text split from html fragments, and up to four action buttons decoded from a
 * comma-separated code list. Data arrives in pages through changeData and lives in dtos. Row
 * clicks start input, alarm, consult or article screens, open popups, or submit background tasks
 * to TaskManager. Task results return on Handlers bound to the constructing thread, then update
 * dtos and call notifyDataSetChanged. At construction the adapter also requests the user's
 * bound-device info, which later sets the isBind or bind extras.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceArticleDto;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsAddDrugAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsUrineAlertActivity;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.ShareHealthActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthJokeTask;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthScTask;
import com.jalvovo.bloodsugar.ui.healthadvice.popup.HealthAdviceMorePopup;
import com.jalvovo.bloodsugar.ui.healthadvice.popup.HealthAdviceResonPopup;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.CardSportActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.main.adapter.BaseSwipeAdapter;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.ui.main.view.SwipeLayout;
import com.jalvovo.bloodsugar.ui.register.SetInfoSuccessActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Swipe-list adapter for health advice rows. A null loadHandler puts it in a mode where every row
 * shows as collected, tapping the collect icon uncollects and removes the row, and no action
 * buttons appear. The int constants fall in two groups that reuse the same numbers. The ADVICE_*
 * constants are values of dto.getAdviceType(), and the rest are button codes read from
 * dto.getNextTodo(). For example, 12 is both ADVICE_NIAO_JINA and SPORT_ALERT, and 16 is both
 * ADVICE_OTHER and POP_ALERT, depending on which field the number comes from.
 */
public class HealthAdviceAdapter extends BaseSwipeAdapter {


    /**
     * Advice type 12; initData gives rows of this type the nj title and the nj data label.
     */
    public static final int ADVICE_NIAO_JINA = 12;
    /**
     * 体重
     */
    public static final int ADVICE_WEIGHT = 6;
    /**
     * Advice type 4, labelled with the food title and food data label in initData; as a button
     * code, 4 means JOKE instead.
     */
    public static final int ADVICE_FOOD = 4;
    /**
     * 睡眠
     */
    public static final int ADVICE_SLEEP = 7;
    /**
     * 心理調適
     */
    public static final int ADVICE_MOOD = 8;
    /**
     * Advice type 5 sets only the drug title, so its state label stays empty.
     */
    public static final int ADVICE_DRUG = 5;
    /**
     * 血糖
     */
    public static final int ADVICE_SUGER = 1;
    /**
     * Advice type 14 sets only the thxhdb title; as a button code, 14 means FOOD_DETAIL.
     */
    public static final int ADVICE_THXHDB = 14;
    /**
     * 运动计划
     */
    public static final int ADVICE_SPORT = 3;
    /**
     * 其他
     */
    public static final int ADVICE_OTHER = 16;
    /**
     * 血压
     */
    public static final int ADVICE_PRESSRUE = 2;
    /**
     * 尿常规记录
     */
    public static final int URINE = 18;
    /**
     * Button code 17, shown with the advice icon; after getUser succeeds it opens
     * SetInfoSuccessActivity.
     */
    public static final int ADVICE = 17;

    /**
     * 详情
     */
    public static final int MORE = 23;
    /**
     * 尿检预警
     */
    public static final int URINE_Alert = 19;

    /**
     * Button code 21; its click opens ConsultActivity with consultType yisheng when dto.getDoct()
     * is not empty, "null" or "0", and otherwise shows an alert.
     */
    public static final int ZX = 21;
    /**
     * Button code 22; it applies the same check to dto.getDiet() and opens ConsultActivity with
     * consultType yingyangshi.
     */
    public static final int GROOM_ZX = 22;
    /**
     * 血糖预警
     */
    public static final int SUGER_ALERT = 10;
    /**
     * Button code 15; after getUser succeeds it opens CardSportActivity with the advice's
     * createTime under the extra time.
     */
    public static final int SPROT_DETAIL = 15;
    /**
     * Button code 16; it shows sportPopup, which is built on first use and has no cancel button
     * and a null handler.
     */
    public static final int POP_ALERT = 16;
    /**
     * 药物预警
     */
    public static final int DURG_ALERT = 11;
    /**
     * 运动预警
     */
    public static final int SPORT_ALERT = 12;
    /**
     * Button code 14; after getUser succeeds it opens FoodInputActivity with the advice's
     * createTime under the extra time.
     */
    public static final int FOOD_DETAIL = 14;
    /**
     * 睡眠预警
     */
    public static final int SLEEP_ALERT = 13;
    /**
     * Button code 20; it shows the shared reason popup for the row, and the popup's result reaches
     * loadHandler through reasonHandler.
     */
    public static final int REASON = 20;
    /**
     * Button code 24; it starts an ACTION_CALL intent on the Uri parsed from the
     * health_advice_call_120 string.
     */
    public static final int CALL = 24;
    /**
     * 笑话
     */
    public static final int JOKE = 4;


    /**
     * 记录血糖
     */
    public static final int RECORD_SUGER = 1;
    /**
     * 记录血压
     */
    public static final int RECORD_PRESSURE = 2;
    /**
     * 记录体重
     */
    public static final int RECORD_WEIDTH = 3;
    /**
     * 记录饮食
     */
    public static final int RECORD_FOOD = 5;
    /**
     * 记录运动
     */
    public static final int RECORD_SPORT = 6;
    /**
     * 记录用药
     */
    public static final int RECORD_DURG = 7;
    /**
     * 记录睡眠
     */
    public static final int RECORD_SLEEP = 8;
    /**
     * 记录心情
     */
    public static final int RECORD_MOOD = 9;

    /**
     * Backing list for every row. changeData fills it and toggleCollect may remove from it.
     * getList hands out this same instance, so callers see and change the live data.
     */
    protected List<HealthAdviceDto> dtos;
    /**
     * Host activity, used to inflate views, read strings and drawables, start activities, and run
     * the startAnimation/stopAnimation loading indicator.
     */
    private BaseActivity context;
    /**
     * Reason popup, built once in the constructor around reasonHandler and reused for the REASON
     * button of every row.
     */
    private HealthAdviceResonPopup popup;

    /**
     * Receives reason popup results. Whether it is null also switches collect and button
     * behaviour, and it is only set in the constructor.
     */
    private Handler loadHandler;

    /**
     * Optional; receives empty message 0 after uncollecting removes a row. It can be set at any
     * time through setSendHandler.
     */
    private Handler sendHandler;

    /**
     * Popup from the most recent JOKE click. Each click replaces it, and submitJoke updates
     * whichever popup is stored here when its result arrives.
     */
    private TitleCancelSubmitPopup jokePopup;

    /**
     * Created on the first POP_ALERT click and reused after that.
     */
    private TitleCancelSubmitPopup sportPopup;
    /**
     * Created on the first MORE click for an advice with more than one article, then reused.
     */
    private  HealthAdviceMorePopup morePopup;

    /**
     * Field initializers, including reasonHandler, noops and userNoopsHandler, run before this
     * body, so the popup receives a non-null handler and selectUserNoopsInfo can post to
     * userNoopsHandler. Every Handler here binds to the constructing thread's Looper, so the
     * adapter must be built on a thread that has one, such as the main thread.
     */
    public HealthAdviceAdapter(BaseActivity context, Handler loadHandler) {
        this.context = context;
        dtos = new ArrayList<HealthAdviceDto>();
        this.loadHandler = loadHandler;
        popup = new HealthAdviceResonPopup(context, reasonHandler);
        // Starts the bound-device lookup at once. Until its result arrives, noops is the
        // default-constructed UserNoopsDto.
        selectUserNoopsInfo();
    }

    /**
     * toggleCollect reads this field only when its task result arrives, so a handler set after a
     * click is still used for that click.
     */
    public void setSendHandler(Handler sendHandler) {
        this.sendHandler = sendHandler;
    }

    /**
     * Page 1 replaces the list and any other page number appends, without checking for duplicates.
     * For example, 10 rows plus page 2 with 10 more gives 20 rows, while page 1 with an empty list
     * clears the adapter.
     */
    public void changeData(List<HealthAdviceDto> foodDtos, int page) {
        if (page == 1) {
            dtos.clear();
        }
        dtos.addAll(foodDtos);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; toggleCollect removes rows through this reference.
     */
    public List<HealthAdviceDto> getList() {
        return dtos;
    }

    /**
     * Every row uses the same swipe container id, which matches the SwipeLayout that initData
     * looks up.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Passes parent so layout params apply, but attachToRoot is false, so the list attaches the
     * row itself.
     */
    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.health_advice_adapter, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final HealthAdviceDto dto = getItem(position);
        // The listener does nothing, but setting it makes ll_menu clickable, so taps on the menu
        // area are consumed there instead of reaching the views behind it.
        convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // All remaining binding, including the click handlers, happens in initData on every fill.
        initData(dto, convertView, position);
    }


    @Override
    public int getCount() {
        return dtos.size();
    }

    @Override
    public HealthAdviceDto getItem(int position) {
        // Positions outside 0..getCount()-1 throw, as List.get does.
        return dtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever changeData or a removal changes
        // the list.
        return position;
    }

    /**
     * Clears and then fills every part of a row from dto. A row view can be bound again for
     * another item, so each text is cleared and each optional section hidden before this dto's
     * values are shown. Order matters: lv is read after conText and can overwrite tv_data, and the
     * buttons are placed last from nextTodo.
     */
    private void initData(final HealthAdviceDto dto, final View convertView, final int position) {
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        ImageView iv_sc = (ImageView) convertView.findViewById(R.id.iv_sc);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv_input);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv_alert);
        TextView tv3 = (TextView) convertView.findViewById(R.id.tv_reason);
        TextView tv4 = (TextView) convertView.findViewById(R.id.tv_call);
        TextView tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
        TextView tv_buttom_line = (TextView) convertView.findViewById(R.id.tv_buttom_line);
        TextView tv_data = (TextView) convertView.findViewById(R.id.tv_data);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_state_title = (TextView) convertView.findViewById(R.id.tv_state_title);
        RelativeLayout rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
        RelativeLayout rl_state = (RelativeLayout) convertView.findViewById(R.id.rl_state);

        TextView tv_bm = (TextView) convertView.findViewById(R.id.tv_bm);
        TextView tv_line_bm = (TextView) convertView.findViewById(R.id.tv_line_bm);
        tv_bm.setVisibility(View.GONE);
        tv_line_bm.setVisibility(View.GONE);
        tv_state_title.setText("");
        // Each divider view, this one and those below, gets a software layer and is drawn by the
        // software renderer instead of hardware acceleration. This is repeated on every bind.
        tv_line_bm.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_buttom_line.setVisibility(View.GONE);
        tv_buttom_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TextView tv_line_1 = (TextView) convertView.findViewById(R.id.tv_line_1);
        tv_line_1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TextView tv_line_2 = (TextView) convertView.findViewById(R.id.tv_line_2);
        tv_line_2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The variable tv_line_5 holds the view whose id is tv_line_3.
        TextView tv_line_5 = (TextView) convertView.findViewById(R.id.tv_line_3);
        tv_line_5.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LinearLayout ll_buttom = (LinearLayout) convertView.findViewById(R.id.health_button_layout);
        // The button area starts hidden. Only the nextTodo loop shows it again, and only after
        // placing at least one button.
        ll_buttom.setVisibility(View.GONE);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
        final LinearLayout ll_content = (LinearLayout) convertView.findViewById(R.id.ll_img);
        // An empty or missing createTime leaves the time blank instead of formatting it with the
        // dateFormatYMDHM pattern.
        if (StringUtils.isNotEmpty(dto.getCreateTime())) {
            tv_time.setText(AbDateUtil.getStringByFormat(dto.getCreateTime(), AbDateUtil.dateFormatYMDHM));
        } else {
            tv_time.setText("");
        }
        // Title, state label and both optional sections are cleared so the type switch starts from
        // an empty row.
        tv_title.setText("");
        tv_state_title.setText("");
        rl_content.setVisibility(View.GONE);
        rl_state.setVisibility(View.GONE);
        tv_line_1.setVisibility(View.GONE);
        tv_line_2.setVisibility(View.GONE);
        // Types with an ADVICE_* constant are matched by it; 9, 10, 11 and 13 have none. Types 9,
        // 10, 11 and 16 share the generic title, and 13 reuses the weight labels. Types 5, 9, 10,
        // 11, 14 and 16 set no state label. Any other type, 15 included, leaves the title empty.
        switch (dto.getAdviceType()) {
            case ADVICE_SUGER:
                tv_title.setText(context.getString(R.string.health_advice_adapter_suger_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_data));
                break;
            case ADVICE_PRESSRUE:
                tv_title.setText(context.getString(R.string.health_advice_adapter_pressure_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_pressure_data));
                break;
            case ADVICE_SPORT:
                tv_title.setText(context.getString(R.string.health_advice_adapter_sport_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_sport_data));
                break;
            case ADVICE_FOOD:
                tv_title.setText(context.getString(R.string.health_advice_adapter_food_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_food_data));
                break;
            case ADVICE_DRUG:
                tv_title.setText(context.getString(R.string.health_advice_adapter_drug_title));
                break;
            case ADVICE_WEIGHT:
                tv_title.setText(context.getString(R.string.health_advice_adapter_weight_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_weight_data));
                break;
            case ADVICE_SLEEP:
                tv_title.setText(context.getString(R.string.health_advice_adapter_sleep_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_sleep_data));
                break;
            case ADVICE_MOOD:
                tv_title.setText(context.getString(R.string.health_advice_adapter_mood_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_mood_data));
                break;
            case 9:
                tv_title.setText(context.getString(R.string.health_advice_adapter_other_title));
                break;
            case 10:
                tv_title.setText(context.getString(R.string.health_advice_adapter_other_title));
                break;
            case 11:
                tv_title.setText(context.getString(R.string.health_advice_adapter_other_title));
                break;
            case ADVICE_NIAO_JINA:
                tv_title.setText(context.getString(R.string.health_advice_adapter_nj_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_nj_data));
                break;
            case 13:
                tv_title.setText(context.getString(R.string.health_advice_adapter_weight_title));
                tv_state_title.setText(context.getString(R.string.health_advice_adapter_weight_data));
                break;
            case ADVICE_THXHDB:
                tv_title.setText(context.getString(R.string.health_advice_adapter_thxhdb_title));
                break;
            case ADVICE_OTHER:
                tv_title.setText(context.getString(R.string.health_advice_adapter_other_title));
                break;
        }
        // These are emptied before dataIdMap is read, so a row without dataIdMap shows no text
        // left over from an earlier item.
        tv_data.setText("");
        tv_state.setText("");
        tv_record_time.setText("");
        if (dto.getDataIdMap() != null) {
            // Entry time is shown exactly as received, without the date reformatting applied to
            // createTime.
            tv_record_time.setText(dto.getDataIdMap().getEntryTime());
            String str = dto.getDataIdMap().getConText();
            if (StringUtils.isNotEmpty(str)) {
                // For advice types 7 and 2, the text is split on the literal <br>: part one goes
                // to tv_data, part two to tv_bm, and later parts are ignored. For example "a<br>b"
                // fills both, while "<br>b" shows an empty tv_data and b in tv_bm. Split drops
                // trailing empty strings, so "<br>" alone yields no parts and the content section
                // stays hidden.
                if (dto.getAdviceType() == 7 || dto.getAdviceType() == 2) {
                    String[] strq = str.split("<br>");
                    if (strq.length >= 1) {
                        rl_content.setVisibility(View.VISIBLE);
                        tv_line_1.setVisibility(View.VISIBLE);
                        tv_data.setText(Html.fromHtml(strq[0]));
                    }
                    if (strq.length >= 2) {
                        tv_bm.setVisibility(View.VISIBLE);
                        tv_line_bm.setVisibility(View.VISIBLE);
                        tv_bm.setText(Html.fromHtml(strq[1]));
                    }
                } else {
                    // Every other type shows the whole string, with html applied, in tv_data.
                    rl_content.setVisibility(View.VISIBLE);
                    tv_line_1.setVisibility(View.VISIBLE);
                    tv_data.setText(Html.fromHtml(str));
                }

            }
            String state = dto.getDataIdMap().getLv();
            if (StringUtils.isNotEmpty(state)) {
               // For types 16, 9, 10 and 11, lv is split on <br> into up to three parts for
               // tv_data, tv_state and tv_bm, in that order. These types take the else branch
               // above, so part one replaces the whole conText already in tv_data. For example
               // "a<br>b<br>c" shows a, b and c, while "a" alone opens only the content section.
               if (dto.getAdviceType() == 16 || dto.getAdviceType() == 9 || dto.getAdviceType() == 10 || dto.getAdviceType() == 11) {
                    String[] strq = state.split("<br>");
                    if (strq.length >= 1) {
                        rl_content.setVisibility(View.VISIBLE);
                        tv_line_1.setVisibility(View.VISIBLE);
                        tv_data.setText(Html.fromHtml(strq[0]));
                    }
                    if (strq.length >= 2) {
                        rl_state.setVisibility(View.VISIBLE);
                        tv_line_2.setVisibility(View.VISIBLE);
                        tv_state.setText(Html.fromHtml(strq[1]));
                    }
                    if (strq.length >= 3) {
                        tv_bm.setVisibility(View.VISIBLE);
                        tv_line_bm.setVisibility(View.VISIBLE);
                        tv_bm.setText(Html.fromHtml(strq[2]));
                    }
                } else {
                    // Every other type shows the whole lv text in the state section.
                    rl_state.setVisibility(View.VISIBLE);
                    tv_line_2.setVisibility(View.VISIBLE);
                    tv_state.setText(Html.fromHtml(state));
                }

            }
        }
        tv_content.setText(Html.fromHtml(dto.getAdvice()));
        if (loadHandler == null) {
            iv_sc.setImageResource(R.drawable.expert_new_collect);
        } else {
            // Only isCollect 1 counts as collected; any other value, 0 included, shows the
            // not_collect icon.
            if (dto.getIsCollect() == 1) {
                iv_sc.setImageResource(R.drawable.expert_new_collect);
            } else {
                iv_sc.setImageResource(R.drawable.not_collect);
            }
        }
        convertView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's ll_img layout is stored in the ActivitiesManager singleton before
                // ShareHealthActivity starts, and the dto travels as the extra dto.
                ActivitiesManager.getInstance().setView(ll_content);
                Intent intent = new Intent(context, ShareHealthActivity.class);
                intent.putExtra("dto", dto);
                context.startActivity(intent);
                swipeLayout.close();
            }
        });
        iv_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon does not change here; it changes only when the task result calls
                // notifyDataSetChanged.
                toggleCollect(position);
                swipeLayout.close();
            }
        });
        // Every button slot is hidden with INVISIBLE, not GONE, so unused slots keep their space
        // and placed buttons keep fixed positions. Slots are also disabled, so a view bound again
        // does not keep an old listener active.
        if (loadHandler != null) {
            tv1.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.INVISIBLE);
            tv3.setVisibility(View.INVISIBLE);
            tv4.setVisibility(View.INVISIBLE);
            tv1.setEnabled(false);
            tv2.setEnabled(false);
            tv3.setEnabled(false);
            tv4.setEnabled(false);
            tv_buttom_line.setVisibility(View.GONE);
            ll_buttom.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(dto.getNextTodo())) {
                // nextTodo holds comma-separated button codes. The first four entries are read in
                // order; codes that hintAlert rejects are skipped, and each accepted code fills
                // the next free slot, tracked by indexBtn (1 means tv1 is free). For example
                // "1,11,20,24" puts 1 in tv1, skips 11, puts 20 in tv2 and 24 in tv3, and leaves
                // tv4 hidden. Entries after the fourth are ignored.
                String[] split = dto.getNextTodo().split(",");
                int indexBtn = 1;
                if (split.length >= 1 && hintAlert(Integer.parseInt(split[0]))) {
                    btnClick(dto, position, tv1, Integer.parseInt(split[0]));
                    tv_buttom_line.setVisibility(View.VISIBLE);
                    ll_buttom.setVisibility(View.VISIBLE);
                    indexBtn = indexBtn + 1;
                }
                // indexBtn is still 1 here only when the first entry was rejected, so this code
                // takes tv1; otherwise it takes tv2.
                if (split.length >= 2 && hintAlert(Integer.parseInt(split[1]))) {
                    if (indexBtn == 1) {
                        btnClick(dto, position, tv1, Integer.parseInt(split[1]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    } else if (indexBtn == 2) {
                        btnClick(dto, position, tv2, Integer.parseInt(split[1]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    }
                    indexBtn = indexBtn + 1;
                }
                // The slot depends on how many earlier entries were accepted: none gives tv1, one
                // gives tv2, two gives tv3.
                if (split.length >= 3 && hintAlert(Integer.parseInt(split[2]))) {
                    if (indexBtn == 1) {
                        btnClick(dto, position, tv1, Integer.parseInt(split[2]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    } else if (indexBtn == 2) {
                        btnClick(dto, position, tv2, Integer.parseInt(split[2]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    } else if (indexBtn == 3) {
                        btnClick(dto, position, tv3, Integer.parseInt(split[2]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    }
                    indexBtn = indexBtn + 1;
                }
                // This is the last entry read, so indexBtn is not advanced after it.
                if (split.length >= 4 && hintAlert(Integer.parseInt(split[3]))) {
                    if (indexBtn == 1) {
                        btnClick(dto, position, tv1, Integer.parseInt(split[3]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    } else if (indexBtn == 2) {
                        btnClick(dto, position, tv2, Integer.parseInt(split[3]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    } else if (indexBtn == 3) {
                        btnClick(dto, position, tv3, Integer.parseInt(split[3]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    } else if (indexBtn == 4) {
                        btnClick(dto, position, tv4, Integer.parseInt(split[3]));
                        tv_buttom_line.setVisibility(View.VISIBLE);
                        ll_buttom.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }



    /**
     * 药物提醒与尿检提醒不作为按钮显示
     */
    private boolean hintAlert(int val){
        // Returns false for codes 11 and 19 and true for every other code.
        boolean isHint=true;
        if(val==DURG_ALERT||val==URINE_Alert){
            isHint=false;
        }
        return isHint;
    }
    /**
     * 点击收藏
     *
     * @param position position
     */
    private void toggleCollect(final int position) {
        // Works out the new collect value. With loadHandler set, 0 becomes 1 and 1 becomes 0;
        // without it the value is always 0, because every shown row counts as collected. For
        // example, isCollect 0 sends "1", and the row shows the collected icon once the task
        // succeeds.
        int i = 0;
        if (loadHandler != null) {
            if (getItem(position).getIsCollect() == 0) {
                i = 1;
            }
        }
        final int collect = i;
        // The dto is captured now, so the result updates or removes this exact object even if
        // positions shift before the task finishes.
        final HealthAdviceDto item = getItem(position);
        // The loading indicator started here is stopped first in the callback, on success and on
        // failure alike.
        context.startAnimation();
        // The task receives the advice id and the new value as a string, and its result arrives on
        // a Handler bound to this thread's Looper.
        GuiceContainer.get(TaskManager.class).submit(new HealthScTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                context.stopAnimation();
                if (msg.what == 1) {
                    // On success with no loadHandler, the row clicked is removed, and sendHandler,
                    // if set, gets message 0. Otherwise only the row's flag is updated. On failure,
                    // msg.obj is shown as the alert text.
                    if (loadHandler == null) {
                        getList().remove(item);
                        if (sendHandler != null) {
                            sendHandler.sendEmptyMessage(0);
                        }
                    } else {
                        item.setIsCollect(collect);
                    }
                    // Both success branches refresh the list, so the new icon or the removed row
                    // shows at once.
                    notifyDataSetChanged();
                } else {
                    Alert.show(context, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{getItem(position).getHealthAdviceId(), String.valueOf(i)});


    }



    /**
     * Turns one slot into the button for code num: it picks an icon and a label, puts the icon
     * above the text, and attaches a click action for that code. Every code from 1 to 24 has a
     * case in both switches. The listener captures dto and position, so the slot must be bound
     * again whenever its row shows another item.
     */
    private void btnClick(final HealthAdviceDto dto, final int position, TextView btn, final int num) {

        // Enables and shows a slot that initData had hidden and disabled.
        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        Drawable drawable = null;
        String str = "";
        switch (num) {
            case RECORD_SUGER:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_suger);
                str = context.getString(R.string.health_advice_input_suger);
                break;
            case RECORD_PRESSURE:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_pressure);
                str = context.getString(R.string.health_advice_input_pressure);
                break;
            case RECORD_WEIDTH:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_weight);
                str = context.getString(R.string.health_advice_input_weight);
                break;
            case RECORD_FOOD:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_food);
                str = context.getString(R.string.health_advice_input_food);
                break;
            case RECORD_SPORT:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_sport);
                str = context.getString(R.string.health_advice_input_sport);
                break;
            case RECORD_DURG:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_durg);
                str = context.getString(R.string.health_advice_input_durg);
                break;
            case RECORD_SLEEP:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_sleep);
                str = context.getString(R.string.health_advice_record_sleep);
                break;
            case RECORD_MOOD:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_record_mood);
                str = context.getString(R.string.health_advice_record_mood);
                break;
            case ADVICE:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_advice);
                str = context.getString(R.string.health_advice_advice_recommend);
                break;
            case JOKE:
                drawable = context.getResources().getDrawable(R.drawable.health_advice_jock_icon);
                str = context.getString(R.string.health_advice_kai_xin);
                break;
            case SUGER_ALERT:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_suger_alert);
                str = context.getString(R.string.health_advice_suger_alert);
                break;
            case SPROT_DETAIL:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_sport_detail);
                str = context.getString(R.string.health_advice_sport_recommend);
                break;
            case POP_ALERT:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_pop_alert);
                str = context.getString(R.string.health_advice_no_sport);
                break;
            case DURG_ALERT:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_durg_alert);
                str = context.getString(R.string.health_advice_drug_alert);
                break;
            case SPORT_ALERT:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_sleep_alert);
                str = context.getString(R.string.health_advice_sport_alert);
                break;
            case FOOD_DETAIL:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_food_detail);
                str = context.getString(R.string.diet_recommend_title);
                break;
            case SLEEP_ALERT:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_sleep_alert);
                str = context.getString(R.string.health_advice_sleep_alert);
                break;
            case REASON:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_reason);
                str = context.getString(R.string.health_advice_reason);
                break;
            case CALL:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_call);
                str = context.getString(R.string.health_advice_call);
                break;
            case MORE:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_more);
                str = context.getString(R.string.health_advice_more);
                break;
            case ZX:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_zx);
                str = context.getString(R.string.health_advice_zx);
                break;
            case GROOM_ZX:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_groom_zx);
                str = context.getString(R.string.health_advice_groom_zx);
                break;
            case URINE_Alert:
                drawable = context.getResources().getDrawable(R.drawable.health_adapter_urine_alert);
                str = context.getString(R.string.health_advice_uring_alert);
                break;
                case URINE:
                    drawable = context.getResources().getDrawable(R.drawable.health_adapter_urine);
                    str = context.getString(R.string.health_advice_urine);
                    break;

        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(),//这里设置图标的宽高
                drawable.getMinimumHeight());
        btn.setCompoundDrawables(null, drawable, null, null);

        btn.setText(str);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (num) {
                    case RECORD_SUGER:
                        // Codes routed through getUser start their screen only after the user
                        // fetch succeeds; the other codes act at once.
                        getUser(RECORD_SUGER, dto);
                        break;
                    case RECORD_PRESSURE:
                        Intent intent2 = new Intent(context, PressuerInputActivity.class);
                        // isBind is "1" when noops reports a high pressure above 0, else "0".
                        // Until the device lookup returns, noops is the default dto.
                        if (noops.getHighPressure() > 0) {
                            intent2.putExtra("isBind", "1");
                        } else {
                            intent2.putExtra("isBind", "0");
                        }
                        intent2.putExtra("back", context.getString(R.string.health_advice_title));
                        context.startActivity(intent2);
                        break;
                    case RECORD_WEIDTH:
                        getUser(RECORD_WEIDTH, dto);
                        break;
                    case RECORD_FOOD:
                        getUser(RECORD_FOOD, dto);
                        break;
                    case RECORD_SPORT:
                        getUser(RECORD_SPORT, dto);
                        break;
                    case RECORD_DURG:
                        // Drug and mood input open directly, without the getUser round trip.
                        context.startActivity(new Intent(context, DrugInputActivity.class));
                        break;
                    case RECORD_SLEEP:
                        getUser(RECORD_SLEEP, dto);
                        break;
                    case RECORD_MOOD:
                        context.startActivity(new Intent(context, MoodInputActivity.class));
                        break;
                    case JOKE:
                        // A new popup is built on every click and stored in jokePopup, so
                        // submitJoke's result goes to this popup unless another JOKE click
                        // replaces it first.
                        jokePopup = new TitleCancelSubmitPopup(context, new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // Any message the popup posts to this handler starts a fresh joke
                                // request for this row's advice id.
                                submitJoke(position, dto.getHealthAdviceId());
                                return false;
                            }
                        }));
                        jokePopup.setTitleText(context.getString(R.string.health_advice_kai_xin));
                        jokePopup.setSubmitText(context.getString(R.string.health_joke_close));
                        jokePopup.setCancelText(context.getString(R.string.cancel));
                        // The joke already stored on the dto is shown first; submitJoke later
                        // replaces it.
                        jokePopup.setContent(dto.getJoke());
                        jokePopup.show(position);
                        break;
                    case SUGER_ALERT:
                        getUser(SUGER_ALERT, dto);
                        break;
                    case SPROT_DETAIL:
                        getUser(SPROT_DETAIL, dto);
                        break;
                    case DURG_ALERT:
                        getUser(DURG_ALERT, dto);
                        break;
                    case SPORT_ALERT:
                        getUser(SPORT_ALERT, dto);
                        break;
                    case FOOD_DETAIL:
                        getUser(FOOD_DETAIL, dto);
                        break;
                    case SLEEP_ALERT:
                        getUser(SLEEP_ALERT, dto);
                        break;
                    case POP_ALERT:
                        // Built on the first click only; later clicks reuse the same popup and
                        // content.
                        if(sportPopup==null){
                            sportPopup = new TitleCancelSubmitPopup(context, null);
                            sportPopup.setContent(context.getString(R.string.health_advice_no_sport_content));
                            sportPopup.cancelGone();
                            sportPopup.setSubmitText(context.getString(R.string.set_info_success_btn));
                            sportPopup.setTitleText(context.getString(R.string.health_advice_no_sport));
                        }
                        sportPopup.show();
                        break;
                    case ADVICE:
                        getUser(ADVICE, dto);
                        break;
                    case URINE:
                        getUser(URINE, dto);
                        break;
                    case URINE_Alert:
                        getUser(URINE_Alert, dto);
                        break;
                    case REASON:
                        // The shared reason popup receives the row's dto and position; its results
                        // are forwarded to loadHandler.
                        popup.show(dto, position);
                        break;
                    case CALL:
                        //用intent启动拨打电话
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(context.getString(R.string.health_advice_call_120))));
                        break;
                    case MORE:
                        // More than one article opens the list popup; exactly one opens
                        // ExpertForumDetailActivity directly with its id and type 2; an empty list
                        // does nothing.
                        if(dto.getHeaArticleList().size()>1){
                            if(morePopup==null){
                                morePopup=new HealthAdviceMorePopup(context);
                            }
                            morePopup.show(dto);
                        }else{
                            if(dto.getHeaArticleList().size()>0){
                                Intent intent1 = new Intent(context, ExpertForumDetailActivity.class);
                                intent1.putExtra("id", ((HealthAdviceArticleDto) dto.getHeaArticleList().get(0)).getHealthArticleId());
                                intent1.putExtra("type", 2);
                                context.startActivity(intent1);
                            }
                        }
                        break;
                    case ZX:
                        // An empty value, the text "null" and "0" all count as no value here. On
                        // success both ids are passed, so ConsultActivity also gets groomDocId.
                        if (StringUtils.isEmpty(dto.getDoct()) || dto.getDoct().equals("null") || dto.getDoct().equals("0")) {
                            Alert.show(context, "请您聘请U糖医生");
                        } else {
                            Intent consultIntentZx = new Intent(context, ConsultActivity.class);
                            consultIntentZx.putExtra("docId", dto.getDoct());
                            consultIntentZx.putExtra("groomDocId", dto.getDiet());
                            consultIntentZx.putExtra("consultType", "yisheng");
                            context.startActivity(consultIntentZx);
                        }

                        break;
                    case GROOM_ZX:
                        // Same check as ZX but on getDiet(); the extras match ZX except for
                        // consultType.
                        if (StringUtils.isEmpty(dto.getDiet()) || dto.getDiet().equals("null") || dto.getDiet().equals("0")) {
                            Alert.show(context, "请您聘请U糖营养师");
                        } else {
                            Intent consultIntentZx = new Intent(context, ConsultActivity.class);
                            consultIntentZx.putExtra("docId", dto.getDoct());
                            consultIntentZx.putExtra("consultType", "yingyangshi");
                            consultIntentZx.putExtra("groomDocId", dto.getDiet());
                            context.startActivity(consultIntentZx);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Runs the action for type only after ActivitiesManager.getUser reports back. Only a message
     * with what 1 opens a screen, and any other result does nothing. context is checked both
     * before the call and again when the callback runs. Types without a case below open nothing.
     */
    private void getUser(final int type, final HealthAdviceDto dto){
        if(context!=null){
            ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if(msg.what== 1){
                        if(context!=null){
                            switch (type) {
                                case RECORD_SUGER:
                                    Intent intent1 = new Intent(context, SugerInputActivity.class);
                                    // Same isBind rule as blood pressure, using
                                    // noops.getBloodVal() instead.
                                    if (noops.getBloodVal() > 0) {
                                        intent1.putExtra("isBind", "1");
                                    } else {
                                        intent1.putExtra("isBind", "0");
                                    }
                                    intent1.putExtra("back", context.getString(R.string.health_advice_title));
                                    context.startActivity(intent1);
                                    break;
                                case RECORD_WEIDTH:
                                    Intent intent = new Intent(context, WeightInputActivity.class);
                                    // The weight screen receives the key bind, not isBind, set to
                                    // "1" when noops.getWeightVal() is above 0.
                                    if (noops.getWeightVal() > 0) {
                                        intent.putExtra("bind", "1");
                                    } else {
                                        intent.putExtra("bind", "0");
                                    }
                                    intent.putExtra("back", context.getString(R.string.health_advice_title));
                                    context.startActivity(intent);
                                    break;
                                case RECORD_FOOD:
                                    context.startActivity(new Intent(context, FoodRecordActivity.class));
                                    break;
                                case RECORD_SPORT:
                                    context.startActivity(new Intent(context, SportInputActivity.class));
                                    break;
                                case RECORD_SLEEP:
                                    context.startActivity(new Intent(context, SleepInputActivity.class));
                                    break;
                                case SUGER_ALERT:
                                    Intent intentSugerAlert = new Intent(context, AlarmsSugarAlertActivity.class);
                                    // Each alarm screen gets a fixed typeId: 41 here, then 43 for
                                    // the drug alarm, 50 for sport, 44 for sleep and 45 for urine.
                                    intentSugerAlert.putExtra("typeId", 41);
                                    context.startActivity(intentSugerAlert);
                                    break;
                                case SPROT_DETAIL:
                                    Intent intentSprotDetail = new Intent(context, CardSportActivity.class);
                                    // Sport and food detail screens both receive the advice's
                                    // createTime under the extra time.
                                    intentSprotDetail.putExtra("time", dto.getCreateTime());
                                    context.startActivity(intentSprotDetail);
                                    break;
                                case FOOD_DETAIL:
                                    Intent intentFoodDetail = new Intent(context, FoodInputActivity.class);
                                    intentFoodDetail.putExtra("time", dto.getCreateTime());
                                    context.startActivity(intentFoodDetail);
                                    break;
                                case DURG_ALERT:
                                    Intent intentDurgAlert = new Intent(context, AlarmsAddDrugAlertActivity.class);
                                    intentDurgAlert.putExtra("typeId", 43);
                                    context.startActivity(intentDurgAlert);
                                    break;
                                case SPORT_ALERT:
                                    Intent intentSportAlert = new Intent(context, AlarmsSportAlertActivity.class);
                                    intentSportAlert.putExtra("typeId", 50);
                                    context.startActivity(intentSportAlert);
                                    break;
                                case SLEEP_ALERT:
                                    Intent intentSleepAlert = new Intent(context, AlarmsSleepAlertActivity.class);
                                    intentSleepAlert.putExtra("typeId", 44);
                                    context.startActivity(intentSleepAlert);
                                    break;
                                case URINE_Alert:
                                    Intent intentUrineAlert = new Intent(context, AlarmsUrineAlertActivity.class);
                                    intentUrineAlert.putExtra("typeId", 45);
                                    context.startActivity(intentUrineAlert);
                                    break;
                                case URINE:
                                    context.startActivity(new Intent(context, HealthUrineAnalysisRecordActivity.class));
                                    break;
                                case ADVICE:
                                    context.startActivity(new Intent(context, SetInfoSuccessActivity.class));
                                    break;
                            }
                        }
                    }
                    return false;
                }
            }),context,context,null);
        }
    }

    /**
     * Fetches a new joke for the advice id through HealthJokeTask. On success the text is stored
     * on the row and shown only if position is still in range and still holds the same id. For
     * example, after a page-1 reload puts another advice at that position, the new text is
     * dropped. A failure shows msg.obj in an alert.
     */
    private void submitJoke(final int position, final String id) {
        context.startAnimation();
        GuiceContainer.get(TaskManager.class).submit(new HealthJokeTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                context.stopAnimation();
                if (msg.what == 1) {
                    String txt = msg.obj.toString();
                    if (position < getCount() && getItem(position).getHealthAdviceId().equals(id)) {
                        getItem(position).setJoke(txt);
                        notifyDataSetChanged();
                        // The popup is updated and shown again with the new text, so the user sees
                        // the refreshed joke without reopening it.
                        jokePopup.setContent(txt);
                        jokePopup.show();
                    }
                } else {
                    Alert.show(context, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{id});

    }
    /**
     * Forwards each reason popup result to loadHandler with the same what code, and passes msg.obj
     * on as a map of strings.
     */
    private Handler reasonHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            loadHandler.obtainMessage(msg.what, map).sendToTarget();
            return false;
        }
    });

    /**
     * Bound-device info read by the RECORD_SUGER, RECORD_PRESSURE and RECORD_WEIDTH buttons; it is
     * replaced when userNoopsHandler receives a successful result.
     */
    private UserNoopsDto noops = new UserNoopsDto();
    /**
     * 获取用户绑定设备信息
     */
    private Handler userNoopsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 replaces noops; any other result keeps the earlier value.
            if (msg.what == 1) {
                noops = (UserNoopsDto) msg.obj;
            }
        }
    };
    /**
     * 获取用户绑定设备信息
     */
    private void selectUserNoopsInfo() {
        // Reads the current user id from Configure and submits UserNoopsTask with it; the reply
        // arrives at userNoopsHandler.
        GuiceContainer.get(TaskManager.class).submit(new UserNoopsTask(userNoopsHandler), new String[]{GuiceContainer.get(Configure.class).getUserId()});
    }
}
