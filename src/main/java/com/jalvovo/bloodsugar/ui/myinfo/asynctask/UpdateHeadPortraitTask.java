/*
 * Sends the first execute argument to RPCService.updateHeadPortrait on a background thread and
 * passes the returned Message to the Handler on the UI thread. A ConnectException is turned into
 * the connection-error Message, so the caller handles both outcomes through the same Handler.
 */
package com.jalvovo.bloodsugar.ui.myinfo.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 修改头像
 *
 */
public class UpdateHeadPortraitTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;
	public UpdateHeadPortraitTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message msg=null;
		try {
			RPCService mService=GuiceContainer.get(RPCService.class);
			// Only params[0] is read; extra arguments to execute are ignored.
			msg=mService.updateHeadPortrait(params[0]);
		} catch (ConnectException e) {
			msg=ErrorUtils.errorConnection();
		}
		return msg;
	}
	protected void onPostExecute(Message msg){
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}

}
