/*
 * Calls RPCService.insertRecharge with the first two string params off the main thread, and passes
 * the resulting Message to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class InsertRechargeTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public InsertRechargeTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg = null;
		try {
			// Needs at least two params. A ConnectException is replaced by the Message from
			// ErrorUtils.errorConnection(), and other exceptions are not caught.
			msg = GuiceContainer.get(RPCService.class).insertRecharge(params[0], params[1]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		// Called on the main thread once doInBackground returns.
		handler.sendMessage(result);
	}

}
