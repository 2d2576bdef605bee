/*
 * Posts one comment DTO to InputService.insertComment off the UI thread and passes the resulting
 * Message to the Handler set in the constructor.
 */
package com.jalvovo.bloodsugar.ui.expert.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class InsertCommentTask extends
		AsyncTask<ExpertForumCommentDto, Integer, Message> {

	private Handler handler;

	public InsertCommentTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(ExpertForumCommentDto... params) {
		Message message;
		try {
			// Only the first DTO is sent, and any further arguments are ignored. A
			// ConnectException is mapped to the ErrorUtils connection-error Message.
			message = GuiceContainer.get(InputService.class).insertComment(
					params[0]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		// Delivered on the UI thread once the insert call returns.
		handler.sendMessage(result);
	}

}
