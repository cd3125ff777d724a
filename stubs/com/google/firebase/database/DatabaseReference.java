// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-memory tree.
// Writes (setValue, updateChildren, removeValue) change the tree at once; listeners hear of them
// through callbacks posted to the main looper, and the returned Task / CompletionListener
// completes after those callbacks, as when the Firebase server confirms a write.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Has no getParent, getRoot or setPriority, which the real DatabaseReference provides.
 */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, Collections.unmodifiableList(path));
    }

    /** The reference at a relative path below this one ("a" or "a/b/c"). */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Nodes.parsePath(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key that sorts after all keys pushed before it. */
    public DatabaseReference push() {
        return child(PushIds.next());
    }

    /** The last part of the path, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        write(Collections.singletonList(path), Collections.singletonList(ClassMapper.toNode(value)), task, null);
        return task.getTask();
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonList(path), Collections.singletonList(ClassMapper.toNode(value)), null, listener);
    }

    /** Sets each entry's value at its key, which may be a path ("a/b"); a null value removes. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        updateChildren(update, task, null);
        return task.getTask();
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update, null, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private void updateChildren(Map<String, Object> update, TaskCompletionSource<Void> task, CompletionListener listener) {
        if (update == null) {
            throw new NullPointerException("Can't pass null for argument 'update' in updateChildren()");
        }
        List<List<String>> paths = new ArrayList<>();
        List<Object> nodes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(Nodes.parsePath(entry.getKey()));
            paths.add(childPath);
            nodes.add(ClassMapper.toNode(entry.getValue()));
        }
        write(paths, nodes, task, listener);
    }

    private void write(List<List<String>> paths, List<Object> nodes, TaskCompletionSource<Void> task, CompletionListener listener) {
        database.tree.write(paths, nodes, () -> {
            if (listener != null) {
                listener.onComplete(null, this);
            }
            if (task != null) {
                task.setResult(null);
            }
        });
    }

    @Override
    public String toString() {
        // The real toString gives the database's URL followed by the path.
        return "memory-database:" + Nodes.pathString(path);
    }

    /** Firebase push ids: 8 characters of time in milliseconds, then 12 random ones (counted up within one millisecond). */
    private static final class PushIds {
        private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        private static final Random RANDOM = new SecureRandom();
        private static final int[] lastRandom = new int[12];
        private static long lastTime;

        static synchronized String next() {
            // A clock that goes back reuses the last time here, so ids keep sorting, whereas the
            // real generator takes the current time as it is.
            long now = Math.max(System.currentTimeMillis(), lastTime);
            boolean sameTime = now == lastTime;
            lastTime = now;
            char[] id = new char[20];
            for (int i = 7; i >= 0; i--) {
                id[i] = CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) {
                    lastRandom[i] = RANDOM.nextInt(64);
                }
            } else {
                int i = 11;
                while (i > 0 && lastRandom[i] == 63) {
                    lastRandom[i] = 0;
                    i--;
                }
                lastRandom[i]++;
            }
            for (int i = 0; i < 12; i++) {
                id[8 + i] = CHARS.charAt(lastRandom[i]);
            }
            return new String(id);
        }
    }
}
