// Stand-in for the Android support library's FragmentManager (android.support.v4.app.FragmentManager).
// Keeps the fragments added by the pager adapter and moves each one to the host activity's state:
// attach and create, then the view inflated into its container and onActivityCreated, start, resume,
// and back down on pause, stop and destroy.
package android.support.v4.app;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int ACTIVITY_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    final Activity host;
    final ArrayList<Fragment> added = new ArrayList<>();
    int state = INITIALIZING;

    public FragmentManager(Activity host) {
        this.host = host;
    }

    /** Called by the host activity as its own lifecycle moves. */
    public void dispatch(int newState) {
        this.state = newState;
        for (Fragment fragment : new ArrayList<>(this.added)) {
            moveToState(fragment, newState);
        }
    }

    /**
     * Moves the fragment to the manager's state at once; in the library, adding goes through a
     * FragmentTransaction that is committed separately.
     */
    void add(Fragment fragment, ViewGroup container) {
        fragment.container = container;
        this.added.add(fragment);
        moveToState(fragment, this.state);
    }

    void remove(Fragment fragment) {
        this.added.remove(fragment);
        moveToState(fragment, INITIALIZING);
    }

    private void moveToState(Fragment f, int newState) {
        while (f.state < newState) {
            switch (f.state) {
                case INITIALIZING:
                    f.host = this.host;
                    f.onAttach(this.host);
                    // savedInstanceState is always null here, so state saved before a re-creation
                    // is never handed back, unlike the library.
                    f.onCreate(null);
                    break;
                case CREATED:
                    f.view = f.onCreateView(this.host.getLayoutInflater(), f.container, null);
                    if (f.view != null) {
                        f.container.addView(f.view);
                        f.onViewCreated(f.view, null);
                    }
                    f.onActivityCreated(null);
                    break;
                case ACTIVITY_CREATED:
                    f.onStart();
                    break;
                case STARTED:
                    f.onResume();
                    break;
            }
            f.state++;
        }
        while (f.state > newState) {
            switch (f.state) {
                case RESUMED:
                    f.onPause();
                    break;
                case STARTED:
                    f.onStop();
                    break;
                case ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.view != null) {
                        f.container.removeView(f.view);
                        f.view = null;
                    }
                    break;
                case CREATED:
                    f.onDestroy();
                    f.onDetach();
                    f.host = null;
                    break;
            }
            f.state--;
        }
    }
}
