/*
 * SafeIterableMap subclass that LifecycleRegistry constructs; iteration, equality and toString
 * come from the parent.
 */
package android.safemap;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class HashSafeIterableMap<K, V> extends SafeIterableMap<K, V> {

    public HashSafeIterableMap() {
        new HashMap<>();
    }
}
