/*
 * Headless fragment that turns the host activity's fragment callbacks into lifecycle events.
 * injectIfNeededIn attaches at most one instance per activity, found by its tag. Each overridden
 * callback then calls its super method first and passes the matching Event to dispatch, which
 * hands it to the activity's LifecycleRegistry.
 */
package android.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

/**
 * This class is used to dispatch lifecycle methods.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@SuppressWarnings("WeakerAccess")
public final class ReportFragment extends Fragment {

    private static final String REPORT_FRAGMENT_TAG = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";

    /**
     * Prefers a LifecycleRegistryOwner's registry; otherwise uses getLifecycle only when it
     * returns a LifecycleRegistry, and drops the event for any other activity, including a null
     * one when the fragment is detached.
     */
    private void dispatch(Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycleRegistry().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    public static void injectIfNeededIn(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(new ReportFragment(), REPORT_FRAGMENT_TAG).commit();
            // Runs the add at once, so a second call right after finds the tag and does not add a
            // duplicate fragment.
            manager.executePendingTransactions();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent from onActivityCreated, after the activity's own onCreate has run.
        dispatch(Event.ON_CREATE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onDestroy() {
        super.onDestroy();
        dispatch(Event.ON_DESTROY);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onPause() {
        super.onPause();
        dispatch(Event.ON_PAUSE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onResume() {
        super.onResume();
        dispatch(Event.ON_RESUME);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onStart() {
        super.onStart();
        dispatch(Event.ON_START);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onStop() {
        super.onStop();
        dispatch(Event.ON_STOP);
    }
}
