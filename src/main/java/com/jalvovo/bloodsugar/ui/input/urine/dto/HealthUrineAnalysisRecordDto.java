/*
 * Plain bean for one urine analysis request: the three int fields read 0 and the three String
 * fields read null until set, and every setter stores its value without checks.
 */
package com.jalvovo.bloodsugar.ui.input.urine.dto;

/**
 * 尿检分析申请.
 */
public class HealthUrineAnalysisRecordDto {
	private int urineAlysisId;
	private int alysisType;
	private int status;
	/**
	 * The time and both dates stay as text exactly as set; nothing here parses or compares them,
	 * so their format is up to the caller.
	 */
	private String recoredTime;
	private String startDate;
	private String endDate;

	public int getUrineAlysisId() {
		return urineAlysisId;
	}

	public void setUrineAlysisId(int urineAlysisId) {
		this.urineAlysisId = urineAlysisId;
	}

	public int getAlysisType() {
		return alysisType;
	}

	public void setAlysisType(int alysisType) {
		this.alysisType = alysisType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRecoredTime() {
		return recoredTime;
	}

	public void setRecoredTime(String recoredTime) {
		this.recoredTime = recoredTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
