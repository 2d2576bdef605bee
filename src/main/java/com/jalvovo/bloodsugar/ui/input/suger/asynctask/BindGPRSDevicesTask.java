/*
 * Runs the sport service's bindGprsDevices call on a background thread with the first two string
 * parameters, then sends the returned Message to the given Handler on the main thread. Only a
 * ConnectException is caught; it is replaced by the connection-error message from ErrorUtils, so
 * the handler still gets a reply.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class BindGPRSDevicesTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public BindGPRSDevicesTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message message;
        try {
            message = GuiceContainer.get(SportService.class).bindGprsDevices(params[0], params[1]);
        } catch (ConnectException e1) {
            message = ErrorUtils.errorConnection();
        }
        return message;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
        handler.sendMessage(result);
    }

}
