/*
 * Part of the stand-in for the Didomi consent SDK: what it is initialised with.
 */
package io.didomi.sdk;

public class DidomiInitializeParameters {

    public final String apiKey;

    public DidomiInitializeParameters(String apiKey) {
        this.apiKey = apiKey;
    }
}
