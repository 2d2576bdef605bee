/*
 * Sends two string params to insertPrivateKitchens off the main thread and delivers the resulting
 * Message to the Handler given at construction. A ConnectException is turned into the shared
 * connection-error message, so a network failure still reaches the handler as a message.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FoodAddMyTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public FoodAddMyTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message = null;
		try {
			message = GuiceContainer.get(RPCService.class).insertPrivateKitchens(params[0], params[1]);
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
