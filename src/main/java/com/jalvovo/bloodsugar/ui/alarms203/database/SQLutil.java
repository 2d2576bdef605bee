/*
 * Holds the SQL text and seed data that DBHelp runs against bloodalert.db: table definitions, the
 * insert, select and update statements, and the index-paired name and text arrays. getTypes
 * expands the ten alert names into 50 alertType seed rows, ten for each of five plans. DBHelp
 * binds the arguments in the placeholder order written in each string.
 */
package com.jalvovo.bloodsugar.ui.alarms203.database;

import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;

import java.util.ArrayList;
import java.util.List;

public class SQLutil {


  /**
   * Besides the columns INSERT_ALARMS fills, vibrate, message and alert are defined here; the
   * readers map message to the alarm label.
   */
  public static final String CREATE_TABLE_ALARMS =
      "CREATE TABLE IF NOT EXISTS alarms(_id INTEGER PRIMARY KEY,hour INTEGER ,minutes INTEGER,"
          + "alarmtime INTEGER,daysofweek INTEGER,enabled INTEGER,vibrate INTEGER,message TEXT,"
          + "alert TEXT,drug_id INTEGER,type_id INTEGER);";

  /**
   * enable is the per-row on/off flag set by SET_TYPE_ENABLE and UPDATE_TYPE_ENABLE; type_id
   * groups the rows into plans.
   */
  public static final String CREATE_TABLE_ALERT_TYPE =
      "CREATE TABLE IF NOT EXISTS alertType(_id INTEGER PRIMARY KEY ,type_id INTEGER NOT NULL ,"
          + "name TEXT NOT NULL,enable INTEGER NOT NULL,content TEXT);";

  public static final String CREATE_TBALE_TEST_TYPE =
      "CREATE TABLE IF NOT EXISTS testType(_id INTEGER PRIMARY KEY ,name TEXT NOT NULL,content "
          + "TEXT);";

  /**
   * isSystem separates seeded drugs (1) from user-added ones (0); queryAlertAllDrug sorts on it
   * and deleteDrugById filters on it.
   */
  public static final String CREATE_TABLE_DRUGS = "CREATE TABLE IF NOT EXISTS drug("
      + "_id INTEGER PRIMARY KEY,"
      + "name TEXT NOT NULL,"
      + "isSystem INTEGER NOT NULL,"
      + "unit TEXT,"
      + "quantity DOUBLE,"
      + "drugIcon TEXT,"
      + "enabled INTEGER NOT NULL);";

  public static final String SELECT_ALERT_BY_TYPEID =
      "SELECT * FROM alarms WHERE type_id = ? ORDER BY hour,minutes";

  public static final String SELECT_ALERT_BY_TYPEID_DAYOFWEEK =
      "SELECT * FROM alarms WHERE type_id = ? ORDER BY daysofweek";

  public static final String INSERT_ALERT_TYPE =
      "INSERT INTO alertType(name,enable,type_id,content) VALUES(?,?,?,?)";

  public static final String INSERT_TEST_TYPE = "INSERT INTO testType(name,content) VALUES(?,?)";

  /**
   * vibrate, message and alert are not listed, so a new alarm leaves them null.
   */
  public static final String INSERT_ALARMS =
      "INSERT INTO alarms(hour,minutes,alarmtime,daysofweek,enabled,drug_id,type_id) VALUES("
          + "?,?,?,?,?,?,?)";

  public static final String SELECT_ALERT_TYPE_BY_TYPEID =
      "SELECT * FROM alertType WHERE type_id = ?";

  /**
   * Uses <=, not =, so one value returns all alarms of that type and of every lower type.
   */
  public static final String SELECT_ALAERT_BY_TYPE_MAX = "SELECT * FROM alarms WHERE type_id <= ?";

  /**
   * The four placeholders are bound in this order: hour, minutes, daysofweek, enabled.
   */
  public static final String SELECT_ALARM_BY_TIME_DAY = "SELECT * FROM alarms WHERE hour = ? "
      + "AND minutes = ? "
      + "AND daysofweek = ? "
      + "AND enabled = ?";

  public static final String INSERT_DRUGS =
      "INSERT INTO drug(name,isSystem,unit,quantity,enabled) VALUES(?,?,?,?,?)";

  public static final String SET_TYPE_ENABLE = "UPDATE alertType SET enable = ? WHERE _id = ?";

