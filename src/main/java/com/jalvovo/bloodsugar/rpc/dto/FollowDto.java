/*
 * Holds one follow relation with the other person's name, user id, mobile, portrait and age, plus
 * two status strings, with no logic beyond getters and setters.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 关注的人. flag "0" pending, "1" accepted, "2" refused.
 */
public class FollowDto {
	private String id;
	private String userName;
	private String attentionName;
	private String attentionUserId;
	private String contactMobile;
	private String headPortrait;
	/**
	 * age is text, so any range check or comparison needs parsing first, and a missing value is
	 * null rather than 0.
	 */
	private String age;
	/**
	 * attFlag is separate from flag and gets no meaning here, so the pending, accepted and refused
	 * states are held only in flag.
	 */
	private String attFlag;
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAttentionName() {
		return attentionName;
	}

	public void setAttentionName(String attentionName) {
		this.attentionName = attentionName;
	}

	public String getAttentionUserId() {
		return attentionUserId;
	}

	public void setAttentionUserId(String attentionUserId) {
		this.attentionUserId = attentionUserId;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAttFlag() {
		return attFlag;
	}

	public void setAttFlag(String attFlag) {
		this.attFlag = attFlag;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
