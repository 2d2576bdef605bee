/*
 * Carries a group of string fields as a plain mutable bean: each field has one getter and one
 * setter, nothing is validated or converted, and calls may come in any order.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class SugerIdealDto {
    /**
     * Every field starts as null, and a getter returns null until its setter has run.
     */
    private String sex;
	private String hba1c;
    private String ph;
    private String sg;
    private String shuimian;
    private String lenglian;
    private String yundong;
    private String beforelow;
    /**
     * The before, after and sleep fields come in low and high pairs stored as separate Strings;
     * nothing here checks that either one parses as a number or that low is below high, so callers
     * must parse and compare them.
     */
    private String beforehight;
    private String afterlow;
    private String afterhight;
    private String sleeplow;
    private String sleephight;
    
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHba1c() {
		return hba1c;
	}
	public void setHba1c(String hba1c) {
		this.hba1c = hba1c;
	}
	public String getPh() {
		return ph;
	}
	public void setPh(String ph) {
		this.ph = ph;
	}
	public String getSg() {
		return sg;
	}
	public void setSg(String sg) {
		this.sg = sg;
	}
	public String getShuimian() {
		return shuimian;
	}
	public void setShuimian(String shuimian) {
		this.shuimian = shuimian;
	}
	public String getLenglian() {
		return lenglian;
	}
	public void setLenglian(String lenglian) {
		this.lenglian = lenglian;
	}
	public String getYundong() {
		return yundong;
	}
	public void setYundong(String yundong) {
		this.yundong = yundong;
	}
	public String getBeforelow() {
		return beforelow;
	}
	public void setBeforelow(String beforelow) {
		this.beforelow = beforelow;
	}
	public String getBeforehight() {
		return beforehight;
	}
	public void setBeforehight(String beforehight) {
		this.beforehight = beforehight;
	}
	public String getAfterlow() {
		return afterlow;
	}
	public void setAfterlow(String afterlow) {
		this.afterlow = afterlow;
	}
	public String getAfterhight() {
		return afterhight;
	}
	public void setAfterhight(String afterhight) {
		this.afterhight = afterhight;
	}
	public String getSleeplow() {
		return sleeplow;
	}
	public void setSleeplow(String sleeplow) {
		this.sleeplow = sleeplow;
	}
	public String getSleephight() {
		return sleephight;
	}
	public void setSleephight(String sleephight) {
		this.sleephight = sleephight;
	}
	
    
}
