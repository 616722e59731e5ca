/*
 * Stand-in for the ad service's listener (see AdView): the one callback the stand-in makes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
