/*
 * Calls InputService.deleteDoctAdvice with the first execute() argument on a background thread,
 * then sends the returned Message to the Handler given at construction from onPostExecute on the
 * UI thread.
 */
package com.jalvovo.bloodsugar.ui.doctoradvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class DoctorAdviceDelTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public DoctorAdviceDelTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            InputService service = GuiceContainer.get(InputService.class);
            msg = service.deleteDoctAdvice(params[0]);
        } catch (ConnectException e1) {
            // A ConnectException is replaced by ErrorUtils' connection-error Message, so the
            // handler still gets a Message to act on.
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
