// Stand-in for Firebase Realtime Database's DataSnapshot: holds one value of the local tree; see README.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
