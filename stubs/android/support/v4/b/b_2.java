// Stand-in for the Android support library's ContextCompat, under the obfuscated name the app code
// uses (android.support.v4.b.b_2): a checks a permission, c reads a colour.
package android.support.v4.b;

import android.content.Context;

public class b_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
