/*
 * Requests foods through selectFoods with three empty strings and a final "0", ignoring any
 * execute params, and posts the Message to the Handler. Connection failures become the shared
 * connection-error message.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FoodMyTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public FoodMyTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			// FoodNormalTask passes "1" in the same last slot.
			result = GuiceContainer.get(RPCService.class).selectFoods("", "", "", "0");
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
