/*
 * Packs one user's entries from several record groups, each marked by a field prefix (bs, bpe,
 * exec, diet, drug, weight, sleep, emotion, other, hba1c), into a single Serializable bean. Each
 * group carries its own time String, so one instance can hold entries recorded at different times;
 * no time format is parsed or enforced. Numeric values are primitives, so an unset one reads back
 * as 0 or 0.0 and looks like a real zero, while an unset String reads back as null. Groups are
 * independent: setting one never changes another, and they may be filled in any order.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 *
 * 打包数据统一格式
 * 
 */
public class UserProdiDto implements Serializable {
	
	/**
	 * Fixed at 1 so saved instances still deserialize after a recompile; a field added later comes
	 * back at its default from old data, but changing a field's type makes reading old data fail.
	 */
	private static final long serialVersionUID = 1L;

	/******************************血糖 S*****************************/

	/**
	 * 血糖检测结果
	 */
	private double bsValue;
	
	/**
	 * 血糖检测时间
	 */
	private String bsCreateTime;
	
	/**
	 * 血糖录入标志 
	 */
	private int bsEntryFlag;

	/******************************血糖 E*****************************/

	/******************************血压 S*****************************/

	/**
	 * 高血压
	 */
	private int bpeHighPressure;
	
	/**
	 * 低血压
	 */
	private int bpeLowPressure;

	/**
	 * 血压录入时间
	 */
	private String bpeEntryTime;

	/******************************血压 E*****************************/

	/******************************运动 S*****************************/

	/**
	 * 运动消耗热量
	 */
	private double execCalorie;

	/**
	 * 运动消耗时间
	 */
	
	private String execRecordstime;
	
	/******************************运动 E*****************************/

	/******************************饮食 S*****************************/

	/**
	 * 饮食热量
	 */
	
	private int dietCalorie;
	
	/**
	 * 饮食记录时间
	 */
	private String dietRecordstime;
	
	/**
	 * 饮食餐别
	 */
	private int dietEalsType;
	
	/******************************饮食 E*****************************/

	/******************************用药 S*****************************/

	/**
	 * 用药 剂量
	 */
	private double drugDosage;
	
	/**
	 * 用药 用药
	 */
	private String drugName;
	
	/**
	 * 用药 单位
	 */
	private String drugUnit;
	
	/**
	 * 用药创建
	 */
	private String drugCreateTime;
	
	/******************************用药 E*****************************/

	/******************************体重 S*****************************/

	/**
	 * 体重
	 */
	private double weightVal;
	
	/**
	 * 体重 BMI
	 */
	private int weightBMI;
	
	/**
	 * 体重录入时间
	 */
	private String weightRecTime;
	
	/******************************体重 E*****************************/

	/******************************睡眠 S*****************************/

	/**
	 * 睡眠创建
	 */
	private String sleepCreateTime;
	
	/**
	 * 睡眠类型
	 */
	private int sleepType;
	
	/**
	 * 睡眠时长
	 */
	private double sleepTimeLong;
	
	/******************************睡眠 E*****************************/

	/******************************情绪 S*****************************/
	
	/**
	 * 情绪类型
	 */
	private int emotionType;
	
	/**
	 * 情绪创建
	 */
	private String emotionTime;
	
	/******************************情绪 E*****************************/

	/******************************其他 S*****************************/
	
	/**
	 * 体温
	 */
	private int otherTemp;
	
	/**
	 * 便密情况
	 */
	private String otherCons;
	
	/**
	 * 月经开始时间
	 */
	private String otherMensStart;
	
	/**
	 * 月经结束时间
	 */
	private String otherMensEnd;
	
	/**
	 * 其他创建
	 */
	private String otherCreateTime;
	
	/******************************其他 E*****************************/
	
	/******************************HbA1c指标 S*****************************/
	/**
	 * 录入类型
	 */
	private int hba1cType;
	
	/**
	 * hba1c录入时间
	 */
	private String hba1cTime;
	
	/**
	 * hba1c录入值
	 */
	private String hba1cValue;
	
	/**
	 * bs平均值
	 */
	private String hba1cBsAvg;
	
	/******************************HbA1c指标 E*****************************/
	public int getHba1cType() {
		// Any int is accepted here, so which type codes are valid is not enforced by this bean.
		return hba1cType;
	}

