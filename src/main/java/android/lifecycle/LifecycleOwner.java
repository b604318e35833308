package android.lifecycle;

/**
 * A class that has an Android lifecycle.
 *
 * @see Lifecycle
 */
@SuppressWarnings("unused")
public interface LifecycleOwner {
    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    Lifecycle getLifecycle();
}
