/*
 * Persists body composition records per user: getList returns the configured user's weight, fat
 * rate, muscle rate, water, bone, calorie and BMI values ordered by record time, and add replaces
 * a user's stored records with the given list.
 */
package com.jalvovo.bloodsugar.db.dao;

import android.database.Cursor;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.ArrayList;
import java.util.List;

public class WeightDao extends DataAccessor {
	
	/**
	 * 查询体重列表
	 * 
	 * @return
	 */
	public List<MainChildDto> getList(){
		// The query user comes from Configure at call time, so the list follows the currently
		// configured account.
		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<MainChildDto> rs = new ArrayList<MainChildDto>();
		String sql = "select * from weight where userId=? order by recordsTime ASC";
		Cursor cursor = null;
		try {
			// The loop stops at the first exception and returns the rows read up to then; with no
			// rows the list is empty.
			cursor = queryRunner.query(sql, new String[]{userId});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MainChildDto dto = new MainChildDto();
				dto.setRecordsTime(getCursorStr("recordsTime", cursor));
				dto.setWeight(getCursorDouble("weight", cursor));
				dto.setFatRate(getCursorDouble("fatRate", cursor));
				dto.setMuscleRate(getCursorDouble("muscleRate", cursor));
				dto.setWaterContent(getCursorDouble("waterContent", cursor));
				dto.setBone(getCursorDouble("bone", cursor));
				dto.setCalorie(getCursorDouble("calorie", cursor));
				dto.setBmi(getCursorDouble("bmi", cursor));
				rs.add(dto);
				cursor.moveToNext();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return rs;
	}
	
	/**
	 * 增加或修改我的体重
	 * 
	 * @param list
	 */
	public void add(List<WeightDto> list, String userId){
		// Null keeps existing rows; an empty list removes them all for that user.
		if(list != null){
			int sum = queryRunner.countSum("select * from weight where userId=?", new String[]{userId});
			if(sum > 0){
				queryRunner.delete("weight", "userId=?", new String[]{userId});
			}
			String sql = "insert into weight values(?,?,?,?,?,?,?,?,?)";
			for(WeightDto dto : list){
				// Nine positional values in table column order: userId, record time, then the
				// seven measurements as read back by getList.
				queryRunner.executeUpdate(sql, new Object[]{userId, dto.getRecordsTime(), 
						dto.getWeight(), dto.getFatRate(), dto.getMuscleRate(), dto.getWaterContent(), 
						dto.getBone(), dto.getCalorie(), dto.getBmi()});
			}
		}
	}
}
