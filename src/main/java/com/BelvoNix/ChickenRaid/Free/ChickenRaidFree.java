/*
 * Hosts the game activity and connects it to banner ads, in-app billing, reward offers and
 * preferences. onCreate must run first, because it fills the static fields that every static
 * method reads: preferences, handler, activity and the two managers. The static methods turn
 * requests into Messages whose arg2 picks an action. The handler built in onCreate is bound to the
 * main thread, so it runs them there, and dialogs, ad views and purchase flows start on the UI
 * thread. Purchase requests carry a native callback handle that StoreManager keeps and later
 * passes back with the outcome.
 */
package com.BelvoNix.ChickenRaid.Free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChickenRaidFree extends Cocos2dxActivity{	
	private AdView adView;
	/**
	 * Created in onCreate, so it dispatches on the main thread; the static methods that post to it
	 * fail if called before onCreate has run.
	 */
	private static RunnableHandler handler;
	public static RewardsManager rm;
	public static StoreManager sm;
	public static SharedPreferences sharedPrefs;
	public static SharedPreferences.Editor prefsEditor;
	
	/**
	 * Set once per onCreate and read by isOnline, getAdSize and the dialog builders in the
	 * handler.
	 */
	private static ChickenRaidFree activity;
	
	static {
        System.loadLibrary("game");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		sharedPrefs = getApplicationContext().getSharedPreferences("yourapp.preferences", Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
    	activity = this;
    	
    	handler = new RunnableHandler() {
    		@Override
    		public void handleMessage(Message msg) {
    			// arg2 selects the action: codes 5 to 11 come from the static methods below, and
    			// 99 comes from showAdmob and hideAdmob. Both exit buttons share
    			// dialogClickListener, which tells them apart by the which value.
    			if (msg.arg2 == 5) { // EXIT APP
    				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    				builder.setMessage("Are you sure you want to exit game?").setPositiveButton("Yes", dialogClickListener)
    				    .setNegativeButton("No", dialogClickListener).show();
    				         
    			} else if (msg.arg2 == 6) { // GOLD JAR 
    				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    				builder.setMessage("You successfully purchased " + msg.obj + "!")
    					    .setNeutralButton("OK", null).show();
    			}else if (msg.arg2 == 7) { // NO INTERNET FOR GOLD JAR 
    				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    				builder.setMessage("This feature requires a working Internet connection")
    					    .setNeutralButton("OK", null).show();
    			}else if (msg.arg2 == 8) { // BUY GOLD JAR
    				// Item codes 1, 3 and 5 are store SKUs handled by StoreManager.purchase, and
    				// any other code goes to the rewards page, which recognises 2, 4 and 6. For
    				// example, item 3 launches the small coin purchase, while item 4 sets up the
    				// small coin reward offer.
    				int item = msg.arg1;
    				if(item == 1 || item == 3 || item == 5){
    					sm.purchase(item);
    				}else{
    					rm.showPage(item);
    				}
    			}else if (msg.arg2 == 10 && isOnline()) { // MORE GAMES
					PHPublisherContentRequest request = new PHPublisherContentRequest(activity, "moregames");
					request.send();
				}else if (msg.arg2 == 11) { // INTERLEVEL GAMES
					if(sm.adVisible() && rm.adVisible() && isOnline()){
						PHPublisherContentRequest request = new PHPublisherContentRequest(activity, "intersticial_postlevel");
						request.send();
					}
				}else if (msg.arg2 == 99 && adView != null) { // AD VISIBILITY
					// arg1 carries View.VISIBLE or View.GONE straight into setVisibility.
					adView.setVisibility(msg.arg1);
				}
    		}
    	};
    	// Create an Ad view.  
    	try{
    		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

            ViewGroup.LayoutParams ad_layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(ad_layout_params);

    		// Initiate a generic request to load it with an ad.
    		AdRequest adRequest = new AdRequest();
    		adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
    		adView.loadAd(adRequest);
    		adView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    		// Add the AdView to the view hierarchy.
            addContentView(adView,ad_layout_params);
    		// hideAdmob only queues a message, so it is handled after onCreate returns, once
    		// adView is attached. The banner therefore starts hidden until showAdmob is called.
    		hideAdmob();
    		getResources();

    	}catch (Exception e) {
   	         // If the AdView constructor throws, adView stays null and the 99 branch skips every
   	         // later visibility change.
   	         Log.v("ADMOB ERROR: ", e.getMessage());
   	     }
		
		
		PHConfig.token = "YOUR_PLAYHAVEN_TOKEN";
		PHConfig.secret = "YOUR_PLAYHAVEN_SECRET";
	
    	// sm must exist before onActivityResult, onDestroy, buyItem and showAdmob use it. Billing
    	// setup and the inventory query continue asynchronously after init returns.
    	sm = new StoreManager();
    	sm.init(this, this);
    	
    	rm = new RewardsManager();
    	rm.init(this);
    	
		
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    sm.destroy();
	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(StoreManager.TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // The billing helper claims the results of its own purchase flow, and all other results go
	    // to the superclass as usual.
	    if (!sm.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    } else {
	        Log.d(StoreManager.TAG, "onActivityResult handled by IABUtil.");
	    }
	}

	/**
	 * Returns the width of a standard banner in pixels for this activity's screen density.
	 */
	public static int getAdSize(){
		AdSize ads = AdSize.BANNER;

		Log.d("AdsSize", "getAdSize - " + ads.getWidthInPixels(activity));
		return ads.getWidthInPixels(activity);
	}
	
	public static void exitApp(){
		Log.d("Main", "Exit app");
		Message msg = new Message();
		msg.arg2 = 5;
		handler.sendMessage(msg);
	}
	
	public static void showGoldJarSuccess(String productName){
		Message msg = new Message();
		msg.arg2 = 6;
		msg.obj = productName;
		handler.sendMessage(msg);
	}
	
	/**
	 * Returns 1 only when neither manager has recorded an ad removal and a network is available;
	 * otherwise it returns 0.
	 */
	public static int adStatus(){
		if(sm.adVisible() && rm.adVisible() && isOnline()){
			return 1;
		}else{
			return 0;
		}
	}
	
	public static void showMoreGames(){
		Message msg = new Message();
		msg.arg2 = 10;
		handler.sendMessage(msg);
	}
	
	public static void showInterlevel(){
		Message msg = new Message();
		msg.arg2 = 11;
		handler.sendMessage(msg);
	}
	
	public static void showAdmob(){
		// Showing is suppressed once either the store or a reward licence has removed ads, while
		// hiding is always allowed.
		if(sm.adVisible() && rm.adVisible()){
			Message msg = new Message();
			msg.arg1 = View.VISIBLE;
			msg.arg2 = 99;
			handler.sendMessage(msg);
		}
	}
	
	
	public static void hideAdmob(){
		Message msg = new Message();
		msg.arg1 = View.GONE;
		msg.arg2 = 99;
		handler.sendMessage(msg);
	}
	
	/**
	 * On any exception the result is 0, not defValue. This happens, for example, when preferences
	 * are not loaded yet or the key holds a value that is not an int.
	 */
	public static int getInt(String key, int defValue){

		int data = 0;
		try{
			data = sharedPrefs.getInt(key, defValue);
		} catch (Exception e) {
			data = 0;
		}
	    return data;
	}
	

	/**
	 * commit writes synchronously, and failures are swallowed, so callers get no signal that the
	 * value was not stored.
	 */
	public static void setInt(String key, int value){

		try{
			prefsEditor.putInt(key, value);
			prefsEditor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The callback handle is stored before the purchase message is queued, so the billing
	 * listeners report to it; only the latest handle is kept. When offline, no purchase starts and
	 * the handle is not stored.
	 */
	public static void buyItem(int item, long callback) {
		if (isOnline()) {
			sm.setCallback(callback);
			Message msg = new Message();
			msg.arg2 = 8;
			msg.arg1 = item;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.arg2 = 7;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * A network that is still connecting counts as online. This needs activity, which onCreate
	 * sets.
	 */
	public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

	static class RunnableHandler extends Handler
	{
	}
	
	static DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	// Yes ends the whole process immediately rather than finishing the activity, while
	        	// No just lets the dialog dismiss.
	        	android.os.Process.killProcess(android.os.Process.myPid());
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            break;
	        }
	    }
	};
}
