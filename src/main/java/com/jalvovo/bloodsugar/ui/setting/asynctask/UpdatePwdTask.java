/*
 * Sends a password update through RPCService off the UI thread and posts the resulting Message to
 * the supplied Handler. A failed connection is reported through ErrorUtils.errorConnection's
 * message instead of an exception.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class UpdatePwdTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public UpdatePwdTask(Handler handler){
        this.handler = handler;

    }

    @Override
    protected Message doInBackground(String... par) {

        Message result = null;
        try {
            // Two strings are required and passed through in the order given to execute; their
            // meaning is set by RPCService.updatePwd.
            result = GuiceContainer.get(RPCService.class).updatePwd(par[0], par[1]);
        } catch (ConnectException e) {
            result = ErrorUtils.errorConnection();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
        handler.sendMessage(result);
    }
}
