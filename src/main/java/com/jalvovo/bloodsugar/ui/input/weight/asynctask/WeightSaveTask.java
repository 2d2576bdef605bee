/*
 * Saves a weight entry through InputService.SaveWeightText on a background thread from seven
 * positional string arguments. It forwards the result, or a connection-error Message on
 * ConnectException, to the Handler.
 */
package com.jalvovo.bloodsugar.ui.input.weight.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class WeightSaveTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public WeightSaveTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// At least seven arguments are required. Their meaning is fixed by their order in
			// SaveWeightText.
			message = GuiceContainer.get(InputService.class).SaveWeightText(params[0],params[1],params[2],params[3],params[4],params[5],params[6]);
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
