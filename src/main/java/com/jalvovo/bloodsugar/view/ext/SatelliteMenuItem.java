/*
 * Holds the id reported on click, the icon resource and the view the menu creates for the item;
 * only the menu's package can read or set that view.
 */
package com.jalvovo.bloodsugar.view.ext;

import android.view.View;

/**
 * 卫星菜单的一项：点击时回传的 id 和图标资源。
 */
public class SatelliteMenuItem {

	private int id;
	private int imgResourceId;
	// 菜单里为这一项创建的视图
	private View view;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}

	public int getId() {
		return id;
	}

	public int getImgResourceId() {
		return imgResourceId;
	}

	View getView() {
		return view;
	}

	void setView(View view) {
		this.view = view;
	}
}
