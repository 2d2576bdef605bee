/*
 * Reads and writes the app's settings as key-value pairs in the single SharedPreferences file
 * named "config", reached through the application context captured when the object is built. Each
 * getter re-opens the file and returns a fixed default when a key is absent, so callers can detect
 * unset values (null, "", "0" or 0, depending on the method). Each setter writes through commit(),
 * which saves synchronously. Methods that store several fields, such as the user, main user,
 * dinner time and ideal sugar ranges, put them all in one commit. Some values are string flags
 * that read back as true only when they equal "1".
 */
package com.jalvovo.bloodsugar.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.utils.StringUtils;

public class Configure {
	private static final String NAME = "config";
	private static final String SELECTCHECK = "selectbox";
	private static final String PRESSURESELECTCHECK = "pressureSelectBox";
	private static final String WEIGHTZHINENG = "weightZhineng";
	private static final String USER_ID = "userId";
	private static final String USER_PWD = "userpwd";
	private static final String USER_NAME = "userName";
	private static final String USER_DOCTOR = "userDoctor";
	private static final String IS_FIRST = "is_first";
	/**
	 * FALSE is the text that ActivitiesManager.findUser treats, like an empty value, as meaning
	 * there is no cached user info.
	 */
	public static final String FALSE = "false";
	public static final String ALERT_ENABLE = "alarms";
	public static final String ALERT_MXB = "alarms_mxb";
	public static final String ALERT_YJK = "alarms_yjk";
	public static final String ALERT_JK = "alarms_jk";
	public static final String TRUE = "true";
	public static final String USER_NICK_NAME = "userNickName";
	
	public static final String UserSex="userSex";
	public static final String UserAge="userAge";
	public static final String UserHei = "userHei";
	public static final String UserWei ="UserWei";
	public static final String DEFUALUTSUGER_ONE="defalutsuger_ont";////记录血糖第一项录入
	public static final String DEFUALUTWEIGHT_ONE="defalutweight_ont";//记录体重第一项录入
	public static final String DEFUALUTPRESSUER_ONE="defalutpressuer_ont";//记录血压第一项录入

	public static final String BOX_IS_BIND = "box_bind";
	public static final String BOX_STATUS = "box_status";
	public static final String USER_BIND_GPRS_SUGAR = "user_bind_gprs_sugar";
	public static final String SOLAR_TERM = "solar_term";
	
	/**
	 * Taken from the application singleton at construction, so any Configure, including one
	 * obtained from GuiceContainer, reads and writes the same file.
	 */
	private Context context = IApplication.getInstance();
	
