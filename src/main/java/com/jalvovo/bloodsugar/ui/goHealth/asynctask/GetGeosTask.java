/*
 * Fetches geographic data through JzRPCService.getGeos on a background thread and delivers the
 * resulting Message to the constructor's Handler once the task finishes. Any arguments passed to
 * execute are ignored.
 */
package com.jalvovo.bloodsugar.ui.goHealth.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.JzRPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetGeosTask extends AsyncTask<String, Integer, Message>{
    private Handler handler;
    public GetGeosTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            JzRPCService service = GuiceContainer.get(JzRPCService.class);
            msg = service.getGeos();
        } catch (ConnectException ce) {
            // A failed connection is turned into the ErrorUtils connection-error Message, so the
            // handler still receives one.
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message o) {
        super.onPostExecute(o);
        handler.sendMessage(o);
    }
}
