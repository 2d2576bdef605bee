/*
 * Uploads an image through the consult service from three string arguments on a background thread,
 * then posts the resulting Message to the handler given at construction.
 */
package com.jalvovo.bloodsugar.ui.consult.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class UploadImageTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public UploadImageTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			msg = GuiceContainer.get(ConsultService.class).uploadImage(params[0],params[1],params[2]);
		} catch (ConnectException e) {
			// A connection failure becomes the shared error Message, so the handler still gets a
			// reply to show.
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
