// Stand-in for AppLovin MAX's error (an ad service, not rebuilt).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
