/*
 * Sends one consult message off the UI thread: doInBackground passes its ten string parameters, in
 * order, to the consult service, and onPostExecute hands the resulting Message to the handler on
 * the UI thread. A ConnectException becomes the shared connection-error message instead of failing
 * the task.
 */
package com.jalvovo.bloodsugar.ui.consult.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 发送咨询消息（文字、语音、图片），结果交给 handler：3 成功，6 失败，0 网络错误。
 */
public class AddMessagesRecordsTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public AddMessagesRecordsTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		// Callers must pass at least ten params; fewer makes the indexing throw in the background.
		Message msg;
		try {
			// userId, transmissionType, content, voiceUrl, scrollTime, dispatcherId, imgUrl,
			// createTime, type, userType
			msg = GuiceContainer.get(ConsultService.class).addMessagesRecords(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6], params[7], params[8],
					params[9]);
		} catch (ConnectException e) {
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
