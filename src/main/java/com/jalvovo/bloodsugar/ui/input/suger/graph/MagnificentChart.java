/*
 * Draws a pie or ring chart whose slices start at twelve o'clock and run clockwise, each sweeping
 * its share of the total. Style flags come from XML attributes in init. setChartItemsList and
 * setAnimationState reset animationStart so that onDraw restarts the grow-in, and onDraw keeps
 * posting redraws until progress reaches 1. The drawing order in onDraw matters: shadow first,
 * then slices, then the hole, so the hole covers the slice centres.
 */
package com.jalvovo.bloodsugar.ui.input.suger.graph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jalvovo.bloodsugar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 次数饼图（月统计：偏高、偏低、正常）。
 * 各项从 12 点方向起顺时针依次画，每项的角度为 value / maxValue * 360。
 * 属性：animation 是否以动画展开，round 画成圆环（中间用 backGround 色填充），
 * shadow 在饼下画 shadowColor 色的阴影，showTitle 在各扇区上写标题。
 */
public class MagnificentChart extends View {

	private static final long ANIMATION_DURATION = 800L;
	/** 圆环中间空洞的半径占外径的比例 */
	private static final float HOLE_RATIO = 0.6f;

	private List<MagnificentChartItem> chartItemsList = new ArrayList<MagnificentChartItem>();
	/**
	 * At 0 or below, onDraw uses the sum of the positive item values instead.
	 */
	private int maxValue = 0;

	private boolean animationState = false;
	private boolean round = true;
	private boolean shadow = false;
	private boolean showTitle = false;
	private int shadowColor = 0x33000000;
	private int backGroundColor = Color.WHITE;

	/** 动画开始的时间，-1 表示下次绘制时开始 */
	private long animationStart = -1L;

	/**
	 * Reused on every draw; the colour is set again before each shape.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public MagnificentChart(Context context) {
		super(context);
		init(null, 0);
	}

	public MagnificentChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public MagnificentChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		paint.setStyle(Paint.Style.FILL);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MagnificentChart, defStyle, 0);
			try {
				animationState = a.getBoolean(R.styleable.MagnificentChart_animation, animationState);
				round = a.getBoolean(R.styleable.MagnificentChart_round, round);
				shadow = a.getBoolean(R.styleable.MagnificentChart_shadow, shadow);
				showTitle = a.getBoolean(R.styleable.MagnificentChart_showTitle, showTitle);
				shadowColor = a.getColor(R.styleable.MagnificentChart_shadowColor, shadowColor);
				backGroundColor = a.getColor(R.styleable.MagnificentChart_backGround, backGroundColor);
			} finally {
				a.recycle();
			}
		}
	}

	/**
	 * 要画的各项，列表被复制
	 */
	public void setChartItemsList(List<MagnificentChartItem> chartItemsList) {
		// Null becomes an empty list, and resetting animationStart makes the next draw replay the
		// animation.
		this.chartItemsList = chartItemsList == null ? new ArrayList<MagnificentChartItem>()
				: new ArrayList<MagnificentChartItem>(chartItemsList);
		animationStart = -1L;
		invalidate();
	}

	/**
	 * 整圆代表的数值（一般是各项之和）
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	/**
	 * true 时下次绘制起以动画从 0 展开到完整的饼
	 */
	public void setAnimationState(boolean animationState) {
		this.animationState = animationState;
		animationStart = -1L;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Fits the largest circle into the padded area; a view with no size draws nothing.
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0f) {
			return;
		}
		// Example: radius 100 gives an offset of 4, so the pie shrinks to 96 and moves 2 up and
		// left, leaving room for the shadow drawn 4 down and right.
		float shadowOffset = shadow ? radius * 0.04f : 0f;
		radius -= shadowOffset;
		float centerX = getPaddingLeft() + width / 2f - shadowOffset / 2f;
		float centerY = getPaddingTop() + height / 2f - shadowOffset / 2f;

		float progress = 1f;
		if (animationState) {
			long now = SystemClock.uptimeMillis();
			if (animationStart < 0) {
				animationStart = now;
			}
			// Example: 400 ms into the 800 ms animation gives progress 0.5.
			progress = Math.min(1f, (now - animationStart) / (float) ANIMATION_DURATION);
		}

		if (shadow) {
			paint.setColor(shadowColor);
			canvas.drawCircle(centerX + shadowOffset, centerY + shadowOffset, radius, paint);
		}

		int total = maxValue;
		if (total <= 0) {
			for (MagnificentChartItem item : chartItemsList) {
				total += Math.max(0, item.getValue());
			}
		}
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		float startAngle = -90f;
		if (total > 0) {
			for (MagnificentChartItem item : chartItemsList) {
				if (item.getValue() <= 0) {
					continue;
				}
				// Example: values 3 and 1 over a total of 4 sweep 270 and 90 degrees; at progress
				// 0.5 they sweep 135 and 45, so the whole pie fills half a turn.
				float sweep = item.getValue() * 360f / total * progress;
				paint.setColor(item.getColor());
				canvas.drawArc(oval, startAngle, sweep, true, paint);
				// Titles appear only once the animation has finished.
				if (showTitle && progress >= 1f && item.getTitle() != null) {
					double mid = Math.toRadians(startAngle + sweep / 2f);
					// In ring mode the label sits midway through the band, at 0.8 of the radius; a
					// plain pie places it at 0.6.
					float textRadius = round ? radius * (1f + HOLE_RATIO) / 2f : radius * 0.6f;
					float tx = centerX + (float) (Math.cos(mid) * textRadius);
					float ty = centerY + (float) (Math.sin(mid) * textRadius)
							- (titlePaint.descent() + titlePaint.ascent()) / 2f;
					canvas.drawText(item.getTitle(), tx, ty, titlePaint);
				}
				startAngle += sweep;
			}
		}

		if (round) {
			paint.setColor(backGroundColor);
			// The hole is a filled disc of backGroundColor drawn over the slice centres, not a
			// cut-out.
			canvas.drawCircle(centerX, centerY, radius * HOLE_RATIO, paint);
		}

		if (progress < 1f) {
			// Asks for another frame until progress reaches 1; with animation off, progress is 1
			// and no frame is posted.
			postInvalidateOnAnimation();
		}
	}
}
