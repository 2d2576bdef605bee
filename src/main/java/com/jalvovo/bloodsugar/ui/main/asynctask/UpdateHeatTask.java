/*
 * Calls RPCService.updateHeat with params[0] and discards the outcome. There is no handler and
 * onPostExecute only calls super, so neither the result nor a connection error reaches any caller.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class UpdateHeatTask extends AsyncTask<String, Integer, Message> {

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			result = GuiceContainer.get(RPCService.class).updateHeat(
					params[0]
			);
		} catch (ConnectException e) {
			result = ErrorUtils.errorConnection();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
	}
}
