/*
 * Loads the list of health plans through InputService.selHealthList on a background thread, using
 * the first two execute arguments. onPostExecute forwards the resulting Message to the Handler. On
 * ConnectException the connection-error Message is sent in its place, so the Handler still gets a
 * reply when the server is unreachable.
 */
package com.jalvovo.bloodsugar.ui.myinfo.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 得到所有的健康方案
 *
 */
public class HealthCollectTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	
	public HealthCollectTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(String...params) {
		Message msg=null;
		try {
			InputService mService=GuiceContainer.get(InputService.class);
			msg=mService.selHealthList(params[0], params[1]);
		} catch (ConnectException e) {
			msg=ErrorUtils.errorConnection();
		}
		return msg;
	}
	
	protected void onPostExecute(Message msg){
		super.onPostExecute(msg);
		this.handler.sendMessage(msg);
	}
}
