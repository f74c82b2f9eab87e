/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the value an ad earned. No ad
 * earns anything here unless a test gives a value with setTestValue; then each impression reports
 * it to the ad's OnPaidEventListener.
 */
package com.google.android.gms.ads;

public final class AdValue {
    private static AdValue sTestValue;

    private final int precisionType;
    private final long valueMicros;

    public static final class PrecisionType {
        public static final int UNKNOWN = 0;
        public static final int ESTIMATED = 1;
        public static final int PUBLISHER_PROVIDED = 2;
        public static final int PRECISE = 3;
    }

    public AdValue(int precisionType, long valueMicros) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    /** For tests alone: the value each later impression earns, or null for none. */
    public static void setTestValue(AdValue value) {
        sTestValue = value;
    }

    /** An impression: the listener hears the value earned, if any. */
    public static void reportImpression(OnPaidEventListener listener) {
        if (listener != null && sTestValue != null) {
            listener.onPaidEvent(sTestValue);
        }
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
