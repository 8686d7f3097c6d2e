// Part of the AppLovin MAX stand-in (an ad service, not rebuilt): every load fails with "no fill",
// reported to the listener on the main thread, as a real load reports it.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

final class NoFill implements MaxError {
    static final int NO_FILL = 204;

    static void report(String adUnitId, MaxAdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new NoFill()));
    }

    @Override
    public int getCode() {
        return NO_FILL;
    }

    @Override
    public String getMessage() {
        return "No fill: this stand-in loads no ads";
    }

    @Override
    public String toString() {
        return "MaxError(" + NO_FILL + ", " + getMessage() + ")";
    }
}
