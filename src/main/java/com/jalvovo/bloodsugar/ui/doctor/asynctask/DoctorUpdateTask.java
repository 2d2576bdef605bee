/*
 * Calls RPCService.updateDoctById with four Strings on a background thread and hands the returned
 * Message to the handler on the main thread. A ConnectException is turned into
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

public class DoctorUpdateTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public DoctorUpdateTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message ms;
        try {
            RPCService service = GuiceContainer.get(RPCService.class);
            // execute must supply at least four arguments, read in index order.
            ms = service.updateDoctById(params[0],params[1],params[2],params[3]);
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
