/*
 * Lists events in a pull-down list, fetched page by page through SelectActivityTask with a filter
 * that two tab buttons switch between empty and "2". Each load submits the current page, the page
 * size and the filter; the result handler passes rows to adapter.changeData with the page number,
 * advances the page only after a full page, and toggles the footer and the empty hint.
 * Pull-to-refresh and the tab buttons reset to page 1, while fetching more reuses the page already
 * advanced. Tapping a row or the header icon opens EventsActivity.
 */
package com.jalvovo.bloodsugar.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.EventDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.event.adapter.EventAdapter;
import com.jalvovo.bloodsugar.ui.event.asynctask.SelectActivityTask;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class EventListActivity extends BaseActivity implements View.OnClickListener, PullDownView.OnPullDownListener,
        AdapterView.OnItemClickListener {

    private PullDownView pullDownView;
    private EventAdapter adapter;
    /**
     * Next page to request; load() reads it when submitting, and the result handler reads it again
     * when the response arrives.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Filter sent as the third task parameter: empty for the "all" tab, "2" for the other tab.
     */
    private String flag = "";
    private Button btnAll;
    private Button btnJxz;
    private TextView tvHint;
    private View llView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list_layout);
        initView();
    }

    private void initView() {
        initAnimation();
        ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.mine_events));
        ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
        ivRests.setVisibility(View.VISIBLE);
        ivRests.setOnClickListener(this);
        ivRests.setImageResource(R.drawable.events_jp_icon);
        findViewById(R.id.btnBack).setOnClickListener(this);
        llView = findViewById(R.id.ll_view);
        btnAll = (Button) findViewById(R.id.btn_all);
        btnJxz = (Button) findViewById(R.id.btn_jxz);
        btnAll.setOnClickListener(this);
        btnJxz.setOnClickListener(this);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        page = 1;
        pullDownView = (PullDownView) findViewById(R.id.list);
        pullDownView.setOnPullDownListener(this);
        ListView list = pullDownView.getListView();
        list.setOnItemClickListener(this);
        adapter = new EventAdapter(this);
        list.setAdapter(adapter);
        list.setVerticalScrollBarEnabled(false);
        // The list starts fetching more by itself near its end, which ends up in onMore.
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.btnBack:
            finish();
            break;
        case R.id.ivRests:
            Intent intent = new Intent(this, EventsActivity.class);
            // Type 1 makes EventsActivity append the user id directly to this address, which is
            // why it ends with "userId=".
            intent.putExtra("type", 1);
            intent.putExtra("url", "http://www.events-host.example/activity/order?userId=");
            startActivity(intent);
            break;
        case R.id.btn_all:
            btnJxz.setBackgroundResource(R.drawable.collect_select_false);
            btnAll.setBackgroundResource(R.drawable.collect_select_true);
            btnAll.setTextColor(getResources().getColor(R.color.title_red));
            btnJxz.setTextColor(getResources().getColor(R.color.event_sel_nor));
            // Switching tabs changes the filter and restarts at page 1 so the new list replaces
            // the old one instead of continuing it.
            flag = "";
            startAnimation();
            page = 1;
            load();
            break;
        case R.id.btn_jxz:
            btnAll.setBackgroundResource(R.drawable.collect_select_false);
            btnJxz.setBackgroundResource(R.drawable.collect_select_true);
            btnJxz.setTextColor(getResources().getColor(R.color.title_red));
            btnAll.setTextColor(getResources().getColor(R.color.event_sel_nor));
            flag = "2";
            startAnimation();
            page = 1;
            load();
            break;
        }
    }


    private void load() {
        // Parameters are page, page size, filter and an empty fourth value, captured as strings at
        // submit time.
        getTaskManager().submit(
                new SelectActivityTask(new Handler(new Handler.Callback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Refresh and load-more states are cleared on every response, success or
                        // not, so the list never stays stuck in a loading state.
                        stopAnimation();
                        pullDownView.RefreshComplete();
                        pullDownView.notifyDidMore();
                        pullDownView.setShowHeader();
                        List<EventDto> newDtos = new ArrayList<EventDto>();
                        if (msg.what == 1) {
                            newDtos = (List<EventDto>) msg.obj;
                            // changeData gets the page before it is advanced, so it knows which
                            // page these rows belong to.
                            adapter.changeData(page, newDtos);
                            if (newDtos != null && newDtos.size() > 0) {
                                // With pageSize 30: a response of 30 rows moves page from 1 to 2
                                // and shows the footer for more; 12 rows leave page at 1 and hide
                                // the footer.
                                if (newDtos.size() > 0 && newDtos.size() >= pageSize) {
                                    ++page;
                                    pullDownView.setShowFooter();
                                } else {
                                    pullDownView.setHideFooter();
                                }
                            } else {
                                pullDownView.setHideFooter();
                            }
                        } else {
                            // On failure only a first-page load clears the list (with the empty
                            // list); a failed later page keeps the rows already shown.
                            if (page == 1) {
                                adapter.changeData(page, newDtos);
                            }
                        }
                        // The hint and background depend on the adapter's total count, not on this
                        // response, so an empty later page keeps the list visible.
                        if(adapter.getCount()>0){
                            tvHint.setVisibility(View.GONE);
                            llView.setBackgroundColor(getResources().getColor(R.color.event_sel_bg));
                        }else{
                            tvHint.setVisibility(View.VISIBLE);
                            llView.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        return false;
                    }
                })), new String[] { page + "", pageSize + "", flag, "" });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getCount() > 0) {
            // The position is shifted down by one before indexing the adapter, so the first list
            // row does not map to a data item.
            EventDto dto = adapter.getItem(position - 1);
            Intent intent = new Intent(EventListActivity.this, EventsActivity.class);
            intent.putExtra("id", dto.getId());
            intent.putExtra("url", dto.getUrl());
            intent.putExtra("title", dto.getTitle());
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        load();
    }

    /**
     * No reset here: page was already advanced by the last full response, so this requests the
     * following page.
     */
    @Override
    public void onMore() {
        load();
    }
}
