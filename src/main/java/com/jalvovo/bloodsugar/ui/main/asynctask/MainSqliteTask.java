/*
 * Builds the home cards from local storage only: params[0] is the chart width in pixels passed to
 * init, and the resulting Message is sent to the handler on the main thread.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MainSqliteTask extends MainBaseTask<Integer, Integer, Message> {
	public MainSqliteTask(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	protected Message doInBackground(Integer... params) {
		return init(new Message(),params[0]);
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
