// Stand-in for AdMob's ad request: nothing is fetched.
package com.google.ads;

public class AdRequest {
    public void addTestDevice(String device) {
    }
}
