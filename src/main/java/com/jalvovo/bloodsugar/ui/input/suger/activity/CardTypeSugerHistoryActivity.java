/*
 * Shows one user's blood-sugar history for a month and a reading category, in a pull-to-refresh
 * list with paging and an optional start/end date range. The intent's type and time extras set the
 * title and are sent as arguments to SugerHistoryTask. Every load goes through loading(), whose
 * Handler callback fills SugerHistoryAdapter and updates the list's footer and empty hint. The
 * date popup reports picks to the handler field, which starts a fresh load from page 1 once both
 * dates are set and in order.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.adapter.SugerHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerHistoryTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

public class CardTypeSugerHistoryActivity extends FoodBaseActivity implements View.OnClickListener {

    private ImageView titleback_img;
    private RelativeLayout normal_layout;
    private String sugerType;
    private String time;
    private TextView normal_top_title_text;
    /**
     * Page number for the next request. It starts at 1, is reset to 1 by a pull-to-refresh or a
     * new date range, and moves forward only after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 30;
    private PullDownView pullDownView;
    private ListView listView;
    private SugerHistoryAdapter adapter;
    private boolean isNext = false;
    private TextView tvStartTime, tvEndTime;
    private View parent;
    private TextView tvHint;
    private String startTime, endTime;
    private YearMonthDayPopup yearMonthDayPopup;
    /**
     * Records which date label opened the shared popup, so the popup's callback knows whether to
     * write startTime or endTime.
     */
    private boolean start;
    /**
     * onMore does not change page because the result callback has already moved it past the last
     * full page. onRefresh resets it so that list replaces the current data from page 1.
     */
    private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            page = 1;
            load();
        }

        @Override
        public void onMore() {
            load();
        }
    };

    public CardTypeSugerHistoryActivity() {
        super(R.layout.suger_history_layout);
    }

    @Override
    public void initView() {
        // Both extras are required by the title and by every request; time is passed to the task
        // unchanged.
        sugerType = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
        findViewById(R.id.btnBack).setOnClickListener(this);
        mTitle.setText(getString(R.string.food_history_title));

        titleback_img = (ImageView) findViewById(R.id.titleback_img);
        normal_top_title_text = (TextView) findViewById(R.id.normal_top_title_text);
        // A type of "1" gives the high-readings title, "3" the low-readings title, and any other
        // non-empty value the normal title. An empty type leaves the title text unset.
        if (StringUtils.isNotEmpty(sugerType)){
            if ("1".equals(sugerType)){
                normal_top_title_text.setText(time+"月血糖偏高历史记录");
            }else if ("3".equals(sugerType)){
                normal_top_title_text.setText(time+"月血糖偏低历史记录");
            }else {
                normal_top_title_text.setText(time+"月血糖正常历史记录");
            }
        }

        normal_top_title_text.setVisibility(View.VISIBLE);
        normal_layout = (RelativeLayout) findViewById(R.id.normal_layout);
        normal_layout.setVisibility(View.GONE);

        titleback_img.setImageResource(R.drawable.suger_back);
        ((TextView)findViewById(R.id.titleback_text)).setTextColor(Color.parseColor("#f9481e"));
        parent = findViewById(R.id.ll_parent);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        adapter = new SugerHistoryAdapter(this);
        pullDownView = (PullDownView) findViewById(R.id.list);
        pullDownView.setOnPullDownListener(listener);
        listView = pullDownView.getListView();
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        // The footer stays hidden until a page comes back with pageSize rows, which signals that
        // more may follow.
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        tvHint = (TextView) findViewById(R.id.tv_list_hint);
        // The handler field is declared further down but set by its initializer when the object is
        // built, so it is already non-null here.
        yearMonthDayPopup = new YearMonthDayPopup(this, handler);
        initAnimation();
        // The first request runs before any date is picked, so startTime and endTime go to the
        // task as null.
        load();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                back();
                break;
            case R.id.tv_start_time:
                start = true;
                // When nothing has been picked yet, the popup opens on today's date in the YMD
                // format.
                if (StringUtils.isNotEmpty(startTime)){
                    yearMonthDayPopup.show(parent, startTime);
                }else {
                    yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
                }
                break;
            case R.id.tv_end_time:
                start = false;
                if (StringUtils.isNotEmpty(endTime)){
                    yearMonthDayPopup.show(parent, endTime);
                }else {
                    yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
                }
                break;
        }
    }

    /**
     * Every load goes through type 1 with position 0, so results go to changeData and a full page
     * moves page forward.
     */
    private void load() {
        loading(page, 1, 0);
    }

    /**
     * Result code 20 is used when isDel is set and 19 otherwise. Both the title back button and
     * the system back key end here.
     */
    private void back() {
        if (isDel) {
            setResult(20);
        } else {
            setResult(19);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private boolean isDel = false;

    /**
     * Sends one page request. The callback keeps mPage, type and position from this call. The last
     * task argument swaps sugerType "1" and "3" and passes any other value through unchanged.
     */
    private void loading(final int mPage, final int type, final int position) {
        // Task arguments are positional: user id, start and end dates, page, page size, time and
        // the exceptionFlag for sugerType.
        getTaskManager().submit(new SugerHistoryTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Loading and pull states are cleared before the result is checked, so they end on
                // both success and error.
                stopAnimation();
                pullDownView.RefreshComplete();
                pullDownView.notifyDidMore();
                if (message.what == 1) {
                    List<SugerDto> dtos = (List<SugerDto>) message.obj;
                    if (type == 1) {
                        // changeData gets the requested page number, which lets the adapter tell a
                        // page-1 reload from an appended page.
                        adapter.changeData(dtos, mPage);
                    }
                    // A page with exactly pageSize rows means more may exist. For example, 30 rows
                    // on page 1 make page 2 and show the footer, while 12 rows hide the footer and
                    // leave page unchanged.
                    if (dtos.size() >= pageSize) {
                        isNext = true;
                        pullDownView.setShowFooter();
                        if (type == 1) {
                            page++;
                        } else if (type == 2) {
                            listView.setSelection(position);
                            adapter.add(dtos.get(dtos.size() - 1));
                        }
                    } else {
                        isNext = false;
                        pullDownView.setHideFooter();
                    }
                } else {
                    // Any failure code other than -502 shows message.obj as an alert; -502 is
                    // handled silently.
                    if (message.what != -502) {
                        Alert.show(CardTypeSugerHistoryActivity.this, message.obj.toString());
                    }
                }
                // The empty hint follows the adapter's total count after this result, not the size
                // of the latest page.
                if (adapter.getCount() > 0) {
                    tvHint.setVisibility(View.GONE);
                } else {
                    tvHint.setVisibility(View.VISIBLE);
                }
                return false;
            }
        })), new String[]{GuiceContainer.get(Configure.class).getUserId(), startTime, endTime, String.valueOf(mPage), String.valueOf(pageSize), time,
                "1".equals(sugerType) ? "3" : "3".equals(sugerType) ? "1" : sugerType}); // exceptionFlag: 3 偏高, 1 偏低
    }

    private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {
        @Override
        public void change(int flag, String obj, int arg1) {
            // This local time shadows the month field, so the month sent with each request is
            // unchanged.
            String time = DateFormat.formatYear(obj);
            if (start) {
                startTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
                tvStartTime.setText(startTime);
            } else {
                endTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
                tvEndTime.setText(endTime);
            }
            // Both dates are turned into yyyyMMdd integers, whose numeric order matches date
            // order. A start later than the end shows an alert and does not load.
            if (StringUtils.isNotEmpty(endTime) && StringUtils.isNotEmpty(startTime)) {
                int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(startTime + " 00:00:00", "yyyyMMdd"));
                int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(endTime + " 00:00:00", "yyyyMMdd"));
                if (iStartTime > iEndTime) {
                    Alert.show(CardTypeSugerHistoryActivity.this, getString(R.string.normal_time_search));
                } else {
                    // A new range starts again from page 1, hides the hint and shows the loading
                    // animation before the request.
                    page = 1;
                    tvHint.setVisibility(View.GONE);
                    initAnimation();
                    load();
                }
            }
        }
    };
}
