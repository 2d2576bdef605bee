/*
 * Fetches blog data with InputService.getDoctBlog on an AsyncTask worker thread and forwards the
 * returned Message to the Handler supplied at construction.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class ExpertForumTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public ExpertForumTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Both params[0] and params[1] are required. A ConnectException yields the ErrorUtils
			// connection-error Message.
			message = GuiceContainer.get(InputService.class).getDoctBlog(
					params[0], params[1]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// onPostExecute runs on the UI thread, after the background call finishes.
		handler.sendMessage(result);
	}

}
