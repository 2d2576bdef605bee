/*
 * Wraps the app-private SQLite database bloodalert.db for the alarm screens. The constructor opens
 * the database, creates the alarms, alertType, testType and drug tables, and seeds them once. The
 * public methods then read and write those tables with the SQL in SQLutil or inline SQL. Alarm
 * rows are mapped to Alarm203, drug rows to Drug203Dto and alertType rows to AlarmsAlertTypeDto.
 * Every method goes through the one shared handle mDB, so none of them can be used after
 * databaseColse has closed it.
 */
package com.jalvovo.bloodsugar.ui.alarms203.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;

import java.util.ArrayList;
import java.util.List;

public class DBHelp {

  /**
   * Opened in the constructor and kept open until databaseColse; all queries and updates share it.
   */
  private SQLiteDatabase mDB;
  private Context mContext;

  public DBHelp(Context context) {
    try {
      this.mContext = context;
      // MODE_PRIVATE keeps the file in the app's own data directory; an existing file is reopened
      // rather than replaced.
      mDB = mContext.openOrCreateDatabase("bloodalert.db", Context.MODE_PRIVATE, null);
      createTables();
    } catch (Exception e) {
      // If table creation or seeding fails after the open succeeded, the handle is closed before
      // the exception is rethrown, so a failed construction leaves no open database behind.
      if (mDB != null) {
        mDB.close();
      }
      throw e;
    }
  }

  /**
   * 建表（IF NOT EXISTS），空库时写入 50 个提醒类型、5 个提醒方案和系统药品.
   */
  private void createTables() {
    // Each statement uses IF NOT EXISTS, so these run on every construction without touching
    // existing data.
    mDB.execSQL(SQLutil.CREATE_TABLE_ALARMS);
    mDB.execSQL(SQLutil.CREATE_TABLE_ALERT_TYPE);
    mDB.execSQL(SQLutil.CREATE_TBALE_TEST_TYPE);
    mDB.execSQL(SQLutil.CREATE_TABLE_DRUGS);
    // An alertType table with any row counts as already seeded; this is what keeps the seed rows
    // from being inserted twice.
    if (alertIsExit()) {
      return;
    }
    // All seed inserts share one transaction: if any insert fails, none are kept, alertType stays
    // empty, and the next construction tries the whole seed again.
    mDB.beginTransaction();
    try {
      for (AlarmsAlertTypeDto dto : new SQLutil().getTypes()) {
        mDB.execSQL(SQLutil.INSERT_ALERT_TYPE,
            new Object[]{dto.getName(), dto.getEnable(), dto.getTypeId(), dto.getContent()});
      }
      for (int i = 0; i < SQLutil.TEST_TYPE_DATA.length; i++) {
        mDB.execSQL(SQLutil.INSERT_TEST_TYPE,
            new Object[]{SQLutil.TEST_TYPE_DATA[i], SQLutil.TEST_TYPE_TEXT[i]});
      }
      // sysDrugUnits is indexed by the same i, so it must be at least as long as sysDrugNames.
      // Each system drug gets isSystem 1, quantity 1 and enabled 1, which later protects it from
      // deleteDrugById.
      for (int i = 0; i < Drug.sysDrugNames.length; i++) {
        mDB.execSQL(SQLutil.INSERT_DRUGS,
            new Object[]{Drug.sysDrugNames[i], 1, Drug.sysDrugUnits[i], 1, 1});
      }
      // Without this mark, endTransaction rolls back every seed row.
      mDB.setTransactionSuccessful();
    } finally {
      mDB.endTransaction();
    }
  }

  /**
   * Inserts with SQLutil.INSERT_ALARMS (vibrate and message stay null) and returns the new _id.
   */
  public long addAlarm(Alarm203 alarm, long alarmTime) {
    // The bind indexes 1 to 7 follow the column order in INSERT_ALARMS: hour, minutes, alarmtime,
    // daysofweek, enabled, drug_id, type_id.
    SQLiteStatement st = mDB.compileStatement(SQLutil.INSERT_ALARMS);
    st.bindLong(1, alarm.hour);
    st.bindLong(2, alarm.minutes);
    st.bindLong(3, alarmTime);
    st.bindLong(4, alarm.daysOfWeek.getCoded());
    st.bindLong(5, alarm.enabled ? 1 : 0);
    st.bindLong(6, alarm.drug_id);
    st.bindLong(7, alarm.type_id);
    long id = st.executeInsert();
    st.close();
    return id;
  }

