// Stand-in for Play services' Api (Google sign-in is a service, not rebuilt): names an API.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
