/*
 * Sends a phone number to the verificationPhone call off the main thread and passes the resulting
 * Message to the Handler given at construction. A connection failure becomes the ErrorUtils
 * connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.login.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 *验证手机号码是否存在
 */
public class VerificationPhoneTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;


    public VerificationPhoneTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            // Only the first execute() argument is used; calling with none throws
            // ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(RPCService.class).verificationPhone(params[0]);
        } catch (ConnectException e) {
            msg = ErrorUtils.errorConnection();
        }

        return msg;
    }

    @Override
    protected void onPostExecute(Message msg) {
        super.onPostExecute(msg);
        // Runs on the main thread after doInBackground, so the Message reaches the handler's
        // thread.
        handler.sendMessage(msg);
    }
}
