/*
 * Reuses BoxRestartActivity's confirm-and-broadcast flow with the factory-reset layout, button,
 * BOX_REBOOT action and texts.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import com.jalvovo.bloodsugar.R;

/**
 * 盒子恢复出厂设置。确认后以广播 BoxSettingActivity.BOX_REBOOT 交给登录中的 BoxSettingActivity，
 * 盒子不回复，提示后关闭。
 */
public class BoxSetOriginallyActivity extends BoxRestartActivity {

	public BoxSetOriginallyActivity() {
		super(R.layout.box_set_originally_layout, R.id.or, BoxSettingActivity.BOX_REBOOT, "正在恢复出厂设置，盒子将重新启动",
				"恢复出厂设置后盒子将重新启动，您确定恢复？");
	}
}
