/*
 * Holds version details as Strings (title, number, file name and URL, text, description and an
 * islock value) in a mutable bean with getters and setters. The no-argument constructor leaves
 * every field null; the one-argument constructor sets only islock.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class Version {
	private String vertitle;
	private String apkFileUrl;
	private String apkFileName;
	private String context;
	private String description;
	private String islock;
	private String vernum;

	
	public Version() {
		super();
	}
	
	/**
	 * islock is stored exactly as given, with no check or conversion; every other field stays null
	 * until its setter runs.
	 */
	public Version(String islock) {
		super();
		this.islock = islock;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getApkFileUrl() {
		return apkFileUrl;
	}
	public void setApkFileUrl(String apkFileUrl) {
		this.apkFileUrl = apkFileUrl;
	}
	public String getApkFileName() {
		return apkFileName;
	}
	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIslock(String islock) {
		this.islock = islock;
	}
	public void setVernum(String vernum) {
		this.vernum = vernum;
	}
	public void setVertitle(String vertitle) {
		this.vertitle = vertitle;
	}
	public String getDescription() {
		return description;
	}
	public String getIslock() {
		return islock;
	}
	public String getVernum() {
		return vernum;
	}
	public String getVertitle() {
		return vertitle;
	}
	
}
