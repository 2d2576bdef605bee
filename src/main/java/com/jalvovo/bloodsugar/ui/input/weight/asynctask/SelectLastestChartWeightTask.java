/*
 * Loads the latest chart weights over RPC. On success (what == 1) it saves them through WeightDao
 * for the current user, reads the list back, and also stores it in HealthCarSettingDao. It then
 * builds a MainDto holding that list plus the axis min, max and step, and puts it in message.obj.
 * Any other message passes through unchanged, and a ConnectException becomes a connection-error
 * Message sent to the Handler.
 */
package com.jalvovo.bloodsugar.ui.input.weight.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.dao.WeightDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class SelectLastestChartWeightTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public SelectLastestChartWeightTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).selectLatestChartWeight();
			if (message.what == 1) {
				@SuppressWarnings("unchecked")
				List<WeightDto> dtos = (List<WeightDto>) message.obj;
				WeightDao weightDao = new WeightDao();
				weightDao.add(dtos,GuiceContainer.get(Configure.class).getUserId());
				MainDto dto = new MainDto();
				// The chart uses the list read back from the DAO, not the raw RPC list.
				List<MainChildDto> mainChildDtos = weightDao.getList();
				dto.setList(mainChildDtos);
				HealthCarSettingDao dao = new HealthCarSettingDao();
				dao.add(mainChildDtos, "76", GuiceContainer.get(Configure.class).getUserId());
				if (dto.getList() != null && dto.getList().size() > 0) {
					double max = dto.getList().get(0).getWeight();
					double min = dto.getList().get(0).getWeight();
					for (MainChildDto suger : dto.getList()) {
						if (suger.getWeight() > max) {
							max = suger.getWeight();
						}
						if (suger.getWeight() < min) {
							min = suger.getWeight();
						}
					}
					// Worked example: weights from 61.2 to 70.4 give max = 71 + 10 = 81 and min =
					// 62. initMax then widens these to 57 and 86, and rounds max up to 87, so the
					// step is 6.
					dto.setMax((int) Math.ceil(max)+10);
					dto.setMin((int) Math.ceil(min));
					dto=initMax(dto);
				} else {
					// With no rows, no range is computed. A null list is also replaced by an empty
					// one, so callers can iterate it.
					dto.setList(new ArrayList<MainChildDto>());
				}
				message.obj = dto;
			}
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}
	
	// Widens the range by 5 on each side and rounds max up so the range divides into 5 steps
	private MainDto initMax(MainDto dto){
		dto.setMin(dto.getMin() - 5);
		dto.setMax(dto.getMax() + 5);
		// max is at least min + 10 here, so the difference is positive and the remainder is 0 to
		// 4.
		switch ((dto.getMax()-dto.getMin())%5) {
		case 1:
			dto.setMax(dto.getMax() + 4);
			break;
		case 2:
			dto.setMax(dto.getMax() + 3);
			break;
		case 3:
			dto.setMax(dto.getMax() + 2);
			break;
		case 4:
			dto.setMax(dto.getMax() + 1);
			break;
		default:
			break;
		}
		// The difference is now a multiple of 5, so the division is exact: for example, 30 / 5
		// gives a step of 6.
		dto.setStep((dto.getMax()-dto.getMin())/5);
		return dto;
	}

}
