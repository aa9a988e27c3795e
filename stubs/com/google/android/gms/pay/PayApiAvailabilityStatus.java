package com.google.android.gms.pay;

/** Stand-in for Google Pay's availability codes (play-services-pay, not served here). */
public final class PayApiAvailabilityStatus {
    public static final int AVAILABLE = 0;
    public static final int NOT_ELIGIBLE = 2;

    private PayApiAvailabilityStatus() {
    }
}
