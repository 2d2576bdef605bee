/*
 * Passes the first three execute params, untyped, to saveBean in the background and hands the
 * returned Message to the Handler. A ConnectException is replaced by the shared connection-error
 * message.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FoodSaveMyTask extends AsyncTask<Object, Integer, Message> {

	private Handler handler;

	public FoodSaveMyTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Object... params) {
		Message message = null;
		try {
			// Three params are required, because each one is indexed directly.
			message = GuiceContainer.get(RPCService.class).saveBean(params[0], params[1],  params[2]);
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
