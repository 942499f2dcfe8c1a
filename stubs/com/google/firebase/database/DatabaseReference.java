// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

/** A location in the tree; writes apply at once and listeners hear of them on the main looper. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null, null, 0);
    }

    /** path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.join(this.path, path));
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return getKeyOfPath();
    }

    /** A child with a new unique key; keys made later sort after earlier ones. Writes nothing. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** Replaces the node with the value; null deletes it. */
    public void setValue(Object value) {
        db.write(path, ValueMapper.toTree(value));
    }

    public void removeValue() {
        db.write(path, null);
    }

    /** Accepted; the in-process tree is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Runs doTransaction once on the current value and writes its result. onComplete is posted
     * to the main looper with the value afterwards.
     */
    public void runTransaction(Transaction.Handler handler) {
        synchronized (db) {
            db.write(path, handler.doTransaction(new MutableData(db.read(path))).value);
        }
        DataSnapshot snapshot = new DataSnapshot(getKey(), db.read(path));
        FirebaseDatabase.post(() -> handler.onComplete(null, true, snapshot));
    }
}
