/*
 * Part of the stand-in for the Didomi consent SDK: told of the SDK's events.
 */
package io.didomi.sdk.events;

public abstract class EventListener {

    public void hidePreferences(HidePreferencesEvent event) {
    }
}
