/*
 * Fetches prediction points for the index chart and finds the largest value among them. It then
 * renders two chart views off screen into bitmaps of the requested size. The points, the
 * rounded-up maximum and both bitmaps are packed into one object and sent to the Handler with what
 * = 1. A reply with any other what value is passed on unchanged, and any exception becomes the
 * connection-error message.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.IndexControlDto;
import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;
import com.jalvovo.bloodsugar.ui.main.view.chart.SplineChart01View;
import com.jalvovo.bloodsugar.ui.main.view.chart.SplineChartViewButtom;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.util.List;

public class IndexLoadTask extends AsyncTask<Integer, Integer, Message> {

	private Handler handler;
	private Context context;

	public IndexLoadTask(Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Integer... params) {
		Message msg = null;
		try {
			msg = GuiceContainer.get(RPCService.class).userAboutPrediction();
			if (msg.what == 1) {
				// params[0] is the width and params[1] the height in pixels for both rendered
				// charts.
				int width = params[0];
				int height = params[1];
				List<IndexControlChild> linePoint2 = (List<IndexControlChild>) msg.obj;
				// Starts from the first point's low value and stays 0 when the list is empty.
				double max = 0;
				if (linePoint2.size() > 0) {
					max = Double.parseDouble(linePoint2.get(0).getBsLowVal());
				}
				// Checks the low, high and current values of every point, e.g. points (4.1, 7.6,
				// 5.3) and (3.9, 8.2, 6.0) give a maximum of 8.2.
				for (IndexControlChild controlDto : linePoint2) {
					if (max < Double.parseDouble(controlDto.getBsLowVal())) {
						max = Double.parseDouble(controlDto.getBsLowVal());
					}
					if (max < Double.parseDouble(controlDto.getBsHigVal())) {
						max = Double.parseDouble(controlDto.getBsHigVal());
					}
					if (max < Double.parseDouble(controlDto.getBsNowVal())) {
						max = Double.parseDouble(controlDto.getBsNowVal());
					}
				}
				IndexControlDto controlDto = new IndexControlDto();
				controlDto.setLinePoint2(linePoint2);
				// Rounded up to a whole number, so 8.2 becomes 9.
				controlDto.setMaxSize((int) Math.ceil(max));

				SplineChart01View splineChart01View = new SplineChart01View(
						this.context, controlDto);
				// Measured with unspecified specs, then laid out explicitly at width by height,
				// because the view is never attached to a window.
				splineChart01View.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				splineChart01View.layout(0, 0, width, height);
				// The drawing cache is built before the view is turned into a bitmap below.
				splineChart01View.buildDrawingCache();

				SplineChartViewButtom buttom = new SplineChartViewButtom(context, controlDto);
				buttom.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				buttom.layout(0, 0, width, height);
				buttom.buildDrawingCache();
				
				controlDto.setBitmap(BitMapUtils.getViewBitmap(splineChart01View));
				controlDto.setButtomBitmap(BitMapUtils.getViewBitmap(buttom));
				msg = new Message();
				msg.what = 1;
				msg.obj = controlDto;

			}
		} catch (Exception e) {
			// Also catches parse and cast failures, not only network errors, and reports all of
			// them as a connection error.
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}

}
