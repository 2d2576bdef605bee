/*
 * Calls getBoxList on the sport service in the background with the first string argument and sends
 * the returned Message to the Handler in onPostExecute. On a ConnectException the handler instead
 * receives the shared connection-error message built by ErrorUtils.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetBoxListTask extends AsyncTask<String, Integer, Message> {
	

	private Handler handler;
	
	public GetBoxListTask(Handler handler){
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... strings) {

		Message message;
		try {
			message = GuiceContainer.get(SportService.class).getBoxList(strings[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}
}
