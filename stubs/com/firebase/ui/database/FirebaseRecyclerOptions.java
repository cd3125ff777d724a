// Stand-in for FirebaseUI-database's FirebaseRecyclerOptions: what a FirebaseRecyclerAdapter
// shows, i.e. the query whose children it lists and the class each child is read as.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {
    private final ObservableSnapshotArray<T> snapshots;

    private FirebaseRecyclerOptions(ObservableSnapshotArray<T> snapshots) {
        this.snapshots = snapshots;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public static final class Builder<T> {
        private ObservableSnapshotArray<T> snapshots;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            snapshots = new ObservableSnapshotArray<>(query, modelClass);
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (snapshots == null) {
                throw new IllegalStateException("Snapshot array cannot be null. Call setQuery or setSnapshotArray.");
            }
            return new FirebaseRecyclerOptions<>(snapshots);
        }
    }
}
