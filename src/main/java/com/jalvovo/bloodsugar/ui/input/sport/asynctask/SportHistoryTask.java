/*
 * Calls InputService.selectListSport with the first five string parameters, in order, in the
 * background, and sends the returned Message to the handler on the UI thread. Fewer than five
 * parameters throw before any request, and a ConnectException produces the connection-error
 * Message.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SportHistoryTask extends AsyncTask<String, Integer, Message>{

	private Handler handler;

	public SportHistoryTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... str) {
		try {
			return GuiceContainer.get(InputService.class).selectListSport(str[0],str[1],str[2],str[3],str[4]);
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
