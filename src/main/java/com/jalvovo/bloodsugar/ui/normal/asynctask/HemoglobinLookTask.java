/*
 * Runs the glycated haemoglobin target lookup for one user on a background thread and passes the
 * reply Message to the Handler given at construction.
 */
package com.jalvovo.bloodsugar.ui.normal.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 查询糖化血红蛋白目标值：参数 userId；成功时 obj 为 HemoglobinLookDto。
 */
public class HemoglobinLookTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public HemoglobinLookTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Only params[0] is read. A lost connection still reaches the handler, as the shared
			// connection-error Message rather than an exception.
			message = GuiceContainer.get(RPCService.class).hemoglobinLook(params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
