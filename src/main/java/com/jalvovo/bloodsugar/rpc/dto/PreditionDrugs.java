/*
 * Holds a drug as either a catalogue entry or an intake record in one serializable bean, so an
 * instance may fill only some of its fields. Every value, including times, doses and
 * numeric-looking limits, is a string that whoever uses it must parse. The list field nests
 * further instances of the same type, so one object can carry a group of drugs or records; nothing
 * here bounds or checks that nesting.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 药物: both a catalogue entry and an intake record.
 */
public class PreditionDrugs implements Serializable {
	/**
	 * A fixed serial id keeps stored instances readable as long as field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String preditionDrugsId;
	private String name;
	/**
	 * name and drugName are separate fields; nothing here keeps them in sync, so readers must know
	 * which one the source filled.
	 */
	private String drugName;
	private String effect;
	private String duration;
	/**
	 * peakStart and peakEnd are independent strings; nothing here orders or parses them.
	 */
	private String peakStart;
	private String peakEnd;
	private String unit;
	private String reduce;
	private String ageCondition;
	private String ageReduce;
	private String maxspeed;
	/**
	 * A string, not a boolean, so tests on it must compare text.
	 */
	private String isSystem;
	private String userId;
	private String dosage;
	private String createTime;
	private String drugTime;
	private String remark;
	/**
	 * Serializing an instance also writes every nested instance in this list; Java serialization
	 * writes a repeated reference once, so a cycle does not recurse forever.
	 */
	private List<PreditionDrugs> list;

	public String getPreditionDrugsId() {
		return preditionDrugsId;
	}

	public void setPreditionDrugsId(String preditionDrugsId) {
		this.preditionDrugsId = preditionDrugsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPeakStart() {
		return peakStart;
	}

	public void setPeakStart(String peakStart) {
		this.peakStart = peakStart;
	}

	public String getPeakEnd() {
		return peakEnd;
	}

	public void setPeakEnd(String peakEnd) {
		this.peakEnd = peakEnd;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getReduce() {
		return reduce;
	}

	public void setReduce(String reduce) {
		this.reduce = reduce;
	}

	public String getAgeCondition() {
		return ageCondition;
	}

	public void setAgeCondition(String ageCondition) {
		this.ageCondition = ageCondition;
	}

	public String getAgeReduce() {
		return ageReduce;
	}

	public void setAgeReduce(String ageReduce) {
		this.ageReduce = ageReduce;
	}

	public String getMaxspeed() {
		return maxspeed;
	}

	public void setMaxspeed(String maxspeed) {
		this.maxspeed = maxspeed;
	}

	public String getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDrugTime() {
		return drugTime;
	}

	public void setDrugTime(String drugTime) {
		this.drugTime = drugTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<PreditionDrugs> getList() {
		return list;
	}

	public void setList(List<PreditionDrugs> list) {
		this.list = list;
	}
}
