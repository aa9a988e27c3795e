package com.google.android.gms.internal.pay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.pay.PayApiAvailabilityStatus;
import com.google.android.gms.pay.PayClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Pay's client (play-services-pay, not served here). The wallet service is
 * not reachable: the client reports the API as available (availability, a static, may be set to
 * another PayApiAvailabilityStatus code) and keeps every pass JSON it is given in savedPasses
 * instead of sending it.
 */
public class zzn implements PayClient {
    public static int availability = PayApiAvailabilityStatus.AVAILABLE;
    public static final List<String> savedPasses = new ArrayList<>();
    public final Context context;
    public final Activity activity;
    public final Api<?> api;
    public final Object options;
    public final GoogleApi.Settings settings;

    public zzn(Context context, Activity activity, Api<?> api, Object options, GoogleApi.Settings settings) {
        this.context = context;
        this.activity = activity;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    @Override
    public Task<Integer> getPayApiAvailabilityStatus(int requestType) {
        return Tasks.forResult(availability);
    }

    @Override
    public void savePasses(String json, Activity activity, int requestCode) {
        savedPasses.add(json);
    }
}
