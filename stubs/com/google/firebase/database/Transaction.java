// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

/** Builds the outcome of a transaction for DatabaseReference.runTransaction. */
public class Transaction {

    private Transaction() {
    }

    public static Result success(MutableData data) {
        return new Result(data.value);
    }

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final Object value;

        private Result(Object value) {
            this.value = value;
        }
    }
}
