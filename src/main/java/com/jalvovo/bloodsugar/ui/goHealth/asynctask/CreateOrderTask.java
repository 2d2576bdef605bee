/*
 * Runs ConsultService.createOrder off the UI thread and hands the resulting Message to the Handler
 * given to the constructor. onPostExecute posts it back on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.goHealth.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class CreateOrderTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public CreateOrderTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            ConsultService service = GuiceContainer.get(ConsultService.class);
            // execute must be given at least seven strings, since params[0] through params[6] are
            // passed on in order.
            msg = service.createOrder(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        } catch (ConnectException ce) {
            // A ConnectException becomes the ErrorUtils connection-error Message, so the handler
            // still gets a reply; other exceptions are not caught here.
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
