/*
 * Holds a q_2 value and a ComponentName that points at SystemJobService in the given context's
 * application.
 */
package compat;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.q_2;

public final class JobInfoConverter {
    public final q_2 logger;
    public final ComponentName serviceComponent;

    static {
        q_2.b("SystemJobInfoConverter");
    }

    public JobInfoConverter(final Context context, final q_2 logger) {
        this.logger = logger;
        this.serviceComponent = new ComponentName(context.getApplicationContext(), SystemJobService.class);
    }

}
