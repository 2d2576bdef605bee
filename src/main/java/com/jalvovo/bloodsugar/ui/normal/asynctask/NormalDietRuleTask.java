/*
 * Runs the diet-rule lookup for one meal on a background thread and passes the reply Message to
 * the Handler given at construction.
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
 * 查询一餐的饮食规则：参数 userId, time (yyyy-MM-dd), type（餐次）；成功时 obj 为 DietRule。
 */
public class NormalDietRuleTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public NormalDietRuleTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Needs three params: userId, date and meal type. A ConnectException becomes the
			// shared connection-error Message.
			message = GuiceContainer.get(RPCService.class).dietRule(params[0], params[1], params[2]);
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
