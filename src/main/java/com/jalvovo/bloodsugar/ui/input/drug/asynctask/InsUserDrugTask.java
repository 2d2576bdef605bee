/*
 * Passes one PreditionDrugs record to InputService.insertUserDrug off the UI thread and posts the
 * reply Message to the supplied Handler. A ConnectException becomes the ErrorUtils.errorConnection
 * Message, so the handler receives a Message either way.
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
 * Same flow as AddDrugTask, but calls insertUserDrug.
 */
public class InsUserDrugTask extends AsyncTask<PreditionDrugs, Integer, Message> {

	private Handler handler;

	public InsUserDrugTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(PreditionDrugs... params) {
		Message msg;
		try {
			// Only the first argument is used.
			msg = GuiceContainer.get(InputService.class).insertUserDrug(params[0]);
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
