package app.work;

import android.os.Handler;
import android.os.Looper;

import app.report.ActivityRunnable;
import app.report.ReportSelectionFragment;
import app.state.AppSession;
import app.util2.ResponseProvider;

import okhttp3.ResponseBody;

import portal.aqua.entities.Asset;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

/**
 * The body of a file download started through MainActivity.startCreateDocument. Kind 13: a message
 * attachment (source is the message id, target the Asset). Kind 14: the plan maximums report
 * (source is the ReportSelectionFragment with its filters, target the MainActivity).
 */
public final class DownloadBodySource implements ResponseProvider {
    public final int kind;
    public final Object source;
    public final Object target;

    public DownloadBodySource(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    public DownloadBodySource(int kind, Object source, Object target, boolean ignored) {
        this(kind, source, target);
    }

    @Override
    public ResponseBody responseBody() throws java.io.IOException {
        if (kind == 13) {
            return new ContentManager().getFileResponseBodyForAttachment(AppSession.userInfo.getEeClId(), (String) source, ((Asset) target).getId());
        }
        // As the claim history report (CallbackHolder kind 14): loading shown, flag set, and on
        // failure the flag cleared, the error shown and null returned.
        Handler handler = new Handler(Looper.getMainLooper());
        MainActivity activity = (MainActivity) target;
        handler.post(new ActivityRunnable(activity, 0));
        AppSession.reportDownloadInProgress = true;
        try {
            ReportSelectionFragment filters = (ReportSelectionFragment) source;
            return new ContentManager().getFileResponseBodyPlanMaximumReport(AppSession.userInfo.getEeClId(), filters.filterB, filters.filterA);
        } catch (Exception e) {
            AppSession.reportDownloadInProgress = false;
            handler.post(new ActivityRunnable(activity, 1));
            e.printStackTrace();
            return null;
        }
    }
}
