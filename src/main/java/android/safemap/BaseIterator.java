/*
 * Shared base for the map's iterators, supplying hasNext and next to AscendingIterator.
 */
package android.safemap;

import java.util.Iterator;

@SuppressWarnings("WeakerAccess")
abstract class BaseIterator<K, V> implements Iterator {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        return null;
    }
}
