/*
 * Keeps per-user card state in two local tables: health_car holds one row per card type, and
 * health_car_child holds detail rows for some card types. defaultAdd seeds the parent rows, plus
 * seven numbered child slots for four card types. updateList then rewrites the rows from a server
 * list. It clears content first, decides per card whether to show it (type 1), and refills the
 * child rows either slot by slot through add or by delete-and-insert through addEvent. getList and
 * getListChild read the visible cards back. getList and updateList hold one class-wide lock. Every
 * query is scoped to the user id from Configure.
 */
package com.jalvovo.bloodsugar.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.MainRDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses queryRunner and the getCursorInt, getCursorStr and getCursorDouble helpers from
 * DataAccessor. Every public method except add and addEvent reads the current user id itself.
 */
public class HealthCarSettingDao extends DataAccessor {

	/**
	 * 插入默认数据
	 */
	public void defaultAdd() {
		// Runs every insert again on each call, and does not check whether rows already exist for
		// the user.
		initDefault();
	}

	/**
	 * 新增
	 */
	private void insert(int cardType) {
		// Read again on every insert, so all seeded rows belong to whichever user is current when
		// defaultAdd runs.
		String userId = GuiceContainer.get(Configure.class).getUserId();
		// Values are bound by position, so the array must follow the table's column order. Apart
		// from userId and cardType, a new row starts with 0, SQL nulls and empty strings.
		String sql = "insert into health_car values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		queryRunner.executeUpdate(sql, new Object[] { userId, cardType, 0,
				null, "", "", "", "", "", "", null, "", "" });
	}

	/**
	 * 新增子表
	 */
	private void insertChild(int cardType, int type) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		// The 36 values follow the column order that addEvent also uses. The third value is the
		// slot number that add later matches through type_id 1 to 7. The time columns get the text
		// "null", which the not like 'null' filters in getListChild use to drop empty slots.
		String sql = "insert into health_car_child values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		queryRunner.executeUpdate(sql, new Object[] { cardType, userId, type, 
				"null",0,
				"null", 0, 0, 
				0, "null", 0, 0,
				0,0,0,
				0, "null", 0,
				"null", 0, 0,
				0, "null","null",
				"null", "null","null",
				"null","null","null",
				"null","null", 0,
				"", "", ""
				});
	}

	/**
	 * Seeds 55 parent rows, one per card type, and then 28 child rows. updateList and the other
	 * update methods only modify existing rows, so a card type missing here never receives any
	 * data.
	 */
	private void initDefault() {
		insert(71);
		insert(72);
		insert(73);
		insert(80);
		insert(78);
		insert(76);
		insert(75);
		insert(77);
		insert(74);
		insert(79);
		insert(81);
		insert(31);
		insert(32);
		insert(13);
		insert(25);
		insert(66);
		insert(20);
		insert(21);
		insert(22);
		insert(23);
		insert(24);
		insert(15);
		insert(16);
		insert(18);
		insert(41);
		insert(33);
		insert(27);
		insert(60);
		insert(29);
		insert(26);
		insert(34);
		insert(35);
		insert(43);
		insert(65);
		insert(101);
		insert(102);
		insert(103);
		insert(104);
		insert(105);
		insert(106);
		insert(107);
		insert(108);
		insert(109);
		insert(110);
		insert(112);
		insert(113);
		insert(114);
		insert(115);
		insert(116);
		insert(67);
		insert(61);
		insert(62);
		insert(64);
		insert(63);
		insert(82);

		// add updates slots type_id 1 to 7 for cards 71, 72, 76 and 81, so each of these seven-row
		// blocks must exist before the first sync. A slot not created here has no row to update.
		insertChild(71, 1);
		insertChild(71, 2);
		insertChild(71, 3);
		insertChild(71, 4);
		insertChild(71, 5);
		insertChild(71, 6);
		insertChild(71, 7);

		insertChild(72, 1);
		insertChild(72, 2);
		insertChild(72, 3);
		insertChild(72, 4);
		insertChild(72, 5);
		insertChild(72, 6);
		insertChild(72, 7);

		insertChild(76, 1);
		insertChild(76, 2);
		insertChild(76, 3);
		insertChild(76, 4);
		insertChild(76, 5);
		insertChild(76, 6);
		insertChild(76, 7);

		insertChild(81, 1);
		insertChild(81, 2);
		insertChild(81, 3);
		insertChild(81, 4);
		insertChild(81, 5);
		insertChild(81, 6);
		insertChild(81, 7);
	}

	/**
	 * 查询卡片设置
	 */
	public List<HealthCarSettingEntity> select() {

		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<HealthCarSettingEntity> rs = new ArrayList<HealthCarSettingEntity>();
		// Returns only cards 65, 60, 66 and 27, the four card types up to 100 whose visibility
		// updateList decides by comparing times.
		String sql = "select * from health_car where userId=? and cardType in(?,?,?,?)";
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql,
					new String[] { userId, "65", "60", "66", "27" });
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned. The other readers here follow the same
			// pattern.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HealthCarSettingEntity dto = new HealthCarSettingEntity();
				dto.setCardType(getCursorInt("cardType", cursor));
				// The type column is the visibility flag, where 1 means shown and 0 means hidden.
				dto.setAliveFlag(getCursorInt("type", cursor));
				dto.setUserId(getCursorInt("userId", cursor));
				dto.setEntityTime(getCursorStr("createTime", cursor));
				dto.setTitle(getCursorStr("value1", cursor));
				rs.add(dto);
				cursor.moveToNext();
			}

		} catch (Exception e) {
			// Any failure, including a missing user id, is only printed, and whatever rows were
			// read so far are returned.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rs;
	}

	/**
	 * 更新type
	 */
	public void update(String type, int flag) {
		// The type argument is matched against the cardType column, and flag is written to the
		// type column that getList filters on.
		String userId = GuiceContainer.get(Configure.class).getUserId();
		ContentValues contentValue = new ContentValues();

		contentValue.put("type", flag);
		queryRunner.updateByUid("health_car", contentValue,
				"userId=? and cardType=?", new String[] { userId, type });
	}

	/**
	 * 已读标记: 写入卡片的 readCount
	 */
	public void read(String cardType, String value) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		ContentValues contentValue = new ContentValues();

		// Stored as given. For card 65, updateList also writes the server's context string into
		// this column.
		contentValue.put("readCount", value);
		queryRunner.updateByUid("health_car", contentValue,
				"userId=? and cardType=?", new String[] { userId, cardType });
	}

	public int getSum() {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		if (StringUtils.isNotEmpty(userId)) {
			// The query runs only for a non-empty user id. Otherwise -1 is returned without
			// touching the database.
			return queryRunner.countSum("select * from health_car where userId=?", new String[] { userId });
		}
		return -1;
	}

	public List<MainDto> getList() {
		// Takes the same class-wide lock as updateList, so the list is built either before a
		// refresh clears the rows or after it has refilled them.
		synchronized (HealthCarSettingDao.class) {

		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<MainDto> rs = new ArrayList<MainDto>();
		// Cleared rows hold the text "null" in createTime, written by updateParentClear and
		// deleteAlertData. The not like 'null' test drops those rows, while is not null drops SQL
		// nulls. A card therefore needs both type 1 and a real createTime to appear.
		String sql = "select * from health_car where userId=? and type=? and createTime is not null and createTime not like 'null' order by createTime DESC";
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql, new String[] { userId,
					String.valueOf(1) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MainDto dto = new MainDto();
				dto.setCardType(getCursorInt("cardType", cursor));
				dto.setEntryTime(getCursorStr("entryTime", cursor));
				dto.setCardId(getCursorStr("cardId", cursor));
				dto.setValue1(getCursorStr("value1", cursor));
				dto.setValue2(getCursorStr("value2", cursor));
				dto.setValue3(getCursorStr("value3", cursor));
				dto.setContext(getCursorStr("context", cursor));
				dto.setDataId(getCursorStr("dataId", cursor));
				dto.setCreateTime(getCursorStr("createTime", cursor));
				dto.setUnreadCount(getCursorStr("unreadCount", cursor));
				dto.setReadCount(getCursorStr("readCount", cursor));
				// Child lists are attached only for these eight card types. Cards 71, 72, 76 and
				// 81 read their fixed slots. Cards 78, 64, 60 and 66 read the rows addEvent
				// inserted.
				if (dto.getCardType() == 71
						|| dto.getCardType() == 72
						|| dto.getCardType() == 76
						|| dto.getCardType() == 81
						|| dto.getCardType() == 78
						|| dto.getCardType() == 64
						|| dto.getCardType() == 60
						|| dto.getCardType() == 66) {
					// Opens a second cursor while the outer one is still open, inside the same
					// lock.
					List<MainChildDto> mListChilds = getListChild(dto
							.getCardType());
					dto.setList(mListChilds);
				}
				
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
	}

	/**
	 * 获取子卡片的数据
	 */
	public List<MainChildDto> getListChild(int cardType) {
		String userId = null;
		List<MainChildDto> rs = new ArrayList<MainChildDto>();
		userId = GuiceContainer.get(Configure.class).getUserId();
		String sql = "select * from health_car_child where userId=? and cardType=?";
		// Each fixed-slot card filters on its own time column and sorts by it ascending. For
		// example, card 71 with three filled slots returns three rows ordered by bsEntryTime. The
		// four cleared slots are dropped because their bsEntryTime is "null". Other card types get
		// no filter and no ORDER BY.
		switch (cardType) {
		case 71:
			sql += " and bsEntryTime not like 'null' order by bsEntryTime ASC";
			break;
		case 72:
			sql += " and bpEntryTime not like 'null' order by bpEntryTime ASC";
			break;
		case 76:
			sql += " and recordsTime not like 'null' order by recordsTime ASC";
			break;
		case 81:
			sql += " and entryTime not like 'null' order by entryTime ASC";
			break;
		default:
			break;
		}
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql,
					new String[] { userId, String.valueOf(cardType) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MainChildDto dto = new MainChildDto();
				dto.setBsEntryTime(getCursorStr("bsEntryTime", cursor));
				dto.setBsValue(getCursorDouble("bsValue", cursor));
				dto.setBpEntryTime(getCursorStr("bpEntryTime", cursor));
				dto.setHighPressure(getCursorDouble("highPressure", cursor));
				dto.setLowPressure(getCursorDouble("lowPressure", cursor));
				dto.setRecordsTime(getCursorStr("recordsTime", cursor));
				dto.setWeight(getCursorDouble("weight", cursor));
				dto.setFatRate(getCursorDouble("fatRate", cursor));
				dto.setMuscleRate(getCursorDouble("muscleRate", cursor));
				dto.setWaterContent(getCursorDouble("waterContent", cursor));
				dto.setBone(getCursorDouble("bone", cursor));
				dto.setCalorie(getCursorDouble("calorie", cursor));
				dto.setmTime(getCursorStr("mTime", cursor));
				dto.setBsEntryFlag(getCursorInt("bsEntryFlag", cursor));
				dto.setEntryTime(getCursorStr("entryTime", cursor));
				dto.setHba1cValue(getCursorDouble("hba1cValue", cursor));
				dto.setBsAvg(getCursorDouble("bsAvg", cursor));
				dto.setHeartRate(getCursorDouble("heartRate", cursor));
				dto.setBmi(getCursorDouble("bmi", cursor));
				dto.setTitle(getCursorStr("title", cursor));
				dto.setUserName(getCursorStr("userName", cursor));
				dto.setNumber(getCursorStr("number", cursor));
				dto.setContent(getCursorStr("content", cursor));
				dto.setFooName(getCursorStr("foodName", cursor));
				dto.setFoodValue(getCursorStr("foodValue", cursor));
				dto.setDrugName(getCursorStr("drugName", cursor));
				dto.setDosage(getCursorStr("dosage", cursor));
				dto.setUnit(getCursorStr("unit", cursor));
				dto.setDoctBlogId(getCursorStr("doctBlogId", cursor));
				dto.setUserType(getCursorInt("userType", cursor));
				dto.setUrl(getCursorStr("url", cursor));
				dto.setArea(getCursorStr("area", cursor));
				dto.setFlag(getCursorStr("flag", cursor));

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
	 * 清空数据
	 * 
	 * @param userId
	 */
	private void updateParentClear(String userId) {
		// Writes the text "null" rather than SQL null, so getList's createTime filter hides these
		// cards while their type column stays unchanged. Cards 15, 16, 18, 41, 43 and 65 keep
		// their content and createTime. For card 65, that keeps its old createTime whenever
		// updateList does not replace it.
		ContentValues contentValue = new ContentValues();
		contentValue.put("cardId", "null");
		contentValue.put("value1", "null");
		contentValue.put("value2", "null");
		contentValue.put("value3", "null");
		contentValue.put("context", "null");
		contentValue.put("dataId", "null");
		contentValue.put("createTime", "null");
		contentValue.put("entryTime", "null");
		contentValue.put("unreadCount", "");
		contentValue.put("readCount", "");
		queryRunner
				.updateByUid(
						"health_car",
						contentValue,
						"userId=? and cardType not in(15,16,18,41,43,65)",
						new String[] { userId });

	}

	/**
	 * 更新多个
	 * 
	 * @param list
	 */
	public void updateList(List<MainRDto> list) {
		String time;
		String time2;
		String time3;
		String timeNews;
		String time4;
		String userId =null;
		// One refresh at a time (the feed starts several on a thread pool): the rows are cleared
		// before they are refilled, and getList must not see them in between.
		synchronized (HealthCarSettingDao.class) {

			// Read inside the lock, so the clear and every refill in this run use the same user
			// id.
			userId = GuiceContainer.get(Configure.class).getUserId();
			// The local times for 60, 66, 65, 27 and the web cards (101-116, hidden on the phone
			// only) are read before updateParentClear runs,
			// because the clear overwrites createTime with the text "null" for every card but 15,
			// 16, 18, 41, 43 and 65. Moving these reads below the clear would make every one of
			// these cards look as if it had no local time.
			time2 = getTime(60);
			time3 = getTime(66);
			timeNews = getTime(65);
			time4 = getTime(27);
			// Keyed by card type, and filled only for web cards present in the incoming list. All
			// lookups finish before the clear below.
			Map<Integer, String> webTimes = new HashMap<Integer, String>();
			for (MainRDto dto : list) {
				if (dto.getCardType() > 100) {
					webTimes.put(dto.getCardType(), getTime(dto.getCardType()));
				}
			}

			// Clears every card of this user except the six excluded types, including cards absent
			// from list. A card the server stops sending therefore drops out of getList after this
			// sync.
			updateParentClear(userId);

			for (MainRDto dto : list) {
				ContentValues contentValue = new ContentValues();
				// 这几种卡片只有在数据比本地更新时才重新显示
				if (dto.getCardType() != 60
						&& dto.getCardType() != 66
						&& dto.getCardType() != 65
						&& dto.getCardType() != 27 && dto.getCardType() <= 100) {
					// Every card up to 100 other than 60, 66, 65 and 27 is marked shown whenever
					// the server sends it.
					contentValue.put("type", 1);
				} else {
					// Starts as empty. If no branch below matches, the card is treated as having
					// no local time.
					time = "";
					if (dto.getCardType() == 65) {
						time = timeNews;
					}
					if (dto.getCardType() == 60) {
						time = time2;
					}
					if (dto.getCardType() == 66) {
						time = time3;
					}
					if (dto.getCardType() == 27) {
						time = time4;
					}
					if (dto.getCardType() > 100) {
						time = webTimes.get(dto.getCardType());
					}

					try {
						// An empty or "null" local time means the row was only seeded or was
						// cleared by deleteAlertData, so the card is shown. Only card 65 stores
						// createTime here, because the other cards get it in the else branch
						// further down.
						if (StringUtils.isEmpty(time) || time == null
								|| time == "null" || time.equals("null")) {
							if (dto.getCardType() == 65) {
								contentValue.put("createTime",
										dto.getCreateTime());
							}
							contentValue.put("type", 1);
						} else {
							SimpleDateFormat df = new SimpleDateFormat(
									AbDateUtil.dateFormatYMDHMS);
							Date dt1 = df.parse(dto.getCreateTime());
							// Both times must parse with dateFormatYMDHMS. The card is shown only
							// if the server time is strictly later, even by one second. An equal
							// or earlier time, or a parse failure caught below, leaves type out of
							// contentValue, so the stored visibility is kept while the content is
							// still written.
							Date dt2 = df.parse(time);
							if (dt1.getTime() > dt2.getTime()) {
								contentValue.put("type", 1);
								if (dto.getCardType() == 65) {
									contentValue.put("createTime",
											dto.getCreateTime());
								}
							}
						}
					} catch (Exception e) {
					}
				}

				// Written for every card, including the time-compared ones that stay hidden.
				contentValue.put("entryTime", dto.getEntryTime());
				// Card 65 keeps its cardId and value1 to value3, which belong to the weather
				// methods. It stores the three server values joined by commas instead, so "3", "0"
				// and "1" become "3,0,1" in unreadCount.
				if (dto.getCardType() == 65) {
					contentValue.put("unreadCount", dto.getValue1() + ","
							+ dto.getValue2() + "," + dto.getValue3());
					contentValue.put("readCount", dto.getContext());
				} else {
					contentValue.put("cardId", dto.getCardId());
					contentValue.put("value1", dto.getValue1());
					contentValue.put("value2", dto.getValue2());
					contentValue.put("value3", dto.getValue3());
					contentValue.put("context", dto.getContext());
					contentValue.put("dataId", dto.getDataId());
					contentValue.put("unreadCount", dto.getUnreadCount());
					contentValue.put("readCount", dto.getReadCount());
					// For 60, 66, 27 and the web cards this stores the server createTime even when the card
					// stayed hidden. The next sync then compares against this newer time.
					contentValue.put("createTime", dto.getCreateTime());
				}

				// Matches by user and card type. A card type in the list that defaultAdd never
				// seeded updates no row.
				queryRunner.updateByUid("health_car", contentValue,
						"userId=? and cardType=?",
						new String[] { userId, dto.getCardType() + "" });
				if (dto.getCardType() == 71
						|| dto.getCardType() == 72
						|| dto.getCardType() == 76
						|| dto.getCardType() == 81) {
					// Fixed-slot cards overwrite their seven seeded rows in place, in list order.
					add(dto.getList(), String.valueOf(dto.getCardType()),
							userId);
				}
				if (dto.getCardType() == 60
						|| dto.getCardType() == 78
						|| dto.getCardType() == 66
						|| dto.getCardType() == 64) {
					// The old rows are deleted first so repeated syncs do not pile up. After
					// addEvent, the card has exactly as many child rows as its incoming list.
					queryRunner.delete("health_car_child",
							"userId=? and cardType = ?",
							new String[] { userId, dto.getCardType() + "" });
					addEvent(dto.getList(), String.valueOf(dto.getCardType()),
							userId, dto.getList().size());
				}
			}
		}
	}

	/**
	 * Returns the createTime of the last matching row, or "" when there is none or the query
	 * fails. After updateParentClear it returns "null", which is why updateList reads these times
	 * before clearing.
	 */
	private String getTime(int cardType) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		String sql = "select * from health_car where userId=? and cardType=?";
		String time = "";
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql,
					new String[] { userId, String.valueOf(cardType) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				time = getCursorStr("createTime", cursor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return time;
	}

	/**
	 * 插入多个
	 * 
	 * @param list
	 * @param cardType
	 * @param userId
	 */
	public void addEvent(List<MainChildDto> list, String cardType,
			String userId, int iSize) {
		String sql;
		// Inserts the first iSize items, so iSize must not exceed list.size(); updateList passes
		// the list's own size. The third value, 0, keeps these rows outside slots 1 to 7 that add
		// updates.
		for (int i = 0; i < iSize; i++) {
			MainChildDto dto = list.get(i);
			sql = "insert into health_car_child values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Order must match the 36-column layout used by insertChild. Each getter lands in the
			// column named next to it in add.
			queryRunner.executeUpdate(sql, new Object[] { cardType,userId, 0,
					dto.getBsEntryTime(), dto.getBsValue(),
					dto.getBpEntryTime(), dto.getHighPressure(),
					dto.getLowPressure(), dto.getHeartRate(),
					dto.getRecordsTime(), dto.getWeight(), dto.getFatRate(),
					dto.getMuscleRate(), dto.getWaterContent(), dto.getBone(),
					dto.getCalorie(), dto.getmTime(), dto.getBsEntryFlag(),
					dto.getEntryTime(), dto.getHba1cValue(), dto.getBsAvg(),
					dto.getBmi(), dto.getDrugName(), dto.getDosage(),
					dto.getUnit(), dto.getFooName(), dto.getFoodValue(),
					dto.getDoctBlogId(), dto.getTitle(), dto.getUserName(),
					dto.getNumber(), dto.getContent(), dto.getUserType(),
					dto.getUrl(), dto.getFlag(), dto.getArea() });
		}
	}
	
	
	/**
	 * 更新子表的7条记录，不足的清空
	 * 
	 * @param list
	 * @param cardType
	 * @param userId
	 */
	public void add(List<MainChildDto> list, String cardType,
			String userId) {
		// Always touches exactly seven slots, and item i fills slot i+1. Items past the seventh
		// are ignored. With two items, slots 1 and 2 are filled and slots 3 to 7 are reset.
		int size = list.size();
		for (int i = 0; i < 7; i++) {
			ContentValues contentValue = new ContentValues();
			if (i < size) {
				MainChildDto dto = list.get(i);
				contentValue.put("bsEntryTime", dto.getBsEntryTime());
				contentValue.put("bsValue", dto.getBsValue());
				contentValue.put("bpEntryTime", dto.getBpEntryTime());
				contentValue.put("highPressure", dto.getHighPressure());
				contentValue.put("lowPressure", dto.getLowPressure());
				contentValue.put("heartRate", dto.getHeartRate());
				contentValue.put("recordsTime", dto.getRecordsTime());
				contentValue.put("weight", dto.getWeight());
				contentValue.put("fatRate", dto.getFatRate());
				contentValue.put("muscleRate", dto.getMuscleRate());
				contentValue.put("waterContent", dto.getWaterContent());
				contentValue.put("bone", dto.getBone());
				contentValue.put("calorie", dto.getCalorie());
				contentValue.put("mTime", dto.getmTime());
				contentValue.put("bsEntryFlag", dto.getBsEntryFlag());
				contentValue.put("entryTime", dto.getEntryTime());
				contentValue.put("hba1cValue", dto.getHba1cValue());
				contentValue.put("bmi", dto.getBmi());
				contentValue.put("bsAvg", dto.getBsAvg());
				contentValue.put("drugName", dto.getDrugName());
				contentValue.put("dosage", dto.getDosage());
				contentValue.put("unit", dto.getUnit());
				contentValue.put("foodName", dto.getFooName());
				contentValue.put("foodValue", dto.getFoodValue());
				contentValue.put("doctBlogId", dto.getDoctBlogId());
				contentValue.put("title", dto.getTitle());
				contentValue.put("userName", dto.getUserName());
				contentValue.put("number", dto.getNumber());
				contentValue.put("content", dto.getContent());
				contentValue.put("userType", dto.getUserType());
				contentValue.put("url", dto.getUrl());
				contentValue.put("area", dto.getArea());
				contentValue.put("flag", dto.getFlag());

			} else {
				// Resets use the text "null" in the time columns, which is what getListChild's
				// filters test, plus 0 for numbers and "" for text.
				contentValue.put("bsEntryTime", "null");
				contentValue.put("bsValue", 0);
				contentValue.put("bpEntryTime", "null");
				contentValue.put("highPressure", 0);
				contentValue.put("lowPressure", 0);
				contentValue.put("heartRate", 0);
				contentValue.put("recordsTime", "null");
				contentValue.put("weight", 0);
				contentValue.put("fatRate", 0);
				contentValue.put("muscleRate", 0);
				contentValue.put("waterContent", 0);
				contentValue.put("bone", 0);
				contentValue.put("calorie", 0);
				contentValue.put("mTime", "null");
				contentValue.put("bsEntryFlag", 0);
				contentValue.put("entryTime", "null");
				contentValue.put("hba1cValue", 0);
				contentValue.put("bmi", 0);
				contentValue.put("bsAvg", 0);
				contentValue.put("drugName", "");
				contentValue.put("dosage", "");
				contentValue.put("unit", "");
				contentValue.put("foodName", "");
				contentValue.put("foodValue", "");
				contentValue.put("doctBlogId", "");
				contentValue.put("title", "");
				contentValue.put("userName", "");
				contentValue.put("number", "");
				contentValue.put("content", "");
				contentValue.put("userType", 0);
				contentValue.put("url", "");
				contentValue.put("area", "");
				contentValue.put("flag", "");
			}
			// type_id is passed as text, "1" to "7", and matches the slots insertChild created.
			queryRunner.updateByUid("health_car_child", contentValue,
					"userId=? and cardType=? and type_id=?", new String[] {
							userId, cardType, "" + (i + 1) });
		}
	}

	public void updateAlertData(int type, int cardType,
			String entryTime, int id, String value1, String value2,
			String value3, String context) {
		ContentValues contentValue = new ContentValues();
		// type 0 隐藏，1 显示
		contentValue.put("type", type);
		contentValue.put("entryTime", entryTime);
		// Uses the same format updateList parses. For the time-compared cards, a later sync shows
		// the server version only if it is newer than this local edit.
		String time = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
				AbDateUtil.dateFormatYMDHMS);
		contentValue.put("createTime", time);
		contentValue.put("dataId", id);
		contentValue.put("value1", value1);
		contentValue.put("value2", value2);
		contentValue.put("value3", value3);
		contentValue.put("context", context);
		queryRunner
				.updateByUid(
						"health_car",
						contentValue,
						"userId=? and cardType=?",
						new String[] {
								GuiceContainer.get(Configure.class).getUserId(),
								String.valueOf(cardType) });
	}

	public void deleteAlertData(int cardType) {
		ContentValues contentValue = new ContentValues();
		// type 0 隐藏，1 显示
		contentValue.put("type", 0);
		contentValue.put("cardId", "null");
		contentValue.put("value1", "");
		contentValue.put("value2", "");
		contentValue.put("value3", "");
		contentValue.put("context", "");
		contentValue.put("createTime", "null");
		contentValue.put("entryTime", "null");
		queryRunner
				.updateByUid(
						"health_car",
						contentValue,
						"userId=? and cardType=?",
						new String[] {
								GuiceContainer.get(Configure.class).getUserId(),
								String.valueOf(cardType) });

	}

	public MainDto getAlert(int cardType) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		List<MainDto> rs = new ArrayList<MainDto>();
		// Rows whose createTime is null or the text "null" are skipped.
		String sql = "select * from health_car where userId=? and createTime is not null and createTime not like 'null' and cardType=?";
		MainDto dto = null;
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql, new String[] { userId, "" + cardType });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dto = new MainDto();
				dto.setType(getCursorInt("type", cursor));
				dto.setCardType(getCursorInt("cardType", cursor));
				dto.setEntryTime(getCursorStr("entryTime", cursor));
				dto.setCardId(getCursorStr("cardId", cursor));
				dto.setValue1(getCursorStr("value1", cursor));
				dto.setValue2(getCursorStr("value2", cursor));
				dto.setValue3(getCursorStr("value3", cursor));
				dto.setContext(getCursorStr("context", cursor));
				dto.setDataId(getCursorStr("dataId", cursor));
				dto.setCreateTime(getCursorStr("createTime", cursor));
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
		// Returns the last matching row, or null when nothing matched or the query failed.
		return dto;
	}

	public void updateWeather(String value2, String value3) {
		ContentValues contentValue = new ContentValues();
		// type 0 隐藏，1 显示
		contentValue.put("type", 1);
		String time = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
				AbDateUtil.dateFormatYMDHMS);
		String mAreaString = AbDateUtil.getStringByFormat(
				System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
		// Today's date goes into cardId, and getWeatherUser later matches cardId against its
		// pattern with LIKE.
		contentValue.put("cardId", mAreaString);// 赋值当日日期
		contentValue.put("createTime", time);
		contentValue.put("value2", value2);
		// value1 is left as it is; updateWeatherValue1 writes it separately.
		contentValue.put("value3", value3);
		queryRunner
				.updateByUid(
						"health_car",
						contentValue,
						"userId=? and cardType=?",
						new String[] {
								GuiceContainer.get(Configure.class).getUserId(),
								String.valueOf(65) });

	}

	public void updateWeatherValue1(String value1) {
		ContentValues contentValue = new ContentValues();
		// type 0 隐藏，1 显示
		contentValue.put("type", 1);
		String time = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
				AbDateUtil.dateFormatYMDHMS);
		contentValue.put("createTime", time);
		// Blanks value2 and value3, so getWeather and getWeatherUser report that an update is
		// needed until updateWeather fills them again.
		contentValue.put("value1", value1);
		contentValue.put("value2", "");
		contentValue.put("value3", "");
		queryRunner
				.updateByUid(
						"health_car",
						contentValue,
						"userId=? and cardType=?",
						new String[] {
								GuiceContainer.get(Configure.class).getUserId(),
								String.valueOf(65) });
	}
	
	/**
	 * 是否更新天气数据
	 * 
	 * @return
	 */
	public boolean getWeather(String year) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		// year is used verbatim as a LIKE pattern on context, which updateWeather(String) sets.
		// The result stays true unless some matching row has value1, value2 and value3 all
		// non-empty.
		String sql = "select * from health_car where userId=? and cardType=? and context like ?";
		boolean value = true;
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(
					sql,
					new String[] { userId,
							String.valueOf(65),year });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String v1 = getCursorStr("value1", cursor);
				String v2 = getCursorStr("value2", cursor);
				String v3 = getCursorStr("value3", cursor);
				if (StringUtils.isNotEmpty(v1) && StringUtils.isNotEmpty(v2) && StringUtils.isNotEmpty(v3))  {
					value = false;
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return value;
	}
	
	public boolean getWeatherUser(String year,String city) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		// Same check as getWeather, but it matches the date stored in cardId and also requires the
		// sixth comma-separated field of value1 to equal city. For example, value1 "a,b,c,d,e,Foo"
		// with city "Foo" gives false. A value1 with fewer than six fields leaves the result true.
		String sql = "select * from health_car where userId=? and cardType=? and cardId like ?";
		boolean value = true;
		Cursor cursor = null;
		try {
			cursor = queryRunner.query(sql, new String[] { userId, String.valueOf(65),year });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String v1 = getCursorStr("value1", cursor);
				String v2 = getCursorStr("value2", cursor);
				String v3 = getCursorStr("value3", cursor);
				if (StringUtils.isNotEmpty(v1) && StringUtils.isNotEmpty(v2) && StringUtils.isNotEmpty(v3)) {
					String[] array = v1.split(",");
					if (array != null && array.length >= 6) {
						String name = array[5];
						if (StringUtils.isNotEmpty(name) && name.equals(city)) {
							value = false;
						}
					}
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return value;
	}

	public void updateWeather(String year) {
		ContentValues contentValue = new ContentValues();
		// Writes only context, the value getWeather matches on, and leaves the card's visibility
		// and values untouched.
		contentValue.put("context", year);
		queryRunner
				.updateByUid(
						"health_car",
						contentValue,
						"userId=? and cardType=?",
						new String[] {
								GuiceContainer.get(Configure.class).getUserId(),
								String.valueOf(65) });
	}

	public boolean jq(String type) {
		String userId = GuiceContainer.get(Configure.class).getUserId();
		boolean isHad = true;
		// Both counts run before any write. The first tells whether the user has any row at all,
		// and the second whether one already holds this type.
		int count = queryRunner.countSum("select * from jq where userId=?", new String[] { userId });
		int flag = queryRunner.countSum("select * from jq where userId=? and type=?",
				new String[] { userId, type });
		 // Returns false only when this type is already stored. A different stored type is
		 // overwritten on all of the user's rows and gives true. With no row, one is inserted and
		 // the result is true. For example, storing "a" and then calling with "b" gives true, and
		 // calling with "b" again gives false.
		 if (count > 0) {
		 if(flag > 0)
		       isHad = false;
		 else
		        {
		            ContentValues values = new ContentValues();
		            values.put("type", type);
		            queryRunner.updateByUid("jq", values, "userId = ?", new String[]{userId});
		        }
		 }else {
		        String sql = "insert into jq values(?,?)";
		        queryRunner.executeUpdate(sql,new Object[]{userId,type});
		 }
		return isHad;
	}

}
