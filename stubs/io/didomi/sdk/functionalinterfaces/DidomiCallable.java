/*
 * Part of the stand-in for the Didomi consent SDK: work to run once the SDK is ready or failed.
 */
package io.didomi.sdk.functionalinterfaces;

public interface DidomiCallable {
    void call();
}
