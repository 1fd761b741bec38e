// Stand-in for the Android support library's AppCompatActivity (android.support.v7.app.AppCompatActivity):
// a platform Activity whose lifecycle reaches the fragments of its support FragmentManager.
package android.support.v7.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);

    /** The support fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        return this.fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state reaches no fragment, where the real activity restores its fragments from
        // it.
        super.onCreate(savedInstanceState);
        this.fragmentManager.dispatch(FragmentManager.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.fragmentManager.dispatch(FragmentManager.ACTIVITY_CREATED);
        this.fragmentManager.dispatch(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.fragmentManager.dispatch(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        this.fragmentManager.dispatch(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.fragmentManager.dispatch(FragmentManager.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.fragmentManager.dispatch(FragmentManager.INITIALIZING);
        super.onDestroy();
    }
}
