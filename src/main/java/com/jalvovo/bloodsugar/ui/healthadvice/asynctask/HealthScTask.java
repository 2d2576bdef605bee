/*
 * Sends the first two string parameters through insHealthAdviceAbtColl on a background thread and
 * forwards the returned Message to the Handler. Any exception is replaced by the ErrorUtils
 * connection-error message.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

/**
 * 健康建议收藏信息
 */
public class HealthScTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public HealthScTask(Handler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;

		try {
			RPCService rpc = GuiceContainer.get(RPCService.class);
			msg = rpc.insHealthAdviceAbtColl(params[0], params[1]);
		} catch (Exception e) {
			msg = ErrorUtils.errorConnection();
		}

		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		handler.sendMessage(result);
	}
}
