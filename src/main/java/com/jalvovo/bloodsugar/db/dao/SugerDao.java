/*
 * Stores and reads blood sugar readings per user: getSugers returns the configured user's readings
 * sorted by entry time, each with value and entry flag, and add replaces one user's readings with
 * the given list.
 */
package com.jalvovo.bloodsugar.db.dao;

import android.database.Cursor;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.ArrayList;
import java.util.List;

public class SugerDao extends DataAccessor {
	
	/**
	 * 查询血糖
	 * 
	 * @return
	 */
	public List<MainChildDto> getSugers() {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<MainChildDto> rs = new ArrayList<MainChildDto>();
		String sql = "select * from suger where userId=? order by bsEntryTime ASC";
		Cursor cursor = null;
		try {
			// Reading stops at the first exception, keeping the rows already added; an empty
			// cursor leaves the list empty.
			cursor = queryRunner.query(sql, new String[] { userId });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MainChildDto dto = new MainChildDto();
				dto.setBsEntryTime(getCursorStr("bsEntryTime", cursor));
				dto.setBsValue(getCursorDouble("bsValue", cursor));
				dto.setBsEntryFlag(getCursorInt("bsEntryFlag", cursor));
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
	 * 增加或修改我的血糖信息
	 * 
	 * @param list
	 */
	public void add(List<SugerDto> list, String userId) {
		// Replace-all: null leaves data as is; otherwise existing rows for userId are deleted and
		// each dto is inserted one statement at a time.
		if (list != null) {
			int sum = queryRunner.countSum("select * from suger where userId=?", new String[]{userId});
			if(sum > 0){
				queryRunner.delete("suger", "userId=?", new String[]{userId});
			}
			String sql = "insert into suger values(?,?,?,?)";
			for (SugerDto dto : list) {
				queryRunner.executeUpdate(sql, new Object[] { userId, dto.getBsEntryTime(), dto.getBsValue(), dto.getBsEntryFlag() });
			}
		}
	}
	
}
