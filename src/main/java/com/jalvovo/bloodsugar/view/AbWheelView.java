/*
 * A wheel picker that supplies BaseWheelView with the item count, row height and content width,
 * and paints the rows using the inherited currentItem, scrollingOffset and isCyclic. Text comes
 * from the adapter through getItemText, which wraps indices in cyclic mode and gives null past the
 * ends. The width of the value column is measured lazily and cached in maxValueWidth; the cache is
 * reset whenever the adapter or the value text size changes. Item-change and scroll start/finish
 * callbacks from the base class go to listener lists, iterating over copies.
 */
package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.jalvovo.bloodsugar.view.adapter.AbWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: draws the items of an AbWheelAdapter as text on the canvas, the current item in
 * the middle with an optional unit label after it. Dragging, flinging and tapping an upper or
 * lower row scroll the wheel (BaseWheelView); it always comes to rest on a whole item.
 */
public class AbWheelView extends BaseWheelView {

	/** Default text size of values and label, in sp */
	private static final int DEF_TEXT_SIZE = 20;

	/**
	 * ARGB colour with alpha 0xF0 over black, used by all three paints until changed.
	 */
	private static final int DEF_TEXT_COLOR = 0xF0000000;

	/** Largest adapter part measured for the width */
	private static final int MAX_MEASURED_ITEMS = 1000;

	private AbWheelAdapter adapter;

	private String label;

	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * This is kept apart from the paints because itemsPaint's colour is rewritten for every faded
	 * row; each fade is derived from this base colour and its alpha.
	 */
	private int valueTextColor = DEF_TEXT_COLOR;

	/** Widest value text in px, -1 = to be measured */
	private int maxValueWidth = -1;

	private final List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();

	private final List<AbOnWheelScrollListener> scrollingListeners = new ArrayList<AbOnWheelScrollListener>();

	public AbWheelView(Context context) {
		super(context);
		init();
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		valuePaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		valuePaint.setTextSize(sp(DEF_TEXT_SIZE));
		itemsPaint.setTextSize(sp(DEF_TEXT_SIZE));
		labelPaint.setTextSize(sp(DEF_TEXT_SIZE));
		valuePaint.setColor(DEF_TEXT_COLOR);
		itemsPaint.setColor(DEF_TEXT_COLOR);
		labelPaint.setColor(DEF_TEXT_COLOR);
	}

