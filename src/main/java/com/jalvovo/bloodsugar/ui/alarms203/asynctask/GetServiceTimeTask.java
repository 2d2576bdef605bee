/*
 * Fetches a reminder from SportService.getRemind for the first Remind passed to execute, off the
 * main thread, and hands the Message to the constructor's Handler in onPostExecute. A
 * ConnectException becomes the ErrorUtils connection-error Message instead.
 */
package com.jalvovo.bloodsugar.ui.alarms203.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Remind;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class GetServiceTimeTask extends AsyncTask<Remind, Integer, Message> {

  private Handler handler;

  public GetServiceTimeTask(Handler handler) {
    this.handler = handler;
  }

  @Override
  protected Message doInBackground(Remind... params) {
    Message msg;
    try {
      // execute must get at least one Remind: only params[0] is sent, extra ones are ignored, and
      // an empty call throws ArrayIndexOutOfBoundsException.
      msg = GuiceContainer.get(SportService.class).getRemind(params[0]);
    } catch (ConnectException e) {
      msg = ErrorUtils.errorConnection();
    }
    return msg;
  }

  @Override
  protected void onPostExecute(Message result) {
    super.onPostExecute(result);
    handler.sendMessage(result);
  }
}
