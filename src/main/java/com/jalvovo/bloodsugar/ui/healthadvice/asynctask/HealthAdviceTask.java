/*
 * Runs selHealthAdvice off the main thread with the first four string parameters and passes the
 * returned Message to the Handler on the UI thread. Any exception, including being given fewer
 * than four parameters, is replaced by the ErrorUtils connection-error message, so failures reach
 * the handler as a message.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

public class HealthAdviceTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public HealthAdviceTask(Handler handler) {
        super();

        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;

        try {
        	// The service is looked up from GuiceContainer on every run.
        	RPCService rpc = GuiceContainer.get(RPCService.class);
            msg = rpc.selHealthAdvice(params[0], params[1], params[2],params[3]);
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
