// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

/** Builds the outcome of a transaction for DatabaseReference.runTransaction. */
public class Transaction {

    private Transaction() {
    }

    public static Result success(MutableData data) {
        return new Result(true, data.value);
    }

    public static Result abort() {
        return new Result(false, null);
    }

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean committed;
        final Object value;

        private Result(boolean committed, Object value) {
            this.committed = committed;
            this.value = value;
        }
    }
}
