/*
 * Calls selectIdeal on the input service off the main thread, using the first string parameter,
 * and sends the resulting Message to the Handler in onPostExecute. A ConnectException is turned
 * into the connection-error message from ErrorUtils, so the handler receives a Message in that
 * case too.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class IdealSugerTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public IdealSugerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message message;
        try {
            message = GuiceContainer.get(InputService.class).selectIdeal(
                    params[0]);
        } catch (ConnectException e1) {
            message = ErrorUtils.errorConnection();
        }
        return message;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
        handler.sendMessage(result);
    }

}
