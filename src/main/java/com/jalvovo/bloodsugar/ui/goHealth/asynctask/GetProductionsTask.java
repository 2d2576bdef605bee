/*
 * Requests the production list through JzRPCService.productions with the first two execute
 * arguments, off the UI thread. It then sends the returned Message to the stored Handler when the
 * task completes.
 */
package com.jalvovo.bloodsugar.ui.goHealth.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.JzRPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetProductionsTask extends AsyncTask<String, Integer, Message>{
    private Handler mHandler;

    public GetProductionsTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            JzRPCService service = GuiceContainer.get(JzRPCService.class);
            // execute needs at least two strings; fewer makes params[1] throw.
            msg = service.productions(params[0],params[1]);
        } catch (ConnectException ce) {
            // A failed connection still yields a Message, the ErrorUtils connection error, for the
            // handler.
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message o) {
        super.onPostExecute(o);
        mHandler.sendMessage(o);
    }
}
