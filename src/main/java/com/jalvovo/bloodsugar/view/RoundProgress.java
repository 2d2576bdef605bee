/*
 * Draws a ring-shaped progress indicator: a full background circle, then an arc swept in
 * proportion to progress over max, and optionally the whole percentage centred inside. The
 * constructor reads colours, stroke width, text style and max from layout attributes once.
 * setProgress clamps the value and requests a redraw, and onDraw then rebuilds the picture from
 * the stored fields.
 */
package com.jalvovo.bloodsugar.view;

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
 * 圆环进度：灰色底环上按 progress/max 画出进度弧（从12点方向顺时针），可在中间显示百分比。
 * 属性见 R.styleable.ZmRoundProgressBar。
 */
public class RoundProgress extends View {

	/**
	 * One paint and one rect are reused for every shape, with style and colour reset before each,
	 * so drawing needs no new Paint or RectF per frame.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	protected int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	protected int max;
	private boolean textIsDisplayable;
	protected int progress;

	public RoundProgress(Context context) {
		this(context, null);
	}

	public RoundProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
		// The public constructors fall back here to the default arc colour and a 6 dp ring.
		this(context, attrs, defStyle, Color.parseColor("#2DB7B5"), 6);
	}

	/** With the arc colour and ring width (dp) used when the layout gives none. */
	protected RoundProgress(Context context, AttributeSet attrs, int defStyle, int progressColor, float widthDp) {
		super(context, attrs, defStyle);
		// Density turns the dp defaults into pixels, e.g. 6 dp at density 2 gives a 12 px ring.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZmRoundProgressBar);
		roundColor = a.getColor(R.styleable.ZmRoundProgressBar_roundColor, Color.parseColor("#DDDDDD"));
		roundProgressColor = a.getColor(R.styleable.ZmRoundProgressBar_roundProgressColor, progressColor);
		roundWidth = a.getDimension(R.styleable.ZmRoundProgressBar_roundWidth, widthDp * density);
		textColor = a.getColor(R.styleable.ZmRoundProgressBar_textColor1, Color.parseColor("#333333"));
		textSize = a.getDimension(R.styleable.ZmRoundProgressBar_textSize1, 18 * density);
		max = a.getInteger(R.styleable.ZmRoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.ZmRoundProgressBar_textIsDisplayable, false);
		a.recycle();
		// Max is forced positive because onDraw divides by it for both the sweep angle and the
		// percentage.
		if (max <= 0) {
			max = 100;
		}
	}

	/**
	 * 设置进度，超出 0..max 的值取边界；可在非UI线程调用。
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate rather than invalidate lets callers on other threads schedule the redraw.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke so the ring stays inside the view; a stroke
		// as wide as the view leaves nothing to draw.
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
		// Start angle -90 is twelve o'clock; e.g. progress 30 of max 120 sweeps 90 degrees and
		// ends at three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		if (textIsDisplayable) {
			// The cast truncates, so 30 of 120 shows 25% and 1 of 3 shows 33%.
			int percent = (int) (progress * 100f / max);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down until the glyphs are centred vertically on cy.
			canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2f, paint);
		}
	}
}
