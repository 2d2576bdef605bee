/*
 * Reads and replaces blood pressure records per user: getPressure lists the configured user's rows
 * by entry time ascending, and add swaps in a given list for one user.
 */
package com.jalvovo.bloodsugar.db.dao;

import android.database.Cursor;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.ArrayList;
import java.util.List;

public class PressureDao extends DataAccessor {

	/**
	 * 查询血压
	 * 
	 * @return
	 */
	public List<MainChildDto> getPressure() {
		// The user comes from Configure rather than a parameter as in add, so reads follow whoever
		// is configured at call time.
		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<MainChildDto> rs = new ArrayList<MainChildDto>();
		String sql = "select * from pressure where userId=? order by bpEntryTime ASC";
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql, new String[] { userId });
			// Any exception ends reading and returns the partial list; no rows gives an empty
			// list.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MainChildDto dto = new MainChildDto();
				dto.setBpEntryTime(getCursorStr("bpEntryTime", cursor));
				dto.setHighPressure(getCursorDouble("highPressure", cursor));
				dto.setLowPressure(getCursorDouble("lowPressure", cursor));
				dto.setHeartRate(getCursorDouble("heartRate", cursor));
				rs.add(dto);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rs;
	}
	
	/**
	 * 增加或修改我的血压信息
	 * 
	 * @param list
	 */
	public void add(List<PressuerDto> list, String userId) {
		if (list != null) {
			int sum = queryRunner.countSum("select * from pressure where userId=?", new String[]{userId});
			// countSum walks every matching row only to test whether any exist before the delete.
			if(sum > 0){
				queryRunner.delete("pressure", "userId=?", new String[]{userId});
			}
			String sql = "insert into pressure values(?,?,?,?,?)";
			for (PressuerDto dto : list) {
				// Five positional values: userId, entry time, high pressure, low pressure, heart
				// rate, matching the table's column order.
				queryRunner.executeUpdate(sql, new Object[] { userId, dto.getBpEntryTime(), dto.getHighPressure(), dto.getLowPressure(), 
						dto.getHeartRate() });
			}
		}
	}

}
