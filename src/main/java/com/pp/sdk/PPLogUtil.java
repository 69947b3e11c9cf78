/*
 * Logs info messages under one tag, only while switched on.
 */
package com.pp.sdk;

import android.util.Log;

public class PPLogUtil {
	static boolean on;

	public static void i(String msg) {
		if (on)
			Log.i("PPLogUtil", msg);
	}
}
