// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

/** The value a transaction reads and changes; null when the node does not exist. */
public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return ValueMapper.fromTree(value, type);
    }

    public void setValue(Object value) {
        this.value = ValueMapper.toTree(value);
    }
}
