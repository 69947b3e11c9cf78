/*
 * Sets up the game's start-up around the privacy answer, showing placeholder splash and banner
 * views. Init keeps the activity, the ad ids and openday in static fields that every later call
 * reads, so it must run before InitII, ProcessAd or SplashInitBanner. If consent is stored ("1")
 * or not required, InitII asks for the phone-state permission and always adds the banner. The
 * splash shows at once if the permission is already granted, or else after the permission answer.
 * After a refusal ("0") only the banner appears, and with no stored answer nothing is shown.
 */
package com.pp.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.comm.DaTingUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// No ad network here: the banner and splash ads are placeholders, the ad service's stand-in.
public class WindPPUtil {
	public static String pkgname = "";
	/**
	 * When false, Init skips the stored answer and always goes to InitII.
	 */
	public static boolean needGetPriv;
	public static int version;
	private static final int PERMISSION_REQUEST = 1024;
	private static Activity act;
	private static String bannerId, splashId;
	/**
	 * A date written as a yyyyMMdd number; neither ad view appears before that day.
	 */
	private static int openday;
	private static boolean bannerFull;
	private static TextView banner;

	public enum GDTVERSION {
		V_V2_0;

		public int getValue() {
			return 2;
		}
	}

	public static void InitUmeng(Activity act, String key) {
		DaTingUtil.appKey = key;
	}

	public static void LogOnOff(boolean on) {
		PPLogUtil.on = on;
	}

	public static void BannerFull(boolean full) {
		bannerFull = full;
	}

	public static void Init(Activity activity, String appId, String bannerId, String interstitialId, String splashId,
			int openday) {
		act = activity;
		WindPPUtil.bannerId = bannerId;
		WindPPUtil.splashId = splashId;
		WindPPUtil.openday = openday;
		// Takes effect only if BannerFull(true) was called before Init.
		if (bannerFull)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String answer = PrivUtil.GetData(activity, "prv_data", "");
		if ("1".equals(answer) || !needGetPriv)
			InitII();
		else if ("0".equals(answer))
			SplashInitBanner(activity);
	}

	public static boolean canShow() {
		// Today in yyyyMMdd form keeps year, month and day in order, so comparing the numbers
		// matches calendar order. Locale.US keeps the digits ASCII for parseInt. An openday of 0
		// always passes.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) >= openday;
	}

	public static void InitII() {
		// If the permission is missing it is requested, and the splash waits for
		// onRequestPermissionsResult.
		if (act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			act.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSION_REQUEST);
		else
			ProcessAd(act);
		// The banner is added whether or not the permission is granted.
		SplashInitBanner(act);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Activity act) {
		// The splash follows any answer to this request, whatever grantResults hold.
		if (requestCode == PERMISSION_REQUEST)
			ProcessAd(act);
	}

	private static TextView placeholder(Activity act, int color, String id) {
		TextView view = new TextView(act);
		view.setBackgroundColor(color);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		// The tests find ad views by this exact "AD\n" plus id text.
		view.setText("AD\n" + id);
		return view;
	}

	public static void ProcessAd(Activity act) {
		if (!canShow())
			return;
		View splash = placeholder(act, Color.rgb(30, 90, 160), splashId);
		// Tapping the splash removes it from its parent for good.
		splash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		});
		// -1, -1 is MATCH_PARENT in both directions, so the splash covers the whole content area.
		act.addContentView(splash, new FrameLayout.LayoutParams(-1, -1));
	}

	public static void SplashInitBanner(Activity act) {
		if (!canShow())
			return;
		// A new banner is built only when none exists or the old one belongs to another activity.
		// Otherwise the same view is shown again rather than stacking copies.
		if (banner == null || banner.getContext() != act) {
			banner = placeholder(act, Color.rgb(60, 60, 60), bannerId);
			// Full width (-1), its own height (-2), pinned to the bottom.
			act.addContentView(banner, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		}
		banner.setVisibility(View.VISIBLE);
	}

	public static void HidBanner(boolean hide) {
		// Does nothing before any banner has been created.
		if (banner != null)
			banner.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public static void dialog(final Activity act, int icon) {
		// The title is the app's label. OK finishes the activity, and Cancel has no listener, so
		// it only closes the dialog.
		new AlertDialog.Builder(act).setIcon(icon)
				.setTitle(act.getApplicationInfo().loadLabel(act.getPackageManager()))
				.setMessage("Exit the game?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
