/*
 * Sends a message update through the RPC service on a background thread, using the first string
 * argument, and turns a ConnectException into the shared connection-error Message. Unlike the
 * other tasks here, it takes no handler at construction.
 */
package com.jalvovo.bloodsugar.ui.consult.asynctask;

import android.os.AsyncTask;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class UpdateMessageTask extends AsyncTask<String, Integer, Message> {

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			msg = GuiceContainer.get(RPCService.class).updateMessages(params[0]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
	}
}
