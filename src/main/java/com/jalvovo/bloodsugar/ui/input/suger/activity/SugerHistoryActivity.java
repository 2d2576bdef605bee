/*
 * Shows the signed-in user's blood-sugar history as a paged pull-down list. The list can be
 * filtered by a start and end date, opened for detail, or trimmed by deleting a row on long-press.
 * Every fetch goes through loading(), which sends the user id, both dates, the page and the page
 * size to SugerHistoryTask; its handler then updates the adapter, the footer, the next-page flag
 * and the empty hint. Refresh, load-more, date changes and deletions all share the page and isNext
 * fields, so page names the next page to request. On leaving, the result code tells the caller
 * whether anything was deleted.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.adapter.SugerHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerDelTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerHistoryTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.normal.SugerLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

public class SugerHistoryActivity extends FoodBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView titleback_img;
    private View parent;
    private TextView tvStartTime, tvEndTime;
    private SugerHistoryAdapter adapter;
    private PullDownView pullDownView;
    private ListView listView;
    /**
     * page starts at 1 and advances only after a full page arrives. pageSize is both the request
     * size and the threshold for deciding that more rows exist.
     */
    private int page = 1, pageSize = 30;
    /**
     * True when the last fetch returned at least pageSize rows; a delete uses it to decide whether
     * a row must be pulled in from the next page.
     */
    private boolean isNext = false;
    private TextView tvHint;
    private YearMonthDayPopup yearMonthDayPopup;
    /**
     * Remembers which field opened the shared date popup, so its single change callback knows
     * whether to set startTime or endTime.
     */
    private boolean start;
    /**
     * Both stay null until the user picks a date, and are sent as they are in every history
     * request.
     */
    private String startTime, endTime;

    public SugerHistoryActivity() {
        super(R.layout.suger_history_layout);
    }

    @Override
    public void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        mTitle.setText(getString(R.string.food_history_title));

        titleback_img = (ImageView) findViewById(R.id.titleback_img);
        titleback_img.setImageResource(R.drawable.suger_back);
        TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
        titleback_text.setTextColor(Color.parseColor("#f9481e"));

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
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Subtracting one turns the list position into the adapter index.
                delPop(i - 1);
                return true;
            }
        });
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        tvHint = (TextView) findViewById(R.id.tv_list_hint);
        yearMonthDayPopup = new YearMonthDayPopup(this, handler);
        initAnimation();
        // The first fetch asks for page 1 while both dates are still unset.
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
                // The popup opens on the chosen date, or on today's date in the same
                // year-month-day format if nothing has been chosen yet.
                if (StringUtils.isNotEmpty(startTime)) {
                    yearMonthDayPopup.show(parent, startTime);
                } else {
                    yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
                }
                break;
            case R.id.tv_end_time:
                start = false;
                if (StringUtils.isNotEmpty(endTime)) {
                    yearMonthDayPopup.show(parent, endTime);
                } else {
                    yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always a normal (type 1) fetch of the current page; the position argument is only read for
     * type 2.
     */
    private void load() {
        loading(page, 1, 0);
    }

    private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // Resetting to 1 makes the fetch start again from the first page.
            page = 1;
            load();
        }

        @Override
        public void onMore() {
            load();
        }
    };

    private void back() {
        // Result 20 means at least one record was deleted during this visit and 19 means none was,
        // so the caller can tell the two apart.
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

    /**
     * Set on the first successful delete and never cleared, so a single delete is enough to return
     * result 20.
     */
    private boolean isDel = false;

    /**
     * Asks for confirmation, then deletes the record at the given adapter index. The index is
     * captured when the popup is built and is used again when the delete task reports back.
     */
    private void delPop(final int position) {
        TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The busy animation runs from here until the delete task's handler stops it,
                // whichever way the task ends.
                startAnimation();
                getTaskManager().submit(new SugerDelTask(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        stopAnimation();
                        if (message.what == 1) {
                            isDel = true;
                            adapter.remove(position);
                            // Moves the view one row up so it stays near the removed row; for rows
                            // 0 and 1 the scroll position is left as it is.
                            if (position > 1)
                                listView.setSelection(position - 1);
                            adapter.notifyDataSetChanged();
                            // page was already advanced past the last loaded page, so page - 1
                            // refetches that page, which now ends one row later. For example, with
                            // pages 1 and 2 loaded, page is 3; deleting a row refetches page 2 and
                            // appends its new last row, which used to be the first row of page 3.
                            if (isNext) loading(page - 1, 2, position);
                        } else {
                            Alert.show(SugerHistoryActivity.this, getString(R.string.food_list_pop_del_error));
                        }
                        return false;
                    }
                })), adapter.getItem(position));
                return false;
            }
        }));
        popup.setContent(getString(R.string.food_history_del));
        popup.setTitleText(getString(R.string.delete));
        popup.setSubmitText(getString(R.string.wheel_ok));
        popup.setCancelText(getString(R.string.cancel));
        popup.show();
    }

    /**
     * type 1 loads page mPage into the adapter and advances page on a full result. type 2
     * refetches only to take one row after a delete, and position is the row to scroll back to.
     * For every outcome, the handler first ends the busy animation, the refresh state and the
     * load-more state.
     */
    private void loading(final int mPage, final int type, final int position) {
        getTaskManager().submit(new SugerHistoryTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                stopAnimation();
                pullDownView.RefreshComplete();
                pullDownView.notifyDidMore();
                if (message.what == 1) {
                    List<SugerDto> dtos = (List<SugerDto>) message.obj;
                    if (type == 1)
                        adapter.changeData(dtos, mPage);
                    // A page exactly pageSize long counts as full, so one more fetch may come back
                    // empty before the footer is hidden.
                    if (dtos.size() >= pageSize) {
                        isNext = true;
                        pullDownView.setShowFooter();
                        if (type == 1) {
                            page++;
                        } else if (type == 2) {
                            listView.setSelection(position);
                            // Only the last row is appended: it is the one that shifted in from
                            // the next page.
                            adapter.add(dtos.get(dtos.size() - 1));
                        }
                    } else {
                        isNext = false;
                        pullDownView.setHideFooter();
                    }
                } else if (message.what != -502) {
                    // On failure, obj carries the message text to show; -502 (no rows) has none.
                    Alert.show(SugerHistoryActivity.this, message.obj.toString());
                }
                // The hint follows the adapter, not this fetch, so a failed fetch leaves the rows
                // already shown and keeps the hint hidden.
                if (adapter.getCount() > 0) {
                    tvHint.setVisibility(View.GONE);
                } else {
                    tvHint.setVisibility(View.VISIBLE);
                }
                return false;
            }
        })), new String[]{GuiceContainer.get(Configure.class).getUserId(), startTime, endTime, String.valueOf(mPage), String.valueOf(pageSize), "", ""});
    }

    private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

        @Override
        public void change(int flag, String obj, int arg) {
            // The popup value is normalised first and then reduced to year-month-day, so both
            // fields hold the same format.
            String time = DateFormat.formatYear(obj);
            if (start) {
                startTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
                tvStartTime.setText(startTime);
            } else {
                endTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
                tvEndTime.setText(endTime);
            }

            // A search runs only once both dates are set; picking just one date only updates its
            // label.
            if (StringUtils.isNotEmpty(endTime) && (StringUtils.isNotEmpty(startTime))) {
                // Formatting as yyyyMMdd turns each day into an integer whose numeric order is
                // calendar order, so a plain > compares the days. Equal start and end days pass
                // the check.
                int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(startTime + " 00:00:00", "yyyyMMdd"));
                int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(endTime + " 00:00:00", "yyyyMMdd"));
                if (iStartTime > iEndTime) {
                    Alert.show(SugerHistoryActivity.this, getString(R.string.normal_time_search));//开始时间必须早于结束时间
                } else {
                    // A valid range restarts from page 1 and hides the hint until the new result
                    // decides it again.
                    page = 1;
                    tvHint.setVisibility(View.GONE);
                    stopAnimation();
                    load();
                }
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-off shift as the long-press handler. The detail screen receives the
        // reading value, the entry flag, the entry time and the current user id as extras.
        SugerDto dto = adapter.getItem(position - 1);
        Intent intent = new Intent(SugerHistoryActivity.this, SugerLookActivity.class);
        intent.putExtra("data", dto.getBsValue());
        intent.putExtra("type", dto.getBsEntryFlag());
        intent.putExtra("time", dto.getBsEntryTime());
        intent.putExtra("userId", GuiceContainer.get(Configure.class).getUserId());
        startActivity(intent);
    }
}
