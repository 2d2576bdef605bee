/*
 * Fetches the head portrait through RPCService on a background thread and sends the returned
 * Message to the Handler given at construction. When the connection fails,
 * ErrorUtils.errorConnection supplies the message instead, so the handler gets one reply either
 * way.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SelectHeadPortraitTask extends AsyncTask<String, Integer, Message>{

    private Handler handler;

    public SelectHeadPortraitTask( Handler handler){
        this.handler = handler;

    }

    @Override
    protected Message doInBackground(String... params) {

        Message result = null;

        try {
            // The RPC takes no arguments, so any strings passed to execute are ignored.
            result = GuiceContainer.get(RPCService.class).selectHeadPortrait();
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
