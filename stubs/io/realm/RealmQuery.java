// Replacement for Realm (which cannot run off-device): a query over one stored class. Field names
// are the model's field names (or, where the model keeps the value under another field, the name
// of its getter: "serverId" reads getServerId()).
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Boolean> equal = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String fieldName, Object value, boolean isEqual) {
        fields.add(fieldName);
        values.add(value);
        equal.add(isEqual);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, value, false);
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (E item : store.snapshot(clazz)) {
            boolean ok = true;
            for (int i = 0; i < fields.size() && ok; i++) {
                ok = RealmStore.same(RealmStore.value(item, fields.get(i)), values.get(i)) == equal.get(i);
            }
            if (ok) {
                result.add(item);
            }
        }
        return result;
    }

    public E findFirst() {
        List<E> result = matches();
        return result.isEmpty() ? null : result.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(final String fieldName, final Sort sortOrder) {
        List<E> result = matches();
        Collections.sort(result, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) RealmStore.value(a, fieldName);
                Comparable<Object> y = (Comparable<Object>) RealmStore.value(b, fieldName);
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<>(result);
    }

    public long count() {
        return matches().size();
    }

    /** The largest value of a numeric field, or null when nothing matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E item : matches()) {
            Number value = (Number) RealmStore.value(item, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max == null || max instanceof Double || max instanceof Float) {
            return max;
        }
        return max.longValue();
    }
}
