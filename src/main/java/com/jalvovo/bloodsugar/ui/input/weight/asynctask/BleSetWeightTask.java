/*
 * Sends the first WeightDto argument to SportService.setWeight on a background thread. It maps a
 * ConnectException to a connection-error Message and posts the resulting Message to the supplied
 * Handler once the task finishes on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.input.weight.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class BleSetWeightTask extends AsyncTask<WeightDto, Integer, Message> {

	private Handler handler = new Handler();

	public BleSetWeightTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(WeightDto... params) {
		Message message;
		try {
			// Other exceptions from the service are not caught here. Only a ConnectException is
			// turned into an error Message.
			message = GuiceContainer.get(SportService.class).setWeight(params[0]);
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
