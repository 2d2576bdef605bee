/*
 * Calls selNengLiang with the first string param in the background and sends the returned Message
 * to the Handler when done. A ConnectException puts the shared connection-error message in its
 * place.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FoodTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;
	
	public FoodTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) { 
		Message result = null;
		try {
			result = GuiceContainer.get(RPCService.class).selNengLiang(params[0]);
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
