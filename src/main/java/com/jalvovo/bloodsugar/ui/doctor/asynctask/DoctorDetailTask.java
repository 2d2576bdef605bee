/*
 * Loads one doctor's details through RPCService.getDoctor on a background thread and posts the
 * resulting Message to the handler. A ConnectException is replaced by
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

public class DoctorDetailTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public DoctorDetailTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message ms;
        try {
            RPCService service = GuiceContainer.get(RPCService.class);
            // execute must receive at least three Strings; fewer throws
            // ArrayIndexOutOfBoundsException on the background thread.
            ms = service.getDoctor(params[0],params[1],params[2]);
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
