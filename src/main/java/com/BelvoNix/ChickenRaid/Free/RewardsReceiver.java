package com.BelvoNix.ChickenRaid.Free;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

// Receives GetJar's purchases and hands them to the store manager.
public class RewardsReceiver extends ResultReceiver {
	
	public RewardsReceiver(ChickenRaidFree activity){
		super(new Handler(activity.getMainLooper()));
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData){
		ChickenRaidFree.sm.purchaseSuccess(resultData.getString("productId"), resultData.getLong("amount"));
	}
}
