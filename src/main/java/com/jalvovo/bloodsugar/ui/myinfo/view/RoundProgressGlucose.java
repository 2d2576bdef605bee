package com.jalvovo.bloodsugar.ui.myinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvovo.bloodsugar.R;

/**
 * 血糖信息引导页的圆环：底环（颜色由 setRoundColor 设置，各阶段不同）上按 progress/max
 * 画出进度弧（从12点方向顺时针）。属性见 R.styleable.ZmRoundProgressBar。
 */
public class RoundProgressGlucose extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/** 底环颜色 */
	private int roundColor;
	/** 进度弧颜色 */
	private int roundProgressColor;
	private float roundWidth;
	private int max;
	private int progress;

	public RoundProgressGlucose(Context context) {
		this(context, null);
	}

	public RoundProgressGlucose(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressGlucose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZmRoundProgressBar);
		roundColor = a.getColor(R.styleable.ZmRoundProgressBar_roundColor, Color.parseColor("#DDDDDD"));
		roundProgressColor = a.getColor(R.styleable.ZmRoundProgressBar_roundProgressColor, Color.WHITE);
		roundWidth = a.getDimension(R.styleable.ZmRoundProgressBar_roundWidth, 8 * density);
		max = a.getInteger(R.styleable.ZmRoundProgressBar_max, 100);
		a.recycle();
		if (max <= 0) {
			max = 100;
		}
	}

	/**
	 * 设置最大进度（不大于0时不变），当前进度超出时取最大值。
	 */
	public synchronized void setMax(int max) {
		if (max <= 0) {
			return;
		}
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		postInvalidate();
	}

	/**
	 * 设置进度，超出 0..max 的值取边界。
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * 设置底环的颜色。
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
