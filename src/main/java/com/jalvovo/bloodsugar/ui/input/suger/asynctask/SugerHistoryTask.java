/*
 * Loads a page of sugar history through selectByList on a background thread and posts the Message
 * to the Handler. The call takes the first seven string parameters in order, so passing fewer
 * makes the indexing throw. A ConnectException becomes the ErrorUtils connection-error message.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SugerHistoryTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public SugerHistoryTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message message;
        try {
            message = GuiceContainer.get(InputService.class).selectByList(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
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
