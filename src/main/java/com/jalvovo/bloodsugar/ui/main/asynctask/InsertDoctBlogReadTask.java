/*
 * Calls insertDoctBlogRead on the RPC service in the background with no arguments; params given to
 * execute are not used. The reply, or the connection-error message on a ConnectException, goes to
 * the Handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class InsertDoctBlogReadTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public InsertDoctBlogReadTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {

		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).insertDoctBlogRead();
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
