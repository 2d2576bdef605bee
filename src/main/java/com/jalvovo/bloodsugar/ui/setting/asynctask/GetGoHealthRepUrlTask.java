/*
 * Calls JzRPCService.getRepURL with the first string param off the main thread, and passes the
 * resulting Message to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.JzRPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetGoHealthRepUrlTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public GetGoHealthRepUrlTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg = null;
		try {
			// Needs at least one param. A ConnectException becomes the Message from
			// ErrorUtils.errorConnection(), while other exceptions are not caught here.
			msg = GuiceContainer.get(JzRPCService.class).getRepURL(params[0]);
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
