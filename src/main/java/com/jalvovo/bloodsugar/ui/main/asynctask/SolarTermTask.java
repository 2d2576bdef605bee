/*
 * Loads the current solar term from RPCService and checks its value2 with HealthCarSettingDao.jq.
 * Only after that check does the result go to the handler; a ConnectException yields ErrorUtils'
 * connection-error Message instead.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.SolarTermDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SolarTermTask extends AsyncTask<String, Integer, Message> {
	private Handler activity;
	private HealthCarSettingDao dao;

	public SolarTermTask(Handler activity) {
		this.activity = activity;
		dao = new HealthCarSettingDao();
	}

	@Override
	protected Message doInBackground(String... params) {
		Message result = null;
		try {
			result = GuiceContainer.get(RPCService.class).selectSolarTerm();
			if (result.what == 1) {
				SolarTermDto solarTermDto = (SolarTermDto) result.obj;
				// When jq returns false, a successful what of 1 is changed to 0. The handler then
				// sees 0 even though obj still holds the SolarTermDto.
				boolean flag = dao.jq(solarTermDto.getValue2());
				if(!flag){
					result.what = 0;
				}
			}
		} catch (ConnectException e) {
			result = ErrorUtils.errorConnection();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		activity.sendMessage(result);
	}
}
