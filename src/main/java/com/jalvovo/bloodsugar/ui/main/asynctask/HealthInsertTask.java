/*
 * Sends weather details built from six string arguments to the RPC service. If the reply has what
 * = 1, it then updates the local settings table with the date from params[1], formatted
 * year-month-day. It has no Handler, so no caller is told the result.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class HealthInsertTask extends AsyncTask<String, Integer, Message> {

	String year;
	HealthCarSettingDao dao = new HealthCarSettingDao();

	@Override
	protected Message doInBackground(String... params) {

		Message message;
		// Computed from params[1] on the background thread and read in onPostExecute, which runs
		// after doInBackground returns.
		year = AbDateUtil.getStringByFormat(params[1], AbDateUtil.dateFormatYMD);
		try {
			message = GuiceContainer.get(RPCService.class).insertWeatherDetails(params[0], params[1], params[2], params[3],
					params[4], params[5]);
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		// A connection error or any other reply leaves the local record unchanged.
		if (o != null && o.what == 1) {
			dao.updateWeather(year);
		}
	}

}
