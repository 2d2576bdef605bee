/*
 * Fetches PrivateKitchen entries via selectPrivateKitchens with the first two string params and
 * posts the Message to the Handler once the background work ends. A ConnectException is mapped to
 * the shared connection-error message.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FoodMyJiSuanListTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public FoodMyJiSuanListTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			// Two params are required, because both are indexed directly.
			result = GuiceContainer.get(RPCService.class).selectPrivateKitchens(params[0], params[1]);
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
