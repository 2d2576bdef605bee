/*
 * Runs the add-follow RPC on a background thread and hands the resulting Message to the caller's
 * Handler. doInBackground passes params[0] and params[1] to RPCService.addFollow and turns a
 * ConnectException into the connection-error Message from ErrorUtils. onPostExecute runs on the UI
 * thread and forwards whatever came back.
 */
package com.jalvovo.bloodsugar.ui.follow.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class AddFollowTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public AddFollowTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).addFollow(params[0],
					params[1]);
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
