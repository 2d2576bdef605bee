/*
 * Loads the diet type list through RPCService off the UI thread and passes the resulting Message
 * to the Handler supplied at construction.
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
 * ClassName: 饮食历史任务<br>
 */
public class FoodTypeHistoryTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public FoodTypeHistoryTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Execute with at least two strings; a ConnectException is replaced by the ErrorUtils
			// connection-error Message, so the handler receives a Message either way.
			message = GuiceContainer.get(RPCService.class).selectDietTypeList(params[0], params[1]);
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
