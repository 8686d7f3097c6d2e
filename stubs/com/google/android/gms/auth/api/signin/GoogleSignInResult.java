// Stand-in for Google sign-in's result (a sign-in service, not rebuilt): success when an account
// came back.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    public final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