	public void setHba1cType(int hba1cType) {
		this.hba1cType = hba1cType;
	}

	public String getHba1cTime() {
		return hba1cTime;
	}

	public void setHba1cTime(String hba1cTime) {
		this.hba1cTime = hba1cTime;
	}

	/**
	 * The hba1c value is kept as a String, so a caller must parse it before any arithmetic and
	 * deal with null or non-numeric text.
	 */
	public String getHba1cValue() {
		return hba1cValue;
	}

	public void setHba1cValue(String hba1cValue) {
		this.hba1cValue = hba1cValue;
	}

	/**
	 * The average is stored exactly as given; it is never computed here from bsValue or any other
	 * field, so it can disagree with them.
	 */
	public String getHba1cBsAvg() {
		return hba1cBsAvg;
	}

	public void setHba1cBsAvg(String hba1cBsAvg) {
		this.hba1cBsAvg = hba1cBsAvg;
	}

	/**
	 * Being a double, a value such as 5.6 is held in binary floating point and may not be exact,
	 * so compare it with a tolerance rather than ==.
	 */
	public double getBsValue() {
		return bsValue;
	}

	public void setBsValue(double bsValue) {
		this.bsValue = bsValue;
	}

	public String getBsCreateTime() {
		return bsCreateTime;
	}

	public void setBsCreateTime(String bsCreateTime) {
		this.bsCreateTime = bsCreateTime;
	}

	/**
	 * The flag is a plain int with no fixed set of values here; 0 is both the default and any 0 a
	 * caller sets.
	 */
	public int getBsEntryFlag() {
		return bsEntryFlag;
	}

	public void setBsEntryFlag(int bsEntryFlag) {
		this.bsEntryFlag = bsEntryFlag;
	}

	/**
	 * Nothing checks that the high value exceeds the low one; both are ints defaulting to 0, and
	 * any pair is kept as set.
	 */
	public int getBpeHighPressure() {
		return bpeHighPressure;
	}

	public void setBpeHighPressure(int bpeHighPressure) {
		this.bpeHighPressure = bpeHighPressure;
	}

	public int getBpeLowPressure() {
		return bpeLowPressure;
	}

	public void setBpeLowPressure(int bpeLowPressure) {
		this.bpeLowPressure = bpeLowPressure;
	}

	/**
	 * execCalorie is a double while dietCalorie is an int, so adding them promotes the int, for
	 * example 300 + 150.5 gives 450.5.
	 */
	public double getExecCalorie() {
		return execCalorie;
	}

	public void setExecCalorie(double execCalorie) {
		this.execCalorie = execCalorie;
	}

	public String getExecRecordstime() {
		return execRecordstime;
	}

	public void setExecRecordstime(String execRecordstime) {
		this.execRecordstime = execRecordstime;
	}

	/**
	 * Only whole numbers fit here; a caller that casts 150.7 to int stores 150.
	 */
	public int getDietCalorie() {
		return dietCalorie;
	}

	public void setDietCalorie(int dietCalorie) {
		this.dietCalorie = dietCalorie;
	}

	public String getDietRecordstime() {
		return dietRecordstime;
	}

	public void setDietRecordstime(String dietRecordstime) {
		this.dietRecordstime = dietRecordstime;
	}

	/**
	 * The accessor names keep the field's spelling, so mapping by bean property name must use
	 * dietEalsType as written.
	 */
	public int getDietEalsType() {
		return dietEalsType;
	}

	public void setDietEalsType(int dietEalsType) {
		this.dietEalsType = dietEalsType;
	}

	/**
	 * The dosage holds only the amount; its unit sits in drugUnit, so the two must be read
	 * together and nothing keeps them in step.
	 */
	public double getDrugDosage() {
		return drugDosage;
	}

