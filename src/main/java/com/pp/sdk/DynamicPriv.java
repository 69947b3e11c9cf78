/*
 * Shows a full-screen privacy agreement popup until a stored answer exists, and passes the user's
 * accept or reject choice to PrivUtil. PopPriv saves the activity, and PopPriv_now schedules PopUp
 * after 800 ms unless needGetPriv is false or the "prv_data" preference is non-empty. PopUp fills
 * the popup with bundled agreement text, then either swaps in cached network text or asks
 * PrivUtil.ReqNet to fetch it, with priHandler taking the reply. The static act, describe and
 * netPriStr fields are shared by PopUp and priHandler, so the handler updates whichever popup was
 * built last.
 */
package com.pp.sdk;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pp.sdk.u.R;

public class DynamicPriv {
	private static Activity act;
	private static RelativeLayout rlMain0;
	private static ImageView imgclose;
	private static TextView describe;
	/**
	 * Cached network agreement text, which PopUp uses only when it is longer than 100 characters.
	 */
	public static String netPriStr = "";//获取网络协议内容

	public static void PopPriv(Activity act, String pkgname) {
		DynamicPriv.act = act;
		PopPriv_now(act, pkgname);
	}

	public static void PopPriv_now(final Activity act, String pkgnameStr) {
		if (!WindPPUtil.needGetPriv)
			return;
		DynamicPriv.act = act;
		// A null or empty package name makes PrivUtil look the name up from the activity first.
		if (pkgnameStr == null || pkgnameStr.length() < 1)
			PrivUtil.GetPkg(act);
		String priData = PrivUtil.GetData(act, "prv_data", "");
		// Any saved value means a choice is already stored, so no popup is scheduled.
		if (priData != null && priData.length() > 0)
			return;
		// A Handler built without arguments binds to the calling thread's Looper, so this must be
		// called from a thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PopUp(act);
			}
		}, 800);
	}

	private static void PopUp(Activity activity) {
		PPLogUtil.i("DynamicPriv.popup..");
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		rlMain0 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The empty full-size layout is attached to the stored act, not to the activity parameter,
		// and serves only as the anchor for showAtLocation.
		act.addContentView(rlMain0, rlParams);

		final PopupWindow popupwindow = new PopupWindow(activity);
		View view = null;
		// portrait and landscape use different layouts
		if(screenHeight>screenWidth){
			view = LayoutInflater.from(activity).inflate(
				R.layout.app_priv_pop_p, null);
		}else view = LayoutInflater.from(activity).inflate(
				R.layout.app_priv_pop, null);
		popupwindow.setContentView(view);
		// The window is sized to the full screen measured above.
		popupwindow.setWidth(screenWidth);
		popupwindow.setHeight(screenHeight);
		popupwindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.RED));

		// The popup takes no focus and ignores outside touches, so only the buttons in its view
		// close it.
		popupwindow.setFocusable(false);
		popupwindow.setOutsideTouchable(false);
		popupwindow.showAtLocation(rlMain0, Gravity.CENTER, 0, 0);
		imgclose = view
				.findViewById(R.id.img_close);
		// The close image starts hidden. If shown and tapped, it rejects, finishes the activity
		// and ends the process.
		imgclose.setVisibility(View.GONE);
		imgclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrivUtil.rejectXieyi(act);
				act.finish();
				System.exit(0);
			}
		});
		Button readokk = view.findViewById(R.id.readokk);
		readokk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting records the choice and runs WindPPUtil.InitII before the popup is
				// dismissed.
				PrivUtil.receiveXieyi(act);
				WindPPUtil.InitII();
				popupwindow.dismiss();
			}
		});
		
		final Button btncancel = view.findViewById(R.id.btncancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rejecting keeps the app running: the choice goes to PrivUtil, the button is
				// hidden and the banner is set up before dismissing.
				PrivUtil.rejectXieyi(act);
				btncancel.setVisibility(View.GONE);
				WindPPUtil.SplashInitBanner(act);
				popupwindow.dismiss();
				
			}
		});

		describe = view.findViewById(R.id.ad_description);
		// Bundled text is bound first so the popup has content while a network request is pending.
		PrivUtil.bindText(act.getResources().getString(R.string.p_context), describe);
		if(netPriStr!=null&&netPriStr.length()>100) {
			PPLogUtil.i("RequestNetPriv newstr is ready.");
			PrivUtil.bindText(netPriStr, describe);
			return;
		}
		PrivUtil.ReqNet(priHandler);
		PPLogUtil.i("DynamicPriv.popup..end ");
	}
	
	private static Handler priHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000: {
				// Code 1000 carries fetched text, which is cached in netPriStr and bound into the
				// current describe view.
				netPriStr = msg.getData().getString(PrivUtil.PRI_MSG);
				PrivUtil.bindText(netPriStr, describe);				
			}
				break;
				
			case 1001: {
				String str = msg.getData().getString(PrivUtil.PRI_MSG);
				// Code 1001 with the value "1" reopens the popup after the same 800 ms delay, and
				// any other value is ignored.
				if (str != null && "1".equals(str)) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							PopUp(act);
						}
					}, 800);

				}
			}
				break;

			}
		}
	};
}
