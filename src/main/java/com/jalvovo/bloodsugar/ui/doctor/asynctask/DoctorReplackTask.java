/*
 * Sends three Strings to RPCService.insertReplaceDoc on a background thread and forwards the
 * returned Message to the handler in onPostExecute. A ConnectException is replaced by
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

public class DoctorReplackTask extends AsyncTask<String, Integer, Message> {
  
    private Handler handler;

    public DoctorReplackTask(Handler handler) { 
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message ms;
        try {
            RPCService service = GuiceContainer.get(RPCService.class);
            // Fewer than three execute arguments throws ArrayIndexOutOfBoundsException here.
            ms = service.insertReplaceDoc(params[0],params[1],params[2]);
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
