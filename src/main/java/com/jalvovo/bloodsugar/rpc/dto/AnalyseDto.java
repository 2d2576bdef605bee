package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 血糖报告: path of the report page, relative to the web service root.
 */
public class AnalyseDto {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
