// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

/** The in-process database never fails, so no instance is ever handed to a caller. */
public class DatabaseError {

    DatabaseError() {
    }
}
