/*
 * Runs the question-link request off the UI thread and passes the resulting Message to the Handler
 * given at construction. doInBackground gets InputService from GuiceContainer, and onPostExecute
 * sends the Message on the UI thread. The QuestionLinkDto arguments are never read.
 */
package com.jalvovo.bloodsugar.ui.html.chronicdisease.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.QuestionLinkDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SelectURL extends AsyncTask<QuestionLinkDto, Integer, Message> {

    private Handler handler;

    public SelectURL(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(QuestionLinkDto... params) {
        try {
            InputService inputService = GuiceContainer.get(InputService.class);
            return inputService.getQuestionLink();
        } catch (ConnectException e) {
            // A connection failure is turned into an error Message, so the handler still receives
            // a Message.
            return ErrorUtils.errorConnection();
        }
    }

    @Override
    protected void onPostExecute(Message msg) {
        super.onPostExecute(msg);
        handler.sendMessage(msg);
    }
}
