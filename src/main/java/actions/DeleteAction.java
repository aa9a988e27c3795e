package actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.biometric.BiometricUtils;
import app.claims2.ClaimHistoryAdapter;
import app.enrollment.ui.EnrollmentStepFragment;
import app.pension.screens.ProofsPage;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.ConfirmCallback;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.rest.ContentManager;

/**
 * The answer to a "delete?" question. Kind 14: a claim of the claims history (the
 * ClaimHistoryAdapter, the ClaimHistoryEntry, its view holder); kind 2: a proof of the pension
 * application (the ProofsPage, its Activity, the proof id); kind 1: a proof of the enrolment (the
 * EnrollmentStepFragment, its Activity, the proof id). Yes deletes on a worker
 * thread, then updates the list on the main thread.
 */
public final class DeleteAction implements ConfirmCallback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DeleteAction(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void onConfirmed(boolean yes) {
        if (!yes) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String user = AppSession.userInfo.getEeClId();
                if (this.kind == 14) {
                    ClaimHistoryEntry entry = (ClaimHistoryEntry) this.second;
                    int code = ContentManager.getInstance().deleteClaim(entry.getId(), user);
                    if (code >= 200 && code < 300) {
                        main.post(() -> {
                            ClaimHistoryAdapter.entries.remove(entry);
                            ClaimHistoryAdapter.refreshFlags();
                            ((ClaimHistoryAdapter) this.first).notifyDataSetChanged();
                        });
                    }
                } else if (this.kind == 1) {
                    EnrollmentStepFragment page = (EnrollmentStepFragment) this.first;
                    ContentManager.getInstance().deleteProof(user, (String) this.third);
                    page.loadData();
                    main.post(() -> page.onAttach((Activity) this.second));
                } else {
                    ProofsPage page = (ProofsPage) this.first;
                    ContentManager.getInstance().deleteProof(user, (String) this.third);
                    page.loadData();
                    main.post(() -> page.showContent((Activity) this.second));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Activity activity = this.kind == 14 ? ((ClaimHistoryAdapter) this.first).activity : (Activity) this.second;
                main.post(() -> BiometricUtils.showAlert(activity, Strings.get("sorry"), Strings.get("internalServerErrorBlurb")));
            }
        }).start();
    }
}
