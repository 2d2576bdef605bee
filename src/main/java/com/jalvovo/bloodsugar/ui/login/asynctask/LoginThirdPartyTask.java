/*
 * Runs the third-party login call off the main thread and passes the resulting Message to the
 * Handler given at construction. A connection failure becomes the ErrorUtils connection-error
 * Message.
 */
package com.jalvovo.bloodsugar.ui.login.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class LoginThirdPartyTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;


    /**
     * 请求后台进行第三方登录
     */
    public LoginThirdPartyTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {
        Message msg;
        try {
            // Needs at least three execute() arguments, forwarded in order; fewer throws
            // ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(RPCService.class).loginThirdParty(params[0],params[1],params[2]);
        } catch (ConnectException e) {
            msg = ErrorUtils.errorConnection();
        }

        return msg;
    }

    @Override
    protected void onPostExecute(Message msg) {
        super.onPostExecute(msg);
        // Runs on the main thread after doInBackground; the handler receives the Message on its
        // own thread.
        handler.sendMessage(msg);
    }
}
