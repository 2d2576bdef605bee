/*
 * Builds the SQLite helper from the bundled /config/init.sql script: the text is split on ';', the
 * first piece supplies the schema version and the remaining pieces run as create statements. One
 * helper is cached statically until free. On any version change the database file is deleted and
 * the script is run again.
 */
package com.jalvovo.bloodsugar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvovo.bloodsugar.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper helper;
    protected Context context;

    /**
     * Shared between the static version read and onCreate; the constructor's getVersion call
     * removes the version piece before onCreate executes the rest.
     */
    protected static List<String> sqlList = new ArrayList<String>();

    protected static int getVersion(){
        readScript();
        String versionSql = sqlList.get(0);
        // For a first piece "version 5" the text after the word is " 5", which is trimmed and
        // parsed to 5.
        String strVersion = versionSql.substring("version".length());
        Logger.i("version %s", strVersion);
        int version = Integer.parseInt(strVersion.trim());
        sqlList.remove(0);
        return version;
    }

    protected static void readScript(){
        sqlList.clear();
        InputStream inputStream = DBHelper.class.getResourceAsStream("/config/init.sql");
        String sql = null;
        try {
            sql = IOUtils.toString(inputStream);
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        // The split ignores quoting, so no statement may contain ';' itself; a blank piece after
        // the last ';' is skipped by onCreate.
        String[] sqls = sql.split(";");
        for(String s : sqls){
            sqlList.add(s);
        }

    }

    public static DBHelper getDatabase(String dbName, Context application){
        if(helper == null){
            Logger.i("database %s", dbName);
            helper = new DBHelper(application, dbName);
        }
        return helper;

    }

    public static void free(){
        if(helper != null){
            helper.close();
        }
        helper = null;
    }

    private DBHelper(Context context, String name) {
        super(context, name, null, getVersion());
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.i("更新数据库当前版本 %s", sqLiteDatabase.getVersion());
        context.deleteDatabase(getDatabaseName());
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.i("新建数据库当前版本 %s", sqLiteDatabase.getVersion());
        for(String sql : sqlList){
            if(!sql.trim().equals("")){
                Logger.i("%s", sql);
                sqLiteDatabase.execSQL(sql);
            }
        }

    }
}
