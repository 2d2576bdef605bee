/*
 * Compound view that inflates a layout holding an icon and a label, and switches between two icons
 * each time ChageImage is called. getText reports the label only while the toggle is in its on
 * state.
 */
package com.jalvovo.bloodsugar.ui.alarms203.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * 自定义单选按钮
 */
public class MyRadioButton extends LinearLayout
{
    /**
     * Index 0 is shown in the off state and index 1 in the on state, chosen by id.
     */
    private int[] state = {R.drawable.ic_alarms_n_g, R.drawable.ic_alarms_n_r};

    private ImageView imageView;
    private TextView textView;

    private int index = 0;
    private int id = 0;
    private Context context;
    private RadioButton tempRadioButton;

    public MyRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        //设置布局
        LayoutInflater.from(context).inflate(R.layout.alarm_question_layout, this, true);
        imageView = (ImageView) findViewById(R.id.radio);
        textView = (TextView) findViewById(R.id.tx);
    }

    public MyRadioButton(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.alarm_question_layout, this, true);
        imageView = (ImageView) findViewById(R.id.radio);
        textView = (TextView) findViewById(R.id.tx);
    }

    /**
     * 改变选中或非选中状态
     */
    public void ChageImage()
    {

        index++;
        // index counts the calls and id is its parity: the first call gives id 1 (on) and the
        // second gives id 0 (off). Before any call, id is 0 and the layout's own icon is shown.
        id = index % 2;
        imageView.setImageResource(state[id]);

    }

    //设置文本框
    public void setText(String text)
    {
        textView.setText(text);
    }

    //得到文本框
    public String getText()
    {
        // In the off state the button yields an empty string instead of its label.
        if (id == 0)
        {
            return "";
        } else
        {
            return textView.getText().toString();
        }
    }

}
