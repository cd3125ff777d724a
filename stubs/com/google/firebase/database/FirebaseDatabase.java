// Stand-in for Firebase Realtime Database's FirebaseDatabase: the process's one database, kept in
// memory (MemoryTree) and seeded with the data the app only reads (SeedData). No server is
// reached. reset() starts a fresh database, as a new app run would (tests call it between runs).
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final MemoryTree tree = new MemoryTree(ClassMapper.toNode(SeedData.create()));

    private FirebaseDatabase() {
    }

    /**
     * Needs no initialized FirebaseApp here, unlike the real getInstance(), which throws when
     * there is no default app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Drops the current tree and its listeners; the next getInstance() starts from the seed data. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.tree.close();
            instance = null;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in getReference()");
        }
        return new DatabaseReference(this, Nodes.parsePath(path));
    }
}
