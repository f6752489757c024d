/*
 * Checks the notification bridge against Robolectric's alarm and notification managers. Whether
 * scheduling is allowed follows the notifications setting; each scheduled notification becomes one
 * alarm at now plus its delay in seconds; a fired alarm posts its notification only while the
 * activity is stopped; and cancelling all removes every alarm. Setup fetches the shared
 * AppNotifications and both shadows before each test, after RunningApp has launched the activity.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

public class NotificationsTest extends RunningApp {

    AppNotifications notifications;
    ShadowAlarmManager alarms;
    ShadowNotificationManager posted;

    @Before
    public void services() {
        notifications = bind_AppNotifications.sharedInstance();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void canScheduleFollowsTheUsersSetting() {
        // While the setting is on, the answer is 1; turning it off on the shadow must flip the
        // next answer to 0.
        bind_AppNotifications.canScheduleNotifications(notifications, "can");
        assertEquals(Arrays.<Object>asList(1), NativeSide.last("can"));
        posted.setNotificationsEnabled(false);
        bind_AppNotifications.canScheduleNotifications(notifications, "can");
        assertEquals(Arrays.<Object>asList(0), NativeSide.last("can"));
    }

    @Test
    public void alarmsPostTheirNotificationsOnlyInTheBackground() {
        long now = System.currentTimeMillis();
        bind_AppNotifications.scheduleNotification(notifications, 1, "Energy full", "Come back and play", 60);
        bind_AppNotifications.scheduleNotification(notifications, 2, "Daily reward", "A chest is waiting", 120);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Trigger times must fall within five seconds of now plus the delay, for example 60 s
        // giving now + 60000 ms, which leaves room for time spent between reading the clock and
        // scheduling.
        assertTrue(Math.abs(scheduled.get(0).getTriggerAtMs() - (now + 60000)) < 5000);
        assertTrue(Math.abs(scheduled.get(1).getTriggerAtMs() - (now + 120000)) < 5000);

        // Stopping the activity first puts the app in the background; idle then runs whatever
        // firing the alarms left queued on the main thread.
        controller.pause().stop();
        for( ShadowAlarmManager.ScheduledAlarm alarm : scheduled ) {
            alarms.fireAlarm(alarm);
        }
        idle();
        assertEquals(2, posted.size());
        // Notifications are looked up by the ids passed to scheduleNotification, here 1 and 2.
        Notification first = posted.getNotification(1);
        assertEquals("Energy full", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Daily reward", posted.getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        // Back in the foreground, firing an alarm adds no notification, so the count stays at 2.
        controller.restart().resume();
        bind_AppNotifications.scheduleNotification(notifications, 3, "Energy full", "Come back", 60);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        assertEquals(2, posted.size());
    }

    @Test
    public void cancelAllLeavesNoAlarm() {
        bind_AppNotifications.scheduleNotification(notifications, 1, "Energy full", "Come back", 60);
        bind_AppNotifications.scheduleNotification(notifications, 2, "Daily reward", "Open it", 120);
        // Rescheduling id 2 replaces its alarm instead of adding one, so three calls leave two
        // alarms.
        bind_AppNotifications.scheduleNotification(notifications, 2, "Daily reward", "Open it now", 90);
        assertEquals(2, alarms.getScheduledAlarms().size());
        bind_AppNotifications.cancelAllNotifications(notifications);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
