// Stand-in for the Android support library's NotificationCompat, under the obfuscated name the app
// code uses (android.support.v4.app.au): d is the builder, c_2 the big-text style. Both hand on to
// the platform Notification.Builder and Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class au {

    public static class d extends Notification.Builder {

        /** The content intent, set at build time. */
        public PendingIntent d;
        /** The large icon, set at build time. */
        public Bitmap g;
        private int flags;

        public d(Context context) {
            super(context);
        }

        public d a(long when) {
            setWhen(when);
            return this;
        }

        public d b(int color) {
            setColor(color);
            return this;
        }

        public d a(int smallIcon) {
            setSmallIcon(smallIcon);
            return this;
        }

        public d a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public d a(c_2 style) {
            setStyle(style);
            return this;
        }

        @SuppressWarnings("deprecation")
        public d a(Uri sound) {
            setSound(sound);
            return this;
        }

        @SuppressWarnings("deprecation")
        public d a(long[] pattern) {
            setVibrate(pattern);
            return this;
        }

        /** Adds notification flags (e.g. Notification.FLAG_AUTO_CANCEL) to the built notification. */
        public void c(int flags) {
            this.flags |= flags;
        }

        /** Builds the notification. */
        public Notification a() {
            setLargeIcon(this.g);
            setContentIntent(this.d);
            Notification notification = build();
            notification.flags |= this.flags;
            return notification;
        }
    }

    public static class c_2 extends Notification.BigTextStyle {

        public c_2 a(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
