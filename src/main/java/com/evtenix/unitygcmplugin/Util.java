/*
 * Sends a badge-count broadcast that names this app's package and its launcher activity, so a
 * launcher listening for that action can show the count on the icon.
 */
package com.evtenix.unitygcmplugin;

import android.content.Context;
import android.content.Intent;

public class Util {
	/**
	 * Sets the launcher icon's badge count through the broadcast that launchers showing counts
	 * take.
	 */
	public static void updateIconBadgeCount(Context context, int count) {
		String packageName = context.getPackageName();
		// The launch intent's component supplies the launcher activity's class name that goes into
		// the broadcast below.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", packageName);
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
