package android.lifecycle;

/**
 * The lifecycle states that LifecycleRegistry reaches after each event.
 */
public enum State {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
