/*
 * Fetches urine analyses through SportService.getUrineAllAnalysis with two String arguments on a
 * worker thread and sends the result Message to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineGetAllAnalysisTask extends AsyncTask<String, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineGetAllAnalysisTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params)
    {
        Message msg;
        try{
            // Needs at least two Strings from execute, passed in the same order; any extra values
            // are ignored.
            msg = GuiceContainer.get(SportService.class).getUrineAllAnalysis(params[0], params[1]);
        }catch (ConnectException e){
            // A failed connection yields ErrorUtils.errorConnection's Message, so the handler
            // still gets a reply.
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
