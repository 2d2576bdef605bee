/*
 * Runs the paged daily-record query on a background thread and passes the reply Message to the
 * Handler given at construction, on the main thread.
 */
package com.jalvovo.bloodsugar.ui.normal.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 查询日常记录：参数 userId, startTime, endTime, type, page, pageSize（开始、结束时间可为 null）；
 * 成功时 obj 为 List&lt;NormalDataDto&gt;。
 */
public class NormalTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public NormalTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// The six params pass straight through in order. The start and end times may be null,
			// which the String varargs allow. A ConnectException becomes the shared error Message.
			message = GuiceContainer.get(RPCService.class).dailyList(params[0], params[1], params[2],
					params[3], params[4], params[5]);
		} catch (ConnectException e) {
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
