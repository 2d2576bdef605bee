/*
 * Deletes one urine analysis by an Integer key through SportService.deleteUrineAnalysis on a
 * worker thread and forwards the result Message to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineAnalysisDeleteTask extends AsyncTask<Integer, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineAnalysisDeleteTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(Integer... params)
    {
        Message msg;
        try{
            // Needs at least one Integer from execute; only the first is sent to the service.
            msg = GuiceContainer.get(SportService.class).deleteUrineAnalysis(params[0]);
        }catch (ConnectException e){
            // A ConnectException is the one case mapped to the ErrorUtils.errorConnection Message.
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
