/*
 * Fetches the tag list via RPCService.selectDoctTags on a background thread, without reading any
 * execute arguments, and sends the returned Message to the handler. A ConnectException becomes
 * ErrorUtils.errorConnection(), so the handler always hears back for that failure.
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class DoctorGroomTagsTask extends AsyncTask<String, Integer, Message>{

	private Handler handler;

	public DoctorGroomTagsTask(Handler handler) {
		super();
		this.handler = handler;
	}
 
	@Override
	protected Message doInBackground(String... params) {
		Message ms;
	        try {
	            RPCService service = GuiceContainer.get(RPCService.class);
	            
	            ms = service.selectDoctTags();
	        } catch (ConnectException e) {
	            ms =  ErrorUtils.errorConnection();
	        }
	        return ms;
	}

	@Override
	protected void onPostExecute(Message result) {
	  super.onPostExecute(result);
	  handler.sendMessage(result);
	}
}
