/*
 * Runs InputService.insertOther on a worker thread with the first eight string params in order,
 * then sends the resulting Message to the Handler given at construction. A ConnectException
 * becomes the ErrorUtils connection-error message, so the handler still gets a reply.
 */
package com.jalvovo.bloodsugar.ui.input.other.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class OtherTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public OtherTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// Fewer than eight params throw ArrayIndexOutOfBoundsException on the worker thread.
			msg = GuiceContainer
					.get(InputService.class)
					.insertOther(
							params[0],params[1], params[2], params[3], params[4], params[5],
							params[6], params[7]);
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
