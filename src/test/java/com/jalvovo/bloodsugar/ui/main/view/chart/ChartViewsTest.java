package com.jalvovo.bloodsugar.ui.main.view.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.MeasureSpec;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.utils.BitMapUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The card screens' charts: where each reading lands for the axis the screen gives, the hit box
 * the chart reports for it (the screens turn a tap into the box's index) and the selected reading
 * drawn filled after changeInvalidate(index).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewsTest {

	private static final int W = 480;
	private static final int H = 320;

	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources res = context.getResources();

	/** Hit boxes as the card screens record them from dotPaintText. */
	private final List<float[]> boxes = new ArrayList<float[]>();
	private final PressureChart.DotPaintInterface recorder = new PressureChart.DotPaintInterface() {
		@Override
		public void dotPaintText(float a, float b, float c, float d, float e, float f) {
			boxes.add(new float[] { a, b, c, d, e, f });
		}
	};

	/** Lays the view out at the card size and draws it, as MainBaseTask does. */
	private static Bitmap draw(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, W, H);
		return BitMapUtils.getViewBitmap(view);
	}

	private static MainChildDto sugar(double value) {
		MainChildDto dto = new MainChildDto();
		dto.setBsValue(value);
		return dto;
	}

	private static MainChildDto pressure(double high, double low) {
		MainChildDto dto = new MainChildDto();
		dto.setHighPressure(high);
		dto.setLowPressure(low);
		return dto;
	}

	private static MainChildDto weight(double kg) {
		MainChildDto dto = new MainChildDto();
		dto.setWeight(kg);
		dto.setRecordsTime("2024-03-01 08:00:00");
		return dto;
	}

	@Test
	public void sugarReadingsSitByAxisRangeAndTheTappedOneIsDrawnFilled() {
		SugerDrawView view = new SugerDrawView(context, null);
		view.setDotPaintInterface(recorder);
		List<MainChildDto> data = new ArrayList<MainChildDto>();
		data.add(sugar(4));
		data.add(sugar(14));
		data.add(sugar(8));
		// max 18, steps 4, min 2: a value v sits at H - (v - 2) / 16 * H; nine slots 60 px apart
		view.changeData(data, 18, 4, 2);
		Bitmap bitmap = draw(view);

		float[][] centres = { { 60, 280 }, { 120, 80 }, { 180, 200 } };
		assertEquals(3, boxes.size());
		for (int i = 0; i < 3; i++) {
			// CardSugerActivity: the box is centred on (right, bottom)
			assertEquals(centres[i][0], boxes.get(i)[2], 0.5f);
			assertEquals(centres[i][1], boxes.get(i)[3], 0.5f);
		}
		int dot = res.getColor(R.color.suger_chart_normal);
		// the newest reading starts selected
		assertEquals(dot, bitmap.getPixel(180, 200));
		assertNotEquals(dot, bitmap.getPixel(120, 80));

		view.changeInvalidate(1);
		bitmap = BitMapUtils.getViewBitmap(view);
		assertEquals(dot, bitmap.getPixel(120, 80));
		assertNotEquals(dot, bitmap.getPixel(180, 200));
		// a redraw for a selection adds no boxes, so box indexes keep matching the readings
		assertEquals(3, boxes.size());
	}

	@Test
	public void pressureBarRunsFromLowToHighAndTheTappedReadingIsDrawnFilled() {
		PressureDrawView view = new PressureDrawView(context, null);
		view.setDotPaintInterface(recorder);
		List<MainChildDto> data = new ArrayList<MainChildDto>();
		data.add(pressure(120, 80));
		data.add(pressure(160, 100));
		data.add(pressure(140, 90));
		// max 200, steps 40, min 40: v sits at H - (v - 40) * 2
		view.changeData(data, 200, 40, 40);
		Bitmap bitmap = draw(view);

		float[][] expected = { { 60, 160, 240 }, { 120, 80, 200 }, { 180, 120, 220 } };
		assertEquals(3, boxes.size());
		for (int i = 0; i < 3; i++) {
			// CardPressuerActivity: x from right, y between bottom (high) and buttomLow (low)
			assertEquals(expected[i][0], boxes.get(i)[2], 0.5f);
			assertEquals(expected[i][1], boxes.get(i)[3], 0.5f);
			assertEquals(expected[i][2], boxes.get(i)[5], 0.5f);
		}
		int high = res.getColor(R.color.main_adapter_tv_pressure);
		int low = res.getColor(R.color.main_adapter_tv_pressure_low);
		assertEquals(high, bitmap.getPixel(180, 120));
		assertEquals(low, bitmap.getPixel(180, 220));
		assertNotEquals(high, bitmap.getPixel(120, 80));

		view.changeInvalidate(1);
		bitmap = BitMapUtils.getViewBitmap(view);
		assertEquals(high, bitmap.getPixel(120, 80));
		assertEquals(low, bitmap.getPixel(120, 200));
		assertNotEquals(high, bitmap.getPixel(180, 120));
		assertEquals(3, boxes.size());
	}

	@Test
	public void weightBarHeightFollowsAxisRangeAndTheTappedBarTakesTheSelectionColour() {
		WeightView view = new WeightView(context, null);
		view.setDotPaintInterface(recorder);
		List<MainChildDto> data = new ArrayList<MainChildDto>();
		data.add(weight(60));
		data.add(weight(75));
		// CarWeightActivity: top padding 20, axis 50..80
		view.changeDataDetail(20, data, 80, 50, 10);
		Bitmap bitmap = draw(view);

		float plotTop = 20;
		float plotBottom = H - res.getDimensionPixelOffset(R.dimen.weight_draw_buttom);
		float plotHeight = plotBottom - plotTop;
		assertEquals(2, boxes.size());
		// CarWeightActivity: x between top (bar left) and right, y below bottom (bar top)
		assertEquals(plotBottom - plotHeight / 3, boxes.get(0)[3], 0.5f);
		assertEquals(plotBottom - plotHeight * 5 / 6, boxes.get(1)[3], 0.5f);
		float x0 = (boxes.get(0)[1] + boxes.get(0)[2]) / 2;
		float x1 = (boxes.get(1)[1] + boxes.get(1)[2]) / 2;
		int y = (int) plotBottom - 5;
		int sel = res.getColor(R.color.main_adapter_tv_weight_sel);
		int nor = res.getColor(R.color.main_adapter_tv_weight);
		assertEquals(nor, bitmap.getPixel((int) x0, y));
		assertEquals(sel, bitmap.getPixel((int) x1, y));

		view.changeInvalidate(0);
		bitmap = BitMapUtils.getViewBitmap(view);
		assertEquals(sel, bitmap.getPixel((int) x0, y));
		assertEquals(nor, bitmap.getPixel((int) x1, y));
		assertEquals(2, boxes.size());
	}
}
