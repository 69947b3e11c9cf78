/*
 * Robolectric tests for FarmActivity's privacy popup, placeholder ads, back-key dialog, game
 * commands and sound calls. Statics that outlive one test are reset before each test. The popup is
 * found as the newest window holding R.id.readokk, and ads by the "AD\n" plus id text that
 * WindPPUtil gives them. launch() builds the activity and then runs the main looper for 800 ms, so
 * delayed start-up work such as showing the popup has happened.
 */
package com.dravinix.babyFarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.*;
import android.widget.TextView;

import com.pp.sdk.*;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FarmActivityTest {
	/**
	 * These must equal the banner and splash ids the activity passes to WindPPUtil.Init, or ad()
	 * finds nothing.
	 */
	private static final String BANNER = "YOUR_QQ_SPLASH_BANNER_ID", SPLASH = "YOUR_QQ_SPLASH_ID";

	/**
	 * Replaces the static ControlSound so calls are recorded instead of run. The list is static,
	 * so the sound test clears it first.
	 */
	@Implements(FarmActivity.class)
	public static class ShadowFarmActivity extends ShadowActivity {
		static final List<Integer> sounds = new ArrayList<>();

		@Implementation
		protected static void ControlSound(int onoff) {
			sounds.add(onoff);
		}
	}

	@Before
	public void resetStatics() throws Exception {
		// The field is private, so reflection resets it to 0 for each test.
		Field icount = FarmActivity.class.getDeclaredField("icount");
		icount.setAccessible(true);
		icount.setInt(null, 0);
		// Cleared so a value left by an earlier test does not carry into this one.
		DynamicPriv.netPriStr = "";
	}

	private static Activity launch() {
		Activity activity = Robolectric.buildActivity(FarmActivity.class).setup().get();
		idleMainLooper(800, TimeUnit.MILLISECONDS);
		return activity;
	}

	private static View popup() {
		View newest = null;
		// The loop keeps the last match, so the newest popup wins; it returns null when no window
		// has one.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews())
			if (root.findViewById(R.id.readokk) != null)
				newest = root;
		return newest;
	}

	private static String popupText() {
		return ((TextView) popup().findViewById(R.id.ad_description)).getText().toString();
	}

	private static View ad(Activity activity, String id) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText skips children that are not VISIBLE, so a banner hidden with GONE also
		// counts as absent.
		activity.getWindow().getDecorView().findViewsWithText(found, "AD\n" + id, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void launchShowsGameViewThenBundledAgreement() {
		Activity activity = Robolectric.buildActivity(FarmActivity.class).setup().get();
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Right after setup nothing has run from the looper queue, so there is no popup yet.
		// Running one task brings up the bundled agreement text.
		assertNull(popup());
		shadowOf(activity.getMainLooper()).runOneTask();
		assertEquals(activity.getString(R.string.p_context), popupText());
	}

	@Test
	public void agreeStoresAnswerClosesPopupAndShowsBanner() {
		Activity activity = launch();
		popup().findViewById(R.id.readokk).performClick();
		assertEquals("1", PrivUtil.GetData(activity, "prv_data", ""));
		assertNull(popup());
		assertNotNull(ad(activity, BANNER));
	}

	@Test
	public void disagreeKeepsRunningAndNoPopupNextLaunch() {
		Activity activity = launch();
		popup().findViewById(R.id.btncancel).performClick();
		assertEquals("0", PrivUtil.GetData(activity, "prv_data", ""));
		assertFalse(activity.isFinishing());
		// The second launch finds the stored "0", so no popup is shown.
		launch();
		assertNull(popup());
	}

	@Test
	public void networkAgreementReplacesBundledTextOnlyWhenLong() throws Exception {
		// 101 'x' characters, one over ReqNet's minimum. Round 1 (101 characters) must replace the
		// bundled text. Round 2 (100 characters after substring) must leave the bundled text.
		final String[] reply = { new String(new char[101]).replace('\0', 'x') };
		final int[] requests = { 0 };
		// Port 0 lets the system pick a free port, which PRI_URL then points at.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The path is the package name, because ReqNet appends pkgname to PRI_URL.
		server.createContext("/com.dravinix.babyFarm", exchange -> {
			exchange.sendResponseHeaders(200, reply[0].length());
			exchange.getResponseBody().write(reply[0].getBytes());
			exchange.close();
			requests[0]++;
		});
		server.start();
		PrivUtil.PRI_URL = "http://localhost:" + server.getAddress().getPort() + "/";
		for (int i = 1; i <= 2; i++) {
			launch();
			// Waits for the server to see this round's request, then gives the worker thread time
			// to post its message. The looper is then idled to deliver it.
			while (requests[0] < i)
				Thread.sleep(50);
			Thread.sleep(300);
			idleMainLooper();
			assertEquals(i == 1, popupText().equals(reply[0]));
			// A second launch in the same round must show the same text. netPriStr is then cleared
			// before the next round.
			launch();
			assertEquals(i == 1, popupText().equals(reply[0]));
			DynamicPriv.netPriStr = "";
			reply[0] = reply[0].substring(1);
		}
		server.stop(0);
	}

	@Test
	public void backAsksBeforeFinishing() {
		Activity activity = launch();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		// Cancel closes the dialog and leaves the activity running. OK then finishes it.
		assertFalse(dialog.isShowing() || activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameCommands() {
		Activity activity = launch();
		popup().findViewById(R.id.readokk).performClick();
		// Commands checked here: 1001 hides the banner and 1002 shows it again. After 1001, 1500
		// leaves both ads absent. 5 brings back the banner and the splash.
		FarmActivity.info(1001);
		idleMainLooper();
		assertNull(ad(activity, BANNER));
		FarmActivity.info(1002);
		idleMainLooper();
		assertNotNull(ad(activity, BANNER));
		FarmActivity.info(1001);
		FarmActivity.info(1500);
		idleMainLooper();
		assertNull(ad(activity, BANNER));
		assertNull(ad(activity, SPLASH));
		FarmActivity.info(5);
		idleMainLooper();
		assertNotNull(ad(activity, BANNER));
		ad(activity, SPLASH).performClick();
		assertNull(ad(activity, SPLASH));
		FarmActivity.info(2000);
		// The DaTingUtil stub logs the app key and the event, so this checks the key given to
		// InitUmeng.
		assertTrue(ShadowLog.getLogsForTag("DaTingUtil").get(0).msg.contains("YOUR_UMENG_APP_KEY 2000"));
	}

	@Test
	public void openDayFollowsToday() {
		Activity activity = launch();
		assertEquals(0, FarmActivity.getOpenday());
		// Init with a far-off openday must change the value FarmActivity reports from 0 to the
		// expected constant.
		WindPPUtil.Init(activity, "app", "banner", "interstitial", "splash", 99991231);
		assertEquals(30201025, FarmActivity.getOpenday());
	}

	@Test
	@Config(shadows = ShadowFarmActivity.class)
	public void soundStaysOnAtFirstPauseThenFollowsPauseAndResume() {
		ShadowFarmActivity.sounds.clear();
		Robolectric.buildActivity(FarmActivity.class).setup().pause().resume().pause();
		// Across setup, pause, resume and pause, exactly two calls are expected: 1, then 0.
		assertEquals(Arrays.asList(1, 0), ShadowFarmActivity.sounds);
	}

	@Test
	public void permissionAnswerShowsSplash() {
		Activity activity = launch();
		popup().findViewById(R.id.readokk).performClick();
		// Robolectric does not grant the permission by default, so agreeing only requests it and
		// shows no splash yet.
		assertNull(ad(activity, SPLASH));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// A denied result (-1) must still bring up the splash.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { -1 });
		assertNotNull(ad(activity, SPLASH));
	}
}
