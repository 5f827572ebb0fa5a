/*
 * Robolectric tests that start UnityPlayerActivity and then call the static U2A_ methods of
 * GalroVelSDKReceiver. They check the answers recorded in UnityPlayer.messages, the TCAgent events
 * and sessions, the toasts and dialogs, and the stored preferences and alarms.
 */
package cn.galrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.galrovel.JumpingKitty.UnityPlayerActivity;
import cn.galrovel.sdkframe.GalroVelSDKReceiver;
import cn.galrovel.sdkframe.Helper;
import cn.galrovel.sdkframe.JDBilling;

import com.galrovel.android.sdk.notify.uils.SPValueHandler;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app at process start and the launcher activity, then Unity's calls through GalroVelSDKReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private ActivityController<UnityPlayerActivity> game;

	@Before
	public void launch() throws Exception {
		// Static records are emptied before the activity starts, so each test sees only what its
		// own setup and calls produced.
		forgetConfig();
		UnityPlayer.messages.clear();
		TCAgent.events.clear();
		TCAgent.sessions.clear();
		// setup takes the activity through create, start and resume, so U3dPlugin.Init and
		// onResume have already run in every test.
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	private static void forgetConfig() throws Exception {
		for (String cached : new String[] { "channelID", "gameID" }) {
			// Reflection reaches Helper's static channelID and gameID fields and sets both to
			// null.
			Field field = Helper.class.getDeclaredField(cached);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private static String unityGot(String method) {
		// Searches from the newest message backwards, so a test that repeats a call checks its
		// latest answer. Element 1 is matched against the method name and element 2 is returned.
		for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--)
			if (UnityPlayer.messages.get(i)[1].equals(method))
				return UnityPlayer.messages.get(i)[2];
		return null;
	}

	@Test
	public void launchStartsAnalyticsBillingPushAndTheNativeLibrary() throws Exception {
		// Launch must pass channel 1001 to TCAgent, load billing codes, clear the first-launch
		// flag and schedule one alarm. It must also put libmegjb.so in the process memory map.
		assertEquals("1001", TCAgent.channel);
		assertEquals("003", JDBilling.billingcode.get("item3"));
		assertFalse(SPValueHandler.getFirstLaunch(Device.app()));
		assertEquals(1, Device.alarms().getScheduledAlarms().size());
		assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains("libmegjb.so"));
	}

	@Test
	public void gettersAnswerFromConfigAndManifest() {
		GalroVelSDKReceiver.U2A_GetGameID();
		GalroVelSDKReceiver.U2A_GetChannelID();
		GalroVelSDKReceiver.U2A_GetVersionName();
		GalroVelSDKReceiver.U2A_GetSDKType();
		assertEquals("100001", unityGot("A2U_GameID"));
		assertEquals("1001", unityGot("A2U_ChannelID"));
		assertEquals("1.0", unityGot("A2U_VersionName"));
		assertEquals("ChinaMobile", unityGot("A2U_SDKType"));
	}

	@Test
	public void channelComesFromMMWhenConfigSaysSo() throws Exception {
		final AssetManager mmAssets = new AssetManager();
		mmAssets.addAssetPath("target/mm.ap_");
		// UnityPlayerActivity.activity is replaced by an anonymous Activity whose assets come from
		// target/mm.ap_, so the channel is read from those assets.
		UnityPlayerActivity.activity = new Activity() {
			@Override
			public AssetManager getAssets() {
				return mmAssets;
			}
		};
		// Run again after the swap, so channelID is null when the channel is requested.
		forgetConfig();
		GalroVelSDKReceiver.U2A_GetChannelID();
		assertEquals("2200000002", unityGot("A2U_ChannelID"));
	}

	@Test
	public void simTypeByOperator() {
		// Each row pairs a SIM operator code with the expected answer, and the code doubles as the
		// failure message; an operator outside every group gives "".
		String[][] table = { { "46000", "ChinaMobile" }, { "46002", "ChinaMobile" }, { "46007", "ChinaMobile" },
				{ "46001", "ChinaUnicom" }, { "46003", "ChinaTelecom" }, { "31026", "" } };
		for (String[] row : table) {
			shadowOf(Device.app().getSystemService(TelephonyManager.class)).setSimOperator(row[0]);
			GalroVelSDKReceiver.U2A_GetSIMType();
			assertEquals(row[0], row[1], unityGot("A2U_SIMType"));
		}
	}

	@Test
	public void payResultsReachUnityWithAToast() {
		// Each row sets a pay result and a second value on GameInterface, pays for item3 and
		// expects that string in BillingCallBack. Each pay also shows exactly one toast.
		Object[][] cases = { { 1, "", "1|item3" }, { 1, "10", "0|item3" }, { 2, "", "0|item3" }, { 4, "", "2|item3" } };
		try {
			for (Object[] c : cases) {
				GameInterface.setPayResultForTest((Integer) c[0], c[1]);
				GalroVelSDKReceiver.U2A_OnPay("item3");
				Device.settle();
				assertEquals(c[2], unityGot("BillingCallBack"));
			}
			assertEquals(cases.length, ShadowToast.shownToastCount());
		} finally {
			// Runs even when an assertion fails, so later tests don't keep a changed pay result.
			GameInterface.setPayResultForTest(2, "");
		}
	}

	@Test
	public void exitChoicesReachUnity() {
		GalroVelSDKReceiver.U2A_Exit();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals("hide_quit", unityGot("Unity_ExitAppCallBack"));
		GalroVelSDKReceiver.U2A_Exit();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.settle();
		assertEquals("hide_cancel", unityGot("Unity_ExitAppCallBack"));
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventsGoToAnalyticsOnlyOnline() {
		GalroVelSDKReceiver.U2A_TDEvent("level1");
		// With the default network inactive, level2 is not recorded; only level1 appears, with the
		// app id and channel 1001.
		shadowOf(Device.app().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		GalroVelSDKReceiver.U2A_TDEvent("level2");
		assertEquals("[YOUR_TALKINGDATA_APP_ID|1001|level1]", TCAgent.events.toString());
	}

	@Test
	public void pauseAndResumeReachAnalytics() {
		game.pause().resume();
		// setup already recorded the first resume, so pause and resume add the second and third
		// entries.
		assertEquals("[resume UnityPlayerActivity, pause UnityPlayerActivity, resume UnityPlayerActivity]",
				TCAgent.sessions.toString());
	}

	@Test
	public void muteAndMoreGamesReachBilling() {
		// The count is read first because launch doesn't clear it, so only the increase from one
		// MoreGame call is checked.
		int views = GameInterface.moreGamesViews;
		JDBilling.MoreGame();
		assertEquals(views + 1, GameInterface.moreGamesViews);
		assertTrue(JDBilling.IsMute());
	}
}
