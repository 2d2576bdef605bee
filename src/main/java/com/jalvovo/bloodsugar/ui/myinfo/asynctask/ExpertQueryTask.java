/*
 * Runs the query-collect request off the main thread and hands the resulting Message to the
 * caller's Handler. doInBackground passes its first two string arguments to
 * InputService.getQueryCollect. A ConnectException is replaced by the connection-error Message
 * from ErrorUtils. onPostExecute then sends the Message on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.myinfo.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * querycollect
 * 查询
 */

public class ExpertQueryTask extends AsyncTask<String, Integer, Message> {

    private Handler handler;

    public ExpertQueryTask(Handler handler) {

        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params) {

        Message msg = null;
        try {
            InputService mService = GuiceContainer.get(InputService.class);
            // Needs at least two execute arguments; with fewer, params[1] throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            msg = mService.getQueryCollect(params[0], params[1]);
        } catch (ConnectException e) {
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    protected void onPostExecute(Message msg) {
        super.onPostExecute(msg);
        // The Message goes out unchanged, so the Handler tells a reply from a connection error
        // only by the Message's own contents.
        this.handler.sendMessage(msg);
    }
}
