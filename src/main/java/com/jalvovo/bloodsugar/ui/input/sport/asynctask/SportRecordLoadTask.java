/*
 * Passes the first SportRecordInputDto to SportService.sportRecordLoad on a background thread,
 * then sends the returned Message to the handler in onPostExecute on the UI thread. A
 * ConnectException leads to the connection-error Message, so the handler receives a Message on
 * that path as well.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordInputDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SportRecordLoadTask extends AsyncTask<SportRecordInputDto, Integer, Message>{
	
	private Handler handler;
	
	public SportRecordLoadTask(Handler handler) {
		super();
		this.handler = handler;
	}


	@Override
	protected Message doInBackground(SportRecordInputDto... params) {
		try {
			return GuiceContainer.get(SportService.class).sportRecordLoad(params[0]);
		} catch (ConnectException e) {
			
		}
		return ErrorUtils.errorConnection();
	}

	@Override
	protected void onPostExecute(Message message) {
		super.onPostExecute(message);
		handler.sendMessage(message);
	}
}
