/*
 * Calls SportService.queryUrineRecordfirst on a worker thread and hands its Message, or a
 * connection error Message, to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineGetFistRecordTask extends AsyncTask<String, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineGetFistRecordTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params)
    {
        Message msg;
        try{
            // The String parameters are never read, so execute can be called with no arguments.
            msg = GuiceContainer.get(SportService.class).queryUrineRecordfirst();
        }catch (ConnectException e){
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message result)
    {
        super.onPostExecute(result);
        // Runs on the main thread; the handler then receives the Message through its own queue.
        handler.sendMessage(result);
    }
}
