/*
 * Queries SportService.selectToggle for the first execute argument away from the UI thread and
 * forwards the Message result to the Handler passed in.
 */
package com.jalvovo.bloodsugar.ui.box.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class BoxStatusTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public BoxStatusTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg = null;
        try {
            msg = GuiceContainer.get(SportService.class).selectToggle(params[0]);
        } catch (ConnectException e) {
            // Connection errors are not rethrown; they become the Message from
            // ErrorUtils.errorConnection, which onPostExecute sends like any other.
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
