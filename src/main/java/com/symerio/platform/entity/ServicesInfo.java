/*
 * Serializable holder for one service entitlement. Only isValid and surplusCount have setters, so
 * id, itemName and totalCount stay null or 0 unless filled by means other than this class's
 * methods.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class ServicesInfo implements Serializable {
	// 是否有效
	private boolean isValid;
	// 剩余有效次数
	private int surplusCount;
	private String id;
	private String itemName;
	private int totalCount;

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public int getSurplusCount() {
		return surplusCount;
	}

	public void setSurplusCount(int surplusCount) {
		this.surplusCount = surplusCount;
	}

	public String getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
