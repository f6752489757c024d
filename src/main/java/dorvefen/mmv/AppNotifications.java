/*
 * Schedules local notifications. Each Notification is built up front and put into a broadcast
 * PendingIntent for NotificationPublisher, keyed by its notification id, and a wake-up alarm is
 * set for that intent. The ids are kept as strings in a private SharedPreferences set.
 * cancelAllNotifications rebuilds each PendingIntent from that set to cancel its alarm, then
 * clears the set and the notifications already posted. All of this goes through the application
 * context of AppAndroidInterface.sActivity.
 */
package dorvefen.mmv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import bind.Support;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: each one is an alarm whose broadcast reaches NotificationPublisher, which
 * posts it. The ids of the alarms set are kept, so that all of them can be cancelled.
 */
public class AppNotifications {

    /**
     * The channel every notification is built for. On Android 8 and later, a channel with this id
     * has to exist for the notification to show.
     */
    static final String CHANNEL_ID = "mmv_notifications";
    static final String PREFS = "app_notifications";
    static final String SCHEDULED_IDS = "scheduled_ids";
    static AppNotifications sSharedInstance;

    public static AppNotifications sharedInstance() {
        if( sSharedInstance == null ) {
            sSharedInstance = new AppNotifications();
        }
        return sSharedInstance;
    }

    private Context context() {
        // The application context, so alarms and pending intents do not keep hold of the activity.
        return AppAndroidInterface.sActivity.getApplicationContext();
    }

    /** Answers whether the user lets the app post notifications. */
    public void canScheduleNotifications(Support.Func1<Boolean,Void> callback) {
        boolean enabled = NotificationManagerCompat.from(context()).areNotificationsEnabled();
        if( callback != null ) {
            callback.run(enabled);
        }
    }

    /** delay is in seconds. A notification scheduled again under the same id replaces the first. */
    public void scheduleNotification(int notificationId, String title, String body, double delay) {
        Context context = context();

        // Tapping the notification reopens AppActivity. Request code 0 is shared by every
        // notification, since this intent is the same for all of them.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, AppActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build();

        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        intent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // The notification id is the request code, so each id gets its own PendingIntent. When an
        // id is scheduled again, FLAG_UPDATE_CURRENT puts in the new extras, and that is how the
        // new schedule replaces the first.
        PendingIntent publish = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // delay is turned from seconds into milliseconds, e.g. 90.5 s adds 90500 ms to now. set is
        // not exact, so the system may deliver the alarm later.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + (long) (delay * 1000), publish);

        // The set that getStringSet returns must not be modified, so it is copied into a new
        // HashSet before the id is added.
        Set<String> ids = new HashSet<String>(prefs(context).getStringSet(SCHEDULED_IDS, new HashSet<String>()));
        ids.add(String.valueOf(notificationId));
        prefs(context).edit().putStringSet(SCHEDULED_IDS, ids).apply();
    }

    /** Cancels the alarms not yet fired and removes the notifications already posted. */
    public void cancelAllNotifications() {
        Context context = context();
        for( String id : prefs(context).getStringSet(SCHEDULED_IDS, new HashSet<String>()) ) {
            // Extras play no part in PendingIntent matching, so a bare intent with the same
            // component and request code finds the scheduled one. Integer.parseInt reverses the
            // String.valueOf used when scheduling. FLAG_NO_CREATE gives null instead of creating
            // one when none exists.
            PendingIntent publish = PendingIntent.getBroadcast(context, Integer.parseInt(id),
                    new Intent(context, NotificationPublisher.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if( publish != null ) {
                alarmManager(context).cancel(publish);
            }
        }
        // The id list is dropped even for ids whose PendingIntent was not found.
        prefs(context).edit().remove(SCHEDULED_IDS).apply();
        // Removes every notification of the app that is on screen, including ones not scheduled
        // here.
        NotificationManagerCompat.from(context).cancelAll();
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
