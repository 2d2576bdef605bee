/*
 * Queries weight history through InputService on a background thread, passing five string
 * arguments in order. It posts the returned Message, or a connection-error Message on
 * ConnectException, to the given Handler.
 */
package com.jalvovo.bloodsugar.ui.input.weight.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class WeightHistoryTask extends AsyncTask<String, Integer, Message> {

	private Handler handler = new Handler();

	public WeightHistoryTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Exactly five arguments must be given. Fewer throw ArrayIndexOutOfBoundsException in
			// the background, and extra ones are ignored.
			message = GuiceContainer.get(InputService.class).getWeight(params[0],params[1],params[2],params[3],params[4]);
			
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
