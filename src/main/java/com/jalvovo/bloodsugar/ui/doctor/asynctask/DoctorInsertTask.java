/*
 * Passes two Strings to RPCService.insertUserDoct on a background thread and delivers the returned
 * Message to the handler from onPostExecute. A ConnectException is mapped to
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

public class DoctorInsertTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;
 
    public DoctorInsertTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message ms;
        try {
            RPCService service = GuiceContainer.get(RPCService.class);
            // Needs at least two arguments; fewer throws ArrayIndexOutOfBoundsException.
            ms = service.insertUserDoct(params[0],params[1]); 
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
