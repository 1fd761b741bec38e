// Stand-in for the Android support library's ActivityCompat (android.support.v4.app.ActivityCompat).
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

/**
 * Adds nothing to ContextCompat; the library's version adds requestPermissions.
 */
public class ActivityCompat extends ContextCompat {
}
