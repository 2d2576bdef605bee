/*
 * Submits the first map of field values through SportService.submitInputSportAllData in the
 * background and forwards the returned Message to the handler on the UI thread. A ConnectException
 * yields the connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.Map;

public class SportUploadAllDataTask extends AsyncTask<Map<String,Object>, Integer, Message> {
	/**
	 * Overwritten by the constructor argument before the task can run.
	 */
	private Handler handler = new Handler();
	public SportUploadAllDataTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Map<String,Object>... params) {
		try {
			return GuiceContainer.get(SportService.class).submitInputSportAllData(params[0]);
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
