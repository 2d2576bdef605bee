/*
 * Runs the login RPC on a background thread and hands the resulting Message to the caller's
 * Handler on the UI thread. A ConnectException is turned into the shared connection-error Message,
 * so the Handler gets a Message for every outcome that is shown here.
 */
package com.jalvovo.bloodsugar.ui.login.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class LoginTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public LoginTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// params must hold at least three strings, and they are passed to login in the order
			// given.
			msg = GuiceContainer.get(RPCService.class).login(params[0], 
					params[1], params[2]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message message) {
		super.onPostExecute(message);
		handler.sendMessage(message);
	}
}
