// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of the data at one
// location (or of the children a query selected, in the query's order), read by key, as plain
// values (getValue()) or as a class (getValue(Class), see ClassMapper).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks hasChild, getPriority and getValue(GenericTypeIndicator), which the real DataSnapshot
 * offers.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final List<String> order; // children keys in query order; null means key order

    DataSnapshot(DatabaseReference ref, Object node, List<String> order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChildren() {
        return !Nodes.children(node).isEmpty();
    }

    public DataSnapshot child(String path) {
        List<String> keys = Nodes.parsePath(path);
        return new DataSnapshot(ref.child(path), Nodes.get(node, keys), null);
    }

    public long getChildrenCount() {
        return Nodes.children(node).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        Iterable<String> keys = order != null ? order : Nodes.children(node).keySet();
        for (String key : keys) {
            children.add(new DataSnapshot(ref.child(key), Nodes.children(node).get(key), null));
        }
        return children;
    }

    /** The data as String, Long, Double, Boolean, Map&lt;String, Object&gt;, List&lt;Object&gt; or null. */
    public Object getValue() {
        return Nodes.export(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return ClassMapper.toClass(node, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
