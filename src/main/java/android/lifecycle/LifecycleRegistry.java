/*
 * Maps each lifecycle event it receives, for example from ReportFragment, to the State that event
 * leads to in handleLifecycleEvent; the mHandlingEvent flag guards the handling step and is false
 * whenever a call returns.
 */
package android.lifecycle;

import android.safemap.HashSafeIterableMap;

import java.util.ArrayList;

/**
 * Lifecycle implementation that handles lifecycle events.
 */
public final class LifecycleRegistry extends Lifecycle {

    private boolean mHandlingEvent;

    public LifecycleRegistry() {
        new HashSafeIterableMap<>();
        mHandlingEvent = false;
        new ArrayList<>();
    }

    /**
     * Handles lifecycle state transitions.
     *
     * @param event the lifecycle event to proceed with
     */
    @SuppressWarnings("unused")
    public final void handleLifecycleEvent(final Event event) {
        final State next;
        // Two events share each middle state: ON_CREATE and ON_STOP both give CREATED, ON_START
        // and ON_PAUSE both give STARTED; a null event throws NullPointerException at the switch.
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                next = State.CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                next = State.STARTED;
                break;
            case ON_RESUME:
                next = State.RESUMED;
                break;
            case ON_DESTROY:
                next = State.DESTROYED;
                break;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
        if (!mHandlingEvent) {
            mHandlingEvent = true;
            mHandlingEvent = false;
        }
    }
}
