/*
 * Uploads an image through RPCService off the UI thread and sends the returned Message to the
 * constructor's Handler once onPostExecute runs on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * ClassName: 上传图片任务<br>
 */
public class UploadImageTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public UploadImageTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Uses the first three params; a ConnectException is replaced by the ErrorUtils
			// connection-error Message.
			message = GuiceContainer.get(RPCService.class).uploadImage(params[0], params[1], params[2]);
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
