/*
 * Inserts one HbA1c record in the background and sends the resulting Message to the caller's
 * handler on the UI thread. A ConnectException becomes the standard connection-error message
 * rather than escaping the task.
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
 * 保存糖化血红蛋白(HbA1c)
 *
 */

public class AlbumenSaveTask extends AsyncTask<AlbumenDto, Integer, Message> {
    private android.os.Handler handler;
    /**
     * 保存糖化血红蛋白(HbA1c)
     * @param handler
     */
    public AlbumenSaveTask(android.os.Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(AlbumenDto... arg0) {
        Message msg;
        try {
            // Only the first AlbumenDto passed to execute is saved; calling it with none throws
            // ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(InputService.class).insertAlbumen(arg0[0]);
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
