// Stand-in for Firebase Auth's FirebaseUserMetadata: a sign-in service, not served; sign-in times are kept in-process.
package com.google.firebase.auth;

/** Both times are equal on an account's first sign-in and differ on every later one. */
public class FirebaseUserMetadata {

    private final long creationTimestamp = System.currentTimeMillis();
    private long lastSignInTimestamp = creationTimestamp;

    FirebaseUserMetadata() {
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }

    void signedInAgain() {
        // At least one millisecond later, so two sign-ins in the same millisecond still differ.
        lastSignInTimestamp = Math.max(System.currentTimeMillis(), lastSignInTimestamp + 1);
    }
}
