/*
 * Shows one body-composition metric from a MainChildDto record (fat rate, muscle rate, bone, water
 * or calorie) and fetches health advice for it. The record and the starting metric (1 to 5,
 * default 1) come from the Intent. Tapping a list item sets type to position + 1 and calls load,
 * which clears the advice views and dispatches to the matching loader. Each loader shows the value
 * and time, then either reuses advice cached in its own field or submits a
 * HealthAdviceWeightFatTask whose handler fills that cache and the views. Replies for a metric the
 * user has since left are dropped.
 */
package com.jalvovo.bloodsugar.ui.input.weight.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.WeightFatDetailDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthAdviceWeightFatTask;
import com.jalvovo.bloodsugar.ui.input.food.view.WeightHorizontalListView;
import com.jalvovo.bloodsugar.ui.input.weight.adapter.WeightTypeAdapter;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class CarFatDetailActivity extends BaseActivity implements View.OnClickListener {
    private WeightTypeAdapter adapter;
    private TextView tvData, tvTitle, tvTime, tvContent, tvState, tvFw;
    private WeightHorizontalListView topList;
    private MainChildDto childDto;
    /**
     * Metric index from 1 to 5: 1 fat, 2 muscle, 3 bone, 4 water, 5 calorie. The matching list
     * position is type - 1.
     */
    private int type = 1;
    /**
     * Advice cache with one field per metric. Each field is filled on the first successful reply
     * and then reused for the life of this Activity, so switching back to a metric does not fetch
     * again.
     */
    private WeightFatDetailDto strFat;
    private WeightFatDetailDto strJrl;
    private WeightFatDetailDto strGg;
    private WeightFatDetailDto strSf;
    private WeightFatDetailDto strJcdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_fat_detail_layout);
        // Every loader reads childDto, so the Intent must carry a MainChildDto under the key dto.
        childDto = (MainChildDto) getIntent().getSerializableExtra("dto");
        type = getIntent().getIntExtra("type", 1);
        initView();
    }

    private void initView() {
        // 获取进度条对象
        initAnimationNotStart();
        int color = getResources().getColor(R.color.main_adapter_tv_weight);
        TextView tvBack = findViewById(R.id.titleback_text);
        tvBack.setTextColor(color);
        ImageView imageView = findViewById(R.id.titleback_img);
        imageView.setImageResource(R.drawable.weight_main_title_back);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.mLines).setVisibility(View.GONE);

        TextView mTitle = findViewById(R.id.mTitle);
        mTitle.setText(getString(R.string.weight));
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.food_main_top_bg));
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        tvTitle = findViewById(R.id.tv_title);
        tvData = findViewById(R.id.tv_data);
        tvState = findViewById(R.id.tv_state);
        tvFw = findViewById(R.id.tv_fw);
        topList = findViewById(R.id.list_top);
        adapter = new WeightTypeAdapter(this);
        topList.setAdapter(adapter);
        topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                type = position + 1;
                adapter.changeSelection(position);
                load();
            }
        });
        // Highlights and scrolls the list to the starting metric before the first load, so the
        // list agrees with type.
        adapter.changeSelection(type - 1);
        topList.setSelection(type - 1);
        load();
    }

    /**
     * 加载健康建议
     *
     * @param weight    体重
     * @param fatRate   脂肪率
     * @param water     水分
     * @param muscle    肌肉率
     * @param bone      骨骼
     * @param calorie   热量
     * @param timeStamp 时间点
     */
    private void loadWeightAdvice(String weight, String fatRate, String water,
                                  String muscle, String bone, String calorie, String timeStamp) {
        startAnimation();
        // Captured so the reply can be compared with the type current when it arrives. If the user
        // switched metrics while waiting, the late reply is ignored and neither overwrites the
        // newer screen nor fills a cache.
        final int reqType = type;
        getTaskManager().submit(new HealthAdviceWeightFatTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Stops the progress animation on every reply, whether it succeeded, failed or is
                // about to be ignored.
                stopAnimation();
                // A what of 1 means success, with a WeightFatDetailDto in obj. Any other value
                // shows obj's text in an alert instead.
                if (msg.what == 1) {
                    if (reqType != type) {
                        return false;
                    }
                    // Each case caches the DTO in its own metric's field and fills the three
                    // advice views. The case numbers follow the same mapping as the switch in
                    // load.
                    switch (type) {
                        case 1:
                            strFat = (WeightFatDetailDto) msg.obj;
                            tvContent.setText(Html.fromHtml(strFat.getContext()));
                            tvState.setText(strFat.getType());
                            tvFw.setText(getString(R.string.weight_detail_scope) + strFat.getScope());
                            break;
                        case 2:
                            strJrl = (WeightFatDetailDto) msg.obj;
                            tvContent.setText(Html.fromHtml(strJrl.getContext()));
                            tvState.setText(strJrl.getType());
                            tvFw.setText(getString(R.string.weight_detail_scope) + strJrl.getScope());
                            break;
                        case 3:
                            strGg = (WeightFatDetailDto) msg.obj;
                            tvContent.setText(Html.fromHtml(strGg.getContext()));
                            tvState.setText(strGg.getType());
                            tvFw.setText(getString(R.string.weight_detail_scope) + strGg.getScope());
                            break;
                        case 4:
                            strSf = (WeightFatDetailDto) msg.obj;
                            tvContent.setText(Html.fromHtml(strSf.getContext()));
                            tvState.setText(strSf.getType());
                            tvFw.setText(getString(R.string.weight_detail_scope) + strSf.getScope());
                            break;
                        case 5:
                            strJcdx = (WeightFatDetailDto) msg.obj;
                            tvContent.setText(Html.fromHtml(strJcdx.getContext()));
                            tvState.setText(strJcdx.getType());
                            tvFw.setText(getString(R.string.weight_detail_scope) + strJcdx.getScope());
                            break;
                    }

                } else {
                    Alert.show(CarFatDetailActivity.this, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{weight, fatRate, water, muscle, bone, calorie, timeStamp});
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Shows the value and time at once, then uses either the cached advice or a new request. The
     * other four loaders follow the same shape with their own field and slot.
     */
    private void loadFat() {
        double data = childDto.getFatRate();
        String time = childDto.getRecordsTime();
        tvTime.setText(time);
        tvTitle.setText(getString(R.string.main_mine_adapter_zi_fang));
        // The double is turned into text by string concatenation, e.g. 18.5 becomes "18.5", before
        // subZeroAndDot; a percent sign is then appended.
        tvData.setText(StringUtils.subZeroAndDot("" + data) + "%");
        if (strFat != null) {
            tvContent.setText(Html.fromHtml(strFat.getContext()));
            tvState.setText(strFat.getType());
            tvFw.setText(getString(R.string.weight_detail_scope) + strFat.getScope());
        } else {
            startAnimation();
            // Fat rate goes in the second slot.
            loadWeightAdvice("", data + "", "", "", "", "", time);
        }
    }

    private void loadSf() {
        double data = childDto.getWaterContent();
        String time = childDto.getRecordsTime();
        tvTime.setText(time);
        tvTitle.setText(getString(R.string.weight_detail_shui_fen));
        tvData.setText(StringUtils.subZeroAndDot("" + data) + "%");
        if (strSf != null) {
            tvContent.setText(Html.fromHtml(strSf.getContext()));
            tvState.setText(strSf.getType());
            tvFw.setText(getString(R.string.weight_detail_scope) + strSf.getScope());
        } else {
            startAnimation();
            // Water goes in the third slot.
            loadWeightAdvice("", "", data + "", "", "", "", time);
        }
    }

    private void loadJcdx() {
        double data = childDto.getCalorie();
        String time = childDto.getRecordsTime();
        tvTime.setText(time);
        tvTitle.setText(getString(R.string.weight_detail_dai_xie));
        // Calorie is the only metric shown with a unit suffix, drawn as a smaller black span,
        // instead of a percent sign.
        tvData.setText(setSpanale(StringUtils.subZeroAndDot("" + data), "kcal/天"));
        if (strJcdx != null) {
            tvContent.setText(Html.fromHtml(strJcdx.getContext()));
            tvState.setText(strJcdx.getType());
            tvFw.setText(getString(R.string.weight_detail_scope) + strJcdx.getScope());
        } else {
            startAnimation();
            // Calorie goes in the sixth slot.
            loadWeightAdvice("", "", "", "", "", data + "", time);
        }
    }

    private void loadGg() {
        double data = childDto.getBone();
        String time = childDto.getRecordsTime();
        tvTime.setText(time);
        tvTitle.setText(getString(R.string.weight_detail_gui_zhi));
        tvData.setText(StringUtils.subZeroAndDot("" + data) + "%");
        if (strGg != null) {
            tvContent.setText(Html.fromHtml(strGg.getContext()));
            tvState.setText(strGg.getType());
            tvFw.setText(getString(R.string.weight_detail_scope) + strGg.getScope());
        } else {
            startAnimation();
            // Bone goes in the fifth slot.
            loadWeightAdvice("", "", "", "", data + "", "", time);
        }
    }

    private void loadJrl() {
        double data = childDto.getMuscleRate();
        String time = childDto.getRecordsTime();
        tvTime.setText(time);
        tvTitle.setText(getString(R.string.weight_detail_ji_rou));
        tvData.setText(StringUtils.subZeroAndDot("" + data) + "%");
        if (strJrl != null) {
            tvContent.setText(Html.fromHtml(strJrl.getContext()));
            tvState.setText(strJrl.getType());
            tvFw.setText(getString(R.string.weight_detail_scope) + strJrl.getScope());
        } else {
            startAnimation();
            // Muscle rate goes in the fourth slot.
            loadWeightAdvice("", "", "", data + "", "", "", time);
        }
    }

    private void load() {
        // Clears the previous metric's advice first, so it is not left on screen while a new
        // request for this metric runs.
        tvContent.setText("");
        tvFw.setText("");
        tvState.setText("");
        // A type outside 1 to 5 matches no case, so only the cleared views remain.
        switch (type) {
            case 1:
                loadFat();
                break;
            case 2:
                loadJrl();
                break;
            case 3:
                loadGg();
                break;
            case 4:
                loadSf();
                break;
            case 5:
                loadJcdx();
                break;
        }
    }

    /**
     * Appends dw to data and styles only the dw part: 15 dip (the true flag) and black. E.g. data
     * "1500" with dw "kcal/天" gives a 10-character string with both spans covering indexes 4 to
     * 10.
     */
    protected SpannableString setSpanale(String data, String dw) {
        String s = data + dw;
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), s.length() - dw.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), s.length() - dw.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
