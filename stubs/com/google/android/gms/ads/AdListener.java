// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: no ad is ever loaded or shown.
// a() would fire when a shown ad closes; b(), c() and d() are its other events. None fires here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
