/*
 * Serializable bean with many independent fields: no field is derived from another and no setter
 * checks its value, so an unset number reads 0 and unset text reads null. The no-argument
 * constructor leaves every field at those defaults, and the other fills only bsValue, high and
 * low.
 */
package com.jalvovo.bloodsugar.ui.main.dto;

import java.io.Serializable;

/**
 * 健康卡片的一个点/一行.
 */
public class MainChildDto implements Serializable {
	/**
	 * With an explicit UID, older serialized copies still load after a field is added, with the
	 * new field taking its default; changing a field's type makes them fail with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private double bsValue;
	/**
	 * high and low are separate from highPressure and lowPressure; the three-argument constructor
	 * sets only high and low.
	 */
	private double high;
	private double low;
	/**
	 * bsEntryFlag and userType are ints, so an unset value reads 0 and can't be told apart from a
	 * stored 0.
	 */
	private int bsEntryFlag;
	private int userType;
	private double highPressure;
	private double lowPressure;
	private double heartRate;
	private double weight;
	private double fatRate;
	private double muscleRate;
	private double waterContent;
	private double bone;
	/**
	 * calorie is a double here while WeightDto holds it as an int, so a WeightDto value fits
	 * exactly but a fraction stored here would not fit back.
	 */
	private double calorie;
	private double bmi;
	private double hba1cValue;
	private double bsAvg;
	/**
	 * Five time fields are kept as separate text; none is copied to or derived from another, so
	 * each must be set on its own.
	 */
	private String bsEntryTime;
	private String bpEntryTime;
	private String recordsTime;
	private String entryTime;
	private String mTime;
	private String title;
	private String userName;
	/**
	 * number is text, so leading zeros survive and an unset number is null rather than 0.
	 */
	private String number;
	private String content;
	private String fooName;
	private String foodValue;
	private String drugName;
	private String dosage;
	private String unit;
	private String doctBlogId;
	private String url;
	private String area;
	/**
	 * flag is text, not a boolean, so an unset flag is null and any test on it is a string
	 * comparison.
	 */
	private String flag;

	/**
	 * Leaves every field at its default; the setters fill in the rest.
	 */
	public MainChildDto() {
	}

	/**
	 * Example: new MainChildDto(6.1, 7.8, 3.9) gives getBsValue() 6.1, getHigh() 7.8 and getLow()
	 * 3.9, while getWeight() is 0.0 and getTitle() is null.
	 */
	public MainChildDto(double bsValue, double high, double low) {
		this.bsValue = bsValue;
		this.high = high;
		this.low = low;
	}

	public double getBsValue() {
		return bsValue;
	}

	/**
	 * Stored exactly as given, with no rounding or range check, as in every setter of this class.
	 */
	public void setBsValue(double bsValue) {
		this.bsValue = bsValue;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public int getBsEntryFlag() {
		return bsEntryFlag;
	}

	public void setBsEntryFlag(int bsEntryFlag) {
		this.bsEntryFlag = bsEntryFlag;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public double getHighPressure() {
		return highPressure;
	}

	public void setHighPressure(double highPressure) {
		this.highPressure = highPressure;
	}

	public double getLowPressure() {
		return lowPressure;
	}

	public void setLowPressure(double lowPressure) {
		this.lowPressure = lowPressure;
	}

	public double getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(double heartRate) {
		this.heartRate = heartRate;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getFatRate() {
		return fatRate;
	}

	public void setFatRate(double fatRate) {
		this.fatRate = fatRate;
	}

	public double getMuscleRate() {
		return muscleRate;
	}

	public void setMuscleRate(double muscleRate) {
		this.muscleRate = muscleRate;
	}

	public double getWaterContent() {
		return waterContent;
	}

	public void setWaterContent(double waterContent) {
		this.waterContent = waterContent;
	}

	public double getBone() {
		return bone;
	}

	public void setBone(double bone) {
		this.bone = bone;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public double getHba1cValue() {
		return hba1cValue;
	}

	public void setHba1cValue(double hba1cValue) {
		this.hba1cValue = hba1cValue;
	}

	public double getBsAvg() {
		return bsAvg;
	}

	public void setBsAvg(double bsAvg) {
		this.bsAvg = bsAvg;
	}

	public String getBsEntryTime() {
		return bsEntryTime;
	}

	public void setBsEntryTime(String bsEntryTime) {
		this.bsEntryTime = bsEntryTime;
	}

	public String getBpEntryTime() {
		return bpEntryTime;
	}

	public void setBpEntryTime(String bpEntryTime) {
		this.bpEntryTime = bpEntryTime;
	}

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFooName() {
		return fooName;
	}

	public void setFooName(String fooName) {
		this.fooName = fooName;
	}

	public String getFoodValue() {
		return foodValue;
	}

	public void setFoodValue(String foodValue) {
		this.foodValue = foodValue;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDoctBlogId() {
		return doctBlogId;
	}

	public void setDoctBlogId(String doctBlogId) {
		this.doctBlogId = doctBlogId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
