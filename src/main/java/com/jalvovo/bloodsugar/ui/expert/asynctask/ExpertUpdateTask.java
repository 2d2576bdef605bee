/*
 * Sends an update through InputService on a background thread and hands the returned Message to
 * the Handler given at construction. Delivery happens in onPostExecute on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * Calls updateDocBlogById off the main thread. It needs three string arguments, used in order
 * params[0] to params[2].
 */
public class ExpertUpdateTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public ExpertUpdateTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// If the connection fails, the ConnectException is not rethrown. It is replaced by the
			// ErrorUtils connection-error Message, so the handler always gets a reply for this
			// case.
			message = GuiceContainer.get(InputService.class).updateDocBlogById(
					params[0], params[1], params[2]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// This runs only after doInBackground returns a Message.
		handler.sendMessage(result);
	}

}
