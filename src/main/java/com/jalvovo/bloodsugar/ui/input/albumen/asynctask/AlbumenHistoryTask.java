/*
 * Fetches a page of HbA1c records in the background and forwards the service's Message to the
 * given handler from the UI thread. A ConnectException is replaced by the standard
 * connection-error message, so a connection failure still reaches the handler as a Message.
 */
package com.jalvovo.bloodsugar.ui.input.albumen.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 获取糖化血红蛋白(HbA1c)记录
 *
 */

public class AlbumenHistoryTask extends AsyncTask<String, Integer, Message> {
    private android.os.Handler handler;
    /**
     * 获取糖化血红蛋白(HbA1c)记录
     * @param handler
     */
    public AlbumenHistoryTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... arg0) {
        Message msg;
        // At least five string arguments are needed, because the last one is read at index 4; with
        // fewer, an ArrayIndexOutOfBoundsException is thrown before the service is called.
        try {
            // Params: userId, startTime, endTime, page, pageSize; the service reads the userId
            // from Configure itself, so arg0[0] is skipped.
            msg = GuiceContainer.get(InputService.class).selectListAlbumen(arg0[1], arg0[2],arg0[3],arg0[4]);
        } catch (ConnectException e) {
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
        handler.sendMessage(result);
    }
}
