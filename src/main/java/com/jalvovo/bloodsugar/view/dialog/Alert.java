/*
 * Shows a message as a short toast, since the literal 0 is Toast.LENGTH_SHORT.
 */
package com.jalvovo.bloodsugar.view.dialog;

import android.content.Context;
import android.widget.Toast;

public class Alert {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, 0).show();
	}
}
