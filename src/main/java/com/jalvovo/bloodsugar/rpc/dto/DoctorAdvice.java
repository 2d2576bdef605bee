/*
 * Holds one piece of doctor advice as six strings; because it is Serializable, a whole instance
 * can be put into an Intent or Bundle.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 医嘱.
 */
public class DoctorAdvice implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java from computing one from the class shape, so serialized
	 * instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String doctAdviceId;
	/**
	 * Kept as text as received; nothing here parses it into a time.
	 */
	private String adviceTime;
	private String content;
	private String doctName;
	private String doctCode;
	private String image;

	public String getDoctAdviceId() {
		return doctAdviceId;
	}

	public void setDoctAdviceId(String doctAdviceId) {
		this.doctAdviceId = doctAdviceId;
	}

	public String getAdviceTime() {
		return adviceTime;
	}

	public void setAdviceTime(String adviceTime) {
		this.adviceTime = adviceTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDoctName() {
		return doctName;
	}

	public void setDoctName(String doctName) {
		this.doctName = doctName;
	}

	public String getDoctCode() {
		return doctCode;
	}

	public void setDoctCode(String doctCode) {
		this.doctCode = doctCode;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
