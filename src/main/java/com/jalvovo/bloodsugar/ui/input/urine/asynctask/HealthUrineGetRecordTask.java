/*
 * Queries urine records through SportService.queryUrineRecord with two Integer arguments off the
 * main thread and sends the returned Message to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineGetRecordTask extends AsyncTask<Integer, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineGetRecordTask(Handler handler)
    {
        // Replaces the Handler built by the field initializer; results go only to this one.
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(Integer... params)
    {
        Message msg;
        try{
            // Needs two Integers from execute, passed in order; with only one the call throws
            // ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(SportService.class).queryUrineRecord(params[0], params[1]);
        }catch (ConnectException e){
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message result)
    {
        super.onPostExecute(result);
        handler.sendMessage(result);
    }
}
