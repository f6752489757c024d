/*
 * Part of the stand-in for the Google Mobile Ads SDK: the SDK is ready.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
