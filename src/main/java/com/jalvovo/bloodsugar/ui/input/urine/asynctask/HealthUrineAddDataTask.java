/*
 * Inserts one UrineRecord through SportService.insertUrineRecord in the background and delivers
 * the service's Message, or a connection error Message, to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthUrineAddDataTask extends AsyncTask<UrineRecord, Integer, Message>
{
    private Handler handler = new Handler();

    public HealthUrineAddDataTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(UrineRecord... params)
    {
        Message msg;
        try{
            // Only params[0] is read; any further records passed to execute are ignored.
            msg = GuiceContainer.get(SportService.class).insertUrineRecord(params[0]);
        }catch (ConnectException e){
            msg = ErrorUtils.errorConnection();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(Message result)
    {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground finishes, passing the Message on to the
        // handler's own queue.
        handler.sendMessage(result);
    }
}
