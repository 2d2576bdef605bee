/*
 * Calls RPCService.insHealthAdviceAbtSco with the first two strings on a background thread, then
 * passes the returned Message to the handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

public class HealthScoreTask extends AsyncTask<String,Integer,Message>{

	private Handler handler;

	public HealthScoreTask(Handler handler){
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... strings) {
		Message msg ;
		try{
			msg = GuiceContainer.get(RPCService.class).insHealthAdviceAbtSco(strings[0],strings[1]);
		}catch(Exception e){
			// Any exception, including one from too few arguments, becomes ErrorUtils'
			// connection-error message.
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg){
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}
}
