/*
 * Runs SportService.getRemindSubject on a background thread and passes the resulting Message to
 * the Handler given at construction. A ConnectException is turned into the ErrorUtils
 * connection-error Message, so the handler gets a Message in both cases.
 */
package com.jalvovo.bloodsugar.ui.alarms203.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 查询出所有类型的提醒主题
 */
public class GetAnswerTask extends AsyncTask<String, Integer, Message> {

  private Handler handler;

  public GetAnswerTask(Handler handler) {
    this.handler = handler;
  }

  @Override
  protected Message doInBackground(String... params) {
    // The String params passed to execute are ignored. Only ConnectException is mapped; any other
    // exception from the service call is not caught here.
    Message msg;
    try {
      msg = GuiceContainer.get(SportService.class).getRemindSubject();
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
