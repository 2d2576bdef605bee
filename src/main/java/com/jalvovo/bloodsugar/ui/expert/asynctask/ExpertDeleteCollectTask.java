/*
 * Runs InputService.deleteCollect with two string parameters on an AsyncTask worker thread and
 * delivers the resulting Message to the Handler passed in at construction.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class ExpertDeleteCollectTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public ExpertDeleteCollectTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// execute needs at least two parameters. A ConnectException becomes the ErrorUtils
			// connection-error Message, so the handler still gets a message.
			message = GuiceContainer.get(InputService.class).deleteCollect(
					params[0], params[1]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Runs on the UI thread after doInBackground returns.
		handler.sendMessage(result);
	}

}
