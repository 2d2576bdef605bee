/*
 * Plain data holder for eleven urine test items, each kept as a String, so a result may be text
 * rather than a number. Every getter returns its field and every setter stores the given value as
 * is, with no parsing, trimming or checks; an item never set reads null.
 */
package com.jalvovo.bloodsugar.ui.input.urine.dto;

/**
 * 尿检统计 (TjUrineRecordTime): one joined text per item.
 */
public class HealthUrinAllAnalysis {
	/**
	 * Field order here matches the getter and setter order below, and no field is derived from
	 * another.
	 */
	private String leu;
	private String nit;
	private String ubg;
	private String pro;
	private String ph;
	private String bld;
	private String sg;
	private String ket;
	private String bil;
	private String glu;
	private String vc;

	public String getLeu() {
		return leu;
	}

	public void setLeu(String leu) {
		this.leu = leu;
	}

	public String getNit() {
		return nit;
	}

	public void setNit(String nit) {
		this.nit = nit;
	}

	public String getUbg() {
		return ubg;
	}

	public void setUbg(String ubg) {
		this.ubg = ubg;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getPh() {
		return ph;
	}

	public void setPh(String ph) {
		this.ph = ph;
	}

	public String getBld() {
		return bld;
	}

	public void setBld(String bld) {
		this.bld = bld;
	}

	public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	public String getKet() {
		return ket;
	}

	public void setKet(String ket) {
		this.ket = ket;
	}

	public String getBil() {
		return bil;
	}

	public void setBil(String bil) {
		this.bil = bil;
	}

	public String getGlu() {
		return glu;
	}

	public void setGlu(String glu) {
		this.glu = glu;
	}

	public String getVc() {
		return vc;
	}

	public void setVc(String vc) {
		this.vc = vc;
	}
}
