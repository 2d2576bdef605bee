/*
 * Shows the expert lecture list with pull-to-refresh and load-more paging. load submits a query
 * task carrying the current page, page size and optional category. The shared handler merges each
 * returned page into expertForumDtoList and decides from the page's size whether more can be
 * fetched. Tapping a row opens the detail screen for a result. On return, the tapped item's flag,
 * collect count, status and number are updated locally from the returned extras, without reloading
 * the list.
 */
package com.jalvovo.bloodsugar.ui.expert;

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
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.expert.adapter.ExpertForumAdapter;
import com.jalvovo.bloodsugar.ui.expert.asynctask.QueryDoctorBlogTask;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * '专家讲堂'
 */
public class ExpertForumActivity extends BaseActivity implements PullDownView.OnPullDownListener,
        AdapterView.OnItemClickListener {

    /**
     * One-based page number of the next page to request; it advances only after a full page
     * arrives.
     */
    private int page = 1;

    private int pageSize = 10;

    private List<ExpertForumDto> expertForumDtoList;

    private PullDownView pullDownView;

    private ListView listView;

    private ExpertForumAdapter adapter;


    private TextView tv_list_hint;

    /**
     * 专家讲堂分类
     */
    public static final int EXPERT_SUGER = 1; // 血糖
    public static final int EXPERT_PRESSRUE = 2; // 血压
    public static final int EXPERT_FOOD = 3; // 饮食
    public static final int EXPERT_SPORT = 4; // 运动
    public static final int EXPERT_SLEEP = 5; // 睡眠
    public static final int EXPERT_WEIGHT = 6; // 体重
    public static final int EXPERT_MOOD = 7; // 情绪
    public static final int EXPERT_DRUG = 8; // 药物
    public static final int EXPERT_OTHER = 9; // 其他
    public static final int EXPERT_NIAO_JINA = 10; // 尿检
    public static final int EXPERT_THXHDB = 11; // 糖化血红蛋白

    private String strType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_forum_layout);
        // A missing or non-positive "type" leaves strType empty, so the query is sent with an
        // empty category.
        int type = getIntent().getIntExtra("type", 0);
        if (type > 0) {
            strType = type + "";
        }
        initView();

    }

    private void initView() {
        pullDownView = (PullDownView) findViewById(R.id.list);
        pullDownView.setOnPullDownListener(this);
        listView = pullDownView.getListView();
        adapter = new ExpertForumAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        // Resetting to page 1 before the first load makes the handler start a new list.
        page = 1;
        tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
        initAnimation();
        load();
        //关闭
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.mTitle)).setText("专家讲堂");
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // These resets run for every reply, success or not, so the refresh and load-more
            // indicators always stop.
            stopAnimation();
            pullDownView.RefreshComplete();
            pullDownView.notifyDidMore();
            pullDownView.setShowHeader();
            // what == 1 is treated as success; any other value only hides the footer and keeps the
            // current data.
            if (message.what == 1) {
                // Page 1 is a first load or a refresh, so earlier rows are discarded rather than
                // appended to.
                if (page == 1) {
                    expertForumDtoList = new ArrayList<ExpertForumDto>();
                }
                @SuppressWarnings("unchecked")
                List<ExpertForumDto> newDoctor = (List<ExpertForumDto>) message.obj;
                if (newDoctor != null && newDoctor.size() > 0) {
                    expertForumDtoList.addAll(newDoctor);
                    // A full page suggests more may exist. For example, with pageSize 10, a reply
                    // of 10 items moves page to 2 and shows the footer, while a reply of 7 keeps
                    // page unchanged and hides it.
                    if (newDoctor.size() >= pageSize) {
                        page++;
                        pullDownView.setShowFooter();
                    } else {
                        pullDownView.setHideFooter();
                    }
                } else {
                    pullDownView.setHideFooter();
                }
                adapter.changeData(expertForumDtoList);
                adapter.notifyDataSetChanged();
            } else {
                pullDownView.setHideFooter();
            }

            // The empty-state hint follows the adapter's count, so it also reappears after a
            // failed first load.
            if (adapter.getCount() > 0) {
                tv_list_hint.setVisibility(View.GONE);
            } else {
                tv_list_hint.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    /**
     * The task receives page, page size and category, in that order, as strings.
     */
    private void load() {
        GuiceContainer.get(TaskManager.class).submit(
                new QueryDoctorBlogTask(handler), new String[] {
                        page + "", pageSize + "",strType });
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from the first page; the handler then replaces the list.
        page = 1;
        load();
    }

    @Override
    public void onMore() {
        // Reuses the page value that the handler advanced after the last full page.
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this,ExpertForumDetailActivity.class);
        // The clicked position is shifted down by one before indexing the adapter, so list row 1
        // maps to item 0. It is kept so that onActivityResult knows which item to update.
        this.position=position - 1;
        intent.putExtra("id", adapter.getItem(this.position).getDoctBlogId());
        startActivityForResult(intent, 300);
    }

    /**
     * -1 means no detail screen is pending, so stray results are ignored.
     */
    private int position = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode:"+requestCode + "requestCode:" + requestCode);
        // Both the request code and the result code must be 300, and a row must have been tapped.
        if (requestCode == 300 && resultCode == 300 && position != -1) {
            String status = data.getStringExtra("flag");
            // The collect count changes only when the flag differs from before. For example, an
            // old flag "1" with a returned "0" lowers the count by one, and any other old flag
            // raises it by one.
            if (!adapter.getItem(position).getFlag().equals(status)) {
                if ("1".equals(adapter.getItem(position).getFlag())) {
                    adapter.getItem(position).setCollectNumber(
                            adapter.getItem(position).getCollectNumber() - 1);
                }else{
                    adapter.getItem(position).setCollectNumber(
                            adapter.getItem(position).getCollectNumber() + 1);
                }
            }
            adapter.getItem(position).setFlag(status);
            adapter.getItem(position).setStatus("1");
            adapter.getItem(position).setNumber(data.getIntExtra("number", 0));
            adapter.notifyDataSetChanged();
            // Cleared so that a second result cannot update the same item again.
            position =-1;
        }
    }
}
