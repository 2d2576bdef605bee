/*
 * Turns off a health card by first setting its local record to 0. For card types outside a fixed
 * exclusion set, it then also sends the server one entry for the current user with alive flag 0.
 * When the work ends normally the Handler gets a Message with what = 1, whether or not the server
 * call ran or succeeded.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class HealthDelTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public HealthDelTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {

		HealthCarSettingDao dao = new HealthCarSettingDao();
		// The local update runs first and does not depend on the server call below.
		dao.update(params[0], 0);
		Message message = new Message();
		message.what = 1;
		int type = Integer.parseInt(params[0]);
		try {
			List<HealthCarSettingEntity> dtos = new ArrayList<HealthCarSettingEntity>();
			// Types in this set change only in the local database; every other type is also sent
			// to the server.
			if (type != 15 && type != 16 && type != 18 && type != 41 && type != 27
					&& type != 60 && type != 66 && type != 65 && type != 101 && type != 102
					&& type != 103 && type != 104 && type !=105 && type != 106 && type != 107
					&& type != 108 && type != 109 && type != 110 && type != 112 && type != 113
					&& type != 114 && type != 115) {
				HealthCarSettingEntity dto = new HealthCarSettingEntity();
				dto.setCardType(type);
				dto.setAliveFlag(0);
				dto.setUserId(Integer.parseInt(GuiceContainer.get(Configure.class).getUserId()));
				dtos.add(dto);
			}
			if (dtos.size() > 0) {
				GuiceContainer.get(RPCService.class).updateHealthCard(dtos);
			}
		} catch (ConnectException e) {
			// A connection failure is only logged; the local change stays and the result still has
			// what = 1.
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}

}
