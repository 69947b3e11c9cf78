/*
 * Stores the user's privacy-agreement answer in the app's private preferences and fetches
 * agreement text over HTTP. The answer is "1" for accepted and "0" for rejected, under the key
 * prv_data, and GetData reads it back. ReqNet appends WindPPUtil.pkgname to PRI_URL, so GetPkg
 * must run first. A valid reply is posted to the caller's Handler as message 1000, with the text
 * under PRI_MSG.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PrivUtil {
	public static final String PRI_MSG = "pri_msg";
	/**
	 * Not final, so it can point at another server, as the test does.
	 */
	public static String PRI_URL = "http://localhost:8099/";

	public static void GetPkg(Activity act) {
		WindPPUtil.pkgname = act.getPackageName();
	}

	private static SharedPreferences prefs(Activity act) {
		return act.getSharedPreferences("pp_sdk", Context.MODE_PRIVATE);
	}

	public static String GetData(Activity act, String key, String def) {
		return prefs(act).getString(key, def);
	}

	public static void receiveXieyi(Activity act) {
		prefs(act).edit().putString("prv_data", "1").apply();
	}

	public static void rejectXieyi(Activity act) {
		prefs(act).edit().putString("prv_data", "0").apply();
	}

	public static void bindText(String text, TextView textView) {
		textView.setText(Html.fromHtml(text));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void ReqNet(final Handler handler) {
		// The request runs on a new thread, and only the Handler message returns to the caller's
		// thread. Failures are only logged, so the caller gets no message at all.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(PRI_URL + WindPPUtil.pkgname).openConnection();
					// The \A delimiter makes next() return the whole body as one token.
					String text = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					// Replies of 100 characters or fewer count as failures, so 101 characters is
					// the shortest text that gets delivered.
					if (conn.getResponseCode() != 200 || text.length() <= 100)
						throw new IOException("HTTP " + conn.getResponseCode() + ", " + text.length() + " characters");
					Message msg = handler.obtainMessage(1000);
					msg.getData().putString(PRI_MSG, text);
					msg.sendToTarget();
				} catch (Exception e) {
					PPLogUtil.i("ReqNet failed: " + e);
				}
			}
		}).start();
	}
}
