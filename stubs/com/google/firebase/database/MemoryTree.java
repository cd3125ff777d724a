// Part of the stand-in for the Firebase Realtime Database: the one JSON-like tree of a process
// and the listeners attached to it. A write replaces the root at once; then every live listener
// whose query sees a different result gets its events (child events first: removed, added, moved,
// changed; then value events), each posted to the main looper. Calls may come from any thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class MemoryTree {
    private final List<Registration> registrations = new ArrayList<>();
    private Handler mainHandler;
    private Object root;

    MemoryTree(Object seed) {
        this.root = seed;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        volatile boolean live = true;
        Query.View last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    synchronized void write(List<List<String>> paths, List<Object> nodes, Runnable done) {
        for (int i = 0; i < paths.size(); i++) {
            root = Nodes.set(root, paths.get(i), 0, nodes.get(i));
        }
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.once || !touches(registration.query.path, paths)) {
                continue;
            }
            Query.View now = registration.query.view(root);
            if (registration.childListener != null) {
                childEvents(registration, registration.last, now, childEvents);
            } else if (!Objects.equals(registration.last.node, now.node)) {
                valueEvents.add(valueEvent(registration, now));
            }
            registration.last = now;
        }
        for (Runnable event : childEvents) {
            post(event);
        }
        for (Runnable event : valueEvents) {
            post(event);
        }
        post(done);
    }

    /**
     * Listeners are never cancelled here: onCancelled is never called, while the real SDK calls it
     * when the server refuses a read, for example under its security rules.
     */
    synchronized void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration registration = new Registration(query, valueListener, childListener, once);
        registration.last = query.view(root);
        registrations.add(registration);
        if (childListener != null) {
            List<Runnable> events = new ArrayList<>();
            childEvents(registration, new Query.View(null, new ArrayList<>()), registration.last, events);
            for (Runnable event : events) {
                post(event);
            }
        } else {
            post(valueEvent(registration, registration.last));
        }
    }

    synchronized void unlisten(Query query, Object listener) {
        String spec = query.spec();
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if ((registration.valueListener == listener || registration.childListener == listener)
                    && registration.query.spec().equals(spec)) {
                registration.live = false;
                it.remove();
            }
        }
    }

    /** Ends every listener: the tree is being replaced by a fresh one. */
    synchronized void close() {
        for (Registration registration : registrations) {
            registration.live = false;
        }
        registrations.clear();
    }

    private synchronized void finishOnce(Registration registration) {
        registration.live = false;
        registrations.remove(registration);
    }

    private static boolean touches(List<String> listened, List<List<String>> written) {
        for (List<String> path : written) {
            if (Nodes.isPrefix(path, listened) || Nodes.isPrefix(listened, path)) {
                return true;
            }
        }
        return false;
    }

    private Runnable valueEvent(Registration registration, Query.View view) {
        DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), view.node, view.keys);
        return () -> {
            if (!registration.live) {
                return;
            }
            if (registration.once) {
                finishOnce(registration);
            }
            registration.valueListener.onDataChange(snapshot);
        };
    }

    private void childEvents(Registration registration, Query.View before, Query.View now, List<Runnable> events) {
        ChildEventListener listener = registration.childListener;
        DatabaseReference ref = registration.query.getRef();
        Map<String, Object> oldChildren = Nodes.children(before.node);
        Map<String, Object> newChildren = Nodes.children(now.node);
        Set<String> oldKeys = new HashSet<>(before.keys);
        Set<String> newKeys = new HashSet<>(now.keys);

        for (String key : before.keys) {
            if (!newKeys.contains(key)) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), oldChildren.get(key), null);
                events.add(() -> {
                    if (registration.live) {
                        listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        for (int i = 0; i < now.keys.size(); i++) {
            String key = now.keys.get(i);
            if (!oldKeys.contains(key)) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), newChildren.get(key), null);
                String previous = i == 0 ? null : now.keys.get(i - 1);
                events.add(() -> {
                    if (registration.live) {
                        listener.onChildAdded(snapshot, previous);
                    }
                });
            }
        }
        for (int i = 0; i < now.keys.size(); i++) {
            String key = now.keys.get(i);
            if (oldKeys.contains(key) && registration.query.orderValueChanged(oldChildren.get(key), newChildren.get(key))) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), newChildren.get(key), null);
                String previous = i == 0 ? null : now.keys.get(i - 1);
                events.add(() -> {
                    if (registration.live) {
                        listener.onChildMoved(snapshot, previous);
                    }
                });
            }
        }
        for (int i = 0; i < now.keys.size(); i++) {
            String key = now.keys.get(i);
            if (oldKeys.contains(key) && !Objects.equals(oldChildren.get(key), newChildren.get(key))) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), newChildren.get(key), null);
                String previous = i == 0 ? null : now.keys.get(i - 1);
                events.add(() -> {
                    if (registration.live) {
                        listener.onChildChanged(snapshot, previous);
                    }
                });
            }
        }
    }

    private void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
