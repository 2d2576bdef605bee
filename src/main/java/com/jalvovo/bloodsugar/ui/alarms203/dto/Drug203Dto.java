/*
 * Mutable drug row with getters and setters and no checks. Implementing Serializable lets the
 * whole object travel as a single Intent extra.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

import java.io.Serializable;

/**
 * drug 表的一行（用药提醒的药品）；以 "drug" 放进 Intent，所以可序列化.
 */
public class Drug203Dto implements Serializable {

	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape, so adding a field does not by itself make older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int _id;
	private String name;
	private String unit;
	/** 剂量，库里是 DOUBLE，按文本读出 */
	private String quantity;
	private boolean enabled;
	/** true 为系统内置药品，不能删除 */
	private boolean system;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}
}
