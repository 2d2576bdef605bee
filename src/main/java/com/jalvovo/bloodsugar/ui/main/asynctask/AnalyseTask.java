/*
 * Calls selReportHistoryInfo on the RPC service in the background and delivers the resulting
 * Message to the given Handler on the UI thread. A ConnectException is turned into the shared
 * connection-error message instead of failing the task.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class AnalyseTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public AnalyseTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {

		Message message;
		try {
			// Needs at least four params; params[0] to params[3] are passed through in order.
			message = GuiceContainer.get(RPCService.class).selReportHistoryInfo(params[0], params[1], params[2], params[3]);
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
