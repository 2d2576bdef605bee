/*
 * Loads consult message records on a background thread and hands the returned Message to the
 * handler given at construction. A ConnectException becomes the shared connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.consult.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetMessagesRecordsTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public GetMessagesRecordsTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// execute() needs at least four arguments; fewer throw ArrayIndexOutOfBoundsException
			// on the background thread.
			msg = GuiceContainer.get(ConsultService.class).getMessagesRecords(params[0],params[1],params[2],params[3]);
		} catch (ConnectException e) {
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
