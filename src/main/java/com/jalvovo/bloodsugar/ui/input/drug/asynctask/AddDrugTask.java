/*
 * Sends one PreditionDrugs record to InputService.addPredictionDrug on a background thread, then
 * posts the returned Message to the given Handler on the UI thread. A ConnectException is replaced
 * by the Message from ErrorUtils.errorConnection, so the handler gets a Message for either
 * outcome.
 */
package com.jalvovo.bloodsugar.ui.input.drug.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * Runs InputService.addPredictionDrug in the background and posts its reply Message to the handler passed
 * in.
 */
public class AddDrugTask extends AsyncTask<PreditionDrugs, Integer, Message> {

	private Handler handler;

	public AddDrugTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(PreditionDrugs... params) {
		Message msg;
		try {
			// Only params[0] is read; any further arguments passed to execute are ignored.
			msg = GuiceContainer.get(InputService.class).addPredictionDrug(params[0]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}

}
