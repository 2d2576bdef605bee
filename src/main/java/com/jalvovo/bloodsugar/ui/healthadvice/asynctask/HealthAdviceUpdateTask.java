/*
 * Calls updHealthAdvChgToRead in the background with the first parameter and only logs the
 * result's what code; no Handler is notified. An exception is replaced by the ErrorUtils
 * connection-error message, which is logged the same way.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.Logger;

public class HealthAdviceUpdateTask extends AsyncTask<String, Integer, Message> {
    @Override
    protected Message doInBackground(String... params) {
        Message msg;

        try {
        	RPCService rpc = GuiceContainer.get(RPCService.class);
            msg = rpc.updHealthAdvChgToRead(params[0]);
        } catch (Exception e) {
            msg = ErrorUtils.errorConnection();
        }

        return msg;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);

        // Logged at error level whether the call succeeded or not.
        Logger.e("%s", result.what);
    }
}
