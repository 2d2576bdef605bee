/*
 * Sends one changed sugar record to updateSuger on a background thread and delivers the returned
 * Message to the Handler in onPostExecute. Only the first parameter is used. A ConnectException is
 * mapped to the ErrorUtils connection-error message instead.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SugerUpdateTask extends AsyncTask<SugerDto, Integer, Message> {
	private Handler handler;

	public SugerUpdateTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(SugerDto... params) {
		Message message;
		try {
			message = GuiceContainer.get(InputService.class).updateSuger(params[0]);
		} catch (ConnectException e1) {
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
