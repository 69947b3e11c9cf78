/*
 * Hosts the Cocos2d-x game view and connects it to the WindPPUtil ad and consent layer. onCreate
 * stores the instance in the static _activity, which every static helper here relies on, so it
 * must run before info, backButtonClicked or the handler. Game code sends integer commands through
 * info: large ones go to DaTingUtil, and the rest become handler messages that reset splash state
 * or hide or show the banner. onPause and onResume share the icount counter to skip the launch
 * cycle, and after that they mute or restore native sound.
 */
package com.dravinix.babyFarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pp.sdk.DynamicPriv;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.WindPPUtil;
import com.umeng.comm.DaTingUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FarmActivity extends Cocos2dxActivity {
	public static Activity _activity;

	private static final String qid_ = "YOUR_QQ_APP_ID";// 腾讯接入码
	private static final String qidbanner_ = "YOUR_QQ_BANNER_ID";// 底部banner位置ID
	private static final String qidbanner_2 = "YOUR_QQ_SPLASH_BANNER_ID";// 开屏位置ID
	private static final String qidcha = "YOUR_QQ_INTERSTITIAL_ID";// 插屏位置ID
	private static final String qidcha2 = "YOUR_QQ_INTERSTITIAL_ID_2";// 插屏位置ID
	private static final String qidkai = "YOUR_QQ_SPLASH_ID";// 开屏图片位置ID
	private static final String mid = "YOUR_MI_APP_ID";
	private static final String midbanner_ = "YOUR_MI_BANNER_ID";// 底部banner位置ID
	private static final String midcha = "YOUR_MI_INTERSTITIAL_ID";// 插屏位置ID
	private static final String midkai = "YOUR_MI_SPLASH_ID";// 开屏图片位置ID

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to the SDK after the base class handles them, so the SDK's own permission
		// requests get their answers.
		WindPPUtil.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onBackPressed() {
		// The default finish-on-back is replaced, so the back key only opens the SDK dialog.
		FarmActivity.backButtonClicked();
	}

	public static void backButtonClicked() {
		// Posted to the UI thread so any thread can call it, but onCreate must already have set
		// _activity.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindPPUtil.dialog(_activity, R.drawable.icon);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
		WindPPUtil.InitUmeng(_activity, "YOUR_UMENG_APP_KEY");
		WindPPUtil.version = WindPPUtil.GDTVERSION.V_V2_0.getValue();
		// This is set before PopPriv because PopPriv_now returns at once while needGetPriv is
		// false.
		WindPPUtil.needGetPriv = true;
		PrivActivity.COMP_TYPE = 1;
		
		DynamicPriv.PopPriv(_activity, WindPPUtil.pkgname);
		
		WindPPUtil.LogOnOff(false);//设置还是控制台方式输出log 测试时打开，上线时关闭
		WindPPUtil.BannerFull(false);//设置是否沉浸式顶部条，全屏
		WindPPUtil.Init(this, qid_, qidbanner_2, qidcha2, qidkai, 20191216);//初始化腾讯游戏配置
	}

	public static int getOpenday() {
		// Returns 0 when the SDK allows ads to show, and a fixed nonzero value otherwise.
		return WindPPUtil.canShow() ? 0 : 30201025;
	}

	private static Handler aHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000: {// 开屏重置逻辑
				// Zeroing icount makes the next pause skip muting, the same as on launch.
				icount = 0;
				WindPPUtil.ProcessAd(_activity);
				WindPPUtil.HidBanner(false);
			}
				break;

			case 1001: {// banner隐藏
				WindPPUtil.HidBanner(true);
			}
				break;
			case 1002: {// banner显示
				WindPPUtil.HidBanner(false);
			}
				break;

			}
		}
	};

	/**
	 * Routes a game command: 2000 and above goes to DaTingUtil, anything below 1000 becomes 1000,
	 * and 1000 to 1999 passes through as is. For example, info(5) sends 1000 and info(1001) hides
	 * the banner, while 1003 reaches the handler and matches no case.
	 */
	public static void info(int command) {
		if (command >= 2000) {
			DaTingUtil.info(_activity, command);
		} else {

			Message msg = aHandler.obtainMessage();
			if (command < 1000) {
				msg.what = 1000;
			} else {
				msg.what = command;
			}

			msg.sendToTarget();
		}

	}

	public static native void ControlSound(int onoff);

	private static int icount = 0;

	private void attachAnotherLayout() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The first pause after launch (icount 1, counted by the first resume) or a reset (icount 0)
		// does not mute.
		if (icount++ > 1)
			ControlSound(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Trace from launch: the first resume moves icount from 0 to 1 and returns here. The next
		// pause moves it from 1 to 2 and leaves sound on. The second resume moves it from 2 to 3,
		// sets up the banner and turns sound on. The following pause moves it from 3 to 4 and
		// mutes.
		if (icount++ < 1)
			return;
		WindPPUtil.SplashInitBanner(_activity);
		ControlSound(1);
	}
}
