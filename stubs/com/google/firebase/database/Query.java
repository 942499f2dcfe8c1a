// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location plus an order and filters. Children are ordered by key, or with orderByChild by
 * that child's value: missing first, then false, true, numbers, strings, objects; ties by key.
 * equalTo and startAt filter on the same ordering value; limitToLast keeps the last n.
 */
public class Query {

    final FirebaseDatabase db;
    final String path;
    private final String orderChild;
    private final Object equal;
    private final Object start;
    private final int limitLast;

    Query(FirebaseDatabase db, String path, String orderChild, Object equal, Object start,
          int limitLast) {
        this.db = db;
        this.path = path;
        this.orderChild = orderChild;
        this.equal = equal;
        this.start = start;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, childPath, equal, start, limitLast);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderChild, value, start, limitLast);
    }

    public Query startAt(double value) {
        return new Query(db, path, orderChild, equal, value, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderChild, equal, start, limit);
    }

    /** Delivers the current value now (posted) and again after every write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener);
        return listener;
    }

    /** Delivers the value as it is at this call, once, posted to the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(getKeyOfPath(), result(db.read(path)));
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(this, listener);
    }

    String getKeyOfPath() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The value this query shows of the given node: the node itself or its chosen children. */
    @SuppressWarnings("unchecked")
    Object result(Object node) {
        boolean plain = orderChild == null && equal == null && start == null && limitLast == 0;
        if (plain || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            Object value = orderValue(child);
            if ((equal == null || compareValues(value, equal) == 0)
                    && (start == null || compareValues(value, start) >= 0)) {
                children.add(child);
            }
        }
        children.sort((a, b) -> {
            int byValue = orderChild == null ? 0 : compareValues(orderValue(a), orderValue(b));
            return byValue != 0 ? byValue : FirebaseDatabase.compareKeys(a.getKey(), b.getKey());
        });
        int from = limitLast > 0 ? Math.max(0, children.size() - limitLast) : 0;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(from, children.size())) {
            out.put(child.getKey(), child.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        return orderChild == null ? child.getKey()
                : FirebaseDatabase.childOf(child.getValue(), orderChild);
    }

    private static int compareValues(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0) {
            return byType;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        return v instanceof String ? 4 : 5;
    }
}
