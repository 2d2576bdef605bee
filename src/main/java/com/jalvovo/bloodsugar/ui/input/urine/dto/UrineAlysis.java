/*
 * Holds one urine-analysis application and its outcome as a plain serializable bean: the patient
 * profile, the sample questionnaire answers, and the request, approval and analysis fields that
 * tie it to a UrineRecord. Every field is private and reached only through a getter and setter
 * pair, none of which validates or converts, so coded values and date strings are stored exactly
 * as given. Int fields read 0 and String fields null until set.
 */
package com.jalvovo.bloodsugar.ui.input.urine.dto;

import java.io.Serializable;

/**
 * 尿常规分析
 */
public class UrineAlysis implements Serializable {
	/**
	 * Kept fixed at 1L; Java serialization compares it when reading, so changing it makes
	 * previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Identity and profile fields of the submitting patient; loginId is a String while doctId,
	 * carrying the same description, is an int.
	 */
	private String loginId;// 填报人编号
	private String headPortrait;// 头像
	private String name;// 姓名
	private String sex;// 性别
	private int age;// 年龄
	private String confirmedDate;// 确诊日期
	private String diabetesType;// 糖尿病类型（1型( MODY)、2型( LADA)、暂不描述）
	private String otherDisease;// 其他疾病
	/**
	 * Key of this analysis entry, separate from urineRecordId, which points at the measured
	 * report.
	 */
	private int urineAlysisId;
	private int userId; // 用户编号
	/**
	 * Questionnaire answers are small int codes; a freshly built object reads 0 here, which for
	 * edema and urgency already means no.
	 */
	private int edema; // 是否浮肿(0：否1：是 2:肾病待排除)
	private int urgency; // 是否急性反复肾盂炎(0：否1：是 2:不描述)
	/**
	 * The foam codes start at 1, so the default 0 matches none of them and marks an unset answer.
	 */
	private int foam; // 是否有泡沫(1,多2,中3，少)
	private int urineSource1; // 尿样来源(0:采集日随机 1:采集日餐后两小时 2:次日餐前)
	private int urineSource2; // 尿样来源(3:采集日24小时 4:随机)
	private int pissNumbe; // 24小时饮水量(毫升)
	/**
	 * Uses the same 1 to 10 range as selIndex in UrineColorPopup; the default 0 matches no color
	 * and would check no option if passed to its initData.
	 */
	private int urineColor; // 尿液颜色(1：棕黑色 2：暗棕色 3：红色 4：黄色 5：深黄 6：淡黄 7：黄绿 8：深绿 9：无色 10：其他)
	/**
	 * All dates and times are kept as Strings with no parsing, so their format is whatever the
	 * producer wrote.
	 */
	private String applyTime;// 申请日期
	/**
	 * The two workflow codes are numbered differently: alysisType uses 1 apply, 2 approved, 3
	 * refused, while status uses 0 pending, 1 approved, 2 refused, so the value 2 means opposite
	 * outcomes in the two fields.
	 */
	private int alysisType; // 用于处理类型(1表示申请，2表示通过，3表示拒绝)
	/**
	 * Holds the urineRecordId of the matching UrineRecord report.
	 */
	private int urineRecordId;// 检测报告编号
	private String recoredTime;// 检测日期
	private String startDate;// 申请开始有效时间
	private String endDate;// 申请过期时间
	private int status; // 申请状态(0未处理，1表示同意,2表示拒绝)
	private int doctId; // 填报人编号
	private String alysisTime; // 分析日期
	private String possible; // 可能疾病
	private String complication; // 并发疾病
	private String createTime; // 报告创建日期(提交时间)
	/**
	 * Same key as UrineRecord.appAuthId, linking both objects to one application.
	 */
	private int appAuthId; // 申请编号(在申请表中,尿常规要引用关联APPAUTH_ID的)

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getConfirmedDate() {
		return confirmedDate;
	}

	public void setConfirmedDate(String confirmedDate) {
		this.confirmedDate = confirmedDate;
	}

	public String getDiabetesType() {
		return diabetesType;
	}

	public void setDiabetesType(String diabetesType) {
		this.diabetesType = diabetesType;
	}

	public String getOtherDisease() {
		return otherDisease;
	}

	public void setOtherDisease(String otherDisease) {
		this.otherDisease = otherDisease;
	}

	public int getUrineAlysisId() {
		return urineAlysisId;
	}

	public void setUrineAlysisId(int urineAlysisId) {
		this.urineAlysisId = urineAlysisId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getEdema() {
		return edema;
	}

	public void setEdema(int edema) {
		this.edema = edema;
	}

	public int getUrgency() {
		return urgency;
	}

	public void setUrgency(int urgency) {
		this.urgency = urgency;
	}

	public int getFoam() {
		return foam;
	}

	public void setFoam(int foam) {
		this.foam = foam;
	}

	public int getUrineSource1() {
		return urineSource1;
	}

	public void setUrineSource1(int urineSource1) {
		this.urineSource1 = urineSource1;
	}

	public int getUrineSource2() {
		return urineSource2;
	}

	public void setUrineSource2(int urineSource2) {
		this.urineSource2 = urineSource2;
	}

	public int getPissNumbe() {
		return pissNumbe;
	}

	public void setPissNumbe(int pissNumbe) {
		this.pissNumbe = pissNumbe;
	}

	public int getUrineColor() {
		return urineColor;
	}

	public void setUrineColor(int urineColor) {
		this.urineColor = urineColor;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public int getAlysisType() {
		return alysisType;
	}

	public void setAlysisType(int alysisType) {
		this.alysisType = alysisType;
	}

	public int getUrineRecordId() {
		return urineRecordId;
	}

	public void setUrineRecordId(int urineRecordId) {
		this.urineRecordId = urineRecordId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDoctId() {
		return doctId;
	}

	public void setDoctId(int doctId) {
		this.doctId = doctId;
	}

	public String getAlysisTime() {
		return alysisTime;
	}

	public void setAlysisTime(String alysisTime) {
		this.alysisTime = alysisTime;
	}

	public String getPossible() {
		return possible;
	}

	public void setPossible(String possible) {
		this.possible = possible;
	}

	public String getComplication() {
		return complication;
	}

	public void setComplication(String complication) {
		this.complication = complication;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getAppAuthId() {
		return appAuthId;
	}

	public void setAppAuthId(int appAuthId) {
		this.appAuthId = appAuthId;
	}

	@Override
	public String toString() {
		// Lists every field except loginId and headPortrait.
		return "UrineAlysis [urineAlysisId=" + urineAlysisId + ", name="
				+ name + ", sex=" + sex + ", age=" + age
				+ ", confirmedDate=" + confirmedDate + ", diabetesType="
				+ diabetesType + ", otherDisease=" + otherDisease
				+ ", userId=" + userId + ", edema=" + edema + ", urgency="
				+ urgency + ", foam=" + foam + ", urineSource1="
				+ urineSource1 + ", urineSource2=" + urineSource2
				+ ", pissNumbe=" + pissNumbe + ", urineColor=" + urineColor
				+ ", applyTime=" + applyTime + ", alysisType=" + alysisType
				+ ", urineRecordId=" + urineRecordId + ", recoredTime="
				+ recoredTime + ", startDate=" + startDate + ", endDate="
				+ endDate + ", status=" + status + ", doctId=" + doctId
				+ ", alysisTime=" + alysisTime + ", possible=" + possible
				+ ", complication=" + complication + ", createTime="
				+ createTime + ", appAuthId=" + appAuthId + "]";
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
