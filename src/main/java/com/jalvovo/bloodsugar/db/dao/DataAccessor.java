/*
 * Base for the DAO classes: each instance captures a query runner over the shared database at
 * construction and offers column-by-name readers for cursors.
 */
package com.jalvovo.bloodsugar.db.dao;

import android.database.Cursor;

import com.jalvovo.bloodsugar.db.DBFactory;

public class DataAccessor {

	/**
	 * 倒序
	 */
	static public String ORDERBY_DESC = "DESC";
	
	/**
	 * 正序
	 */
	static public String ORDERBY_ASC = "ASC";
	
	protected QueryRunner queryRunner;
	
	public DataAccessor(){
		queryRunner = new QueryRunner(DBFactory.getDB());
	}
	
	protected int getCursorInt(String name, Cursor cursor){
		// getColumnIndex returns -1 for a column name absent from the result, so callers must
		// select every column they read.
		int index = cursor.getColumnIndex(name);
		return cursor.getInt(index);
	}
	
	protected long getCursorLong(String name, Cursor cursor){
		int index = cursor.getColumnIndex(name);
		return cursor.getLong(index);
	}
	
	protected String getCursorStr(String name, Cursor cursor){
		int index = cursor.getColumnIndex(name);
		return cursor.getString(index);
	}
	
	protected double getCursorDouble(String name, Cursor cursor){
		int index = cursor.getColumnIndex(name);
		return cursor.getDouble(index);
	}
	
}
