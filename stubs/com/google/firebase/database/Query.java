// Stand-in for Firebase Realtime Database's Query: a location plus an order (by key, or by a
// child's value), a range (startAt / endAt / equalTo) and a limit. Listeners attached to it get
// the selected children in that order, first as they are and then after every write that changes
// them; callbacks are posted to the main looper, as the Firebase SDK delivers them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    private List<String> orderByChild; // null: ordered by key
    private boolean hasStart;
    private Object startValue;
    private boolean hasEnd;
    private Object endValue;
    private int limit; // 0: no limit
    private boolean limitToLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderByChild = orderByChild;
        query.hasStart = hasStart;
        query.startValue = startValue;
        query.hasEnd = hasEnd;
        query.endValue = endValue;
        query.limit = limit;
        query.limitToLast = limitToLast;
        return query;
    }

    /**
     * A second orderByChild call just replaces the first here, while the real SDK throws
     * IllegalArgumentException when orderBy calls are combined.
     */
    public Query orderByChild(String path) {
        if (path == null) {
            throw new NullPointerException("Key can't be null");
        }
        Query query = copy();
        query.orderByChild = Nodes.parsePath(path);
        return query;
    }

    /**
     * Only String bounds exist here, and a repeated call just replaces the start; the real SDK
     * also takes numbers and booleans and throws when startAt or equalTo is given twice.
     */
    public Query startAt(String value) {
        Query query = copy();
        query.hasStart = true;
        query.startValue = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.hasEnd = true;
        query.endValue = value;
        return query;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    /**
     * A second limit replaces the first here; the real SDK throws when a limit was already set.
     */
    public Query limitToFirst(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        Query query = copy();
        query.limit = limit;
        query.limitToLast = false;
        return query;
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        Query query = copy();
        query.limit = limit;
        query.limitToLast = true;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.tree.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.tree.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.tree.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.tree.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.tree.unlisten(this, listener);
    }

    /** Everything is held in memory, so there is nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    // ---- used by MemoryTree ----

    /** Identifies the location and the constraints, to match listeners when they are removed. */
    String spec() {
        return Nodes.pathString(path) + "|" + orderByChild + "|" + hasStart + ":" + startValue
                + "|" + hasEnd + ":" + endValue + "|" + limit + ":" + limitToLast;
    }

    /** The value the children are ordered by: a child's value at orderByChild. */
    boolean orderValueChanged(Object oldChild, Object newChild) {
        return orderByChild != null
                && Nodes.compareValues(Nodes.get(oldChild, orderByChild), Nodes.get(newChild, orderByChild)) != 0;
    }

    /** What this query sees of the tree: the node (only the selected children when constrained) and the children's keys in order. */
    View view(Object root) {
        Object node = Nodes.get(root, path);
        SortedMap<String, Object> children = Nodes.children(node);
        if (orderByChild == null && !hasStart && !hasEnd && limit == 0) {
            return new View(node, new ArrayList<>(children.keySet()));
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            if (inRange(child.getKey(), child.getValue())) {
                keys.add(child.getKey());
            }
        }
        if (orderByChild != null) {
            keys.sort((a, b) -> {
                int byValue = Nodes.compareValues(Nodes.get(children.get(a), orderByChild), Nodes.get(children.get(b), orderByChild));
                return byValue != 0 ? byValue : Nodes.compareKeys(a, b);
            });
        }
        if (limit > 0 && keys.size() > limit) {
            keys = new ArrayList<>(limitToLast ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit));
        }
        Map<String, Object> selected = new LinkedHashMap<>();
        for (String key : keys) {
            selected.put(key, children.get(key));
        }
        return new View(Nodes.newMap(selected), keys);
    }

    /**
     * Without orderByChild the bounds are compared with keys here; the real SDK then orders by
     * priority and applies startAt and endAt to priorities.
     */
    private boolean inRange(String key, Object child) {
        if (orderByChild == null) {
            return (!hasStart || Nodes.compareKeys(key, String.valueOf(startValue)) >= 0)
                    && (!hasEnd || Nodes.compareKeys(key, String.valueOf(endValue)) <= 0);
        }
        Object value = Nodes.get(child, orderByChild);
        return (!hasStart || Nodes.compareValues(value, startValue) >= 0)
                && (!hasEnd || Nodes.compareValues(value, endValue) <= 0);
    }

    static final class View {
        final Object node;
        final List<String> keys;

        View(Object node, List<String> keys) {
            this.node = node;
            this.keys = keys;
        }
    }
}
