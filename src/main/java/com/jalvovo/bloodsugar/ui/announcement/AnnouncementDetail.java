/*
 * Displays one announcement from the three string extras that AnnouncementActivity puts in its
 * intent: id, content text and time. onCreate reads the extras before calling init, so the time
 * and content views are filled once, when the screen is created.
 */
package com.jalvovo.bloodsugar.ui.announcement;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

public class AnnouncementDetail extends BaseActivity
        implements View.OnClickListener
{


    public static final String MESSAGE_ID = "id";// 消息ID
    private TextView mTitle;
    private View btn_back;
    private TextView tX_day, tX_content;
    /**
     * Each value is null if the intent lacks that extra, because getStringExtra returns null for
     * an absent key; newId is read but never shown.
     */
    private String newId, context, newtime;
    private WebView web;
    private long path = 0;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        newId = getIntent().getStringExtra("newId");
        context = getIntent().getStringExtra("context");
        newtime = getIntent().getStringExtra("newtime");
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("消息详情");
        findViewById(R.id.btnBack).setOnClickListener(this);
        init();
    }

    private void init()
    {
        tX_day = (TextView) findViewById(R.id.TX_day);
        // AbDateUtil converts the raw time string to the display pattern "yyyy.MM.dd/HH:mm" before
        // it is set on the view.
        tX_day.setText(AbDateUtil.getStringByFormat(newtime, "yyyy.MM.dd/HH:mm"));
        tX_content = (TextView) findViewById(R.id.TX_content);
        tX_content.setText(context);
    }

    public void loadurl()
    {
        if (GuiceContainer.get(NetworkManager.class).isNetwork(this))
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    String html = "http://www.news-site.example/getNewById.action?id=" + path;
                    web.loadUrl(html);
                }
            }.start();
        }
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
