/*
 * Runs selectByDay with the first two string params on a background thread, then posts the reply
 * Message to the Handler on the main thread. A ConnectException yields the shared connection-error
 * message instead.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 按天查找饮食
 */
public class FoodSelectTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public FoodSelectTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			result = GuiceContainer.get(RPCService.class).selectByDay(params[0], params[1]);
		} catch (ConnectException e) {
			result = ErrorUtils.errorConnection();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Message result) {
		// Runs on the main thread after doInBackground returns.
		super.onPostExecute(result);
		handler.sendMessage(result);
	}

}
