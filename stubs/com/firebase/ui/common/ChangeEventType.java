// Stand-in for FirebaseUI's ChangeEventType: the kind of change an ObservableSnapshotArray
// reports to its listeners (a FirebaseRecyclerAdapter).
package com.firebase.ui.common;

public enum ChangeEventType {
    ADDED,
    CHANGED,
    REMOVED,
    MOVED
}
