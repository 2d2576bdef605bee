/*
 * Deletes one HbA1c record off the UI thread and passes the outcome to the caller's handler.
 * doInBackground calls the delete service and turns a ConnectException into the standard
 * connection-error message; onPostExecute, which runs on the UI thread, sends whichever Message
 * resulted.
 */
package com.jalvovo.bloodsugar.ui.input.albumen.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 删除糖化血红蛋白(HbA1c)
 */

public class AlbumenDelTask extends AsyncTask<AlbumenDto, Integer, Message> {
    private android.os.Handler handler;
    /**
     * 删除
     * @param handler
     */
    public AlbumenDelTask(android.os.Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(AlbumenDto... arg0) {
        Message msg;
        try {
            // At least one AlbumenDto must be passed to execute; only the first is deleted.
            msg = GuiceContainer.get(InputService.class).delAlbumen(arg0[0]);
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
