/*
 * Fetches one item on a background thread through the RPC service, keyed by the first string
 * argument, and sends the resulting Message to the given Handler once the call ends.
 */
package com.jalvovo.bloodsugar.ui.healthmall.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetXItemTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public GetXItemTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// Only params[0] is read; a ConnectException becomes the connection-error message, so
			// the handler still receives a Message.
			msg = GuiceContainer.get(RPCService.class).getXItem(params[0]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		// onPostExecute runs on the UI thread, so the handler gets the result there.
		handler.sendMessage(result);
	}
}