  public void deleteAlarm(int id) {
    mDB.execSQL("DELETE FROM alarms WHERE _id = ?", new Object[]{id});
  }

  /**
   * The enabled flag and the stored alarmtime are written in one statement, so both change
   * together.
   */
  public void enableAlarm(int id, boolean enabled, long alarmTime) {
    mDB.execSQL("UPDATE alarms SET enabled = ?, alarmtime = ? WHERE _id = ?",
        new Object[]{enabled ? 1 : 0, alarmTime, id});
  }

  /**
   * Switches off enabled one-time alarms (daysofweek 0) whose alarmtime is before now.
   */
  public void disableExpiredAlarms(long now) {
    // Repeating alarms (nonzero daysofweek) are never touched. For example, a one-time alarm
    // stored with alarmtime 900 is switched off when now is 1000, but not when now is 900.
    mDB.execSQL("UPDATE alarms SET enabled = 0 WHERE enabled = 1 AND daysofweek = 0 AND alarmtime < ?",
        new Object[]{now});
  }

  public List<Alarm203> getEnabledAlarms() {
    List<Alarm203> listAlarm = new ArrayList<>();
    // There is no ORDER BY, so the list is in whatever order SQLite returns the rows.
    Cursor mCursor = mDB.rawQuery("SELECT * FROM alarms WHERE enabled = 1", null);
    while (mCursor.moveToNext()) {
      listAlarm.add(readAlarm(mCursor));
    }
    mCursor.close();
    return listAlarm;
  }

  /**
   * null when no row has this _id.
   */
  public Alarm203 getAlarmById(int id) {
    // The id is bound as a decimal string; _id is the primary key, so at most one row matches.
    Alarm203 alarm = null;
    Cursor mCursor = mDB.rawQuery("SELECT * FROM alarms WHERE _id = ?", new String[]{id + ""});
    if (mCursor.moveToNext()) {
      alarm = readAlarm(mCursor);
    }
    mCursor.close();
    return alarm;
  }

  /**
   * Shared row-to-object mapping for getEnabledAlarms and getAlarmById. Only an integer value of
   * exactly 1 counts as true for enabled and vibrate.
   */
  private Alarm203 readAlarm(Cursor mCursor) {
    Alarm203 alarm = new Alarm203();
    alarm.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
    alarm.enabled = mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1;
    alarm.hour = mCursor.getInt(mCursor.getColumnIndex("hour"));
    alarm.minutes = mCursor.getInt(mCursor.getColumnIndex("minutes"));
    alarm.daysOfWeek = new Alarm203.DaysOfWeek(mCursor.getInt(mCursor.getColumnIndex("daysofweek")));
    alarm.time = mCursor.getLong(mCursor.getColumnIndex("alarmtime"));
    alarm.vibrate = mCursor.getInt(mCursor.getColumnIndex("vibrate")) == 1;
    alarm.drug_id = mCursor.getInt(mCursor.getColumnIndex("drug_id"));
    alarm.label = mCursor.getString(mCursor.getColumnIndex("message"));
    alarm.type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
    return alarm;
  }

  /**
   * Changes the single alertType row with this _id, whereas updateTypeByTestId changes every row
   * of a plan.
   */
  public void updateTypeById(int enable, int _id) {
    mDB.execSQL(SQLutil.SET_TYPE_ENABLE, new String[]{enable + "", _id + ""});
  }

  public void updateDrugByid(String unit, String quantity, String drugId) {
    mDB.execSQL(SQLutil.UPDATE_DRUG_BY_ID, new String[]{unit, quantity, drugId});
  }

