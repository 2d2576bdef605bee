/*
 * Draws the view's text one character at a time with its own paint, moving to a new line on a
 * newline character or when the next character would pass a width fixed at construction. That
 * width is the display width minus a dimension margin, and after drawing, the view's height is set
 * to fit the lines used.
 */
package com.jalvovo.bloodsugar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * 实现 Textview 文字自动换行及自定义size 和颜色
 */
public class CYTextView extends TextView {

    private Paint paint1 = new Paint(); // 画笔
    private float textSize = getTextSize(); // 字体大小
    private int textColor = getTextColors().getDefaultColor(); // 字体颜色
    private float textShowWidth;// 单行文本需要的宽度（存放内容的宽度）
    private float width;// 画布的宽度
    private String text;// 需要显示的文本

    /**
     * The context must be an Activity, because the constructor casts it to read the display width.
     */
    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float margin = context.getResources().getDimension(R.dimen.text_view_60);
        paint1.setTextSize(textSize);
        paint1.setColor(textColor);
        paint1.setAntiAlias(true);
        // 画布的宽度-左右空出的大小（已设置）
        textShowWidth = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth() - margin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        text = getText().toString();
        if (text != null) {
            char[] text1 = text.toCharArray();// 将要显示的文本转换成数组
            int lines = 0; // 行数
            float length = 0; // 宽度
            for (int i = 0; i < text1.length; i++) {
                float textWidth = paint1.measureText(text1, i, 1); // 测量一个字的长度
                if (text1[i] == '\n') { // 如果为换行
                    lines++;
                    length = 0;
                    continue;
                }
                // A character that does not fit starts the next line at x 0: with a width of 300,
                // length 290 and a character 20 wide, 10 < 20, so it wraps.
                if (textShowWidth - length < textWidth) { // 剩余宽度小于字的宽度,则移到下行重新画
                    lines++;
                    length = 0;
                }
                canvas.drawText(text1, i, 1, length, (lines + 1) * textSize, paint1); // 画一个字
                length += textWidth;
            }
            // Zero-based lines becomes a count: a text size of 30 over three lines (lines = 2)
            // gives a height of 95.
            setHeight((lines + 1) * (int) textSize + 5);
        }
    }
}