  public static final String UPDATE_TYPE_ENABLE =
      "UPDATE alertType SET enable = ? WHERE type_id = ?";

  /**
   * The subquery takes the drug_id of the first enabled alarm at this hour and minute. With no
   * ORDER BY, which alarm wins when several match is not fixed.
   */
  public static final String SELECT_DRUG_BY_TIME = "SELECT * FROM drug WHERE _id = "
      + "(SELECT drug_id "
      + "FROM alarms WHERE hour = ? "
      + "AND minutes = ? "
      + "AND enabled = 1 limit 1 offset 0)";

  public static final String SELECT_DRUG_BY_ID = "SELECT * FROM drug WHERE _id = ?";

  public static final String UPDATE_DRUG_BY_ID =
      "UPDATE drug SET quantity = ? ,unit = ? WHERE _id = ?";

  /**
   * Paired by index with TEST_TYPE_TEXT; createTables inserts each name with its text into
   * testType, five rows in all.
   */
  public static final String[] TEST_TYPE_DATA = new String[]{"推荐提醒方案", "慢性病人群提醒方案",
      "亚健康人群提醒方案", "健康人群提醒方案", "自定义提醒方案"};

  /**
   * Paired by index with TEST_TYPE_TEXT2, two entries each.
   */
  public static final String[] TEST_TYPE_DATA2 = new String[]{"推荐提醒方案", "自定义提醒方案"};

  /**
   * Paired by index with ALERT_TYPE_TEXT; both have ten entries, and getTypes cycles through them.
   */
  public static final String[] ALERT_TYPE_DATA =
      new String[]{"血糖监测提醒", "血压监测提醒", "用药提醒", "睡眠提醒", "尿检提醒", "血氧监测提醒", "体重提醒", "糖化血红蛋白监测提醒", "运动提醒", "体温提醒"};

  public static final String[] ALERT_TYPE_TEXT = new String[]{"了解最新血糖状况是及时调整治疗方案",
      "监测是控制的基础也是治疗的关键", "让定时用药更好的改善您的病情", "充足的睡眠是身体健康的保障", "定时尿检可以更好的预防糖尿病并发症",
      "推荐慢性病患者、心脏或呼吸疾病患者监测", "健康的体质让你远离疾病的困扰", "及时了解最近2-3个月血糖控制情况", "勤于锻炼，增强体质",
      "恒定的体温是维持器官系统机能的保证"};

  public static final String[] TEST_TYPE_TEXT =
      new String[]{"根据您的个体治疗方式及病情推荐监测方案", "患有糖尿病、高血压等慢性病请选择此方案",
          "身体状况处于亚健康状态请选择此方案", "身体状况处于健康状态请选择此方案", "根据个人生活习惯自我定制个人提醒方案"};

  public static final String[] TEST_TYPE_TEXT2 =
      new String[]{"根据您的个体治疗方式及病情推荐监测方案", "根据个人生活习惯自我定制个人提醒方案"};

  /**
   * Builds the 50 alertType seed rows in insert order, all with enable 0, so every plan starts
   * switched off.
   */
  public List<AlarmsAlertTypeDto> getTypes() {
    List<AlarmsAlertTypeDto> soList = new ArrayList<>();
    AlarmsAlertTypeDto dto = null;
    int pos = 0;
    int typeId;
    for (int i = 1; i <= 50; i++) {
      // pos wraps to 0 after the tenth name, so names repeat every 10 rows. For example, i = 23
      // gets pos 2, the third name and text.
      if (pos == SQLutil.ALERT_TYPE_DATA.length) {
        pos = 0;
      }
      // typeId equals i divided by 10, rounded up: i from 1 to 10 gives 1, 11 to 20 gives 2, and
      // 41 to 50 gives 5. Each plan therefore receives all ten names once.
      if (i <= 10) {
        typeId = 1;
      } else if (i > 10 && i <= 20) {
        typeId = 2;
      } else if (i > 20 && i <= 30) {
        typeId = 3;
      } else if (i > 30 && i <= 40) {
        typeId = 4;
      } else {
        typeId = 5;
      }
      dto = new AlarmsAlertTypeDto();
      dto.setEnable(0);
      dto.setName(SQLutil.ALERT_TYPE_DATA[pos]);
      dto.setContent(SQLutil.ALERT_TYPE_TEXT[pos]);
      dto.setTypeId(typeId);
      soList.add(dto);
      pos++;
    }

    return soList;
  }
}
