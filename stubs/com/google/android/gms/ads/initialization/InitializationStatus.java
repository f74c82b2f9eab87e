/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the state of the SDK's start.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
