/*
 * Reads and replaces the hemoglobin records stored for a user: getList returns the configured
 * user's rows oldest first as MainChildDto, and add overwrites one user's rows with a given list.
 */
package com.jalvovo.bloodsugar.db.dao;

import android.database.Cursor;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.ArrayList;
import java.util.List;

public class HemoglobinDao extends DataAccessor {

	/**
	 * 查询血红蛋白
	 * 
	 * @return
	 */
	public List<MainChildDto> getList() {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<MainChildDto> rs = new ArrayList<MainChildDto>();
		String sql = "select * from hemoglobin where userId=? order by recordsTime ASC";
		Cursor cursor = null;
		// An exception stops the loop and the rows read so far are still returned; an empty result
		// yields an empty list.
		try {
			cursor = queryRunner.query(sql, new String[] { userId });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MainChildDto dto = new MainChildDto();
				dto.setRecordsTime(getCursorStr("recordsTime", cursor));
				dto.setEntryTime(dto.getRecordsTime());
				dto.setHba1cValue(getCursorDouble("hemoglobin", cursor));
				dto.setBsAvg(getCursorDouble("bsAvg", cursor));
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
	 * 增加或修改我的血红蛋白信息
	 * 
	 * @param list
	 */
	public void add(List<AlbumenDto> list, String userId) {
		// A null list leaves stored rows untouched, while an empty list deletes the user's rows
		// and inserts none.
		if (list != null) {
			int sum = queryRunner.countSum("select * from hemoglobin where userId=?", new String[]{userId});
			if(sum > 0){
				queryRunner.delete("hemoglobin", "userId=?", new String[]{userId});
			}
			String sql = "insert into hemoglobin values(?,?,?,?)";
			for (AlbumenDto dto : list) {
				// Values are positional, so the table's column order must be userId, entry time,
				// HbA1c value, average blood sugar.
				queryRunner.executeUpdate(sql, new Object[] { userId, dto.getEntryTime(), dto.getHba1cValue(), dto.getBsAvg() });
			}
		}
	}

}
