package android.lifecycle;

/**
 * Defines an object that has an Android Lifecycle. {@link LifecycleOwner} exposes it
 * through its {@code getLifecycle} method.
 */
@SuppressWarnings("WeakerAccess")
public abstract class Lifecycle {

}
