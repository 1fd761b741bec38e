// Stand-in for the Android support library's AlertDialog, under the obfuscated names the app code
// uses (android.support.v7.a.n, its builder n.a_2): hands on to the platform AlertDialog.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class n extends AlertDialog {

    /** The dialog's controller: n is the positive button once shown, b(view) sets the content view. */
    public final Controller a = new Controller();

    public final class Controller {
        public Button n;

        public void b(View view) {
            setView(view);
        }
    }

    protected n(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.a.n = getButton(BUTTON_POSITIVE);
    }

    /** Sets the message. */
    public void a(CharSequence message) {
        setMessage(message);
    }

    /** Sets the positive button. */
    public void a(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    /** The builder's parameters: a the context, c the icon, f the title, o cancelable. */
    public static final class Params {
        public final Context a;
        public int c;
        public CharSequence f;
        public boolean o = true;
        CharSequence message;
        View view;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        CharSequence negativeText;
        DialogInterface.OnClickListener negativeListener;

        Params(Context context) {
            this.a = context;
        }
    }

    public static class a_2 {
        public final Params a;

        public a_2(Context context) {
            this.a = new Params(context);
        }

        /** Sets the title. */
        public a_2 a(CharSequence title) {
            this.a.f = title;
            return this;
        }

        /** Sets the message. */
        public a_2 b(CharSequence message) {
            this.a.message = message;
            return this;
        }

        /** Sets the content view. */
        public a_2 a(View view) {
            this.a.view = view;
            return this;
        }

        /** Sets the positive button. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            this.a.positiveText = text;
            this.a.positiveListener = listener;
            return this;
        }

        /** Sets the negative button. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            this.a.negativeText = text;
            this.a.negativeListener = listener;
            return this;
        }

        /** Creates the dialog. */
        public n a() {
            n dialog = new n(this.a.a);
            if (this.a.f != null) {
                dialog.setTitle(this.a.f);
            }
            if (this.a.c != 0) {
                dialog.setIcon(this.a.c);
            }
            if (this.a.message != null) {
                dialog.setMessage(this.a.message);
            }
            if (this.a.view != null) {
                dialog.setView(this.a.view);
            }
            if (this.a.positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, this.a.positiveText, this.a.positiveListener);
            }
            if (this.a.negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, this.a.negativeText, this.a.negativeListener);
            }
            dialog.setCancelable(this.a.o);
            return dialog;
        }

        /** Creates and shows the dialog. */
        public n b() {
            n dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
