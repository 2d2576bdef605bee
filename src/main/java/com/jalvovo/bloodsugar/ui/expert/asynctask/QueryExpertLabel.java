/*
 * Fetches blog labels through InputService.queryDoctBlogLabel on a worker thread, from one string
 * parameter, and delivers the returned Message to the constructor's Handler.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class QueryExpertLabel extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public QueryExpertLabel(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Reads params[0] only. A ConnectException is turned into the ErrorUtils
			// connection-error Message.
			message = GuiceContainer.get(InputService.class).queryDoctBlogLabel(
					params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Executed on the UI thread once the query completes.
		handler.sendMessage(result);
	}

}
