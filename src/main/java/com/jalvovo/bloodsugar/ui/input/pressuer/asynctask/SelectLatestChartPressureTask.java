/*
 * Fetches the latest blood-pressure readings, stores them locally, and swaps the message payload
 * for a MainDto holding chart rows plus axis min, max and step. When what is 1, the readings go
 * into PressureDao, are read back as MainChildDto rows, are stored through HealthCarSettingDao,
 * and are then scanned for bounds that initMax pads and rounds. Any other what is passed on
 * unchanged, and a ConnectException becomes the connection-error Message.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.dao.PressureDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class SelectLatestChartPressureTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	public SelectLatestChartPressureTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			InputService service = GuiceContainer.get(InputService.class);
			msg = service.selectLatestChartPressuerMessage(params[0]);
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<PressuerDto> pressuerDtos = (List<PressuerDto>) msg.obj;
				PressureDao pressureDao = new PressureDao();
				pressureDao.add(pressuerDtos, GuiceContainer.get(Configure.class).getUserId());
				MainDto dto = new MainDto();
				// The chart list is whatever PressureDao returns after the add, not the fetched
				// list itself.
				List<MainChildDto> mainChildDtos = pressureDao.getPressure();
				dto.setList(mainChildDtos);
				HealthCarSettingDao dao = new HealthCarSettingDao();
				dao.add(mainChildDtos, "72", GuiceContainer.get(Configure.class).getUserId());

				if (dto.getList() != null && dto.getList().size() > 0) {
					// initMax below always recomputes the step, so this value does not survive.
					dto.setStep(10);
					// 查询最大最小
					double max = dto.getList().get(0).getHighPressure();
					double min = dto.getList().get(0).getLowPressure();
					for (MainChildDto pressure : dto.getList()) {
						if (pressure.getLowPressure() > max) {
							max = pressure.getLowPressure();
						}
						if (pressure.getHighPressure() > max) {
							max = pressure.getHighPressure();
						}
						if (pressure.getLowPressure() < min) {
							min = pressure.getLowPressure();
						}
						if (pressure.getHighPressure() < min) {
							min = pressure.getHighPressure();
						}
						if (pressure.getHeartRate() > max) {
							max = pressure.getHeartRate();
						}
						if (pressure.getHeartRate() < min) {
							min = pressure.getHeartRate();
						}
					}
					// Both bounds are rounded up, then widened so max is at least 130 and min at
					// most 70.
					dto.setMax((int) Math.ceil(max));
					dto.setMin((int) Math.ceil(min));
					if (dto.getMax() < 130) {
						dto.setMax(130);
					}
					if (dto.getMin() > 70) {
						dto.setMin(70);
					}
					initMax(dto);
				} else {
					// With no rows the list is set empty and no bounds are computed.
					dto.setList(new ArrayList<MainChildDto>());
				}
				msg.obj = dto;
			}
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}

	private MainDto initMax(MainDto dto) {
		// Pads each side by 5, then raises max until the range is a multiple of 5, so step divides
		// the axis into five equal parts. Since max is at least 130 and min at most 70, the range
		// is at least 70 and the remainder is never negative. Example: min 62, max 133 become 57
		// and 138, the range of 81 leaves remainder 1, max becomes 142, and step is 85 / 5 = 17.
		dto.setMin(dto.getMin() - 5);
		dto.setMax(dto.getMax() + 5);
		int num1 = (dto.getMax() - dto.getMin()) % 5;
		if (num1 > 0) {
			switch (num1) {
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
		}
		dto.setStep((dto.getMax() - dto.getMin()) / 5);
		return dto;
	}
}
