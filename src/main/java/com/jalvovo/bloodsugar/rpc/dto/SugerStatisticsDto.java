/*
 * Holds three counts as Strings with plain getters and setters; nothing is parsed, so each count
 * stays exactly the text that was set, or null if never set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class SugerStatisticsDto {
	private String lowCont;
	private String reaCont;
	private String heigCont;
	
	
	public String getLowCont() {
		return lowCont;
	}
	public void setLowCont(String lowCont) {
		this.lowCont = lowCont;
	}
	public String getReaCont() {
		return reaCont;
	}
	public void setReaCont(String reaCont) {
		this.reaCont = reaCont;
	}
	public String getHeigCont() {
		return heigCont;
	}
	public void setHeigCont(String heigCont) {
		this.heigCont = heigCont;
	}
}
