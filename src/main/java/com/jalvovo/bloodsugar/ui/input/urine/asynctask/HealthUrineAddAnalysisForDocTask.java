/*
 * Sends one UrineAlysis to SportService.insertUrineAlysisDoct off the main thread and hands the
 * resulting Message to the Handler given at construction.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineAlysis;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineAddAnalysisForDocTask extends AsyncTask<UrineAlysis, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineAddAnalysisForDocTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(UrineAlysis... params)
    {
        Message msg;
        try{
            // Reads only the first argument, so execute needs at least one UrineAlysis or this
            // throws ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(SportService.class).insertUrineAlysisDoct(params[0]);
        }catch (ConnectException e){
            // A ConnectException becomes the Message built by ErrorUtils.errorConnection, so the
            // handler still receives a Message in that case.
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
