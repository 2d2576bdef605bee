/*
 * Calls InputService.insertSport with the string parameters in the background, then delivers the
 * returned Message to the handler on the UI thread. Only ConnectException is caught, and it is
 * replaced by the connection-error Message from ErrorUtils.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 运动页面
 */
public class SportTask extends AsyncTask<String, Integer, Message> {  
	private Handler handler;

	public SportTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... str) {
		try {
			// Needs at least seven arguments, passed in order to insertSport; fewer throws
			// before any request.
			return GuiceContainer.get(InputService.class).insertSport(str[0],str[1],str[2],str[3],str[4],str[5],str[6]);
		} catch (ConnectException e) {
		}
		// Reached only after a caught ConnectException, since the try block returns on success.
		return ErrorUtils.errorConnection();
	}

	@Override
	protected void onPostExecute(Message message) {
		super.onPostExecute(message);

		this.handler.sendMessage(message);
	}
}
