/*
 * Deletes the weight record given as the first argument through InputService on a background
 * thread. A ConnectException becomes a connection-error Message, and the result is delivered to
 * the supplied Handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.input.weight.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class WeightDelTask extends AsyncTask<WeightDto, Integer, Message> {

	private Handler handler = new Handler();

	public WeightDelTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(WeightDto... params) {
		Message message;
		try {
			// Only params[0] is sent. Exceptions other than ConnectException are not caught.
			message = GuiceContainer.get(InputService.class).delWeight(params[0]);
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
