package dorvefen.mmv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Posts the Notification carried in the intent under NOTIFICATION, using the id stored under
 * NOTIFICATION_ID.
 */
public class NotificationPublisher extends BroadcastReceiver {

    static final String TAG = "NotificationPublisher";
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "RECEIVE notification");

        // Nothing is shown while the app is in the foreground.
        if( AppActivity.sActivityRunning ) {
            Log.e(TAG, "DO NOT DISPLAY NOTIFICATION: because app is already running in foreground");
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(NOTIFICATION);

        // This channel is created again on each received notification
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            String channelId = "mmv_notifications";
            String channelName = "Make More Views";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            if( notificationManager != null ) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // A missing id defaults to 0. Posting again with the same id replaces the earlier
        // notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);

        if( notificationManager != null ) {
            notificationManager.notify(id, notification);
        }
    }
}
