/*
 * Calls SportService.bindBox with the first execute argument on a background thread, then posts
 * the returned Message to the Handler given at construction.
 */
package com.jalvovo.bloodsugar.ui.box.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class BindBoxTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public BindBoxTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg = null;
        try {
            msg = GuiceContainer.get(SportService.class).bindBox(params[0]);
        } catch (ConnectException e) {
            // A connection failure becomes the Message built by ErrorUtils.errorConnection, so the
            // handler still gets a reply to read.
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