  /**
   * Matches on type_id, so with the seed data one call flips the enable flag of all 10 rows of
   * that plan (for example, type_id 3 covers seed rows 21 to 30).
   */
  public void updateTypeByTestId(int enable, int type_id) {
    mDB.execSQL(SQLutil.UPDATE_TYPE_ENABLE, new String[]{enable + "", type_id + ""});
  }

  /**
   * Each matching row overwrites the same dto, but the subquery yields at most one drug id. When
   * no enabled alarm exists at this time, an empty Drug203Dto is returned rather than null.
   */
  public Drug203Dto getDrugByTime(int hour, int minute) {
    Drug203Dto dto = new Drug203Dto();
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_DRUG_BY_TIME, new String[]{hour + "",
        minute + ""});
    while (mCursor.moveToNext()) {
      dto.set_id(mCursor.getInt(mCursor.getColumnIndex("_id")));
      dto.setName(mCursor.getString(mCursor.getColumnIndex("name")));
      dto.setUnit(mCursor.getString(mCursor.getColumnIndex("unit")));
      dto.setQuantity(mCursor.getString(mCursor.getColumnIndex("quantity")));
      dto.setEnabled(mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1);
      dto.setSystem(mCursor.getInt(mCursor.getColumnIndex("isSystem")) == 1);
    }
    mCursor.close();
    return dto;
  }

  /**
   * Like getDrugByTime, this returns a fresh empty Drug203Dto, not null, when no drug has this
   * _id.
   */
  public Drug203Dto getDrugById(int drugId) {
    Drug203Dto dto = new Drug203Dto();
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_DRUG_BY_ID, new String[]{drugId + ""});
    while (mCursor.moveToNext()) {
      dto.set_id(mCursor.getInt(mCursor.getColumnIndex("_id")));
      dto.setName(mCursor.getString(mCursor.getColumnIndex("name")));
      dto.setUnit(mCursor.getString(mCursor.getColumnIndex("unit")));
      dto.setQuantity(mCursor.getString(mCursor.getColumnIndex("quantity")));
      dto.setEnabled(mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1);
      dto.setSystem(mCursor.getInt(mCursor.getColumnIndex("isSystem")) == 1);
    }
    mCursor.close();
    return dto;
  }


  /**
   * arguments must hold four strings in the placeholder order of SELECT_ALARM_BY_TIME_DAY: hour,
   * minutes, coded daysofweek, enabled. alarmtime and vibrate are not read, so those fields keep
   * the values a new Alarm203 has.
   */
  public List<Alarm203> getAlertByTimeOrDayofweek(String[] arguments) {
    List<Alarm203> listAlarm = new ArrayList<>();
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_ALARM_BY_TIME_DAY,
        arguments);
    while (mCursor.moveToNext()) {
      Alarm203 alarm = new Alarm203();
      alarm.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
      alarm.enabled = mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1;
      alarm.hour = mCursor.getInt(mCursor.getColumnIndex("hour"));
      alarm.minutes = mCursor.getInt(mCursor.getColumnIndex("minutes"));

      alarm.daysOfWeek = new Alarm203.DaysOfWeek(mCursor.getInt(mCursor.getColumnIndex("daysofweek")));
      System.out.println(alarm.daysOfWeek.getDayIndex() + "daysOfWeek");
      alarm.drug_id = mCursor.getInt(mCursor.getColumnIndex("drug_id"));
      alarm.label = mCursor.getString(mCursor.getColumnIndex("message"));
      alarm.type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
      listAlarm.add(alarm);
    }
    mCursor.close();
    return listAlarm;
  }

  /**
   * Returns every alarm whose type_id is less than or equal to the argument. For example, 3
   * returns alarms of types 1, 2 and 3, with no ORDER BY.
   */
  public List<Alarm203> getAlertByTypeIdMax(int type_id) {
    List<Alarm203> listAlarm = new ArrayList<>();
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_ALAERT_BY_TYPE_MAX, new String[]{type_id + ""});
    if (mCursor != null) {
      while (mCursor.moveToNext()) {
        Alarm203 alarm = new Alarm203();
        alarm.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
        alarm.enabled = mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1;
        alarm.hour = mCursor.getInt(mCursor.getColumnIndex("hour"));
        alarm.minutes = mCursor.getInt(mCursor.getColumnIndex("minutes"));

        alarm.daysOfWeek = new Alarm203.DaysOfWeek(mCursor.getInt(mCursor.getColumnIndex("daysofweek")));
        System.out.println(alarm.daysOfWeek.getDayIndex() + "daysOfWeek");
        alarm.drug_id = mCursor.getInt(mCursor.getColumnIndex("drug_id"));
        alarm.label = mCursor.getString(mCursor.getColumnIndex("message"));
        alarm.type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
        listAlarm.add(alarm);
      }
      mCursor.close();
    }
    return listAlarm;
  }

  /**
   * Rows come sorted by the coded daysofweek value in ascending order; alarmtime and vibrate are
   * not filled in.
   */
  public List<Alarm203> getAlertByTypeIdOrderWeek(int type_id) {
    List<Alarm203> listAlarm = new ArrayList<>();
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_ALERT_BY_TYPEID_DAYOFWEEK, new String[]{type_id
        + ""});
    while (mCursor.moveToNext()) {
      Alarm203 alarm = new Alarm203();
      alarm.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
      alarm.enabled = mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1;
      alarm.hour = mCursor.getInt(mCursor.getColumnIndex("hour"));
      alarm.minutes = mCursor.getInt(mCursor.getColumnIndex("minutes"));

      alarm.daysOfWeek = new Alarm203.DaysOfWeek(mCursor.getInt(mCursor.getColumnIndex("daysofweek")));
      alarm.drug_id = mCursor.getInt(mCursor.getColumnIndex("drug_id"));
      alarm.label = mCursor.getString(mCursor.getColumnIndex("message"));
      alarm.type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
      listAlarm.add(alarm);
    }
    mCursor.close();
    return listAlarm;
  }

  /**
   * Rows come sorted by hour and then minutes, so 7:30 precedes 8:05 regardless of the order they
   * were inserted in.
   */
  public List<Alarm203> getAlertByTypeId(int type_id) {
    List<Alarm203> listAlarm = new ArrayList<>();
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_ALERT_BY_TYPEID, new String[]{type_id + ""});
    while (mCursor.moveToNext()) {
      Alarm203 alarm = new Alarm203();
      alarm.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
      alarm.enabled = mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1;
      alarm.hour = mCursor.getInt(mCursor.getColumnIndex("hour"));
      alarm.minutes = mCursor.getInt(mCursor.getColumnIndex("minutes"));

      alarm.daysOfWeek = new Alarm203.DaysOfWeek(mCursor.getInt(mCursor.getColumnIndex("daysofweek")));
      alarm.drug_id = mCursor.getInt(mCursor.getColumnIndex("drug_id"));
      alarm.label = mCursor.getString(mCursor.getColumnIndex("message"));
      alarm.type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
      listAlarm.add(alarm);
    }
    mCursor.close();
    return listAlarm;
  }

  /**
   * Returns the alertType rows of one plan; with the seed data each type_id from 1 to 5 has 10
   * rows.
   */
  public List<AlarmsAlertTypeDto> getAlertTypeById(int typeId) {
    Cursor mCursor = mDB.rawQuery(SQLutil.SELECT_ALERT_TYPE_BY_TYPEID, new String[]{typeId + ""});
    List<AlarmsAlertTypeDto> list = new ArrayList<>();
    while (mCursor.moveToNext()) {
      AlarmsAlertTypeDto dto = new AlarmsAlertTypeDto();
      dto.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
      dto.setEnable(mCursor.getInt(mCursor.getColumnIndex("enable")));
      dto.setTypeId(mCursor.getInt(mCursor.getColumnIndex("type_id")));
      dto.setName(mCursor.getString(mCursor.getColumnIndex("name")));
      dto.setContent(mCursor.getString(mCursor.getColumnIndex("content")));
      list.add(dto);
    }
    mCursor.close();
    return list;
  }

  /**
   * Selects alarms with test_id 3 whose type_id equals durgTypeId, using the same field mapping as
   * getAlertByTypeId.
   */
  public List<Alarm203> getDrugAlertById(int durgTypeId) {

    String sql = "select * from alarms where test_id = 3 and type_id = ?";
    Cursor mCursor = mDB.rawQuery(sql, new String[]{durgTypeId + ""});
    List<Alarm203> listAlarm = new ArrayList<>();

    while (mCursor.moveToNext()) {
      Alarm203 alarm = new Alarm203();
      alarm.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
      alarm.enabled = mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1;
      alarm.hour = mCursor.getInt(mCursor.getColumnIndex("hour"));
      alarm.minutes = mCursor.getInt(mCursor.getColumnIndex("minutes"));

      alarm.daysOfWeek = new Alarm203.DaysOfWeek(mCursor.getInt(mCursor.getColumnIndex("daysofweek")));
      alarm.drug_id = mCursor.getInt(mCursor.getColumnIndex("drug_id"));
      alarm.label = mCursor.getString(mCursor.getColumnIndex("message"));
      alarm.type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
      listAlarm.add(alarm);
    }
    mCursor.close();
    return listAlarm;

  }

  /**
   * args binds name, isSystem and enabled in that order; unit, quantity and drugIcon stay null for
   * the new row.
   */
  public void insertDrug(String[] args) {
    String sql = "INSERT INTO drug (name,isSystem,enabled) VALUES (?,?,?)";
    mDB.execSQL(sql, args);
  }

  /**
   * drugNames is used directly as the bind arguments, so its first element is the name compared.
   * The loop stops at the first row, making this a plain "any match" check.
   */
  public boolean drugIsExistByName(String[] drugNames) {
    String sql = "SELECT * FROM drug WHERE name = ?";
    Cursor mCursor = mDB.rawQuery(sql, drugNames);
    boolean res = false;
    while (mCursor.moveToNext()) {
      res = true;
      break;
    }
    mCursor.close();
    return res;
  }

  /**
   * isSystem ASC places user-added drugs (0) before the seeded system drugs (1).
   */
  public List<Drug203Dto> queryAlertAllDrug() {
    String sql = "SELECT * FROM drug ORDER BY isSystem ASC";
    Cursor mCursor = mDB.rawQuery(sql, null);
    List<Drug203Dto> mList = new ArrayList<>();
    while (mCursor.moveToNext()) {
      Drug203Dto dto = new Drug203Dto();
      dto.set_id(mCursor.getInt(mCursor.getColumnIndex("_id")));
      dto.setName(mCursor.getString(mCursor.getColumnIndex("name")));
      dto.setUnit(mCursor.getString(mCursor.getColumnIndex("unit")));
      dto.setQuantity(mCursor.getString(mCursor.getColumnIndex("quantity")));
      dto.setEnabled(mCursor.getInt(mCursor.getColumnIndex("enabled")) == 1);
      dto.setSystem(mCursor.getInt(mCursor.getColumnIndex("isSystem")) == 1);
      mList.add(dto);
    }
    mCursor.close();
    return mList;
  }

  /**
   * The isSystem = 0 condition means seeded system drugs are never deleted, even when their _id is
   * passed.
   */
  public void deleteDrugById(String[] _ids) {
    String sql = "DELETE FROM drug WHERE _id = ? AND isSystem = 0";
    mDB.execSQL(sql, _ids);
  }

  /**
   * True as soon as alertType has any row; createTables relies on this to decide whether to seed.
   */
  public boolean alertIsExit() {
    String sql = "SELECT * FROM alertType";
    Cursor mCursor = mDB.rawQuery(sql, null);
    boolean res = false;
    while (mCursor.moveToNext()) {
      res = true;
      break;
    }
    mCursor.close();
    return res;
  }

  /**
   * Closing is left to the caller; after this, the other methods can no longer use mDB.
   */
  public void databaseColse() {
    if (mDB != null) {
      mDB.close();
    }
  }

}
