/*
 * Sends the first SportDto to InputService.delSport on a background thread and delivers the
 * returned Message to the handler once onPostExecute runs on the UI thread. A ConnectException is
 * caught, and the handler then receives the connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.SportDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SportDelTask extends AsyncTask<SportDto, Integer, Message> {
	private Handler handler;

	public SportDelTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(SportDto... params) {
		try {
			// 删除记录
			return GuiceContainer.get(InputService.class).delSport(params[0]);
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
