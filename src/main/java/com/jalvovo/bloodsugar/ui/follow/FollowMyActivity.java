/*
 * Shows a paged grid of FollowDto rows with pull-to-refresh and load-more, and reacts to row
 * buttons and long presses that either accept a request or open the delete popup. load() submits
 * MyFollowListTask with the current page and pageSize, and handler merges the reply into
 * followDtoList, advancing page only when a full page arrived. FollowOtherAdapter posts button
 * taps to adapterHandler, which sends flag "1" rows to confirm() and flag "2" rows to
 * DeleteFollowPop. The popup reports back through delHandler. delPosition is shared state: it must
 * be set before the popup is shown, because delHandler reads it when the result arrives.
 */
package com.jalvovo.bloodsugar.ui.follow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FollowDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.follow.adapter.FollowOtherAdapter;
import com.jalvovo.bloodsugar.ui.follow.asynctask.ConfirmAttentionUserTask;
import com.jalvovo.bloodsugar.ui.follow.asynctask.MyFollowListTask;
import com.jalvovo.bloodsugar.ui.follow.popup.DeleteFollowPop;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;
import com.jalvovo.bloodsugar.view.pulldown.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FollowMyActivity extends BaseActivity implements View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemLongClickListener {
    private TextView mTitle;
    private PullToRefreshView grid;
    private GridView gridView;
    private FollowOtherAdapter adapter;
    private TextView tv_list_hint;
    private List<FollowDto> followDtoList;
    /**
     * 1-based page number sent with the next load; reset to 1 on refresh and incremented only
     * after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Next page passed to the delete popup: it equals page while more data may exist and is 0 once
     * a short page marks the end. Example with pageSize 30: a reply of 30 rows sets page and
     * searchPage to 2; a following reply of 12 leaves page at 2 and sets searchPage to 0.
     */
    private int searchPage = 1;
    private DeleteFollowPop deleteFollowPop;
    /**
     * Row targeted by the delete popup; delHandler reads it later, so it must be set before the
     * popup is shown.
     */
    private int delPosition;
    /**
     * Receives row button taps from FollowOtherAdapter: msg.what is the row position and msg.obj
     * is the string "1" (accept via confirm) or "2" (open the delete popup for that row).
     */
    private Handler adapterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj.toString().equals("1")) {
                confirm(msg.what);
            } else if (msg.obj.toString().equals("2")) {
                delPosition = msg.what;
                deleteFollowPop.show(DeleteFollowPop.DEL_MY_FOLLOW, String.valueOf(searchPage), adapter.getItem(delPosition));
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_other_layout);

        initView();
    }

    private void initView() {
        // delHandler is a field initialised at construction, so it is already non-null when
        // onCreate passes it here.
        deleteFollowPop = new DeleteFollowPop(this, delHandler, "" + pageSize);
        tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);

        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(getString(R.string.follow_other));
        findViewById(R.id.btnBack).setOnClickListener(this);

        initGrid();
        initAnimation();

        // Starting from page 1 makes the first reply replace the list instead of appending to it.
        page = 1;
        load();
    }

    private void initGrid() {
        grid = (PullToRefreshView) findViewById(R.id.grid);
        // The footer stays hidden until a full page shows that more rows may exist.
        grid.hideFooter();
        grid.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                load();
            }
        });
        grid.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting page makes the handler replace followDtoList rather than append to it;
                // the footer stays hidden until the reply shows another page.
                page = 1;
                grid.hideFooter();
                load();
            }
        });

        adapter = new FollowOtherAdapter(this, adapterHandler);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void load() {
        // The task reports to handler; page and pageSize are sent as strings.
        getTaskManager().submit(new MyFollowListTask(handler), new String[]{"" + page, "" + pageSize});
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        delPosition = i;
        deleteFollowPop.show(DeleteFollowPop.DEL_MY_FOLLOW, String.valueOf(searchPage), adapter.getItem(delPosition));
        // Returning true consumes the long press.
        return true;
    }


    @Override
    public void onRefresh() {
        page = 1;
        load();
    }

    @Override
    public void onMore() {
        load();
    }

    /**
     * Handles MyFollowListTask replies: message.what 1 means success with a List<FollowDto> in
     * message.obj; any other value carries an error text in message.obj. Both refresh indicators
     * are stopped first, whatever the outcome.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            stopAnimation();
            grid.onFooterRefreshComplete();
            grid.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
            grid.onHeaderRefreshComplete();
            // On page 1 a fresh list is built, so a refresh drops the old rows even if the request
            // then fails.
            if (page == 1) {
                followDtoList = new ArrayList<FollowDto>();
            }
            if (message.what == 1) {
                List<FollowDto> newFollowDto = (List<FollowDto>) message.obj;
                if (newFollowDto != null && newFollowDto.size() > 0) {
                    followDtoList.addAll(newFollowDto);
                    // A reply as large as pageSize may have a successor, so page advances and the
                    // footer reappears; a shorter reply marks the last page.
                    if (newFollowDto.size() > 0 && newFollowDto.size() >= pageSize) {
                        page++;
                        searchPage = page;
                        grid.showFooter();
                    } else {
                        searchPage = 0;
                        grid.hideFooter();
                    }
                    adapter.changeData(followDtoList);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty reply redraws only on page 1, where it clears the grid; on later
                    // pages the existing rows stay as they are.
                    if (page == 1) {
                        adapter.changeData(followDtoList);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (page == 1) {
                    adapter.changeData(followDtoList);
                    adapter.notifyDataSetChanged();
                }
                Alert.show(FollowMyActivity.this, message.obj.toString());
            }
            // The empty-list hint follows the adapter's count after every reply, success or
            // failure.
            if (adapter.getCount() > 0) {
                tv_list_hint.setVisibility(View.GONE);
            } else {
                tv_list_hint.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    /**
     * Accepts the request in the given row by submitting ConfirmAttentionUserTask with that row's
     * id. On success the row's flag is set to "2" in place, so the adapter redraws it with the
     * other button, and the grid stays at that row.
     */
    private void confirm(final int position) {
        startAnimation();

        getTaskManager().submit(new ConfirmAttentionUserTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                stopAnimation();
                if (message.what == 1) {
                    adapter.getItem(position).setFlag("2");
                    adapter.notifyDataSetChanged();
                    gridView.setSelection(position);
                } else {
                    Alert.show(FollowMyActivity.this, message.obj.toString());
                }
                return false;
            }
        })), new String[]{adapter.getItem(position).getId()});
    }

    /**
     * Handles the delete popup's result for delPosition. A row whose flag is "1" is kept and
     * switched to flag "3". Any other row is removed, and the first element of a list in
     * message.obj, if present, is appended to refill the page; a list of at most one element also
     * hides the footer.
     */
    private Handler delHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            stopAnimation();
            if (message.what == 1) {
                if (followDtoList.get(delPosition).getFlag().equals("1")) {
                    adapter.getItem(delPosition).setFlag("3");
                    adapter.notifyDataSetChanged();
                    gridView.setSelection(delPosition);
                } else {
                    Alert.show(FollowMyActivity.this, getString(R.string.follow_confirm_ok));
                    followDtoList.remove(delPosition);
                    if (message.obj != null) {
                        List<FollowDto> list = (List<FollowDto>) message.obj;
                        if (list.size() > 0) {
                            followDtoList.add(list.get(0));
                        }
                        if (list.size() <= 1) {
                            grid.hideFooter();
                        }
                    }
                    adapter.changeData(followDtoList);
                    adapter.notifyDataSetChanged();
                    // After a removal the selection moves to the previous row; this is skipped for
                    // delPosition 0 so the index stays in range.
                    if (delPosition > 0) {
                        gridView.setSelection(delPosition - 1);
                    }
                }

            } else {
                Alert.show(FollowMyActivity.this, message.obj.toString());
            }
            return false;
        }
    });
}
