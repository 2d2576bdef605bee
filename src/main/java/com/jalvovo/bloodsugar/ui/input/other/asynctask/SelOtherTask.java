/*
 * Runs InputService.selOtherMessage on a worker thread with the first two string params, then
 * posts the returned Message to the Handler passed to the constructor. A ConnectException is
 * turned into the ErrorUtils connection-error message, so onPostExecute always has a Message to
 * send.
 */
package com.jalvovo.bloodsugar.ui.input.other.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SelOtherTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public SelOtherTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			msg = GuiceContainer.get(InputService.class).selOtherMessage(
					params[0], params[1]);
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
