/*
 * Calls the selectActivityOrder RPC on a background thread with two string arguments and passes
 * the resulting Message to the caller's Handler on the UI thread. A ConnectException is replaced
 * by the Message from ErrorUtils.errorConnection, so the handler receives a message on both paths.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SelectActivityOrderTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public SelectActivityOrderTask( Handler handler){
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params1) {
            Message result = null;

            try {
                // execute must be given at least two strings, sent in order as params1[0] and
                // params1[1]; with fewer, the array index throws on the worker thread and no
                // message reaches the handler.
                result = GuiceContainer.get(RPCService.class).selectActivityOrder(params1[0], params1[1]);
            } catch (ConnectException e) {
                result = ErrorUtils.errorConnection();
            }

            return result;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
        handler.sendMessage(result);
    }
}
