package com.jalvovo.bloodsugar.ui.myinfo.area;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvovo.bloodsugar.ui.myinfo.area.adapter.WheelViewAdapter;
import com.jalvovo.bloodsugar.view.BaseWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址滚轮: shows the item views of a WheelViewAdapter in rows, the current item in the middle
 * between two lines. Dragging, flinging and tapping a row scroll it (BaseWheelView); it always
 * comes to rest on a whole item. Changes are reported to OnWheelChangedListener, drags and their
 * end to OnWheelScrollListener.
 */
public class WheelView extends BaseWheelView {

	/** Largest adapter part measured for a wrap_content width */
	private static final int MAX_MEASURED_ITEMS = 200;

	private WheelViewAdapter viewAdapter;

	/**
	 * Set by setViewAdapter: the next setCurrentItem reports a change even for the same index,
	 * since the item under it is a new one.
	 */
	private boolean adapterChanged;

	/** Row height in px, -1 = to be measured */
	private int itemHeight = -1;

	/** Parent handed to the adapter; the item views are drawn by this view, never attached */
	private LinearLayout itemsParent;

	/** Item views kept for reuse, one per drawn row */
	private final List<View> recycled = new ArrayList<View>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemHeight = -1;
			clampCurrentItem();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
	}

	// ------------------------------------------------------------------ properties

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Sets the adapter. The current index is kept (pulled back into the new list) and the next
	 * setCurrentItem reports a change even when it selects the same index.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		stopScrolling();
		clampCurrentItem();
		adapterChanged = true;
		itemHeight = -1;
		recycled.clear();
		requestLayout();
		invalidate();
	}

	@Override
	protected boolean mustReportSameItem() {
		return adapterChanged;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	@Override
	protected void onCurrentItemChanged(int oldValue, int newValue) {
		adapterChanged = false;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onScrolling(boolean started) {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			if (started) {
				l.onScrollingStarted(this);
			} else {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected int getItemsCount() {
		return viewAdapter == null ? 0 : Math.max(0, viewAdapter.getItemsCount());
	}

	// ------------------------------------------------------------------ measuring

	@Override
	protected int getItemHeight() {
		if (itemHeight < 0) {
			int h = 0;
			if (getItemsCount() > 0) {
				View v = prepare(viewAdapter.getItem(0, null, itemsParent));
				if (v != null) {
					int w = getWidth() - getPaddingLeft() - getPaddingRight();
					int ws = w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					v.measure(ws, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					h = v.getMeasuredHeight();
				}
			}
			if (h <= 0) {
				h = (int) (36 * getResources().getDisplayMetrics().density);
			}
			itemHeight = Math.max(1, h);
		}
		return itemHeight;
	}

	/** Item views are never attached, so they get layout params here (TextView reads them when measured) */
	private View prepare(View v) {
		if (v != null && v.getLayoutParams() == null) {
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return v;
	}

	/** Widest item view of the first MAX_MEASURED_ITEMS */
	@Override
	protected int getContentWidth() {
		int maxW = 0;
		int count = Math.min(getItemsCount(), MAX_MEASURED_ITEMS);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View v = prepare(viewAdapter.getItem(i, recycled.isEmpty() ? null : recycled.get(0), itemsParent));
			if (v != null) {
				if (recycled.isEmpty()) {
					recycled.add(v);
				}
				v.measure(unspecified, unspecified);
				maxW = Math.max(maxW, v.getMeasuredWidth());
			}
		}
		return maxW;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemHeight = -1;
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void drawRows(Canvas canvas, int left, int right, float centerY, float halfHeight, int h) {
		int count = getItemsCount();
		if (count > 0) {
			int half = (int) Math.ceil(halfHeight / h) + 1;
			int widthSpec = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			int slot = 0;
			for (int i = -half; i <= half; i++, slot++) {
				int index = currentItem + i;
				if (index < 0 || index >= count) {
					continue;
				}
				while (recycled.size() <= slot) {
					recycled.add(null);
				}
				View v = prepare(viewAdapter.getItem(index, recycled.get(slot), itemsParent));
				if (v == null) {
					continue;
				}
				recycled.set(slot, v);
				v.measure(widthSpec, heightSpec);
				v.layout(0, 0, right - left, h);
				float rowTop = centerY + i * h + scrollingOffset - h / 2f;
				float distance = Math.abs(rowTop + h / 2f - centerY);
				int alpha = distance < h / 2f ? 255 : (int) (255 * fade(distance, halfHeight));
				int saved = canvas.saveLayerAlpha(left, rowTop, right, rowTop + h, alpha);
				canvas.translate(left, rowTop);
				v.draw(canvas);
				canvas.restoreToCount(saved);
			}
		}
		// selection frame
		drawFrame(canvas, left, right, centerY, h);
	}
}
