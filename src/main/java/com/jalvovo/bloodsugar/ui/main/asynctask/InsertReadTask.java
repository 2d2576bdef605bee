/*
 * Calls insertRead on the RPC service in the background with the integer in params[0], then sends
 * the reply to the Handler in onPostExecute. A ConnectException becomes the shared
 * connection-error message, so the handler still gets a Message.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class InsertReadTask extends AsyncTask<Integer, Integer, Message> {

	private Handler handler;

	public InsertReadTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Integer... params) {

		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).insertRead(params[0]);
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
