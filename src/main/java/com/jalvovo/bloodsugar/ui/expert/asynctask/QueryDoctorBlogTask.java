/*
 * Queries blog entries with InputService.getNewDoctBlog on a worker thread, using three string
 * parameters, and sends the resulting Message to the constructor's Handler.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class QueryDoctorBlogTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public QueryDoctorBlogTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// params[0] to params[2] must all be present. A ConnectException becomes the
			// ErrorUtils connection-error Message.
			message = GuiceContainer.get(InputService.class).getNewDoctBlog(
					params[0], params[1], params[2]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Runs on the UI thread after the background query.
		handler.sendMessage(result);
	}

}
