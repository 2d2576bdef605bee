/*
 * Holds one saved account in one of two shapes, chosen by the constructor: a phone account with a
 * password, or a Taobao account with nick, avatar and Taobao id.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 本机保存的账号(切换账号列表). Not JSON: BaseActivity joins the fields with "@".
 * isTaoBao is "0" for an own account (5-argument constructor) and "1" for a Taobao one.
 */
public class AccountManagementDto {
	private String userId;
	private String loginId;
	private String isTaoBao;
	/**
	 * Stored exactly as given; this class neither hashes nor encodes it.
	 */
	private String password;
	private String nick;
	private String avatarUrl;
	private String taobaoId;
	private String headPortrait;
	private String nickName;

	/**
	 * Leaves every field null, isTaoBao included, so when filling an instance through setters the
	 * account type has to be set as well.
	 */
	public AccountManagementDto() {
	}

	/** 手机号账号 */
	public AccountManagementDto(String userId, String loginId, String password,
			String headPortrait, String nickName) {
		// The phone-account constructor leaves nick, avatarUrl and taobaoId null.
		this.userId = userId;
		this.loginId = loginId;
		this.isTaoBao = "0";
		this.password = password;
		this.headPortrait = headPortrait;
		this.nickName = nickName;
	}

	/** 淘宝账号 */
	public AccountManagementDto(String userId, String loginId, String nick,
			String avatarUrl, String taobaoId, String headPortrait, String nickName) {
		// The Taobao constructor never sets password, so it stays null for these accounts.
		this.userId = userId;
		this.loginId = loginId;
		this.isTaoBao = "1";
		this.nick = nick;
		this.avatarUrl = avatarUrl;
		this.taobaoId = taobaoId;
		this.headPortrait = headPortrait;
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getIsTaoBao() {
		return isTaoBao;
	}

	public void setIsTaoBao(String isTaoBao) {
		this.isTaoBao = isTaoBao;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getTaobaoId() {
		return taobaoId;
	}

	public void setTaobaoId(String taobaoId) {
		this.taobaoId = taobaoId;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
