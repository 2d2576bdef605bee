/*
 * Looks up one urine analysis by an Integer key through SportService.queryUrineAlysisById in the
 * background and posts the result Message to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineGetAnalysisRecordByIdTask extends AsyncTask<Integer, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineGetAnalysisRecordByIdTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(Integer... params)
    {
        Message msg;
        try{
            // Only the first Integer passed to execute is used; calling execute with none throws
            // ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(SportService.class).queryUrineAlysisById(params[0]);
        }catch (ConnectException e){
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message result)
    {
        super.onPostExecute(result);
        // Called on the main thread once the query returns or the connection fails.
        handler.sendMessage(result);
    }
}