	/**
	 * Stores the fixed text "1". getAlarms returns null until this has run once, and nothing here
	 * clears it. The Mxb, Yjk and Jk pairs below work the same way with their own keys.
	 */
	public void saveAlarms() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(ALERT_ENABLE, "1").commit();
	}
	
	public String getAlarms() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(ALERT_ENABLE, null);
	}

	/**
	 * Writes the id and the name in one commit, so they are saved together. getUserId and
	 * getUserName return null when absent.
	 */
	public void saveUserId(String userId,String userName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(USER_ID, userId)
		.putString(USER_NAME, userName).commit();
	}

	public String getUserId() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(USER_ID, null);
	}
	/**
	 * 保存选择的用户筛选
	 */
	public void saveUsers(String userinfos){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString("members", userinfos).commit();
	}
	
	/**
	 * 获取筛选条件
	 */
	public String getUsers(){
		// Defaults to an empty string, not null, when no selection was saved.
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString("members", "");
	
	}
	public static final String USER_HEAD_PORTRAIT = "headPortrait";
	public static final String USER_INFO = "userInfo";
	public String getMyInfo() {
		// Returns null when no user info has been saved. ActivitiesManager uses this to decide
		// whether the profile must be fetched.
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(USER_INFO, null);
	}
	
	public String getUserHeadPortrait() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(USER_HEAD_PORTRAIT, null);
	}
	/**
	 * Uses the same "headPortrait" key as saveMainUser, so either call overwrites the value the
	 * other wrote, and getMainUser returns it as its last element.
	 */
	public void saveUserHeadPortrait(String headPortrait) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(USER_HEAD_PORTRAIT, headPortrait).commit();
	}
	
	public String getUserNickName() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(USER_NICK_NAME, null);
	}
	public void saveUserNickName(String nickname) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(USER_NICK_NAME, nickname).commit();
	}
	
	
	public void saveMyInfo(String userInfo) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(USER_INFO, userInfo).commit();
	}
	
	
	
	public String getUserDoctor() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(USER_DOCTOR, null);
	}

	public void saveDoctor(String doctorFlag) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(USER_DOCTOR, doctorFlag).commit();
	}
	
	/**
	 * Stores sex, age, height and weight under separate keys in one commit. getUser returns them
	 * in this same order.
	 */
	public void saveUser(String sex,String age,String height,String weight){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(UserSex,sex).putString(UserAge,age).putString(UserHei,height).putString(UserWei,weight).commit();
	}
	
	public String getUserName() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(USER_NAME, null);
	}
	
	/**
	 * The three checkbox positions live under separate keys and read as 0 until saveCheckBox,
	 * savePressureSelectBox or saveWeightSelectBox stores one.
	 */
	public int getUserSelectCheckbox(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getInt(SELECTCHECK, 0);
	}
	
	public int getPressureSelectCheckbox(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getInt(PRESSURESELECTCHECK, 0);
	}
	
	public int getWeightSelectCheckbox(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getInt(WEIGHTZHINENG, 0);
	}
	
	public void saveCheckBox(int position){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putInt(SELECTCHECK, position).commit();
	}
	public void savePressureSelectBox(int position){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putInt(PRESSURESELECTCHECK, position).commit();
	}
	
	public void saveWeightSelectBox(int position){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putInt(WEIGHTZHINENG, position).commit();
	}
	/**
	 * Returns {sex, age, height, weight}. A missing entry reads as "", and the array always has
	 * four elements.
	 */
	public String[] getUser(){
		String[] user={	
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(UserSex, ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(UserAge, ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(UserHei, ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(UserWei, "")
		};
		return user;
	}
	public static final String URINE="urine";
	
	/**
	 * Null removes the key rather than storing a value.
	 */
	public void setUrine(String string){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		if (string == null) {
			sharedPreferences.edit().remove(URINE).commit();
		} else {
			sharedPreferences.edit().putString(URINE, string).commit();
		}
	}
	
	/**
	 * Returns {name, sex, age, type, confirmedDate, disease, headPortrait} in the order
	 * saveMainUser writes them, with "" for any missing key.
	 */
	public String[] getMainUser(){
		String[] user={	
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("userMainName", ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("userMainSex", ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("userMainAge", ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("userMainType", ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("userMainConfirmedDate", ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("userMainDisease", ""),
				context.getSharedPreferences(NAME, Context.MODE_APPEND).getString("headPortrait", "")
		};
		return user;
	}
	public void saveMainUser(String name,String sex,String age,String type,String confirmedDate,String disease,String headPortait){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences
		.edit()
		.putString("userMainName", name)
		.putString("userMainSex", sex)
		.putString("userMainAge", age)
		.putString("userMainType", type)
		.putString("userMainConfirmedDate", confirmedDate)
		.putString("userMainDisease", disease)
		.putString("headPortrait", headPortait).commit();
		
	}
	
	/**
	 * Reads "0" until saveSugerDefaultOne stores a choice. The weight and pressure pairs below use
	 * the same "0" default.
	 */
	public String getSugerDefaultOne() {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(DEFUALUTSUGER_ONE, "0");
	}

	public void saveSugerDefaultOne(String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(DEFUALUTSUGER_ONE, str).commit();
	}

	/**
	 * Uses the key "weight", which differs from the UserWei key written by saveUser, so the two
	 * weights are stored apart. Null removes the key.
	 */
	public void setWeight(String weight) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		if (weight == null) {
			sharedPreferences.edit().remove("weight").commit();
		} else {
			sharedPreferences.edit().putString("weight", weight).commit();
		}
	}

	public String getWeightDefaultOne() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(DEFUALUTWEIGHT_ONE, "0");
	}
	
	public void saveWeightDefaultOne(String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(DEFUALUTWEIGHT_ONE, str).commit();
	}
	
	public String getPressuerDefaultOne() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(DEFUALUTPRESSUER_ONE, "0");
	}

	public void savePressuerDefaultOne(String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(DEFUALUTPRESSUER_ONE, str).commit();
	}
	
	/**
	 * The dto must not be null. Its six range bounds are written in one commit.
	 */
	public void setSugerIdeal(SugerIdealDto dto){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences
		.edit()
		.putString("beforelow", dto.getBeforelow())
		.putString("beforehight", dto.getBeforehight())
		.putString("afterlow", dto.getAfterlow())
		.putString("afterhight", dto.getAfterhight())
		.putString("sleeplow", dto.getSleeplow())
		.putString("sleephight", dto.getSleephight()).commit();
		
	}
	
	/**
	 * Always returns a new dto. A bound that was never saved comes back as "", so callers must
	 * handle empty text before parsing a number.
	 */
	public SugerIdealDto getSugerIdeal(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		SugerIdealDto dto=new SugerIdealDto();
		
		dto.setBeforehight(sharedPreferences.getString("beforehight", ""));
		dto.setBeforelow(sharedPreferences.getString("beforelow", ""));
		dto.setAfterhight(sharedPreferences.getString("afterhight", ""));
		dto.setAfterlow(sharedPreferences.getString("afterlow", ""));
		dto.setSleephight(sharedPreferences.getString("sleephight", ""));
		dto.setSleeplow(sharedPreferences.getString("sleeplow", ""));
		return dto;
	}
	public void saveAlarmsMxb() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(ALERT_MXB, "1").commit();
	}
	
	public String getAlarmsMxb() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(ALERT_MXB, null);
	}
	
	public void saveAlarmsYjk() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(ALERT_YJK, "1").commit();
	}
	
	public String getAlarmsYjk() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(ALERT_YJK, null);
	}
	
	public void saveAlarmsJk() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(ALERT_JK, "1").commit();
	}
	
	public String getAlarmsJk() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(ALERT_JK, null);
	}
	
	
	/**
	 * True until markIntroductionSeen stores false, and nothing here sets it back to true.
	 */
	public boolean isFirst(){
		SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		return sp.getBoolean(IS_FIRST, true);
	
	}
	public void markIntroductionSeen(){
		SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		 sp.edit().putBoolean(IS_FIRST, false).commit();
	}
	
	/**
	 * Null removes the key, which getBoxBind then reads as false.
	 */
	public void saveBoxBind(String str){
		if(str!=null){
			SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().putString(BOX_IS_BIND, str).commit();
		}else{
			SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().remove(BOX_IS_BIND).commit();
		}
		
	}
	/**
	 * True only when the stored text is exactly "1": a missing key, "0" or "true" all give false.
	 * getBoxStatus and getBindGprsSugarStatus follow the same rule.
	 */
	public boolean getBoxBind(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(BOX_IS_BIND, "").equals("1");
	}
	
	public void setBoxStatus(String status) {
		if(status!=null){
			SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().putString(BOX_STATUS, status).commit();
		}else{
			SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().remove(BOX_STATUS).commit();
		}
	}
	
	public boolean getBoxStatus(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(BOX_STATUS, "").equals("1");
	}
	
	public void setBindGprsSugarStatus(String status) {
		if(status!=null){
			SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().putString(USER_BIND_GPRS_SUGAR, status).commit();
		}else{
			SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().remove(USER_BIND_GPRS_SUGAR).commit();
		}
	}
	
	public boolean getBindGprsSugarStatus(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(USER_BIND_GPRS_SUGAR, "").equals("1");
	}

	protected static final String RESTART_TIME = "restart_time";
	/**
	 * Stores an int that getReStartTime returns, with 0 when it was never set.
	 */
	public void setReStartTime(int reStartTime){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putInt(RESTART_TIME, reStartTime).commit();
	}
	
	public int getReStartTime(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getInt(RESTART_TIME, 0);
	}
	
	public void setUserPwd(String pwd) {
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit().putString(USER_PWD, pwd).commit();
	}
	
	/**
	 * Returns "" rather than null when no password was saved.
	 */
	public String getUserPwd(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(USER_PWD, "");
	}
	
	public final static String AFTERDINNER_STARTTIME= "afterDinner_startTime"	;
	public final static String AFTERDINNER_ENDTIME = "afterDinner_endTime";
	public final static String AFTERDINNER_TYPE = "afterDinner_type";
	public final static String AFTERDINNER_FOODTYPE = "afterDinner_foodType";
	
	/**
	 * The start time, end time and type are written in one commit. The meal type is kept apart by
	 * saveDinnerFoodType, and getDinnerType reads 0 when unset.
	 */
	public void saveDinnerTime(String startTime,String endTime,int type){
		SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_APPEND);
		sharedPreferences.edit()
		.putString(AFTERDINNER_STARTTIME, startTime)
		.putString(AFTERDINNER_ENDTIME, endTime)
		.putInt(AFTERDINNER_TYPE, type).commit();
	}
	
	
	public String getDinnerEndTime(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(AFTERDINNER_ENDTIME, "");
	}
	
	public String getDinnerStartTime(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(AFTERDINNER_STARTTIME, "");
	}
	
	public int getDinnerType(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getInt(AFTERDINNER_TYPE, 0);
	}

	/** The meal of the countdown (2 breakfast, 4 lunch, 6 dinner); breakfast when none was saved. */
	public void saveDinnerFoodType(int foodType){
		context.getSharedPreferences(NAME, Context.MODE_APPEND).edit().putInt(AFTERDINNER_FOODTYPE, foodType).commit();
	}

	public int getDinnerFoodType(){
		return context.getSharedPreferences(NAME, Context.MODE_APPEND).getInt(AFTERDINNER_FOODTYPE, 2);
	}
	
	/**
	 * Returns {endTime, type as text} and leaves the start time out. With the end time unsaved and
	 * type 4, the result is {"", "4"}.
	 */
	public String[] getDinnnerAll(){
		String [] dinner={
				
				getDinnerEndTime(),
				getDinnerType()+""
};
		return dinner;
	}
	
	/**
	 * 记录节假日提醒
	 */
	public boolean getSolarTerm(String lunarYear) {
		 // Acts as a check-and-mark: if the stored value equals lunarYear it returns true;
		 // otherwise it saves lunarYear and returns false. For example, a first call with "A"
		 // gives false, a repeat with "A" gives true, and a later "B" gives false and replaces
		 // "A".
		 String term= context.getSharedPreferences(NAME, Context.MODE_APPEND).getString(SOLAR_TERM, "");
		if(StringUtils.isNotEmpty(term) && term.equals(lunarYear)){
			return true;
		}else{
			SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_APPEND);
			sharedPreferences.edit().putString(SOLAR_TERM, lunarYear).commit();
			return false;
		}
	
	}
	
	
	
}
