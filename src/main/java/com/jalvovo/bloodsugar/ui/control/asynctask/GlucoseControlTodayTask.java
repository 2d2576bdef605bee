/*
 * Loads today's records by calling queryGlucoseDayOne on a background thread with the current
 * device date in dateFormatYMD, followed by two empty strings. Execute parameters are ignored. The
 * result, or ErrorUtils's connection-error message on a ConnectException, reaches the handler in
 * onPostExecute on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.control.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 加载今日的数据
 * 
 */
public class GlucoseControlTodayTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	
	public GlucoseControlTodayTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// The date is read when the task runs, not when it is created. A task queued before
			// midnight that runs after it queries the new day.
			msg = GuiceContainer.get(RPCService.class).queryGlucoseDayOne(AbDateUtil.getStringByFormat(System.currentTimeMillis(),
					AbDateUtil.dateFormatYMD), "", "");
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
