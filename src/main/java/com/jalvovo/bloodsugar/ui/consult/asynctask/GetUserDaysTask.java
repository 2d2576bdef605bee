/*
 * Asks the consult service for user-day data with two string arguments on a background thread,
 * then posts the resulting Message to the constructor's handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.consult.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetUserDaysTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	public GetUserDaysTask(Handler handler) {
		this.handler = handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			msg = GuiceContainer.get(ConsultService.class).getUserDaysTask(params[0], params[1]);
		} catch (ConnectException e) {
			// A connection failure still produces a Message, so the handler gets an error reply
			// instead of nothing.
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
