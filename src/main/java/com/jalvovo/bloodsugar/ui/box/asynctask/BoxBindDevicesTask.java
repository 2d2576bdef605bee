/*
 * Calls SportService.bindDevices with the first three execute arguments, in order, on a background
 * thread and delivers the returned Message to the constructor's Handler from onPostExecute.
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
 * 中控绑定硬件设备
 */
public class BoxBindDevicesTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public BoxBindDevicesTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            // This needs at least three arguments; passing fewer throws
            // ArrayIndexOutOfBoundsException here.
            msg = GuiceContainer.get(SportService.class).bindDevices(params[0], params[1], params[2]);
        } catch (ConnectException e) {
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message msg) {
        super.onPostExecute(msg);
        // onPostExecute runs on the UI thread, so the handler receives the result there.
        handler.sendMessage(msg);
    }
}
