/*
 * Looks up drugs through InputService.getSelectDrug with one string argument on a background
 * thread and posts the resulting Message to the Handler. A ConnectException is replaced by the
 * ErrorUtils.errorConnection Message.
 */
package com.jalvovo.bloodsugar.ui.input.drug.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SelectDrugTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public SelectDrugTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// Only params[0] reaches the service call.
			msg = GuiceContainer.get(InputService.class).getSelectDrug(params[0]);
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
