/*
 * Runs SportService.getBoxConnInfo for the first execute argument off the UI thread and delivers
 * the returned Message to the Handler supplied at construction.
 */
package com.jalvovo.bloodsugar.ui.box.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 获取中控连接信息
 */
public class GetBoxConnInfoTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public GetBoxConnInfoTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg = null;
        try {
            msg = GuiceContainer.get(SportService.class).getBoxConnInfo(params[0]);
        } catch (ConnectException e) {
            // A ConnectException is swapped for the Message from ErrorUtils.errorConnection, so
            // the failure reaches the Handler as a Message rather than as an exception.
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
