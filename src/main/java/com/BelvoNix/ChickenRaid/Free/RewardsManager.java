/*
 * Wraps the GetJar rewards SDK. init builds the SDK context and reward page, authenticates the
 * user, and checks whether the remove-ads product is licensed, clearing adVisible if it is.
 * showPage sets one offer on the shared reward page and shows it after a fresh authentication.
 * Both authentication paths and the licence check report through asynchronous listeners, so
 * adVisible can change at any time after init.
 */
package com.BelvoNix.ChickenRaid.Free;

import android.util.Log;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.License;
import com.getjar.sdk.Licensing;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.EnsureUserAuthListener;
import com.getjar.sdk.listener.IsUnmanagedProductLicensedListener;

public class RewardsManager {
	
	protected static final String TAG = "RewardsManager";
	
	public static String REMOVE_ADS = "remove_ads";
	public static String COINS_BIG = "coins_big";
	public static String COINS_SMALL = "coins_small";
	
	public static String REMOVE_ADS_NAME = "Remove Ads";
	public static String COINS_BIG_NAME = "Coins Big";
	public static String COINS_SMALL_NAME = "Coins Small";
	
	private ChickenRaidFree ctx;
	private Boolean authsuccses;
	
	/**
	 * Starts true and is only ever set to false, by a positive licence check; ChickenRaidFree
	 * combines it with the store's own flag.
	 */
	private Boolean adVisible = true;

	private UserAuth userAuth;

	private GetJarContext mGjContext;

	private GetJarPage mRewardPage;
	
	
	public void init(ChickenRaidFree _ctx){
		ctx = _ctx;
		// Create the GetJar context and the reward page.
		try {

			String GETJAR_APP_KEY = "YOUR_GETJAR_APP_KEY";
			String GETJAR_APPLE_PUBLIC_KEY = "YOUR_GETJAR_PUBLIC_KEY";
						
			// If this step throws, mRewardPage stays null, which makes showPage a no-op.
			mGjContext = GetJarManager.createContext(GETJAR_APP_KEY, GETJAR_APPLE_PUBLIC_KEY,
					ctx, new RewardsReceiver(ctx));
			
			mRewardPage = new GetJarPage(this.mGjContext);
			
			ensureUserAuth("init", this.playUserAuthListener);
			
		} catch (Exception e) {
			Log.e(TAG, "GetJar could not be initialised", e);
		}
	}


	private void ensureUserAuth(String theTitle, EnsureUserAuthListener listener) {
		try {
			// Each call replaces userAuth, and the listener passed in decides what follows
			// authentication: a licence check or showing the reward page.
			this.userAuth = new UserAuth(this.mGjContext);
			this.userAuth.ensureUserAsync(theTitle, listener);
		} catch (Exception e) {
			Log.d(RewardsManager.TAG, "getGetJarContext() failed");
		}
	}
	
	
	/*-- play user auth listener/handler to re-check the licenses after play user auth ---*/
	EnsureUserAuthListener playUserAuthListener = new EnsureUserAuthListener() {
		@Override
		public void userAuthCompleted(User theUser) {
			// A null user means authentication failed or was cancelled; the licence check is then
			// skipped and ads stay visible.
			if (theUser != null) {
				// check whether the remove-ads product is already licensed
				authsuccses = true;
				RewardsManager.this.checkForLicenses(false);
			}
		}
	};	
	
	
	private class IsUnmanagedProductLicensed implements IsUnmanagedProductLicensedListener
	{
		private boolean launchRewardsPage;

		public IsUnmanagedProductLicensed(boolean launchRewardsPage)
		{
			this.launchRewardsPage = launchRewardsPage;
		}

		@Override
		public void isUnmanagedProductLicensedEvent(
				String theUnmanagedProductItemID, Boolean isAvail) {
			Log.d(TAG, "ads disabled = " + isAvail);
			
			// Only a positive answer changes the flag, and a negative one leaves an earlier
			// removal in place.
			if( isAvail ) {
				adVisible = false;
			}
		}
	};

	private void checkForLicenses(boolean launchRewardsPage) {
		try {
			// load up the license property objects
			Licensing licensing = new Licensing(this.mGjContext);

			// the result is delivered asynchronously to the listener
			licensing.isUnmanagedProductLicensedAsync(REMOVE_ADS, new IsUnmanagedProductLicensed(launchRewardsPage));
		} catch (Exception ex) {
			Log.e(TAG, "PeacefulPenguinsMainActivity Error", ex);
		}
	}
	
	EnsureUserAuthListener initialUserAuthListener = new EnsureUserAuthListener() {
		@Override
		public void userAuthCompleted(User theUser) {
			//let the gamer earn some in game rewards.
			if (theUser != null) {
				mRewardPage.showPage();
			} else {
				Log.d(RewardsManager.TAG, "PeacefulPenguinsMainActivity initialUserAuthListener auth failed/cancelled");
			}
		}
	};
	
	public void showPage(int page){
		if (mRewardPage == null) return;
		// The codes match ChickenRaidFree's non-store items: 6 removes ads, 4 is small coins and 2
		// is big coins. Any other code keeps whichever product was set last and still shows the
		// page.
		switch (page) {
		case 6:
			 	// REMOVE ADS
				mRewardPage.setLicensableProduct(REMOVE_ADS, REMOVE_ADS_NAME, "disable ads", 100L, 0, License.LicenseScope.USER);
				break;
				
		case 4:
			 	// COINS SMALL
				mRewardPage.setConsumableProduct(COINS_SMALL, COINS_SMALL_NAME, "Buy 50 Coins", 100L, 0);
				break;
				
		case 2:
			 	// COINS BIG
				mRewardPage.setConsumableProduct(COINS_BIG, COINS_BIG_NAME, "Buy 150 Coins", 200L, 0);
				break;
				}
		
		ensureUserAuth("title", this.initialUserAuthListener);
		Log.d(RewardsManager.TAG, "showPage " + page + mRewardPage.toString());
		
	}
	
	public Boolean adVisible(){
		return adVisible;
	}
	
	
}
