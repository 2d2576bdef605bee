/*
 * Sends SportService.updateBoxUse the first two execute arguments from a background thread. The
 * Message it returns, or an error Message, is forwarded to the Handler.
 */
package com.jalvovo.bloodsugar.ui.box.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class BoxSetControlTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public BoxSetControlTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg = null;
        try {
            // Argument order matters: params[0] and params[1] go to updateBoxUse in that position.
            msg = GuiceContainer.get(SportService.class).updateBoxUse(params[0], params[1]);
        } catch (ConnectException e) {
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message msg) {
        super.onPostExecute(msg);
        handler.sendMessage(msg);
    }
}
