/*
 * Passes four string parameters to ConsultService.setPath in the given order. It sends the
 * returned Message to the handler, or a connection-error Message if a ConnectException occurs.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SetPathTask extends AsyncTask<String, Integer, Message> {
	private Handler activity;

	public SetPathTask(Handler activity) {
		this.activity = activity;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			// Needs at least four params; with fewer, ArrayIndexOutOfBoundsException is thrown on
			// the background thread.
			result = GuiceContainer.get(ConsultService.class).setPath(
					params[0],
					params[1],
					params[2],
					params[3]
			);

		} catch (ConnectException e) {
			result = ErrorUtils.errorConnection();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		activity.sendMessage(result);
	}
}
