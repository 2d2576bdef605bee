/*
 * Hook UpdateManager runs when its update flow finishes without installing.
 */
package com.jalvovo.bloodsugar.manager.version;

public interface UpdateCallBack {

	void doAfterUpdate();
}
