/*
 * Carries one measured urine test report as a serializable bean: an id, the owning user, eleven
 * strip readings, a score, the test date and the application key. Fields are set and read only
 * through plain accessors with no checks, and UrineAlysis refers to a report through urineRecordId
 * and appAuthId.
 */
package com.jalvovo.bloodsugar.ui.input.urine.dto;

import java.io.Serializable;

/**
 * 尿常规检测报告
 */
public class UrineRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private int urineRecordId;// 检测编号
	private int userId; // 用户编号
	/**
	 * Each reading is a double even where the listed scale is symbolic; the class stores whatever
	 * number it is given with no range check, and 0.0 is the value of an unset reading.
	 */
	private double leu; // 白细胞(-,+-,+,++,+++)
	private double nit; // 亚硝酸盐(-,+-,+)
	private double ubg; // 尿胆原(- 、-+、 +、+++)
	private double pro; // 蛋白质(-,+-,+,++,+++)
	private double ph; // pH(4,5,6,7,8,9)
	private double bld; // 隐血(-,+-,+,++,+++)
	/**
	 * Unlike the graded readings, the specific gravity and pH scales are numeric and fit the
	 * double directly, for example 1.015.
	 */
	private double sg; // 比重(1.000,1.005,1.010,1.015,1.020,1.025,1.030)
	private double ket; // 丁酮(-,+-,+)
	private double bil; // 胆红素(-,+-,+,++)
	private double glu; // 葡萄糖(-,+-,+,++,+++,++++)
	private double vc; // V.C(Vita C) (-,+)
	/**
	 * The default 0 lies below the 1 to 6 scale, so it marks an unscored report.
	 */
	private int score; // 评分(1,2,3,4,5,6)
	private String recoredTime;// 检测日期
	private int appAuthId;// 申请ID

	public int getUrineRecordId() {
		return urineRecordId;
	}

	public void setUrineRecordId(int urineRecordId) {
		this.urineRecordId = urineRecordId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getLeu() {
		return leu;
	}

	public void setLeu(double leu) {
		this.leu = leu;
	}

	public double getNit() {
		return nit;
	}

	public void setNit(double nit) {
		this.nit = nit;
	}

	public double getUbg() {
		return ubg;
	}

	public void setUbg(double ubg) {
		this.ubg = ubg;
	}

	public double getPro() {
		return pro;
	}

	public void setPro(double pro) {
		this.pro = pro;
	}

	public double getPh() {
		return ph;
	}

	public void setPh(double ph) {
		this.ph = ph;
	}

	public double getBld() {
		return bld;
	}

	public void setBld(double bld) {
		this.bld = bld;
	}

	public double getSg() {
		return sg;
	}

	public void setSg(double sg) {
		this.sg = sg;
	}

	public double getKet() {
		return ket;
	}

	public void setKet(double ket) {
		this.ket = ket;
	}

	public double getBil() {
		return bil;
	}

	public void setBil(double bil) {
		this.bil = bil;
	}

	public double getGlu() {
		return glu;
	}

	public void setGlu(double glu) {
		this.glu = glu;
	}

	public double getVc() {
		return vc;
	}

	public void setVc(double vc) {
		this.vc = vc;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRecoredTime() {
		return recoredTime;
	}

	public void setRecoredTime(String recoredTime) {
		this.recoredTime = recoredTime;
	}

	public int getAppAuthId() {
		return appAuthId;
	}

	public void setAppAuthId(int appAuthId) {
		this.appAuthId = appAuthId;
	}

	@Override
	public String toString() {
		// Prints all fields, the doubles in Java's default form, such as 1.015 or 0.0.
		return "UrineRecord [urineRecordId=" + urineRecordId + ", userId="
				+ userId + ", leu=" + leu + ", nit=" + nit + ", ubg=" + ubg
				+ ", pro=" + pro + ", ph=" + ph + ", bld=" + bld + ", sg=" + sg
				+ ", ket=" + ket + ", bil=" + bil + ", glu=" + glu + ", vc="
				+ vc + ", score=" + score + ", recoredTime=" + recoredTime
				+ ", appAuthId=" + appAuthId + "]";
	}

}
