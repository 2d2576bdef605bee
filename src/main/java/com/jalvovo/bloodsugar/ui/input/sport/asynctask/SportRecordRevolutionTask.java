/*
 * Makes the same SportService.sportRecordLoad call with the first SportRecordInputDto as
 * SportRecordLoadTask, on a background thread. It then sends the returned Message to the handler
 * on the UI thread. A ConnectException becomes the connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.input.sport.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordInputDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SportRecordRevolutionTask extends AsyncTask<SportRecordInputDto, Integer, Message> {

    @Override
    protected Message doInBackground(SportRecordInputDto... params) {
        try {
            return GuiceContainer.get(SportService.class).sportRecordLoad(params[0]);
        } catch (ConnectException e) {
        }
        return ErrorUtils.errorConnection();
    }

    /**
     * Declared after doInBackground, but set in the constructor before the task can run.
     */
    private Handler handler;

    public SportRecordRevolutionTask(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    protected void onPostExecute(Message message) {
        super.onPostExecute(message);
        handler.sendMessage(message);
    }
}
