/*
 * Holds a user's full profile in a mutable bean covering identity, body measures, diabetes
 * history, meal times, lifestyle answers and care contacts. Every field, including dates, height,
 * weight and hemoglobin, is a plain string with a matching getter and setter; nothing is parsed,
 * converted or checked, so units and formats are whatever the source sent. A caller that computes
 * with a value must parse it and handle null, since an unset field stays null.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 个人资料.
 */
public class UserProfile {
	private String userId;
	private String name;
	private String sex;
	/**
	 * A date kept as text; deriving an age means parsing it outside this class.
	 */
	private String birthDate;
	/**
	 * height and weight are strings; parse both before any arithmetic such as a body-mass figure,
	 * and expect null when unset.
	 */
	private String height;
	private String weight;
	private String activity;
	private String diabetesType;
	private String area;
	/**
	 * Another date as text, with no check here that it falls after birthDate.
	 */
	private String confirmedDate;
	/**
	 * treat, hypoglycaemia, asymptomatic, otherDisease, gestation and surgery are free strings; no
	 * allowed values are defined here.
	 */
	private String treat;
	private String hypoglycaemia;
	private String asymptomatic;
	private String otherDisease;
	private String gestation;
	private String surgery;
	/**
	 * The three meal times are separate strings, with no order enforced between them.
	 */
	private String breakfastTime;
	private String lunchTime;
	private String dinnerTime;
	/**
	 * Same field name as in LoginDto and ThirdPartyDto, kept here as plain text.
	 */
	private String headPortrait;
	private String symptom;
	private String relation;
	private String doctor;
	/**
	 * A numeric reading stored as text, so both null and empty text must be handled before
	 * parsing.
	 */
	private String hemoglobin;
	/**
	 * sportsNew, smokingNew and drinkNew are independent strings; nothing here links them to any
	 * other field.
	 */
	private String sportsNew;
	private String smokingNew;
	private String drinkNew;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getDiabetesType() {
		return diabetesType;
	}

	public void setDiabetesType(String diabetesType) {
		this.diabetesType = diabetesType;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getConfirmedDate() {
		return confirmedDate;
	}

	public void setConfirmedDate(String confirmedDate) {
		this.confirmedDate = confirmedDate;
	}

	public String getTreat() {
		return treat;
	}

	public void setTreat(String treat) {
		this.treat = treat;
	}

	public String getHypoglycaemia() {
		return hypoglycaemia;
	}

	public void setHypoglycaemia(String hypoglycaemia) {
		this.hypoglycaemia = hypoglycaemia;
	}

	public String getAsymptomatic() {
		return asymptomatic;
	}

	public void setAsymptomatic(String asymptomatic) {
		this.asymptomatic = asymptomatic;
	}

	public String getOtherDisease() {
		return otherDisease;
	}

	public void setOtherDisease(String otherDisease) {
		this.otherDisease = otherDisease;
	}

	public String getGestation() {
		return gestation;
	}

	public void setGestation(String gestation) {
		this.gestation = gestation;
	}

	public String getSurgery() {
		return surgery;
	}

	public void setSurgery(String surgery) {
		this.surgery = surgery;
	}

	public String getBreakfastTime() {
		return breakfastTime;
	}

	public void setBreakfastTime(String breakfastTime) {
		this.breakfastTime = breakfastTime;
	}

	public String getLunchTime() {
		return lunchTime;
	}

	public void setLunchTime(String lunchTime) {
		this.lunchTime = lunchTime;
	}

	public String getDinnerTime() {
		return dinnerTime;
	}

	public void setDinnerTime(String dinnerTime) {
		this.dinnerTime = dinnerTime;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getHemoglobin() {
		return hemoglobin;
	}

	public void setHemoglobin(String hemoglobin) {
		this.hemoglobin = hemoglobin;
	}

	public String getSportsNew() {
		return sportsNew;
	}

	public void setSportsNew(String sportsNew) {
		this.sportsNew = sportsNew;
	}

	public String getSmokingNew() {
		return smokingNew;
	}

	public void setSmokingNew(String smokingNew) {
		this.smokingNew = smokingNew;
	}

	public String getDrinkNew() {
		return drinkNew;
	}

	public void setDrinkNew(String drinkNew) {
		this.drinkNew = drinkNew;
	}
}
