/*
 * Part of the stand-in for the Didomi consent SDK: the preferences screen has closed.
 */
package io.didomi.sdk.events;

public class HidePreferencesEvent {
}
