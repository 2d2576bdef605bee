/*
 * Calls queryGlucoseScale through RPCService on a background thread and ignores any execute
 * parameters. The resulting Message goes to the handler in onPostExecute on the UI thread. A
 * ConnectException is replaced by the connection-error message from ErrorUtils, so the handler
 * still receives one.
 */
package com.jalvovo.bloodsugar.ui.control.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GlucoseControlScalaTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	
	public GlucoseControlScalaTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			msg = GuiceContainer.get(RPCService.class).queryGlucoseScale();
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}
}
