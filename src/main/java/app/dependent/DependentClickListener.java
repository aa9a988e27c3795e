/*
 * Handles the delete, cancel and submit buttons of the dependent form, chosen by the mode given at
 * construction: 0, 1, or anything else. A submit click shows a loading dialog and hands a SUBMIT
 * DependentTask to a new single-thread executor. The task posts its results back through a
 * main-looper Handler.
 */
package app.dependent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.biometric.BiometricUtils;
import app.strings.Strings;
import app.util2.AppUtils;

import enrollment.ConfirmDismissListener;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DependentClickListener implements View.OnClickListener {

    public final int mode;
    public final DependentFragment fragment;
    
    public DependentClickListener(final DependentFragment fragment,
            final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0: // delete dependent
            BiometricUtils.showYesNoDialog(fragment.getActivity(),
                    Strings.getString("deleteDependentConfirmation"),
                    new ConfirmDismissListener(1, fragment));
            break;
            
        case 1: // cancel
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            break;

        default: // submit button
            // refreshCoverageState sets alpha 1 when the form is valid and 0.2 otherwise, so taps
            // on a dimmed button do nothing.
            if(fragment.submitButton.getAlpha() == 1) {
                //start a thread at the DependentTask
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                executor.execute(new DependentTask(fragment, handler,
                        DependentTask.SUBMIT));
                // shutdown lets the queued task finish and then ends the worker thread, so each
                // click's executor is released.
                executor.shutdown();
            }
            break;
        }
    }
}
