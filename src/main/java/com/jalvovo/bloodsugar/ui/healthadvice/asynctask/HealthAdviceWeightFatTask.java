/*
 * Runs selHealthAdvAbtWeightNew in the background with seven string parameters and posts the
 * returned Message to the Handler on the UI thread. Fewer than seven parameters throws inside the
 * try, and the handler then receives the ErrorUtils connection-error message instead.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

public class HealthAdviceWeightFatTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public HealthAdviceWeightFatTask(Handler handler) {
        super();

        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;

        try {
        	RPCService rpc = GuiceContainer.get(RPCService.class);
            // Parameters are passed in the order given, so the caller's order must match this
            // RPC's argument order.
            msg = rpc.selHealthAdvAbtWeightNew(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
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
