/*
 * Shows a dialog, which the user cannot cancel, saying that banking information is required.
 * Choosing yes opens the banking edit screen. A new thread sets
 * SubmissionFragment.sBankingEmailStage and then posts the dialog to the UI thread of the shared
 * SubmissionFragment.sActivity, so the passed-in activity is not used. The back key exits through
 * Utils.exitNoMessage.
 */
package portal.aqua.claims.userInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.claims.SubmissionFragment;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class BankEmailConfirmation {

    /**
     * Set each time the posted runnable runs, so it holds only the most recent builder.
     */
    AlertDialog.Builder builder;


    public void showBankingDialog(FragmentActivity activity) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Set on the worker thread before the dialog is posted, so the flag is already
                // true when the dialog appears.
                SubmissionFragment.sBankingEmailStage = true;

                FragmentActivity sActivity = SubmissionFragment.sActivity;
                // Dialogs must be created and shown on the UI thread, so the builder work is
                // posted here instead of running on the worker thread.
                SubmissionFragment.sActivity.runOnUiThread(() -> {
                    builder = new AlertDialog.Builder(sActivity);
                    builder.setCancelable(false);
                    // Because the dialog is not cancelable, back would otherwise do nothing; this
                    // listener dismisses it and exits with code 1.
                    builder.setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            Utils.exitNoMessage(sActivity, 1);
                            return true;
                        }
                        return false;
                    });
                    builder.setTitle(Loc.get("bankingRequired"))
                            .setMessage(Loc.get("bankingRequiredBlurb"))
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> changeFragment(sActivity, 0)).show();

                });

            }
        };

        thread.start();
    }

    public static void changeFragment(Context context, int i) {
        Fragment fragment = new BankingEditClaimFragment();
        Bundle bundle = new Bundle();
        // BankingEditClaimFragment.onCreate reads these: "regularClaim" sets originRegularClaim,
        // and the boolean makes its back key pop the back stack.
        bundle.putString("origin", "regularClaim");
        bundle.putBoolean("fromBankingInfoRequired", true);
        fragment.setArguments(bundle);

        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }
}
