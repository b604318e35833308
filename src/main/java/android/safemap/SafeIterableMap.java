/*
 * Iterable map whose iterator calls each create an AscendingIterator and record it in a weak set.
 * Its equals and toString are built on those iterators, so every comparison or printing also
 * registers one.
 */
package android.safemap;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Iterable map that keeps weak track of the iterators it hands out.
 *
 * @param <K> Type of keys contained in this map.
 * @param <V> Type of values contained in this map.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Weak keys let an iterator drop out of this map once nothing else references it; the Boolean
     * stored for each is false.
     */
    private WeakHashMap<AscendingIterator<K, V>, Boolean> mIterators = new WeakHashMap<>();


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        // Walks both maps in step and compares entries with equals, with a null on both sides
        // counting as a match; unequal lengths fail at the final check, e.g. two entries against
        // three.
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K,V> iterator = new AscendingIterator<>();
        mIterators.put(iterator, false);
        return iterator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            // The separator goes only between entries, so an empty map prints [] and two entries
            // print [a, b].
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
