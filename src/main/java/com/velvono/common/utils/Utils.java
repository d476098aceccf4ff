/*
 * Static helpers for string checks, screen size, view visibility, the phone's device id and a
 * loading view.
 */
package com.velvono.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

public class Utils {
	public static boolean exist(String s) {
		return s != null && s.length() > 0;
	}

	public static Rect getDisplayRect(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	public static void setWithVisible(View view, boolean visible) {
		// INVISIBLE keeps the view's space in the layout, unlike setGone, which collapses it.
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public static void setGone(View view, boolean gone) {
		view.setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	public static String getIMEINumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Android throws SecurityException here unless READ_PHONE_STATE has been granted.
		return tm.getDeviceId();
	}

	public static void showLoading(Activity activity, int id, boolean show) {
		// show true makes the view visible; false removes it from the layout.
		setGone(activity.findViewById(id), !show);
	}
}
