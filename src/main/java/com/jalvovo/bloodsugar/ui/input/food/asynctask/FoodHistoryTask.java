/*
 * Loads the diet list through selectDietList using the first four string params in order, then
 * posts the Message to the Handler on the main thread. Connection failures are replaced by the
 * shared connection-error message.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FoodHistoryTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public FoodHistoryTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			// At least four params must be passed to execute, because each one is indexed
			// directly.
			result = GuiceContainer.get(RPCService.class).selectDietList(params[0], params[1], params[2], params[3]);
		} catch (ConnectException e) {
			result = ErrorUtils.errorConnection();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}

}
