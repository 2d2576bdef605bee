/*
 * Holds one advice reason in a serializable bean: an id, a note text and an int status, each with
 * a plain getter and setter and no checks.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 健康建议原因.
 */
public class HealthReasonDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reasonId;
	private String note;
	/**
	 * Starts at 0 in a new instance; no meaning of its values is set here.
	 */
	private int status;

	public String getReasonId() {
		return reasonId;
	}

	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
