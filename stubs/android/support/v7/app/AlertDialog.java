// Stand-in for the Android support library's AlertDialog (android.support.v7.app.AlertDialog) and
// its Builder: hands on to the platform AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int iconId;
        private CharSequence title;
        private boolean cancelable = true;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = this.context.getText(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(this.context);
            if (this.title != null) {
                dialog.setTitle(this.title);
            }
            if (this.iconId != 0) {
                dialog.setIcon(this.iconId);
            }
            if (this.message != null) {
                dialog.setMessage(this.message);
            }
            if (this.view != null) {
                dialog.setView(this.view);
            }
            if (this.positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, this.positiveText, this.positiveListener);
            }
            if (this.negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, this.negativeText, this.negativeListener);
            }
            // Unlike the real builder, a cancelable dialog is not also set to close on a touch
            // outside it.
            dialog.setCancelable(this.cancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
