/*
 * Fetches unread push data from RPCService on a background thread and sends the resulting Message
 * to the given handler. A ConnectException is replaced by ErrorUtils' connection-error Message, so
 * the handler always receives a Message in that case.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * @description 获取推送未读数据
 */
public class SelectNotReadTask extends AsyncTask<String, Integer, Message> {
	private Handler activity;

	public SelectNotReadTask(Handler activity){
		this.activity = activity;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			result = GuiceContainer.get(RPCService.class).selectNotRead();
		} catch (ConnectException e) {
			result = ErrorUtils.errorConnection();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground finishes.
		activity.sendMessage(result);
	}
}
