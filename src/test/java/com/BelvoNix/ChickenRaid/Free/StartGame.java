/*
 * Starts ChickenRaidFree under Robolectric and drains the main looper so that startup work posted
 * to it has finished. It then prints the ad status, whether the banner (the first content child)
 * is shown, and the ad size in pixels. The test asserts nothing; it only reports.
 */
package com.BelvoNix.ChickenRaid.Free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: Robolectric hosts ChickenRaidFree as a device would (mvn -q test -Dtest=StartGame).
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		ChickenRaidFree game = Robolectric.buildActivity(ChickenRaidFree.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = game.findViewById(android.R.id.content);
		System.out.println("adStatus=" + ChickenRaidFree.adStatus() + " banner=" + (content.getChildAt(0).getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ " adSize=" + ChickenRaidFree.getAdSize());
	}
}