	/**
	 * scaledDensity follows the user's font-size setting, whereas dp below uses plain density.
	 */
	private float sp(int value) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return value * dm.scaledDensity;
	}

	private float dp(int value) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return value * dm.density;
	}

	// ------------------------------------------------------------------ properties

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the adapter. The current index is kept, pulled back to the last item when the new
	 * adapter is shorter; no change is reported for that.
	 */
	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		stopScrolling();
		clampCurrentItem();
		// A new adapter can have wider texts, so the cached width is dropped and layout is
		// requested again.
		maxValueWidth = -1;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	/** 可循环滚动 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Unit shown after the middle value, e.g. "CM" */
	public void setLabel(String label) {
		this.label = label;
		// The label adds its width and a gap to getContentWidth, so layout is requested again.
		requestLayout();
		invalidate();
	}

	public void setLabelTextColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	/** Label text size in sp */
	public void setLabelTextSize(int size) {
		labelPaint.setTextSize(sp(size));
		requestLayout();
		invalidate();
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
		valuePaint.setColor(color);
		invalidate();
	}

	/** Value text size in sp */
	public void setValueTextSize(int size) {
		valuePaint.setTextSize(sp(size));
		itemsPaint.setTextSize(sp(size));
		maxValueWidth = -1;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(AbOnWheelScrollListener listener) {
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	@Override
	protected void onCurrentItemChanged(int oldValue, int newValue) {
		// Iterating over a copy lets a listener add listeners during the callback without a
		// ConcurrentModificationException.
		for (AbOnWheelChangedListener l : new ArrayList<AbOnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onScrolling(boolean started) {
		for (AbOnWheelScrollListener l : new ArrayList<AbOnWheelScrollListener>(scrollingListeners)) {
			if (started) {
				l.onScrollingStarted(this);
			} else {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected int getItemsCount() {
		// A negative count from the adapter is treated as an empty wheel.
		return adapter == null ? 0 : Math.max(0, adapter.getItemsCount());
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// Java's % keeps the sign of the dividend: with count 10, index −1 stays −1 and
			// becomes 9, so in cyclic mode the row above item 0 shows the last item.
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	// ------------------------------------------------------------------ measuring

	@Override
	protected int getItemHeight() {
		Paint.FontMetrics v = valuePaint.getFontMetrics();
		Paint.FontMetrics l = labelPaint.getFontMetrics();
		float text = Math.max(v.descent - v.ascent, l.descent - l.ascent);
		// The row height is the taller of the value and label fonts plus 6 dp above and below, and
		// never less than 1 px.
		return Math.max(1, (int) Math.ceil(text + 2 * dp(6)));
	}

	private int getMaxValueWidth() {
		if (maxValueWidth < 0) {
			float max = 0;
			int count = Math.min(getItemsCount(), MAX_MEASURED_ITEMS);
			for (int i = 0; i < count; i++) {
				String s = adapter.getItem(i);
				if (s != null) {
					max = Math.max(max, valuePaint.measureText(s));
				}
			}
			if (adapter != null && adapter.getMaximumLength() > 0) {
				// Reserves the width of that many "0" glyphs; for example, a maximum length of 3
				// leaves room for "000" even if every item is shorter.
				max = Math.max(max, valuePaint.measureText("0") * adapter.getMaximumLength());
			}
			maxValueWidth = (int) Math.ceil(max);
		}
		return maxValueWidth;
	}

	private float getLabelWidth() {
		return label == null || label.length() == 0 ? 0 : labelPaint.measureText(label);
	}

	private float getLabelGap() {
		return label == null || label.length() == 0 ? 0 : dp(4);
	}

	@Override
	protected int getContentWidth() {
		// The content width is the value column plus the label gap and label width, plus 10 dp of
		// padding on each side.
		return getMaxValueWidth() + (int) Math.ceil(getLabelGap() + getLabelWidth()) + (int) (2 * dp(10));
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void drawRows(Canvas canvas, int left, int right, float centerY, float halfHeight, int h) {
		// value column and label are centred together
		float valueW = getMaxValueWidth();
		float gap = getLabelGap();
		float blockW = valueW + gap + getLabelWidth();
		// The value column and label are centred as one block; valueX is the centre of the column
		// because valuePaint uses CENTER alignment.
		float blockLeft = left + ((right - left) - blockW) / 2f;
		float valueX = blockLeft + valueW / 2f;

		// selection frame
		drawFrame(canvas, left, right, centerY, h);

		if (getItemsCount() > 0) {
			// Covers half the view on each side plus one extra row for partly visible rows while
			// scrolling. For example, halfHeight 100 and h 40 give 4, so nine rows from −4 to 4
			// are drawn.
			int half = (int) Math.ceil(halfHeight / h) + 1;
			Paint.FontMetrics fm = valuePaint.getFontMetrics();
			// Ascent is negative, so this offset moves the baseline to put the middle of the
			// glyphs on the row centre.
			float textOffset = -(fm.ascent + fm.descent) / 2f;
			// The unsigned shift gives the base alpha as 0–255 even when the top bit of the colour
			// is set.
			int baseAlpha = (valueTextColor >>> 24);
			for (int i = -half; i <= half; i++) {
				String text = getItemText(currentItem + i);
				if (text == null) {
					continue;
				}
				float rowCenter = centerY + i * h + scrollingOffset;
				float distance = Math.abs(rowCenter - centerY);
				TextPaint paint;
				// The row within half a row of the centre is drawn at full colour with valuePaint;
				// every other row uses itemsPaint, with alpha scaled by fade(distance,
				// halfHeight).
				if (distance < h / 2f) {
					paint = valuePaint;
				} else {
					paint = itemsPaint;
					int alpha = (int) (baseAlpha * fade(distance, halfHeight));
					// Keeps the RGB bits and replaces only the alpha, clamped to 0–255. For
					// example, base alpha 240 with a fade of 0.5 gives 120, so the colour is
					// 0x78000000.
					paint.setColor((valueTextColor & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24));
				}
				canvas.drawText(text, valueX, rowCenter + textOffset, paint);
			}
		}

		if (label != null && label.length() > 0) {
			Paint.FontMetrics lm = labelPaint.getFontMetrics();
			// The label is left-aligned right after the value column and gap, centred on the
			// middle row only; it does not move with scrollingOffset.
			canvas.drawText(label, blockLeft + valueW + gap, centerY - (lm.ascent + lm.descent) / 2f, labelPaint);
		}
	}
}
