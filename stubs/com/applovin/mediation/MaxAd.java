// Stand-in for AppLovin MAX's loaded ad (an ad service, not rebuilt); the stand-in loads none.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdWaterfallInfo getWaterfall();

    String getNetworkName();

    String getNetworkPlacement();
}
