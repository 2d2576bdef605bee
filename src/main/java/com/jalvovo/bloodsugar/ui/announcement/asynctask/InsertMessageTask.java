/*
 * Calls insertUserNews with four string parameters on a background thread. It then sends the
 * returned Message to the handler on the UI thread. A ConnectException is replaced by
 * ErrorUtils.errorConnection(), so the handler still receives a Message.
 */
package com.jalvovo.bloodsugar.ui.announcement.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class InsertMessageTask extends AsyncTask<String,Integer,Message>{
    private android.os.Handler handler;

    public InsertMessageTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message message = null;
        try {
            // The caller must pass at least four params, in the order insertUserNews expects, or
            // indexing throws.
            message = GuiceContainer.get(InputService.class).insertUserNews(params[0],params[1],params[2],params[3]);
        } catch (ConnectException e) {
            message =  ErrorUtils.errorConnection();
        }
        return message;
    }

    @Override
    protected void onPostExecute(Message message) {
        super.onPostExecute(message);
        // Runs on the UI thread after doInBackground, for both success and connection failure.
        handler.sendMessage(message);
    }
}
