/*
 * Checks under Robolectric that ReportFragment, injected in an activity's onCreate, forwards each
 * lifecycle event to that activity's registry. Each of the two test activities counts how often
 * its registry is asked for. One implements LifecycleRegistryOwner and injects twice; the other
 * implements only LifecycleOwner. The test takes each activity through setup (create, start,
 * resume) and then pause, stop and destroy, and expects one registry lookup per event.
 */
package android.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ReportFragment hands an activity's lifecycle events to its LifecycleRegistry. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    /** An activity that hands its registry over directly, and counts how often it is asked. */
    public static class RegistryOwnerActivity extends Activity implements LifecycleRegistryOwner {
        final LifecycleRegistry registry = new LifecycleRegistry();
        /**
         * Counts calls to the registry getter, which the test reads as the number of events
         * dispatched so far.
         */
        int events;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ReportFragment.injectIfNeededIn(this);
            // The repeated injection must not add a second fragment or double the dispatch: after
            // setup the test expects one fragment and three lookups.
            ReportFragment.injectIfNeededIn(this);
        }

        @Override
        public LifecycleRegistry getLifecycleRegistry() {
            events++;
            return registry;
        }
    }

    /** An activity that is only a LifecycleOwner. */
    public static class OwnerActivity extends Activity implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry();
        int events;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ReportFragment.injectIfNeededIn(this);
        }

        @Override
        public Lifecycle getLifecycle() {
            events++;
            return registry;
        }
    }

    @Test
    public void eachLifecycleEventReachesTheOwnersRegistry() {
        ActivityController<RegistryOwnerActivity> registryOwner = Robolectric.buildActivity(RegistryOwnerActivity.class).setup();
        assertEquals(1, registryOwner.get().getFragmentManager().getFragments().size());
        assertEquals("create, start, resume", 3, registryOwner.get().events);
        // Three more events take the count from 3 to 6.
        registryOwner.pause().stop().destroy();
        assertEquals("pause, stop, destroy", 6, registryOwner.get().events);

        // The plain LifecycleOwner path must reach the registry through getLifecycle the same six
        // times.
        ActivityController<OwnerActivity> owner = Robolectric.buildActivity(OwnerActivity.class).setup();
        owner.pause().stop().destroy();
        assertEquals(6, owner.get().events);
    }
}
