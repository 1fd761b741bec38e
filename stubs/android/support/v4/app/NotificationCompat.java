// Stand-in for the Android support library's NotificationCompat (android.support.v4.app.NotificationCompat):
// Builder and BigTextStyle are the platform's.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
    }
}
