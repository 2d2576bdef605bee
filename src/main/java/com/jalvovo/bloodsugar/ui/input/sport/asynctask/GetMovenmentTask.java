/*
 * Calls SportService.selectMovement with the first two Integer parameters, in order, on a
 * background thread, then sends the returned Message to the handler on the UI thread. Only
 * ConnectException is caught, and it is turned into the connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetMovenmentTask extends AsyncTask<Integer, Integer, Message>{
	private Handler handler;
	
	public GetMovenmentTask(Handler handler) {
		this.handler = handler;
	}
	@Override
	protected Message doInBackground(Integer... params) {
		try {
			return GuiceContainer.get(SportService.class).selectMovement(params[0],params[1]);
		} catch (ConnectException e) {
		}
		return ErrorUtils.errorConnection();
	}
	@Override
	protected void onPostExecute(Message message) {
		super.onPostExecute(message);
		this.handler.sendMessage(message);
	}

}
