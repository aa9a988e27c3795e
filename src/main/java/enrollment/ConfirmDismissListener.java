package enrollment;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dependent.DependentFragment;
import app.pages.BasePage;
import app.pension.ui.PensionApplicationFragment;
import portal.aqua.portal.MainActivity;
import app.dependent.DependentTask;
import app.util2.AppUtils;
import app.util2.ConfirmCallback;

/**
 * The answers of several yes/no dialogs, merged into one ConfirmCallback that switches on its
 * kind; target is the screen that asked.
 * 0: cancel the enrolment (EnrollmentFragment); 2 to 4: skip an empty enrolment page (BasePage);
 * 6: cancel the pension application (PensionApplicationFragment);
 * 1: delete the dependent shown in DependentFragment on yes.
 */
public final class ConfirmDismissListener implements ConfirmCallback {
    public final int kind;
    public final Object target;

    public ConfirmDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConfirmed(boolean yes) {
        switch (kind) {
            case 0:
                // Cancel the enrolment: yes logs out.
                if (yes) MainActivity.logout(false);
                return;
            case 2:
            case 3:
            case 4:
                // Skip the empty authorized contacts (2), dependents (3) or proofs (4) page: yes moves on as Next does.
                if (yes) ((EnrollmentFragment) ((BasePage) target).listener).loadSection(null, true);
                return;
            case 6:
                // Cancel the pension application: yes leaves it.
                if (yes) ((PensionApplicationFragment) target).restart();
                return;
            case 1: {
                if (!yes) return;
                DependentFragment fragment = (DependentFragment) target;
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                // mode 0 is DependentTask.DELETE
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new DependentTask(fragment, new Handler(Looper.getMainLooper()), 0));
                executor.shutdown();
                return;
            }
            default:
        }
    }
}
