/*
 * Extends HealthCarSettingBEntity with a String entityTime property and the flag constants NO (0)
 * and YES (1).
 */
package com.jalvovo.bloodsugar.db.entity;

public class HealthCarSettingEntity extends HealthCarSettingBEntity {
	private String entityTime;
	
	
	public String getEntityTime() {
		return entityTime;
	}

	public void setEntityTime(String entityTime) {
		this.entityTime = entityTime;
	}


	public final static int NO=0;
	public final static int YES=1;
}
