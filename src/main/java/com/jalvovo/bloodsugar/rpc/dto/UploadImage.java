/*
 * Holds an upload request; setFile and getFile keep and return the same byte array, so later
 * changes to it show through.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 上传文件的请求参数.
 */
public class UploadImage {
	private byte[] file;
	private String type;
	private String userid;

	public byte[] getFile() {
		return file;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
