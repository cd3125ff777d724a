// Stand-in for Firebase Realtime Database's ValueEventListener: receives the data at a location
// (or query) once when attached and again after every change, on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
