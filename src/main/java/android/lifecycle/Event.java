package android.lifecycle;

/**
 * The lifecycle events that ReportFragment dispatches and LifecycleRegistry handles.
 */
public enum Event {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
