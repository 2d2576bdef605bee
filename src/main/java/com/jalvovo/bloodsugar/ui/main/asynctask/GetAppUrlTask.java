/*
 * Calls selectUepinGoods on the sport service in the background with the first string argument and
 * hands the returned Message to the Handler when done. A ConnectException is replaced with the
 * shared connection-error message, so the handler gets that message instead of the task failing.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetAppUrlTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public GetAppUrlTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {

		Message message;
		try {
			message = GuiceContainer.get(SportService.class).selectUepinGoods(params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}
}
