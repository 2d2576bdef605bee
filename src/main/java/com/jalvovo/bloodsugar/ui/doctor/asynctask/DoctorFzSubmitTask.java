/*
 * Submits two String arguments to RPCService.updDoctAdvice on a background thread and passes the
 * returned Message to the handler in onPostExecute. A ConnectException is converted to
 * ErrorUtils.errorConnection().
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class DoctorFzSubmitTask extends AsyncTask<String, Integer, Message>{

	private Handler handler;

	public DoctorFzSubmitTask(Handler handler) {
		super();
		this.handler = handler;
	}
 
	@Override
	protected Message doInBackground(String... params) {
		Message ms;
	        try {
	            RPCService service = GuiceContainer.get(RPCService.class);
	            
	            // Reads params[0] and params[1], so execute needs at least two arguments.
	            ms = service.updDoctAdvice(params[0], params[1]);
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
