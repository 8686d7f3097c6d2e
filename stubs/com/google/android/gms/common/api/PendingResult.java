// Stand-in for Play services' PendingResult (Google sign-in is a service, not rebuilt): holds a
// result that is already known and hands it to the callback.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    public final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
