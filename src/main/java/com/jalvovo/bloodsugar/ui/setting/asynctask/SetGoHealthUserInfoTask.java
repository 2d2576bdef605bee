/*
 * Submits a map of order fields to createOrderGohealth on JzRPCService in the background and
 * delivers the reply Message to the constructor's Handler on the UI thread. A ConnectException
 * becomes the ErrorUtils.errorConnection message.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.JzRPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.Map;

public class SetGoHealthUserInfoTask extends AsyncTask<Map<String,Object>, Integer, Message> {

    private Handler handler;

    public SetGoHealthUserInfoTask( Handler handler){
        this.handler = handler;

    }

    @Override
    protected Message doInBackground(Map<String,Object>... par) {

        Message result = null;
        try {
            // Only the first map passed to execute is sent; any further maps are ignored, and
            // calling execute with none throws on the worker thread.
            result = GuiceContainer.get(JzRPCService.class).createOrderGohealth(par[0]);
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
