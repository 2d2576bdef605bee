/*
 * Deletes one blood-pressure record off the UI thread through InputService.delPressuer. A
 * ConnectException becomes the connection-error Message from ErrorUtils. onPostExecute sends the
 * resulting Message to the handler on the UI thread, and that is where the caller reads the
 * outcome.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 删除血压记录
 * 
 */
public class DelPressuerTask extends AsyncTask<PressuerDto, Integer, Message> {

	private Handler handler;

	public DelPressuerTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(PressuerDto... dto) {
		Message msg;
		try {
			InputService service = GuiceContainer.get(InputService.class);
			// execute must receive at least one dto; only the first is sent.
			msg = service.delPressuer(dto[0]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}

}
