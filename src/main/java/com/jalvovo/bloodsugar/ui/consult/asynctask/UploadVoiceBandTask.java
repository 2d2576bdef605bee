/*
 * Uploads a voice recording on a background thread by passing the first UploadImage object to the
 * consult service's voice upload. The resulting Message goes to the constructor's handler, and a
 * ConnectException becomes the shared connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.consult.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.rpc.dto.UploadImage;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class UploadVoiceBandTask extends AsyncTask<UploadImage, Integer, Message> {
	private Handler handler;

	public UploadVoiceBandTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(UploadImage... params) {
		Message msg;
		try {
			// Only the first argument is sent; any further ones are ignored.
			msg = GuiceContainer.get(ConsultService.class).uploadVoice(params[0]);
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
