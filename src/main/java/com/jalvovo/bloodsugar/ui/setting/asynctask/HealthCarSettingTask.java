/*
 * Reads the list from HealthCarSettingDao.select() off the main thread and passes it to the
 * caller's Handler in a Message.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;

import java.util.List;

public class HealthCarSettingTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public HealthCarSettingTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		// No params are used and no network is involved. Any exception from the DAO is not caught
		// here.
		HealthCarSettingDao dao = new HealthCarSettingDao();
		List<HealthCarSettingEntity> list = dao.select();

		Message msg = new Message();
		// The receiving Handler gets what 1, with the entity list in obj.
		msg.what = 1;
		msg.obj = list;

		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		handler.sendMessage(result);
	}

}
