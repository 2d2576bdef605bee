/*
 * Loads second-level blog comments via InputService.querySecondDoctBlogComment on an AsyncTask
 * worker thread and hands the returned Message to the Handler given at construction.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class QuerySecondDoctBlogComment extends
		AsyncTask<String, Integer, Message> {

	private Handler handler;

	public QuerySecondDoctBlogComment(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// One string parameter is needed. A ConnectException is replaced by the ErrorUtils
			// connection-error Message, so the handler still receives a result.
			message = GuiceContainer.get(InputService.class)
					.querySecondDoctBlogComment(params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Runs on the UI thread after doInBackground.
		handler.sendMessage(result);
	}

}
