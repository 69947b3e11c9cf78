// Stand-in for the Umeng analytics service: it writes each event to the log with the app key.
package com.umeng.comm;

import android.content.Context;
import android.util.Log;

public class DaTingUtil {
	public static String appKey;

	public static void info(Context context, int event) {
		Log.i("DaTingUtil", appKey + " " + event);
	}
}
