/*
 * Models a doctor or consultant profile as a serializable bean: identity, audit state, area and
 * contact details, images and counters, plus string constants for doctor type, online state and
 * post-audit statuses. Most accessors pass fields straight through; getDoctCode is the one getter
 * that normalizes its value and writes it back into the field.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.StringUtils;

import java.io.Serializable;

public class Doctor implements Serializable {
	/**
	 * Explicit version id, so Java serialization does not derive one from the class shape; it
	 * stays the same when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	// 常量
	public static final String DOC_TYPE = "5";//医师
	/**
	 * Type codes are strings, so compare them with equals rather than ==.
	 */
	public static final String GROOM_DOC_TYPE = "8";//美容顾问

	/**
	 * Meant to hold one of the codes also defined below as NORMAL "0", WARN "1" and ERROR "4";
	 * nothing in this class enforces that.
	 */
	private String online;//是否在线：0正常；1警告；4异常

	private String userType;


	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	/**
	 * Returns the raw code; the status resets described in the trailing comments are left to the
	 * next page, not done here.
	 */
	public String getUserType() {
		return userType;// 4  没通过  下个页面需要重新设置状态
		// 3  通过 下个页面 设置为审核通过状态
		//2 不通过->用户重新点击时，重置为已提交状态
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Defaults to false; because the getter is getIsData rather than isData, bean introspection
	 * sees the property name as isData.
	 */
	private boolean isData = false;

	public boolean getIsData() {
		return isData;
	}

	public void setIsData(boolean isData) {
		this.isData = isData;
	}

	//----------------------------------------------------------
	public final static String NORMAL = "0";
	public final static String WARN = "1";
	public final static String ERROR = "4";

	//----------------------------------------------------------
	// 还原的时候被还原的状态
	private String appAuthId;//0 ：认证信息为新增状态，未提交审核   1：认证信息为已提交状态，待审核  2：认证信息审核未通过 3：认证信息审核已通过

	public String getAppAuthId() {
		return appAuthId;
	}

	public void setAppAuthId(String appAuthId) {
		this.appAuthId = appAuthId;
	}

	//----------------------------------------------------------

	//未通过后变为这个状态
	public final static String updateDoctor = "2";
	/**
	 * These reuse the audit codes for rejected ("2") and approved ("3"), matching the auditStatus
	 * values listed in the comment above that field.
	 */
	public final static String updateDoctorOk = "3";

	/**
	 * Static accessors return the constants directly; they are not instance bean properties.
	 */
	public static String getUpdateDoctor() {
		return updateDoctor;
	}

	public static String getUpdateDoctorOk() {
		return updateDoctorOk;
	}

	//----------------------------------------------------------

	private String doctId;
	private String userId;//医师登录ID
	private String doctCode;//医师编号
	private String doctName;//医师登录账号

	//	审核状态: 0 新增(未提交审核)， 1.已提交待审核/修改待审核，
	// 2:审核未通过、3审核通过，4 审核失败不能修改
	private String auditStatus;
	private String realName;

	private String areaId; //医院/机构所属区域编码
	private String doctArea;//医院/机构所属区域
	private String doctAddr;//医院/机构地址

	private String sex;//性别	0未知；1男；2女
	private String headPortrait;//个人头像
	private String contactMobile;
	private String position;//职位

	private String userBest;//擅长
	private String profile;//个人简介
	private String shopImage;//门店照片
	private String idcardImage;//身份证图片正面
	private String idcardImageBack;//身份证图片反面
	private String createTime;
	private String department;//科室      旧
	private String rcStatus; //慢病 专员

	public String getRcStatus() {
		return rcStatus;
	}

	public void setRcStatus(String rcStatus) {
		this.rcStatus = rcStatus;
	}

	private String orderType;  //服务类型

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * The mode codes 1, 2 and 0 are stored as free strings with no check.
	 */
	private String selTerm;// 1:新增;2：编辑;0 查看详情
	private String userHzcount;// 0：未结束 1：已结束)

	public String getDoctId() {
		return doctId;
	}

	public void setDoctId(String doctId) {
		this.doctId = doctId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDoctCode() {
		// Treats an empty code or the literal text "null" as no code and writes "" back into the
		// field, so later reads and serialization also see ""; the emptiness check runs first and
		// equals is only reached when it fails. Example: "null" returns "", while "D01" returns
		// "D01" unchanged.
		if(StringUtils.isEmpty(doctCode) || doctCode.equals("null")){
			doctCode = "";
		}
		return doctCode;
	}

	public void setDoctCode(String doctCode) {
		this.doctCode = doctCode;
	}

	public String getDoctName() {
		return doctName;
	}

	public void setDoctName(String doctName) {
		this.doctName = doctName;
	}
	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getDoctArea() {
		return doctArea;
	}

	public void setDoctArea(String doctArea) {
		this.doctArea = doctArea;
	}

	public String getDoctAddr() {
		return doctAddr;
	}

	public void setDoctAddr(String doctAddr) {
		this.doctAddr = doctAddr;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserBest() {
		return userBest;
	}

	public void setUserBest(String userBest) {
		this.userBest = userBest;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getShopImage() {
		return shopImage;
	}

	public void setShopImage(String shopImage) {
		this.shopImage = shopImage;
	}

	public String getIdcardImage() {
		return idcardImage;
	}

	public void setIdcardImage(String idcardImage) {
		this.idcardImage = idcardImage;
	}

	public String getIdcardImageBack() {
		return idcardImageBack;
	}

	public void setIdcardImageBack(String idcardImageBack) {
		this.idcardImageBack = idcardImageBack;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSelTerm() {
		return selTerm;
	}

	public void setSelTerm(String selTerm) {
		this.selTerm = selTerm;
	}

	public String getUserHzcount() {
		return userHzcount;
	}

	public void setUserHzcount(String userHzcount) {
		this.userHzcount = userHzcount;
	}

	/**
	 * An int, so it defaults to 0 when the source omits it and can never be null, unlike the
	 * string fields.
	 */
	private int totalScore;  //总积分


	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * Defaults to false; isAppraise follows the boolean getter naming.
	 */
	private boolean appraise;

	public boolean isAppraise() {
		return appraise;
	}

	public void setAppraise(boolean appraise) {
		this.appraise = appraise;
	}

	/**
	 * Defaults to 0 when never set.
	 */
	private int dayNumber ;

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}
}
