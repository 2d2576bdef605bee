/*
 * Shows a swipeable list of the current user's announcements, where each row can be opened or
 * removed. load submits a MessageTask whose reply reaches handler, which replaces the adapter data
 * and installs the swipe-button listener. Opening a row may first submit an InsertMessageTask
 * whose reply reaches handler1, and the swipe button submits a delete or insert task whose reply
 * reaches handler2 or handler4. Because these replies arrive later, the row position and the
 * detail fields are stored before each task is submitted. The list reloads on every resume,
 * including on return from the detail screen.
 */
package com.jalvovo.bloodsugar.ui.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.Messager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.announcement.adapter.MessageAdapter;
import com.jalvovo.bloodsugar.ui.announcement.asynctask.DelMessageTask;
import com.jalvovo.bloodsugar.ui.announcement.asynctask.InsertMessageTask;
import com.jalvovo.bloodsugar.ui.announcement.asynctask.MessageTask;
import com.jalvovo.bloodsugar.ui.input.food.view.SwipeListView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.List;

public class AnnouncementActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private SwipeListView listview;
    private MessageAdapter adapter;
    private TextView titleback_text;
    private TextView tv_list_hint;
    private boolean flag = true;
    private List<Messager> messageDtos;
    /**
     * Copied from the tapped row in onItemClick so that handler1 can still build the detail intent
     * when the asynchronous reply arrives.
     */
    private String newId, context, newtime;
    public InputMethodManager imm;

    /**
     * Only the first page of 15 items is requested; page is never advanced in this class.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Row chosen by the last swipe-button tap; handler2 and handler4 remove this index from
     * messageDtos when their task succeeds.
     */
    private int listposition = 0;

    private Handler handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message message)
        {
            // Called on every reply, whatever its result, so the animation started in onCreate
            // always ends.
            stopAnimation();
            if (flag)
            {
                flag = false;
            }
            if (message.what == 1)
            {
                // A null payload keeps the previous list. The listener is installed again on each
                // successful load and reads messageDtos, which this branch has just replaced.
                if (message.obj != null)
                {
                    messageDtos = (List<Messager>) message.obj;
                    adapter.changeData(messageDtos);
                    adapter.setOnRightItemClickListener(new MessageAdapter.onRightItemClickListener()
                    {

                        @Override
                        public void onRightItemClick( View v, final int position )
                        {
                            listposition = position;
                            // Rows flagged "2" are deleted by their user-news id through
                            // DelMessageTask; other rows go to InsertMessageTask with the news id,
                            // the user id and code "3".
                            if ("2".equals(messageDtos.get(position).getNewsFlag()))
                            {
                                GuiceContainer.get(TaskManager.class).submit(new DelMessageTask(handler2),
                                        messageDtos.get(position).getUserNewsId(), "3");
                            } else
                            {
                                GuiceContainer.get(TaskManager.class).submit(new InsertMessageTask(handler4),
                                        messageDtos.get(position).getNewsId(),
                                        GuiceContainer.get(Configure.class).getUserId(), "3", "100000");
                            }
                            // After the swipe pane closes, the list scrolls to the row above the
                            // tapped one, because a successful reply removes the tapped row.
                            listview.hideRight();
                            if (position > 0)
                                listview.setSelection(position - 1);

                        }

                        @Override
                        public void changeEdit( int position, String str )
                        {
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            }
            // The empty-list hint follows the adapter count after every reply, failed ones
            // included.
            if (adapter.getCount() > 0)
            {
                tv_list_hint.setVisibility(View.GONE);
            } else
            {
                tv_list_hint.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

   /**
    * 公告标记已读后打开详情页
    */
    private Handler handler1 = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage( Message message )
        {
            if (message != null)
            {
                if (message.what == 1)
                {
                    Intent intent = new Intent(AnnouncementActivity.this,
                            AnnouncementDetail.class);
                    intent.putExtra("newId", newId);
                    intent.putExtra("context", context);
                    intent.putExtra("newtime", newtime);
                    startActivity(intent);
                }
            }

            return false;
        }
    });

    private Handler handler2 = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage( Message message )
        {
            if (message != null)
            {
                if (message.what == 1)
                {
                    // On success the swiped row is removed locally instead of reloading the list;
                    // on failure the text in obj is shown in an alert.
                    messageDtos.remove(listposition);
                    adapter.notifyDataSetChanged();

                } else
                {
                    Alert.show(AnnouncementActivity.this,
                            message.obj.toString());
                }

            }

            return false;
        }
    });

    private Handler handler4 = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage( Message message )
        {
            if (message != null)
            {
                if (message.what == 1)
                {
                    messageDtos.remove(listposition);
                    adapter.notifyDataSetChanged();
                }
            } else
            {
                Alert.show(AnnouncementActivity.this,
                        message.obj.toString());
            }

            return false;
        }
    });

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement);
        findViewById(R.id.btnBack).setOnClickListener(this);
        titleback_text = (TextView) findViewById(R.id.titleback_text);
        titleback_text.setTextSize(16);
        TextView mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("公告栏");
        tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
        listview = (SwipeListView) findViewById(R.id.announcementlist);
        adapter = new MessageAdapter(this, listview.getRightViewWidth());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        flag = true;
        initAnimation();
        load();
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int i, long l )
    {
        {
            Messager messager = adapter.getItem(i);
            newId = messager.getNewsId();
            context = messager.getNewsContext();
            newtime = messager.getNewsTime();
            adapter.notifyDataSetChanged();
            // A row flagged "1" is first reported with code "2", and the detail screen opens only
            // when handler1 receives success. The row's flag is set to "2" straight away, so a
            // second tap opens the detail directly.
            if ("1".equals(messager.getNewsFlag()))
            {
                GuiceContainer.get(TaskManager.class).submit(new InsertMessageTask(handler1),
                        messager.getNewsId(),
                        GuiceContainer.get(Configure.class).getUserId(), "2", "100000");
                adapter.getItem(i).setNewsFlag("2");
            } else
            {
                Intent intent = new Intent(AnnouncementActivity.this,
                        AnnouncementDetail.class);
                intent.putExtra("newId", newId);
                intent.putExtra("context", context);
                intent.putExtra("newtime", newtime);
                startActivity(intent);
            }
        }
    }

    private void load()
    {
        // Sends the user id, the page and the page size as strings, plus "100000"; the reply goes
        // to handler.
        GuiceContainer.get(TaskManager.class).submit(new MessageTask(handler), GuiceContainer.get(Configure.class).getUserId(),
                page + "", pageSize + "", "100000");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading here refreshes the list whenever the screen comes back, for example after the
        // detail screen is closed.
        load();
    }

    @Override
    public void onClick( View v )
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                break;

            default:
                break;
        }

    }

}
