/*
 * Sends the first string parameter through updHealthAdvJoke on a background thread and posts the
 * returned Message to the Handler on the UI thread. Any exception, including a missing parameter,
 * is replaced by the ErrorUtils connection-error message.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

public class HealthJokeTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public HealthJokeTask(Handler handler) {
        super();

        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;

        try {
        	RPCService rpc = GuiceContainer.get(RPCService.class);
            msg = rpc.updHealthAdvJoke(params[0]);
        } catch (Exception e) {
            msg = ErrorUtils.errorConnection();
        }

        return msg;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);

        handler.sendMessage(result);
    }
}
