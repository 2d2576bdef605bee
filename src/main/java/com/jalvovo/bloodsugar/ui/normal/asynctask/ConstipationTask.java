/*
 * Runs the constipation-day lookup on a background thread and hands the reply Message to the
 * Handler given at construction; onPostExecute delivers it on the main thread.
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
 * 查询便秘天数：参数 userId, time (yyyy-MM-dd)；成功时 obj 为天数文字（没有时为 "0"）。
 */
public class ConstipationTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public ConstipationTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Needs at least two params, userId then date. A ConnectException becomes the shared
			// connection-error Message; other exceptions are not caught here.
			message = GuiceContainer.get(RPCService.class).selectConstipation(params[0], params[1]);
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
