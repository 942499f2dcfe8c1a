// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): a sign-in service, not served; accounts live in-process.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds every account of this process, keyed by e-mail, and the one signed in. All of the
 * stand-in's state hangs off {@link #instance}, so a test can start afresh by nulling it.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null while nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in the account with this e-mail, creating it on its first sign-in with the given name
     * (or the e-mail's local part when the name is empty). A known account keeps its uid and
     * profile; only its last sign-in time moves on.
     */
    public synchronized FirebaseUser signIn(String email, String displayName) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            int at = email.indexOf('@');
            String localPart = at < 0 ? email : email.substring(0, at);
            user = new FirebaseUser(email, displayName == null || displayName.isEmpty() ? localPart : displayName);
            accounts.put(email, user);
        } else {
            user.getMetadata().signedInAgain();
        }
        currentUser = user;
        return user;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Removes the account for good: a later sign-in with its e-mail makes a new account. */
    synchronized void remove(FirebaseUser user) {
        accounts.remove(user.getEmail());
        if (currentUser == user) {
            currentUser = null;
        }
    }
}
