/*
 * Queries selBloodSugarEnt with the first two string parameters on a background thread, then posts
 * the result Message to the Handler. Callers must pass at least two strings. A ConnectException is
 * replaced by the ErrorUtils connection-error message before delivery.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SugerBatchSelectTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public SugerBatchSelectTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message = GuiceContainer.get(InputService.class).selBloodSugarEnt(params[0],
					params[1]);
		} catch (ConnectException e1) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}

}
