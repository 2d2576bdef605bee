/*
 * Sends one UrineAlysis to SportService.insertUrineAlysis on an AsyncTask worker thread, then
 * posts the returned Message to the Handler given at construction.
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

public class HealthUrineAddAnalysisTask extends AsyncTask<UrineAlysis, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineAddAnalysisTask(Handler handler)
    {
        // The caller's Handler replaces the one created by the field initializer and is the only
        // receiver of the result.
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(UrineAlysis... params)
    {
        Message msg;
        try{
            msg = GuiceContainer.get(SportService.class).insertUrineAlysis(params[0]);
        }catch (ConnectException e){
            // On a ConnectException the reply is the Message from ErrorUtils.errorConnection
            // instead.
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
