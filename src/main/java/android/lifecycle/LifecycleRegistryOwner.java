package android.lifecycle;

/**
 * An activity that hands its LifecycleRegistry to ReportFragment directly.
 */
public interface LifecycleRegistryOwner {
    /**
     * Returns the registry that receives the owner's lifecycle events.
     *
     * @return The lifecycle registry of the owner.
     */
    LifecycleRegistry getLifecycleRegistry();
}
