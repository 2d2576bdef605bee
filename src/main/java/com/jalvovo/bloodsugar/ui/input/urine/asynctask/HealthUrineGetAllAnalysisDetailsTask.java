/*
 * Runs SportService.queryUrineRecordTime with four String arguments in the background and passes
 * the returned Message, or a connection error Message, to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineGetAllAnalysisDetailsTask extends AsyncTask<String, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineGetAllAnalysisDetailsTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(String... params)
    {
        Message msg;
        try{
            // execute must get at least four Strings; they are passed in order, params[0] through
            // params[3], and a shorter array throws ArrayIndexOutOfBoundsException.
            msg = GuiceContainer.get(SportService.class).queryUrineRecordTime(params[0], params[1],params[2],params[3]);
        }catch (ConnectException e){
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message result)
    {
        super.onPostExecute(result);
        // The Message goes through the handler's queue, so its handleMessage runs afterwards on
        // the handler's thread.
        handler.sendMessage(result);
    }
}
