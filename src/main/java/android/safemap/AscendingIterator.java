/*
 * Iterator type that SafeIterableMap creates and tracks on each call.
 */
package android.safemap;

final class AscendingIterator<K, V> extends BaseIterator<K, V> {
}
