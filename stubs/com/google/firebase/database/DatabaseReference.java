// Stand-in for Firebase Realtime Database's DatabaseReference: reads the local tree; see README.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    // Answers once, later on the main looper; the local tree never changes afterwards.
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = database.getLoadError();
                if (error != null) {
                    listener.onCancelled(new DatabaseError(error));
                } else {
                    listener.onDataChange(new DataSnapshot(database.valueAt(path)));
                }
            }
        });
        return listener;
    }
}
