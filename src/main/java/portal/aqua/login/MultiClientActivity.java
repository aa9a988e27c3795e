/*
 * Loading screen for the multi-client step. onCreate shows a blocking, transparent loading dialog
 * and runs the code 6 BackgroundTask on the thread pool executor. onDestroy cancels that task and
 * dismisses the dialog if it is still showing. Back returns to LoginActivity, and restartApp
 * relaunches login in a fresh task and exits the process. The loading dialog lives in static
 * fields, so every instance shares it.
 */
package portal.aqua.login;

import hsa.ui.BackgroundTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import portal.aqua.portal.R;

import app.util2.AppUtils;

public class MultiClientActivity extends Activity {
    /**
     * Static, so a later instance's dialog replaces the reference held by an earlier one.
     */
    public static AlertDialog.Builder loadingDialogBuilder;
    public static AlertDialog loadingDialog;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog errorDialog;
    public int mode;

    public volatile int retryIndex = 0;
    public boolean cancelled = false;

    public boolean paused, stopped, destroyed;
    public boolean resumed, started, cardOpened, dialogShown;
    public boolean finishing;

    /**
     * Created once per instance at construction; an AsyncTask can execute only once, and onCreate
     * runs it a single time.
     */
    public final BackgroundTask loadTask = new BackgroundTask(6, this);
    public final ArrayList pendingItems = new ArrayList<>();

    public static void restartApp(final Context context) {
        final Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts LoginActivity in a task emptied of earlier activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // Ends the whole process right after asking for the launch, which discards all static
        // state such as the shared dialog fields.
        Runtime.getRuntime().exit(0);
    }

    /**
     * A new builder and view are made even when hiding; hiding only dismisses the dialog held in
     * the static field. Exceptions are swallowed, so hiding before any dialog was shown, with that
     * field still null, has no visible effect.
     */
    public final void showLoading(boolean visible) {
        try {
            final View loadingView = getLayoutInflater().inflate(R.layout.activity_loading, null);

            MultiClientActivity.loadingDialogBuilder = new AlertDialog.Builder(this);
            MultiClientActivity.loadingDialogBuilder.setView(loadingView);

            if (visible) {
                MultiClientActivity.loadingDialog = MultiClientActivity.loadingDialogBuilder.show();
                MultiClientActivity.loadingDialog.setCancelable(false);
                // Transparent window background, so only the inflated loading view, with its
                // indicator, is visible.
                MultiClientActivity.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) loadingView.findViewById(R.id.indicator);
                indicator.show();
            } else {
                MultiClientActivity.loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public final void onBackPressed() {
        final Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP brings an existing LoginActivity forward and removes the activities above it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, true);
        setContentView(R.layout.load_activity);

        showLoading(true);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }


    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Cancel with interruption allowed; the shared dialog is then dismissed only if it is
        // still showing, so the window is not left attached to a destroyed activity.
        loadTask.cancel(true);
        if (MultiClientActivity.loadingDialog != null && MultiClientActivity.loadingDialog.isShowing()) {
            MultiClientActivity.loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
