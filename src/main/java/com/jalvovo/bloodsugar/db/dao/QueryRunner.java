package com.jalvovo.bloodsugar.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.jalvovo.bloodsugar.db.DBFactory;
import com.jalvovo.bloodsugar.utils.Logger;

/**
 * Wraps one SQLiteDatabase. Every method first swaps in a fresh handle from DBFactory if the
 * current one has been closed.
 */
public class QueryRunner {

	private SQLiteDatabase database;
	
	public QueryRunner(SQLiteDatabase database){
		this.database = database;
	}
	
	/**
	 * 插入记录返回ID号
	 * @param table
	 * @param contentValues
	 * @return
	 */
	public long insert(String table, ContentValues contentValues){
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		return database.insert(table, null, contentValues);
	}
	
	/**
	 * 查询返回一个Cursor
	 * @param sql
	 * @return
	 */
	public Cursor query(String sql){
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		Logger.i("%s", sql);
		return database.rawQuery(sql, null);
	}
	
	/**
	 * 查询一条记录, 含有占位符的情况
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public Cursor query(String sql, String[] selectionArgs){
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		Logger.i("%s", sql);
		return database.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * 查询一条记录
	 * @param sql
	 * @param id
	 * @return
	 */
	public Cursor query(String sql, long id){
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		Logger.i("%s", sql);
		return database.rawQuery(sql, new String[] { "" + id });
	}
	
	/**
	 * 更新记录
	 * 
	 * @param table 表名
	 * @param contentValues 更新字段
	 * @param id 更新条件
	 * @return
	 */
	public long update(String table, ContentValues contentValues, String id) {
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		return database.update(table, contentValues, "id = ?", new String[] { id });
	}
	
	/**
	 * 以uid来更新记录
	 * 
	 * @param table 表名
	 * @param contentValues 更新字段
	 * @param idName 条件字段 ID=?
	 * @param args 条件值
	 * @return
	 */
	public long updateByUid(String table, ContentValues contentValues, String idName, String[] args) {
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		return database.update(table, contentValues, idName, args);
	}
	
	/**
	 * 执行一条SQL语句更新
	 * @param sql
	 * @return
	 */
	public void executeUpdate(String sql) {
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		Logger.i("%s", sql);
		database.execSQL(sql);
	}
	
	/**
	 * 带参数的更新执行
	 * 
	 * @param sql
	 * @param args
	 */
	public void executeUpdate(String sql, Object[] args) {
		if (!database.isOpen()) {
			database = DBFactory.getDB();
		}
		// args is an array, so the log shows the array object rather than its values.
		Logger.i("%s %s", sql, args);
		database.execSQL(sql, args);
	}
	
	/**
	 * 删除表中所有的数据
	 * 
	 * @param tableName
	 */
	public void deleteDataAll(String tableName) {
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		Logger.i("删除(%s)表中所有数据", tableName);
		database.delete(tableName, null, null);
	}
	
	public void delete(String tableName, String where, String[] args){
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		Logger.i("删除(%s)表中数据", tableName);
		database.delete(tableName, where, args);
	}
	
	/**
	 * 获取表中总的记录数
	 * 
	 * @param tableName
	 * @return
	 */
	public long count(String tableName){
		if(!database.isOpen()){
			database = DBFactory.getDB();
		}
		// Counts every row in the table without running a query.
		return DatabaseUtils.queryNumEntries(database, tableName);
	}
	
	/**
	 * 查询结果有多少条记录
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public int countSum(String sql, String[] params){
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = query(sql, params);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				count ++;
				cursor.moveToNext();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return count;
	}
	
}
