package com.google.android.gms.pay;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Pay's client interface (play-services-pay, not served here): the two calls
 * the app makes, availability and saving passes.
 */
public interface PayClient {
    /** Request types for getPayApiAvailabilityStatus. */
    final class RequestType {
        public static final int SAVE_PASSES = 0;

        private RequestType() {
        }
    }

    Task<Integer> getPayApiAvailabilityStatus(int requestType);

    void savePasses(String json, Activity activity, int requestCode);
}
