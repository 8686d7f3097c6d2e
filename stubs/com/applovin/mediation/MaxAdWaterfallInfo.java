// Stand-in for AppLovin MAX's waterfall info (an ad service, not rebuilt).
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getName();

    String getTestName();

    long getLatencyMillis();
}
