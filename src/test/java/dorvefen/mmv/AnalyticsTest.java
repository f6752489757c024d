/*
 * Checks Analytics through the bind_Analytics entry points, against a FirebaseAnalytics that
 * records logged events and a FirebaseRemoteConfig whose server values the test sets. Parameters
 * and flags go in the way the native side sends them: JSON text and 0 or 1.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.util.List;

public class AnalyticsTest extends RunningApp {

    @Test
    public void eventsReachAnalyticsOnlyWhileEnabled() {
        Analytics analytics = bind_Analytics.sharedInstance();
        bind_Analytics.initAnalytics(analytics, 1, 0);
        // The parameters cross as JSON text; the integer 3 arrives as a long and the name as a
        // string.
        bind_Analytics.logEvent(analytics, "level_up", "{\"level\":3,\"hero\":\"Ann\"}");
        bind_Analytics.logEvent(analytics, "purchase", "{\"value\":0.99}");
        bind_Analytics.setAnalyticsEnabled(analytics, 0);
        // This event is logged after collection is switched off, so only two events are expected.
        bind_Analytics.logEvent(analytics, "level_up", "{\"level\":4}");

        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        assertEquals(2, events.size());
        assertEquals("level_up", events.get(0).first);
        assertEquals(3, events.get(0).second.getLong("level"));
        assertEquals("Ann", events.get(0).second.getString("hero"));
        assertEquals("purchase", events.get(1).first);
        assertEquals(0.99, events.get(1).second.getDouble("value"), 0);
    }

    @Test
    public void remoteConfigAnswersByKey() {
        FirebaseRemoteConfig.setServerValue("difficulty", "hard");
        Analytics analytics = bind_Analytics.constructor();
        // A fresh instance with debug logging on. Remote config comes from the shared
        // FirebaseRemoteConfig instance, so it still sees the server value.
        bind_Analytics.initAnalytics(analytics, 1, 1);
        assertEquals("hard", bind_Analytics.getRemoteConfig(analytics, "difficulty"));
        // An unknown key reads back as an empty string.
        assertEquals("", bind_Analytics.getRemoteConfig(analytics, "no_such_key"));
    }
}
