/*
 * Shows the signed-in user's doctor's advice as a paged pull-down list. Tapping a row opens the
 * detail screen, and a long press offers to delete that entry. load() submits DoctorAdviceTask
 * with the user id, page and pageSize, and handler receives the result. On page 1 handler starts a
 * new list; on later pages it appends to it, moves page on after a full batch, and gives the list
 * to the adapter. onRefresh resets page before loading, while onMore loads whatever page handler
 * left set. Deletion goes through a confirm popup and then DoctorAdviceDelTask, and removes the
 * row only on success.
 */
package com.jalvovo.bloodsugar.ui.doctoradvice;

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
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAdvice;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.adapter.DoctorAdviceAdapter;
import com.jalvovo.bloodsugar.ui.doctoradvice.asynctask.DoctorAdviceDelTask;
import com.jalvovo.bloodsugar.ui.doctoradvice.asynctask.DoctorAdviceTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医嘱
 */
public class DoctorAdviceActivity extends BaseActivity implements
        PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

    // 首次装载
    private boolean flag = true;
    private PullDownView pullDownView;
    private ListView listView;
    private TextView tv_list_hint;
    private DoctorAdviceAdapter adapter;

    private List<DoctorAdvice> list;

    /**
     * The 1-based page number sent with the next request. It is reset by onRefresh and advanced by
     * handler only after a batch of at least pageSize rows.
     */
    private int page = 1;
    private int pageSize = 15;
    private boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_left_doctor_advice_fragment);
        pullDownView = (PullDownView) findViewById(R.id.list);
        // 设置监听器
        pullDownView.setOnPullDownListener(this);
        listView = pullDownView.getListView();
        tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
        adapter = new DoctorAdviceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one to reach the adapter index, the same offset
                // that onItemClick uses.
                delPop(position - 1);
                return true;
            }
        });
        // 设置支持自动加载更多
        pullDownView.enableAutoFetchMore(true, 2);

        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        flag = true;
        initAnimation();
        // The first request goes out with page 1, so handler builds a new list from it.
        load();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.mTitle)).setText(R.string.menu_doctor_advice);
    }

    private void load() {
        // The task gets its arguments as strings, in the order user id, page, size. On the first
        // load that is {userId, "1", "15"}.
        GuiceContainer.get(TaskManager.class).submit(new DoctorAdviceTask(handler),
                new String[]{GuiceContainer.get(Configure.class).getUserId(), page + "", pageSize + ""});
    }

    private void delPop(final int position) {
        // This callback runs when the user confirms the popup. It starts the busy animation and
        // submits the delete for the row's advice id.
        TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startAnimation();
                final Handler delHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        stopAnimation();
                        // Only a result of 1 removes the row, using the position captured at
                        // long-press time. Any other result keeps the list unchanged and shows an
                        // error.
                        if (msg.what == 1) {
                            adapter.remove(position);
                            if (position > 1) {
                                listView.setSelection(position - 1);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Alert.show(DoctorAdviceActivity.this, getString(R.string.food_list_pop_del_error));
                        }
                        return false;
                    }
                });
                getTaskManager().submit(new DoctorAdviceDelTask(delHandler),
                        new String[]{adapter.getItem(position).getDoctAdviceId()});
                return false;
            }
        }));
        popup.setContent(getString(R.string.doctoradvice_del));
        popup.setTitleText(getString(R.string.delete));
        popup.setSubmitText(getString(R.string.wheel_ok));
        popup.setCancelText(getString(R.string.cancel));
        popup.show();
    }

    @Override
    public void onRefresh() {
        // Setting page back to 1 makes handler replace the list instead of appending to it.
        page = 1;
        load();
    }

    @Override
    public void onMore() {
        // This reuses the current page, which handler has already advanced after the last full
        // batch.
        load();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            stopAnimation();
            if (flag) {
                flag = false;
            }
            // Every response, success or failure, ends both the refresh and the load-more state
            // before its result is looked at.
            pullDownView.RefreshComplete();
            pullDownView.notifyDidMore();
            pullDownView.setShowHeader();
            if (msg.what == 1) {
                pullDownView.setVisibility(View.VISIBLE);
                // Page 1 means this batch starts a new list. Example: 15 rows set page to 2 and
                // show the footer, and a following batch of 7 leaves 22 rows, page 2 and the
                // footer hidden.
                if (page == 1) {
                    list = new ArrayList<DoctorAdvice>();
                }
                List<DoctorAdvice> newDoctor = (List<DoctorAdvice>) msg.obj;
                if (newDoctor != null && newDoctor.size() > 0) {
                    list.addAll(newDoctor);
                    // The footer and the next page depend on the last batch, not on the total
                    // gathered so far. A full batch moves page on, while a shorter batch hides
                    // the footer.
                    if (newDoctor.size() >= pageSize) {
                        page++;
                        pullDownView.setShowFooter();
                    } else {
                        pullDownView.setHideFooter();
                    }

                } else {
                    // An empty batch hides the whole pull-down view only when no rows are held;
                    // after a later page it just hides the footer.
                    if (list.isEmpty()) {
                        pullDownView.setVisibility(View.GONE);
                    } else {
                        pullDownView.setHideFooter();
                    }
                }

                // The adapter keeps this same list object, so later addAll calls change its data
                // too. notifyDataSetChanged redraws the rows.
                adapter.changeData(list);
                adapter.notifyDataSetChanged();

            } else {
                // On a failed load the rows already held stay, and only the footer is hidden.
                pullDownView.setHideFooter();
                if (flag) {
                    flag = false;
                }
            }
            // The empty-list hint follows the adapter count, so it also shows after a failed first
            // load.
            if (adapter.getCount() > 0) {
                tv_list_hint.setVisibility(View.GONE);
            } else {
                tv_list_hint.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DoctorAdviceDetailActivity.class);
        // The tapped entry goes to the detail screen under "doctorAdvice", where it is read back
        // with getSerializableExtra.
        intent.putExtra("doctorAdvice", adapter.getItem(position - 1));
        startActivity(intent);
    }
}
