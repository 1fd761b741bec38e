/*
 * Replaces Toast.makeText for the tests. The toast comes from ShadowToast, then a TextView with
 * the android.R.id.message id and the same text becomes its view, so code that finds and colours
 * that view gets a real one.
 */
package com.melvirel.pompomon.scango;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host shim, set in robolectric.properties: Robolectric's text toasts have no view, while the
 * platform gives an app targeting SDK 23 (this one) a view holding the android.R.id.message text
 * that the app colours.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
