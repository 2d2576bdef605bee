/*
 * Updates an existing sleep entry on an AsyncTask worker thread and sends the reply Message to the
 * constructor's Handler on the main thread. execute() needs six strings in the fixed order userId,
 * sleepId, sleepTime, getupTime, remark, createTime.
 */
package com.jalvovo.bloodsugar.ui.input.sleep.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 修改当日睡眠
 */
public class SleepUpdateTask extends AsyncTask<String, Integer, Message>{
	private Handler handler;
	public SleepUpdateTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message message=null;
		try {
			// params: userId, sleepId, sleepTime, getupTime, remark, createTime
			message=GuiceContainer.get(InputService.class).updateSleep(params[0], params[1], params[2], params[3], params[4], params[5]);
		} catch (ConnectException e2) {
			// A ConnectException is turned into the Message from ErrorUtils.errorConnection(), so
			// the caller's handler sees the failure as an ordinary message.
			message=ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}

}
