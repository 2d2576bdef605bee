/*
 * Request body for getRemind that pairs a type number with a list of answer beans; the setter
 * keeps the given list reference, which may be null.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

import java.util.List;

/**
 * getRemind 的请求参数. remindBean is null for types 2-4.
 */
public class Remind {
	private int type;
	private List<RemindBean> remindBean;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<RemindBean> getRemindBean() {
		return remindBean;
	}

	public void setRemindBean(List<RemindBean> remindBean) {
		this.remindBean = remindBean;
	}
}
