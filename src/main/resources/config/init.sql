version 1;
DROP TABLE IF EXISTS suger;
CREATE TABLE suger (userId TEXT, bsEntryTime TEXT, bsValue REAL, bsEntryFlag INTEGER);
DROP TABLE IF EXISTS pressure;
CREATE TABLE pressure (userId TEXT, bpEntryTime TEXT, highPressure REAL, lowPressure REAL, heartRate REAL);
DROP TABLE IF EXISTS weight;
CREATE TABLE weight (userId TEXT, recordsTime TEXT, weight REAL, fatRate REAL, muscleRate REAL,
    waterContent REAL, bone REAL, calorie REAL, bmi REAL);
DROP TABLE IF EXISTS hemoglobin;
CREATE TABLE hemoglobin (userId TEXT, recordsTime TEXT, hemoglobin REAL, bsAvg REAL);
DROP TABLE IF EXISTS health_car;
CREATE TABLE health_car (userId TEXT, cardType INTEGER, type INTEGER, createTime TEXT, cardId TEXT,
    value1 TEXT, value2 TEXT, value3 TEXT, context TEXT, dataId TEXT,
    entryTime TEXT, unreadCount TEXT, readCount TEXT);
DROP TABLE IF EXISTS health_car_child;
CREATE TABLE health_car_child (cardType INTEGER, userId TEXT, type_id INTEGER,
    bsEntryTime TEXT, bsValue REAL, bpEntryTime TEXT, highPressure REAL, lowPressure REAL,
    heartRate REAL, recordsTime TEXT, weight REAL, fatRate REAL, muscleRate REAL,
    waterContent REAL, bone REAL, calorie REAL, mTime TEXT, bsEntryFlag INTEGER,
    entryTime TEXT, hba1cValue REAL, bsAvg REAL, bmi REAL, drugName TEXT, dosage TEXT,
    unit TEXT, foodName TEXT, foodValue TEXT, doctBlogId TEXT, title TEXT, userName TEXT,
    number TEXT, content TEXT, userType INTEGER, url TEXT, flag TEXT, area TEXT);
DROP TABLE IF EXISTS jq;
CREATE TABLE jq (userId TEXT, type TEXT);
