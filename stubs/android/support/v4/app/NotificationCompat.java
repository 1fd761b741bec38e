// Stand-in for the Android support library's NotificationCompat (android.support.v4.app.NotificationCompat):
// Builder and BigTextStyle hand on to the platform Notification.Builder and Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    /**
     * Extends the platform builder, so each setter needs the platform's API level (setColor needs
     * 21); the support library's Builder is a separate class that skips what older platforms lack.
     */
    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setWhen(long when) {
            super.setWhen(when);
            return this;
        }

        @Override
        public Builder setColor(int color) {
            super.setColor(color);
            return this;
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public Builder setStyle(Notification.Style style) {
            super.setStyle(style);
            return this;
        }

        @Override
        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            super.setSound(sound);
            return this;
        }

        @Override
        @SuppressWarnings("deprecation")
        public Builder setVibrate(long[] pattern) {
            super.setVibrate(pattern);
            return this;
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {

        @Override
        public BigTextStyle bigText(CharSequence text) {
            super.bigText(text);
            return this;
        }
    }
}
