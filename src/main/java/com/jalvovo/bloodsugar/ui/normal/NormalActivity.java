/*
 * Shows a paged, filterable list of one user's recorded health entries and lets the user open or
 * delete them. load() submits a NormalTask with the current user, date range, type, page and page
 * size, and its Handler callback hands results to the TreeViewAdapter, moves page forward after a
 * full page and toggles the footer and empty hint. Changing the type (typeHandler) or a complete,
 * ordered date range (handler), or pulling to refresh, resets page to 1 before loading, while
 * onMore loads whatever page is current. Tapping a row opens a detail screen chosen by the entry's
 * type, and a long press confirms and runs a NormalDelTask that may hand back one entry to append.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineFinallyActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.normal.adapter.TreeViewAdapter;
import com.jalvovo.bloodsugar.ui.normal.asynctask.NormalDelTask;
import com.jalvovo.bloodsugar.ui.normal.asynctask.NormalTask;
import com.jalvovo.bloodsugar.ui.normal.popup.NormalTypePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, pull-down refresh and load-more, row taps and row long
 * presses, so all list and button events arrive in the methods below.
 */
public class NormalActivity extends BaseActivity implements View.OnClickListener,
        PullDownView.OnPullDownListener, AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener{

    /**
     * listview
     */
    private ListView list;

    private PullDownView pullDownView;
    /**
     * 按日期选择
     */
    private TextView tvStartTime, tvEndTime, tvSubmit, tvListHint;
    private YearMonthDayPopup yearMonthDayPopup;
    private NormalTypePopup normalTypePopup;

    private TreeViewAdapter adapter = null;

    private View parent, llTitle;
    private String userId, startTime, endTime;
    /**
     * Type filter: 0 means all entries and 1 to 11 select one kind, indexing TYPE_TITLES at type -
     * 1.
     */
    private int type;
    /**
     * Page number sent with the next load; it only advances after a response that fills a whole
     * page.
     */
    private int page = 1;
    // 每页条数
    private int pageSize = 30;

    /**
     * Top of the window content area, measured once when the type popup is first built and added
     * to the title height to place that popup.
     */
    int contentTop;
    /**
     * 是否有下一页
     */
    private boolean isNext = false;
    /**
     * 是否是开始时间
     */
    private boolean start;
    /** 类型 1..11 的筛选名称（与 NormalTypePopup 相同） */
    private static final int[] TYPE_TITLES = {R.string.normal_fragment_suger, R.string.normal_fragment_pressure,
            R.string.normal_fragment_food, R.string.normal_fragment_sport, R.string.normal_fragment_sleep,
            R.string.normal_fragment_weight, R.string.normal_fragment_mood, R.string.normal_fragment_drug,
            R.string.normal_fragment_other, R.string.normal_fragment_niao_jian, R.string.hemoglobin_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_layout);
        // 推送传来的 type 是字符串，其他入口是 int
        Object extraType = getIntent().getSerializableExtra("type");
        // The regex accepts only 0 to 11, so the TYPE_TITLES lookup in initView stays in range;
        // for example an extra of "10" (String or int) gives 10, while "12", "abc" or a missing
        // extra give 0.
        type = extraType != null && extraType.toString().matches("[0-9]|1[01]") ? Integer.parseInt(extraType.toString()) : 0;
        initView();
    }

    private void initView() {
        llTitle = findViewById(R.id.rl_title);
        userId = getIntent().getStringExtra("userId");
        // Without a userId extra the list shows the user id held by getConfigure().
        if (StringUtils.isEmpty(userId)) {
            userId = getConfigure().getUserId();
        }
        String title = getIntent().getStringExtra("userName");
        if (StringUtils.isNotEmpty(title)) {
            ((TextView) findViewById(R.id.mTitle)).setText(title);
        }else{
            ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.mine_normal));
        }
        parent = findViewById(R.id.parent);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tvRests);
        tvSubmit.setOnClickListener(this);
        // For type 0 the button reads "all"; for type 2 it shows TYPE_TITLES[1], the blood
        // pressure label.
        tvSubmit.setText(getString(type > 0 ? TYPE_TITLES[type - 1] : R.string.normal_fragment_all));
        tvSubmit.setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        tvListHint = (TextView) findViewById(R.id.tv_list_hint);
        page = 1;
        pullDownView = (PullDownView) this.findViewById(R.id.list);
        pullDownView.setOnPullDownListener(this);
        list = pullDownView.getListView();
        list.setOnItemClickListener(this);

        adapter = new TreeViewAdapter(this);
        list.setAdapter(adapter);
        list.setVerticalScrollBarEnabled(false);
        // Deleting by long press is only wired up when the screen is not opened with isFollow set
        // to true.
        if (!getIntent().getBooleanExtra("isFollow", false)) {
            list.setOnItemLongClickListener(this);
        }

        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        page = 1;
        // The handler and typeHandler fields are set up when the object is constructed, so they
        // are already non-null when these popups receive them.
        yearMonthDayPopup = new YearMonthDayPopup(this, handler);
        yearMonthDayPopup.setFlagCheck(true);
        initAnimation();
        // The first request uses page 1, no dates and the type taken from the intent.
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvRests:
                // The type popup is built lazily on first tap and reused afterwards, so contentTop
                // is read only once.
                if (normalTypePopup == null) {
                    normalTypePopup = new NormalTypePopup(this, typeHandler);
                    contentTop = getWindow().findViewById(android.R.id.content)
                            .getTop();
                }
                normalTypePopup.show(v, llTitle.getHeight() + contentTop);
                break;
            case R.id.tv_start_time:
                // Both date buttons share one popup; this flag tells the date callback whether the
                // picked day is the start or the end.
                start = true;
                if (StringUtils.isNotEmpty(startTime)) {
                    yearMonthDayPopup.show(parent, startTime);
                } else {
                    // With no earlier choice the picker opens on today's date, formatted with
                    // dateFormatYMD.
                    yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(
                            System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
                }
                break;
            case R.id.tv_end_time:
                start = false;
                if (StringUtils.isNotEmpty(endTime)) {
                    yearMonthDayPopup.show(parent, endTime);
                } else {
                    yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(
                            System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
                }
                break;
            default:
                break;
        }

    }

    /**
     * The argument array is built when the task is submitted, so it holds the filter and page
     * values of that moment; the callback reads page again once the result arrives.
     */
    private void load() {
        GuiceContainer.get(TaskManager.class).submit(
                new NormalTask(new Handler(new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        // Both the refresh header and the load-more indicator are stopped whatever
                        // the outcome, so neither keeps spinning after a failure.
                        stopAnimation();
                        pullDownView.RefreshComplete();
                        pullDownView.notifyDidMore();
                        if (msg.what == 1) {
                            List<NormalDataDto> newFood = (List<NormalDataDto>) msg.obj;
                            // The adapter gets the page number before it is increased, so it knows
                            // which page this data belongs to.
                            adapter.changeData(newFood, page);
                            // A full page suggests more may follow: 30 rows with pageSize 30 move
                            // page from 1 to 2 and show the footer, while 12 rows hide it and
                            // leave page unchanged.
                            if (newFood.size() > 0 && newFood.size() >= pageSize) {
                                page++;
                                isNext = true;
                                pullDownView.setShowFooter();
                            } else {
                                isNext = false;
                                pullDownView.setHideFooter();
                            }
                        } else {
                            // Only a failed first page clears the list; a failed load-more keeps
                            // the rows already shown. msg.obj is used as the error text.
                            if (page == 1) {
                                adapter.changeData(new ArrayList<NormalDataDto>(),
                                        page);
                            }
                            Alert.show(NormalActivity.this, msg.obj.toString());
                        }
                        // The empty hint is shown whenever the adapter has no rows, after success
                        // and after failure alike.
                        if (adapter.getCount() > 0) {
                            tvListHint.setVisibility(View.GONE);
                        } else {
                            tvListHint.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })), new String[]{userId, startTime, endTime, String.valueOf(type),
                String.valueOf(page), String.valueOf(pageSize)});
    }

    @Override
    public void onRefresh() {
        page = 1;
        pullDownView.setHideFooter();
        load();

    }

    /**
     * The type popup sends the chosen type in msg.what and its label in msg.obj; a new type
     * restarts paging at page 1 and hides the empty hint while the load runs.
     */
    private Handler typeHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            type = msg.what;
            tvSubmit.setText(msg.obj.toString());
            page = 1;
            startAnimation();
            tvListHint.setVisibility(View.GONE);
            load();
            return false;
        }
    });

    /**
     * Receives the day picked in the date popup, normalises it with DateFormat.formatYear and
     * stores it as either startTime or endTime depending on start.
     */
    private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

        @Override
        public void change(int flag, String obj, int gender) {
            String time = DateFormat.formatYear(obj);
            if (start) {
                startTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
                tvStartTime.setText(startTime);
            } else {
                endTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
                tvEndTime.setText(endTime);
            }
            // No reload happens until both ends of the range are set. Each date is turned into a
            // yyyyMMdd integer, so a start one day after the end gives a larger number and only
            // raises an alert; equal dates are allowed and load.
            if (StringUtils.isNotEmpty(endTime)
                    && StringUtils.isNotEmpty(startTime)) {
                int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(startTime
                        + " 00:00:00", "yyyyMMdd"));
                int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(endTime
                        + " 00:00:00", "yyyyMMdd"));
                if (iStartTime > iEndTime) {
                    Alert.show(NormalActivity.this,
                            getString(R.string.normal_time_search));
                } else {
                    page = 1;
                    startAnimation();
                    load();

                }
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 of the ListView is the pull-down header, so the adapter index is one less.
        position -= 1;
        Intent intent = null;
        NormalDataDto dto = adapter.getItem(position);
        // Types 4, 7 and 8, and any other value, match no case, so intent stays null and a tap
        // does nothing; type 1 entries whose flag is "7" also open nothing.
        switch (dto.getType()) {
            case 1:
                if (!dto.getFlag().equals("7")) {
                    intent = new Intent(this, SugerLookActivity.class);
                    intent.putExtra("state", dto.getState());
                    intent.putExtra("data", dto.getValue1());
                    intent.putExtra("type", dto.getFlag());
                    intent.putExtra("time", AbDateUtil.getStringByFormat(dto.getTime(),
                            AbDateUtil.dateFormatYMDHM));
                    intent.putExtra("userId", userId);

                }
                break;
            case 2:
                intent = new Intent(this, PressureLookActivity.class);

                intent.putExtra("highhandede", dto.getValue1());
                intent.putExtra("lowpressure", dto.getValue2());
                intent.putExtra("state", dto.getState());
                intent.putExtra("bpm", dto.getValue3());
                intent.putExtra("time", AbDateUtil.getStringByFormat(dto.getTime(),
                        AbDateUtil.dateFormatYMDHM));
                break;
            case 3:
                intent = new Intent(this, FoodLookActivity.class);
                intent.putExtra("type", dto.getFlag());
                intent.putExtra("time", AbDateUtil.getStringByFormat(dto.getTime(),
                        AbDateUtil.dateFormatYMD));
                intent.putExtra("userId", userId);
                break;
            case 5:
                // For sleep entries value1 holds the start and time the end, both shown as "MM-dd
                // HH:mm".
                intent = new Intent(this, SleepLookActivity.class);
                intent.putExtra("state", dto.getState());
                intent.putExtra("data", dto.getValue2());
                intent.putExtra("startTime", AbDateUtil.getStringByFormat(
                        dto.getValue1(), "MM-dd HH:mm"));
                intent.putExtra("endTime", AbDateUtil.getStringByFormat(
                        dto.getTime(), "MM-dd HH:mm"));
                intent.putExtra("value3", dto.getValue3());
                break;
            case 6:
                intent = new Intent(this, WeightLookActivity.class);
                intent.putExtra("state", dto.getState());
                intent.putExtra("data", dto.getValue2());
                intent.putExtra("time", AbDateUtil.getStringByFormat(dto.getTime(),
                        AbDateUtil.dateFormatYMDHM));
                break;
            case 9:
                // Unlike the other cases, the time strings here are passed without reformatting,
                // with value3 sent as endTime.
                intent = new Intent(this, OtherLookActivity.class);
                intent.putExtra("state", dto.getState());
                intent.putExtra("value1", dto.getValue1());
                intent.putExtra("value2", dto.getValue2());
                intent.putExtra("flag", dto.getFlag());
                intent.putExtra("endTime", dto.getValue3());
                intent.putExtra("startTime", dto.getTime());
                intent.putExtra("userId", userId);
                break;
            case 10:
                // Urine entries are opened by their id rather than by passing their values.
                intent = new Intent(this, HealthUrineFinallyActivity.class);
                intent.putExtra("id", dto.getId());
                intent.putExtra("type", "2");
                intent.putExtra("userId", userId);
                break;
            case 11:
                intent = new Intent(this, HemoglobinLookActivity.class);
                intent.putExtra("state", dto.getState());
                intent.putExtra("data", dto.getValue1());
                intent.putExtra("time", AbDateUtil.getStringByFormat(dto.getTime(),
                        AbDateUtil.dateFormatYMDHM));
                intent.putExtra("userId", userId);
                break;
            default:
                break;

        }

        // Only types that produced an intent start a new screen.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onMore() {
        load();
    }

    /**
     * Shows a confirmation popup; on confirm it runs a NormalDelTask with the entry and the
     * current query state (filters, page, pageSize, isNext).
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                   long id) {
        // list rows are offset by the pull-down header
        final int itemPosition = position - 1;
        // The row index and entry are captured when the long press happens, and the success
        // callback removes the row at that captured index.
        final NormalDataDto dto = adapter.getItem(itemPosition);
        TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this,
                new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        startAnimation();
                        // The type filter button is disabled while the deletion runs and enabled
                        // again in its callback, so the filter cannot change during the request.
                        tvSubmit.setEnabled(false);
                        GuiceContainer.get(TaskManager.class).submit(
                                new NormalDelTask(new Handler(new Handler.Callback() {

                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        stopAnimation();
                                        tvSubmit.setEnabled(true);
                                        // On success the row is removed; when arg1 is above 0,
                                        // msg.obj is an entry that is appended and the footer
                                        // shown, otherwise the footer is hidden.
                                        if (msg.what == 1) {
                                            adapter.remove(itemPosition);
                                            if (msg.arg1 > 0) {
                                                NormalDataDto dto = (NormalDataDto) msg.obj;
                                                adapter.add(dto);
                                                isNext = true;
                                                pullDownView.setShowFooter();
                                            } else {
                                                isNext = false;
                                                pullDownView.setHideFooter();
                                            }
                                            if (adapter.getCount() > 0) {
                                                tvListHint.setVisibility(View.GONE);
                                            } else {
                                                tvListHint.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // On failure the list is left as it was and msg.obj is
                                            // shown as the message.
                                            Alert.show(NormalActivity.this, msg.obj.toString());
                                        }
                                        return false;
                                    }
                                })), userId, startTime, endTime, String.valueOf(type), String.valueOf(page),
                                String.valueOf(pageSize), isNext, dto);
                        return false;
                    }
                }));

        popup.setTitleText("删除");
        popup.setSubmitText(getString(R.string.wheel_ok));
        popup.setContent(getString(R.string.normal_fragment_pop_del));
        popup.setCancelText(getString(R.string.cancel));
        popup.show(position);

        // Returning true consumes the long press, so the list does not also treat it as a tap and
        // open the entry.
        return true;
    }
}
