/*
 * Loads one production through JzRPCService.productionsforId on a background thread, using the
 * first execute argument, and forwards the returned Message to the Handler in onPostExecute.
 */
package com.jalvovo.bloodsugar.ui.goHealth.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.JzRPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetProductionInfoTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public GetProductionInfoTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            JzRPCService service = GuiceContainer.get(JzRPCService.class);
            msg = service.productionsforId(params[0]);
        } catch (ConnectException ce) {
            // On ConnectException the handler receives ErrorUtils.errorConnection instead, so it
            // gets a Message either way.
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
