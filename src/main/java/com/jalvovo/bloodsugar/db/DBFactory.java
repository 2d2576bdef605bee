/*
 * Keeps one shared writable database, remembering the name and context from init so getDB can
 * reopen it through DBHelper when it is missing or has been closed.
 */
package com.jalvovo.bloodsugar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBFactory {
    private static SQLiteDatabase sqLiteDatabase;
    private static String dbName;
    private static Context context;

    public static void init(Context _context, String _dbName) {
        // Any failure is swallowed, leaving the database null so the first getDB retries with the
        // stored name and context.
        try {
            context = _context;
            dbName = _dbName;
            sqLiteDatabase = DBHelper.getDatabase(dbName, context).getWritableDatabase();
        }catch (Exception e){

        }
    }

    /**
     * Replaces the database without recording a name or context, so a later reopen uses whatever
     * the string init stored.
     */
    public static void init(SQLiteDatabase db) {
        sqLiteDatabase = db;
    }

    public static SQLiteDatabase getDB() {
        if(sqLiteDatabase == null){
            sqLiteDatabase = DBHelper.getDatabase(dbName, context).getWritableDatabase();
        }else if(!sqLiteDatabase.isOpen()){
            sqLiteDatabase.close();
            sqLiteDatabase = DBHelper.getDatabase(dbName, context).getWritableDatabase();
        }
        return sqLiteDatabase;
    }

}
