/*
 * Calls SportService.selKcal with the first string parameter in the background and hands the
 * result to the handler from onPostExecute on the UI thread. When the call throws
 * ConnectException, the connection-error Message from ErrorUtils is sent instead.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 运动页面
 */
public class SelKcalTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public SelKcalTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		try {
			return GuiceContainer.get(SportService.class).selKcal(params[0]);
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
