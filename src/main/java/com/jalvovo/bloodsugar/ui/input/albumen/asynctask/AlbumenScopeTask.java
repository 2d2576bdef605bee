/*
 * Loads the user's HbA1c normal range in the background and posts the resulting Message to the
 * handler given at construction, which the adapter uses to colour its rows.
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
 * 用户血糖正常值
 *
 */
public class AlbumenScopeTask extends AsyncTask<String, Integer, Message> {
    private android.os.Handler handler;
    /**
     * 获取糖化血红蛋白(HbA1c)血糖正常范围
     * @param handler
     */
    public AlbumenScopeTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... arg0) {
        Message msg;
        try {
            // The service call takes no arguments, so any strings passed to execute are ignored.
            msg = GuiceContainer.get(InputService.class).getAlbumenScope();
        } catch (ConnectException e) {
            // Converting the exception keeps onPostExecute sending a Message even when the
            // connection fails.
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
