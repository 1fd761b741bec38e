// Stand-in for the Android support library's Fragment (android.support.v4.app.Fragment).
// Its lifecycle is driven by the FragmentManager of the host activity (android.support.v7.app.AppCompatActivity).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Activity host;
    ViewGroup container;
    View view;
    int state;
    boolean menuVisible = true;

    public Fragment() {
    }

    public final Activity getActivity() {
        return this.host;
    }

    public Context getContext() {
        return this.host;
    }

    /**
     * Before attach, host is null, so this throws NullPointerException; the library throws
     * IllegalStateException naming the fragment.
     */
    public final Resources getResources() {
        return this.host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return this.view;
    }

    public final boolean isAdded() {
        return this.host != null;
    }

    public final boolean isResumed() {
        return this.state == FragmentManager.RESUMED;
    }

    public void startActivity(Intent intent) {
        this.host.startActivity(intent);
    }

    /** Goes through the host activity, so its onActivityResult receives the result. */
    public void startActivityForResult(Intent intent, int requestCode) {
        this.host.startActivityForResult(intent, requestCode);
    }

    public void setMenuVisibility(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
