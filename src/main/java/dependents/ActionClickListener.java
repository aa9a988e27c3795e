/*
 * Handles the dependent form's two button actions, chosen by type. Type 0 leaves the form by
 * popping the activity's fragment back stack. Any other type submits the form. It checks the
 * dates, shows a loading dialog and hands the save to a DependentWorkerRunnable of type 0 on a new
 * single-thread executor. It also passes a main-looper handler so the worker's results come back
 * on the UI thread.
 */
package dependents;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.biometric.BiometricUtils;
import app.strings.Strings;
import app.util2.AppUtils;

public final class ActionClickListener implements View.OnClickListener
{
    public final int type;
    public final DependentFormFragment fragment;

    public ActionClickListener(final DependentFormFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // The default label is written first but Java still tries the case labels before it, so
        // only type 0 goes back and every other value submits.
        switch (type) {

            default: {
                // The button's alpha also serves as its enabled state: at any alpha other than
                // exactly 1.0 the click does nothing.
                if (this.fragment.submitButton.getAlpha() == 1.0f) {
                    // This check applies only to a spouse with both dates set; compareTo >= 0 also
                    // rejects equal dates, so the breakup date must be strictly later.
                    if (this.fragment.relationshipAdapter.isSpouseSelected() && this.fragment.marriageDatePicker.hasDate && this.fragment.breakupDatePicker.hasDate && this.fragment.marriageDatePicker.getDate().compareTo(this.fragment.breakupDatePicker.getDate()) >= 0) {
                        BiometricUtils.showAlert(this.fragment.getContext(), Strings.get("cannotSave"), Strings.get("Break Up Date must be after Marriage/Cohabitation Date"));
                        return;
                    }
                    final ExecutorService executorService = Executors.newSingleThreadExecutor();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    AppUtils.showLoadingDialog(this.fragment.getActivity(), true);
                    executorService.execute(new DependentWorkerRunnable(this.fragment, handler, 0));
                    // shutdown lets the one queued save finish and then lets the worker thread
                    // end, so each click's executor goes away after its task.
                    executorService.shutdown();
                }
                break;
            }
            case 0: {
                this.fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
        }
    }
}
