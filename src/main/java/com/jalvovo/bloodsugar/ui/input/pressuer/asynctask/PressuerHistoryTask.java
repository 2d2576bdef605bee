/*
 * Loads blood-pressure history off the UI thread through InputService.selectListPressuer and posts
 * the resulting Message to the handler from onPostExecute. A ConnectException becomes the
 * connection-error Message instead.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class PressuerHistoryTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public PressuerHistoryTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... str) {
		Message msg;
		try {
			InputService service = GuiceContainer.get(InputService.class);
			// execute needs at least seven strings, which are passed on in order; with fewer,
			// ArrayIndexOutOfBoundsException is thrown.
			msg = service.selectListPressuer(str[0], str[1], str[2], str[3], str[4], str[5], str[6]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}

}
