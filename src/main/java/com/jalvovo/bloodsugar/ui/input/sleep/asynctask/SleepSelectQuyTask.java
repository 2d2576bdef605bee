/*
 * Runs the sleep-quality lookup for one user and day on an AsyncTask worker thread. onPostExecute
 * then passes the resulting Message, on the main thread, to the Handler given to the constructor.
 * Callers pass userId and then day to execute().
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
 * 查询当日睡眠质量：成功时 obj 为 "1" 偏长、"2" 适度、"3" 不足
 */
public class SleepSelectQuyTask extends AsyncTask<String, Integer, Message>{
	private Handler handler;
	public SleepSelectQuyTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message message=null;
		try {
			// params: userId, day (yyyy-MM-dd)
			message=GuiceContainer.get(InputService.class).getSelectSleepQuy(params[0], params[1]);
		} catch (ConnectException e2) {
			// Only a ConnectException is caught here. It is replaced by the Message from
			// ErrorUtils.errorConnection(), so the handler still gets a message when the
			// connection fails.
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
