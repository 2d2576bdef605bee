/*
 * Looks up a blog entry through InputService.findYouDoctBlog on a worker thread, using the single
 * string parameter, and posts the returned Message to the constructor's Handler.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class ExpertFindYouById extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public ExpertFindYouById(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Only params[0] is read. A connection failure is turned into the ErrorUtils error
			// Message instead of being thrown.
			message = GuiceContainer.get(InputService.class).findYouDoctBlog(
					params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Called on the UI thread, so the handler gets the result there.
		handler.sendMessage(result);
	}

}
