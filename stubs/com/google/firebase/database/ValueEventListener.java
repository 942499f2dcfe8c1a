// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

/** Receives the value at a location or query, always on the main looper. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
