/*
 * Fetches personal user information from InputService.selectUserProdiInfo using params[0]. It
 * sends that Message, or a connection-error Message if a ConnectException occurs, to the handler
 * on the main thread.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * @description 个人信息
 */
public class UserProdiInfoTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public UserProdiInfoTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			// Only params[0] is read, so any further params are ignored.
			result = GuiceContainer.get(InputService.class).selectUserProdiInfo(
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
		handler.sendMessage(result);
	}
}
