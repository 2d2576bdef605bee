/*
 * Fetches the area list via RPCService.selselArea on a background thread and hands the resulting
 * Message to the handler in onPostExecute. A ConnectException is turned into
 * ErrorUtils.errorConnection(), so the handler still gets a Message.
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class DoctorCityTask extends AsyncTask<String, Integer, Message> {
	
    private Handler handler;

    public DoctorCityTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message ms;
        try {
            RPCService service = GuiceContainer.get(RPCService.class);
            // The String arguments given to execute are never read.
            ms = service.selselArea();
        } catch (ConnectException e) {
        	ms =  ErrorUtils.errorConnection();
        }
        return ms;
    }

    @Override
    protected void onPostExecute(Message o) {
        super.onPostExecute(o);
        handler.sendMessage(o);
    }
}
