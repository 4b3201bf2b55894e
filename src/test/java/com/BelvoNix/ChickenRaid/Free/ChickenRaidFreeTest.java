/*
 * Robolectric tests drive the ChickenRaidFree activity against stubbed Play billing, GetJar, AdMob
 * and PlayHaven. Results are checked through log counts per tag, the latest alert dialog, banner
 * visibility, whether the process was killed, and the static store managers sm and rm. setUp
 * builds the activity and drains the main looper, so work posted during startup, such as the
 * inventory query, has already finished. tearDown resets the stubs' static flags, because they
 * would otherwise carry over into the next test.
 */
package com.BelvoNix.ChickenRaid.Free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.getjar.sdk.GetJarPage;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChickenRaidFreeTest.FailingAdView.class)
public class ChickenRaidFreeTest {
	private ActivityController<ChickenRaidFree> controller;
	private ChickenRaidFree game;
	/**
	 * The banner is taken to be the first child of the content view.
	 */
	private View banner;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(ChickenRaidFree.class).setup();
		game = controller.get();
		// Without draining the looper, the posted inventory query and any other posted startup
		// work would not have run yet.
		idle();
		banner = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void tearDown() {
		GetJarPage.paid = false;
		IInAppBillingService.Stub.paid = false;
		FailingAdView.fail = false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches by substring within the given tag, so a message that contains the text more than
	 * once still counts once.
	 */
	private static long count(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}

	private static CharSequence dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private void offline() {
		// With no active network info, the app acts as if it is offline.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void startAddsHiddenBannerAndSetsUpBothStoresWithAdsOn() {
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(1, count(StoreManager.TAG, "Query inventory was successful."));
		assertEquals(1, count(RewardsManager.TAG, "ads disabled = false"));
		assertTrue(ChickenRaidFree.sm.adVisible() && ChickenRaidFree.rm.adVisible());
		// An ad status of 1 means ads are on and the device is online.
		assertEquals(1, ChickenRaidFree.adStatus());
	}

	@Test
	public void exitAppAsksAndOnlyYesEndsTheGame() {
		ChickenRaidFree.exitApp();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit game?", shadowOf(dialog).getMessage());
		// The negative button only closes the dialog; the positive button on a second dialog kills
		// the process.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		ChickenRaidFree.exitApp();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void setIntIsReadBackAndUnknownKeyGivesDefault() {
		ChickenRaidFree.setInt("coins", 150);
		assertEquals(150, game.getSharedPreferences("yourapp.preferences", 0).getInt("coins", 0));
		assertEquals(150, ChickenRaidFree.getInt("coins", 0));
		// An unknown key returns the caller's default, here 7.
		assertEquals(7, ChickenRaidFree.getInt("unknown", 7));
	}

	@Test
	public void destroyDisposesBillingHelper() {
		controller.destroy();
		assertNull(ChickenRaidFree.sm.mHelper);
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void refusedBillingServiceIsReportedAndLeavesAdsOn() {
		// A refused bind makes bindService return false, which takes IabHelper.startSetup down its
		// immediate failure path.
		shadowOf(game.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		Robolectric.buildActivity(ChickenRaidFree.class).setup();
		idle();
		assertEquals(1, count(StoreManager.TAG, "Problem setting up in-app billing: IabResult: Billing service unavailable on device."));
		assertEquals(1, ChickenRaidFree.adStatus());
	}

	@Test
	public void playItemsUnpaidEndInErrorAndOfflineStartNoPurchase() {
		// Items 1, 3 and 5 go through Play. The unpaid stub answers code 1, so each ends in an
		// error. Offline, buyItem shows the connection dialog and never logs a fourth "Buy button
		// clicked".
		for (int item : new int[] {1, 3, 5}) ChickenRaidFree.buyItem(item, 42L);
		idle();
		assertEquals(3, count(StoreManager.TAG, "Error purchasing: "));
		offline();
		ChickenRaidFree.buyItem(1, 42L);
		idle();
		assertEquals("This feature requires a working Internet connection", dialogMessage());
		assertEquals(3, count(StoreManager.TAG, "Buy button clicked"));
	}

	@Test
	public void paidPlayResultStopsAtSignatureCheck() {
		IInAppBillingService.Stub.paid = true;
		ChickenRaidFree.buyItem(3, 42L);
		idle();
		Intent play = shadowOf(game).getNextStartedActivity();
		// A false here shows that request code 1 is not the one the purchase flow is waiting for.
		// The real result is then delivered through the activity, and the stub's signature fails
		// against the app's key.
		assertFalse(ChickenRaidFree.sm.mHelper.handleActivityResult(1, Activity.RESULT_OK, play));
		shadowOf(game).receiveResult(play, Activity.RESULT_OK, play);
		assertEquals(1, count(StoreManager.TAG, "Error purchasing: IabResult: Signature verification failed for sku chicken_raid_coins_small"));
	}

	@Test
	public void getJarItemsUnpaidShowTheirPageAndBuyNothing() {
		// Items 2, 4 and 6 open the GetJar pages for coins_big, coins_small and remove_ads.
		// Unpaid, none of them reports a purchase, so no success dialog appears.
		for (int item : new int[] {2, 4, 6}) ChickenRaidFree.buyItem(item, 42L);
		idle();
		for (String product : new String[] {"coins_big", "coins_small", "remove_ads"}) assertEquals(1, count("GetJar", "page of " + product + ": not bought"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void paidGetJarCoinsAndRemoveAds() {
		GetJarPage.paid = true;
		ChickenRaidFree.buyItem(4, 42L);
		idle();
		assertEquals("You successfully purchased Coins Small!", dialogMessage());
		ChickenRaidFree.showAdmob();
		// After Remove Ads is bought, showAdmob no longer reveals the banner and adStatus drops to
		// 0.
		ChickenRaidFree.buyItem(6, 42L);
		idle();
		assertEquals("You successfully purchased Remove Ads!", dialogMessage());
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, ChickenRaidFree.adStatus());
		ChickenRaidFree.showAdmob();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void admobShowsAndHidesAndAdStatusNeedsInternet() {
		ChickenRaidFree.showAdmob();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		ChickenRaidFree.hideAdmob();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(1, ChickenRaidFree.adStatus());
		// Going offline alone turns adStatus to 0, even while ads are still on.
		offline();
		assertEquals(0, ChickenRaidFree.adStatus());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void adSizeIsBannerWidthInPixels() {
		// At hdpi density, which is 1.5, the 320 dp banner is 320 × 1.5 = 480 pixels.
		assertEquals(480, ChickenRaidFree.getAdSize());
	}

	@Test
	public void moreGamesOnlyOnline() {
		ChickenRaidFree.showMoreGames();
		idle();
		offline();
		ChickenRaidFree.showMoreGames();
		idle();
		// Only the first call, made while online, sends a request.
		assertEquals(1, count("PlayHaven", "content request: moregames"));
	}

	@Test
	public void interlevelOnlyWhileAdsAreOn() {
		ChickenRaidFree.showInterlevel();
		idle();
		GetJarPage.paid = true;
		ChickenRaidFree.buyItem(6, 42L);
		ChickenRaidFree.showInterlevel();
		idle();
		// Only the call made before Remove Ads was bought sends a request.
		assertEquals(1, count("PlayHaven", "content request: intersticial_postlevel"));
	}

	/**
	 * This shadow is registered on the test class, so it replaces AdView's constructor in every
	 * test; it throws only while fail is set.
	 */
	@Implements(AdView.class)
	public static class FailingAdView extends ShadowViewGroup {
		static boolean fail;

		@Implementation
		protected void __constructor__(Activity activity, AdSize adSize, String adUnitId) {
			if (fail) throw new IllegalStateException("no ad view");
		}
	}

	@Test
	public void failedAdViewAndGetJarSetupAreLoggedAndLaterCallsPassOver() {
		FailingAdView.fail = true;
		Robolectric.buildActivity(ChickenRaidFree.class).setup();
		ChickenRaidFree.showAdmob();
		idle();
		// The AdView failure is logged under the tag "ADMOB ERROR: ". Then a RewardsManager
		// initialised with null logs that GetJar could not be initialised, and showPage does not
		// throw.
		assertEquals(1, count("ADMOB ERROR: ", "no ad view"));
		RewardsManager rewards = new RewardsManager();
		rewards.init(null);
		rewards.showPage(6);
		assertEquals(1, count(RewardsManager.TAG, "GetJar could not be initialised"));
	}
}
