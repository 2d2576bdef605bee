/*
 * Holds one home-page card in a serializable bean: an int card type, free-form value and context
 * strings, timestamps, counts kept as text, a nested list of child rows and int range fields, all
 * with plain accessors. entryTime alone is protected, so a subclass can use it without the getter;
 * every other field is private. Nothing here derives or checks any value.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import java.io.Serializable;
import java.util.List;

/**
 * 首页健康卡片 (selectHealthCard); base of MainDto, which reads entryTime directly.
 */
public class MainRDto implements Serializable {
	/**
	 * A fixed serial id keeps serialized cards readable across field-compatible changes; the
	 * default id would change with any change to the class.
	 */
	private static final long serialVersionUID = 1L;

	private int cardType;
	private String cardId;
	private String value1;
	private String value2;
	private String value3;
	private String context;
	private String dataId;
	/**
	 * Protected so a subclass can read and write it directly; such direct writes bypass
	 * setEntryTime.
	 */
	protected String entryTime;
	private String createTime;
	/**
	 * readCount and unreadCount are strings, so any arithmetic on them needs parsing first.
	 */
	private String readCount;
	private String unreadCount;
	private String userId;
	/**
	 * Null until set; for Java serialization of a card to succeed, the list and its elements must
	 * also be serializable at runtime.
	 */
	private List<MainChildDto> list;
	/**
	 * max, min and step are ints, so each starts at 0 in a new instance.
	 */
	private int max;
	private int min;
	private int step;
	private int aliveFlag;

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<MainChildDto> getList() {
		return list;
	}

	public void setList(List<MainChildDto> list) {
		this.list = list;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getAliveFlag() {
		return aliveFlag;
	}

	public void setAliveFlag(int aliveFlag) {
		this.aliveFlag = aliveFlag;
	}
}
