/*
 * Fetches a weight from SportService on a background thread, using the first string argument. A
 * ConnectException becomes a connection-error Message, and the result goes to the given Handler on
 * the UI thread.
 */
package com.jalvovo.bloodsugar.ui.input.weight.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class BleGetWeightTask extends AsyncTask<String, Integer, Message> {

	/**
	 * The initial Handler is always replaced by the constructor argument.
	 */
	private Handler handler = new Handler();

	public BleGetWeightTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Only params[0] is used. Executing with no argument throws
			// ArrayIndexOutOfBoundsException in the background. Only ConnectException is caught.
			message = GuiceContainer.get(SportService.class).getWeight(params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}

}
