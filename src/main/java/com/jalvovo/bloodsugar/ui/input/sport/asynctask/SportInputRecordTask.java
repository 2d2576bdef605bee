/*
 * Submits the first SportInsertDto through SportService.getSubmitInputSport in the background and
 * passes the returned Message to the handler from onPostExecute. On ConnectException the handler
 * gets the connection-error Message instead.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportInsertDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 运动页面
 */
public class SportInputRecordTask extends AsyncTask<SportInsertDto, Integer, Message> {  
	private Handler handler;

	public SportInputRecordTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(SportInsertDto... str) {
		try {
			// Logs at error level each time the background step starts, before the upload call.
			Log.e("TASK","BACK");
			//上传数据
			return GuiceContainer.get(SportService.class).getSubmitInputSport(str[0]);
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
