/*
 * Queries doctors through RPCService.getDoctors with six String arguments on a background thread
 * and posts the returned Message to the handler. A ConnectException becomes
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

public class DoctorListTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public DoctorListTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message ms;
		try {
			RPCService service = GuiceContainer.get(RPCService.class);
			// execute must pass at least six Strings, in this order.
			ms = service.getDoctors(params[0], params[1], params[2],params[3],params[4],params[5]);
		} catch (ConnectException e) {
			ms = ErrorUtils.errorConnection();
		}
		return ms;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
