/*
 * Sends a batch list of sugar entries to insertSugarEnt on a background thread and delivers the
 * returned Message to the Handler on the main thread. Only the first parameter is used. A
 * ConnectException becomes the ErrorUtils connection-error message instead of ending the task
 * without a reply.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.SugerBatchListDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SugerBatchAddTask extends
		AsyncTask<SugerBatchListDto, Integer, Message> {
	private Handler handler;

	public SugerBatchAddTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(SugerBatchListDto... params) {
		Message message;
		try {
			message = GuiceContainer.get(InputService.class).insertSugarEnt(params[0]);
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
