/*
 * Calls SportService.getEnergyByType with the first two string parameters, in order, off the UI
 * thread and forwards the resulting Message to the handler. A ConnectException yields the
 * connection-error Message instead.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SportGetEnergyTask extends AsyncTask<String, Integer, Message>{
	/**
	 * The Handler created here is replaced by the constructor argument before any use.
	 */
	private Handler handler = new Handler();
	public SportGetEnergyTask(Handler handler) {
		this.handler = handler;
	}
	@Override
	protected Message doInBackground(String... str) {
		try {
			return GuiceContainer.get(SportService.class).getEnergyByType(str[0],str[1]);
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