	public void setDrugDosage(double drugDosage) {
		this.drugDosage = drugDosage;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getDrugUnit() {
		return drugUnit;
	}

	public void setDrugUnit(String drugUnit) {
		this.drugUnit = drugUnit;
	}

	public String getDrugCreateTime() {
		return drugCreateTime;
	}

	public void setDrugCreateTime(String drugCreateTime) {
		this.drugCreateTime = drugCreateTime;
	}

	public double getWeightVal() {
		return weightVal;
	}

	public void setWeightVal(double weightVal) {
		this.weightVal = weightVal;
	}

	/**
	 * The BMI is an int and is not derived here from weightVal, so a caller that casts 22.7 to int
	 * stores 22.
	 */
	public int getWeightBMI() {
		return weightBMI;
	}

	public void setWeightBMI(int weightBMI) {
		this.weightBMI = weightBMI;
	}

	public String getWeightRecTime() {
		return weightRecTime;
	}

	public void setWeightRecTime(String weightRecTime) {
		this.weightRecTime = weightRecTime;
	}

	public String getSleepCreateTime() {
		return sleepCreateTime;
	}

	public void setSleepCreateTime(String sleepCreateTime) {
		this.sleepCreateTime = sleepCreateTime;
	}

	public int getSleepType() {
		return sleepType;
	}

	public void setSleepType(int sleepType) {
		this.sleepType = sleepType;
	}

	/**
	 * Sleep length is a double with no unit fixed by this class, and sleepType is a separate int
	 * code; neither is validated.
	 */
	public double getSleepTimeLong() {
		return sleepTimeLong;
	}

	public void setSleepTimeLong(double sleepTimeLong) {
		this.sleepTimeLong = sleepTimeLong;
	}

	public int getEmotionType() {
		return emotionType;
	}

	public void setEmotionType(int emotionType) {
		this.emotionType = emotionType;
	}

	public String getEmotionTime() {
		return emotionTime;
	}

	public void setEmotionTime(String emotionTime) {
		this.emotionTime = emotionTime;
	}

	/**
	 * Temperature is an int, so any fractional reading must be rounded or cut by the caller before
	 * it is set.
	 */
	public int getOtherTemp() {
		return otherTemp;
	}

	public void setOtherTemp(int otherTemp) {
		this.otherTemp = otherTemp;
	}

	public String getOtherCons() {
		return otherCons;
	}

	public void setOtherCons(String otherCons) {
		this.otherCons = otherCons;
	}

	/**
	 * The start and end are independent Strings; nothing requires both to be set or the start to
	 * come before the end.
	 */
	public String getOtherMensStart() {
		return otherMensStart;
	}

	public void setOtherMensStart(String otherMensStart) {
		this.otherMensStart = otherMensStart;
	}

	public String getOtherMensEnd() {
		return otherMensEnd;
	}

	public void setOtherMensEnd(String otherMensEnd) {
		this.otherMensEnd = otherMensEnd;
	}

	public String getOtherCreateTime() {
		return otherCreateTime;
	}

	public void setOtherCreateTime(String otherCreateTime) {
		this.otherCreateTime = otherCreateTime;
	}

	public String getBpeEntryTime() {
		return bpeEntryTime;
	}

	public void setBpeEntryTime(String bpeEntryTime) {
		this.bpeEntryTime = bpeEntryTime;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order but leaves out the four hba1c fields, so their
		// values never appear in this string; a null String prints as the text null.
		return "UserProdiDto [bsValue=" + bsValue
				+ ", bsCreateTime=" + bsCreateTime + ", bsEntryFlag="
				+ bsEntryFlag + ", bpeHighPressure=" + bpeHighPressure
				+ ", bpeLowPressure=" + bpeLowPressure + ", bpeEntryTime="
				+ bpeEntryTime + ", execCalorie=" + execCalorie
				+ ", execRecordstime=" + execRecordstime + ", dietCalorie="
				+ dietCalorie + ", dietRecordstime=" + dietRecordstime
				+ ", dietEalsType=" + dietEalsType + ", drugDosage="
				+ drugDosage + ", drugName=" + drugName + ", drugUnit="
				+ drugUnit + ", drugCreateTime=" + drugCreateTime
				+ ", weightVal=" + weightVal + ", weightBMI=" + weightBMI
				+ ", weightRecTime=" + weightRecTime + ", sleepCreateTime="
				+ sleepCreateTime + ", sleepType=" + sleepType
				+ ", sleepTimeLong=" + sleepTimeLong + ", emotionType="
				+ emotionType + ", emotionTime=" + emotionTime + ", otherTemp="
				+ otherTemp + ", otherCons=" + otherCons + ", otherMensStart="
				+ otherMensStart + ", otherMensEnd=" + otherMensEnd
				+ ", otherCreateTime=" + otherCreateTime + "]";
	}

}
