// Stand-in for FirebaseUI-database's ChangeEventListener: told of every change to an
// ObservableSnapshotArray (with the new and old positions), when a full result has arrived,
// and of errors. FirebaseRecyclerAdapter implements it.
package com.firebase.ui.database;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public interface ChangeEventListener {
    void onChildChanged(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex);

    void onDataChanged();

    void onError(DatabaseError error);
}
