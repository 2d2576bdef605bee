/*
 * Calls RPCService.getAlipay off the main thread and passes the resulting Message, or a
 * connection-error Message, to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class AlipayTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public AlipayTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {

		Message msg = null;
		try {
			// Any params passed to execute are ignored. On a ConnectException the Message from
			// ErrorUtils.errorConnection() is sent instead.
			msg = GuiceContainer.get(RPCService.class).getAlipay();
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Called on the main thread after the background call ends.
		handler.sendMessage(result);
	}

}
