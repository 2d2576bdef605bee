/*
 * Loads blog comments through InputService.queryDoctBlogComment on an AsyncTask worker thread,
 * keyed by one string parameter, and forwards the Message to the given Handler.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class QueryExpertComment extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public QueryExpertComment(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Only params[0] is used. A connection failure yields the ErrorUtils error Message
			// rather than an exception.
			message = GuiceContainer.get(InputService.class)
					.queryDoctBlogComment(params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Called on the UI thread with the background result.
		handler.sendMessage(result);
	}

}
