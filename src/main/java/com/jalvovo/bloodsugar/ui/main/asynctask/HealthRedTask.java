/*
 * Sends a flag update for a card type over RPC on a background thread and, when the reply's what
 * is 1, marks the card as read in the local settings table. On the UI thread it then forwards the
 * reply to the optional Handler, refreshes the health card indicator for type 30, and shows a
 * connection error alert when what is 0.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.net.ConnectException;

/**
 * 更新打开标签任务
 * 
 */
public class HealthRedTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	private String carType;

	public HealthRedTask(Handler handler) {
		this.handler = handler;
	}

	public HealthRedTask() {
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// carType is kept in a field because onPostExecute reads it later; params must hold
			// the card type and a numeric second value.
			carType = params[0];
			msg = GuiceContainer.get(RPCService.class).updateFlag(carType,
					params[1]);
			if (msg.what == 1) {
				HealthCarSettingDao hcsd = new HealthCarSettingDao();
				if (carType.equals("30")) {// 健康卡
					// For type "30" the stored value is the second parameter plus one, e.g. "4"
					// becomes "5"; every other type stores "1".
					hcsd.read(params[0], (Integer.parseInt(params[1]) + 1) + "");
				} else {
					hcsd.read(params[0], "1");
				}
			}
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		if (handler != null) {
			handler.sendMessage(msg);
		}
		if (Integer.parseInt(carType) == 30 && msg.what == 1) {// 健康卡消除小红点
			ActivitiesManager.getInstance().changeHealth();
		}
		if (msg.what == 0) {
			Alert.show(IApplication.getInstance(), IApplication.getInstance()
					.getString(R.string.connection_error));
		}
	}
}
