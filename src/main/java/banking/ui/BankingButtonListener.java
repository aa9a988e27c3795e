/*
 * Handles the two buttons of the banking edit screen, chosen by kind: 0 for the cheque image and
 * anything else for save. The image branch shows a loading indicator, then loads an asset into a
 * dialog's image view and hands the fragment and dialog to a CallbackHolder for when the load
 * ends. The save branch checks the three number fields and either shows every failed rule in one
 * error dialog, or copies the fields into the shared AppSession.bankingInformation and sends it on
 * a worker thread. On a 200 to 202 status it clears the session's banking data and opens the list
 * screen, which reloads because its list is then empty.
 */
package banking.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import adjudication.StringUtils;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.AppUtils;

import app.work.CallbackHolder;

import portal.aqua.entities.BankingInformation;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import solver.TextJoiner;

public final class BankingButtonListener implements View.OnClickListener {
    public final BankingInfoFragment fragment;
    public final int kind;

    public BankingButtonListener(BankingInfoFragment bankingInfoFragment, int kind) {
        this.kind = kind;
        this.fragment = bankingInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {

            case 0: {
                BankingInfoFragment fragment = this.fragment;
                // No show call appears in this branch; the dialog goes to the CallbackHolder
                // together with the image load.
                Dialog dialog = new Dialog(fragment.getContext());
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.photo_claim_dialog);
                ImageView imageView = (ImageView)dialog.findViewById(R.id.iv_preview_image);
                AppUtils.showLoadingDialog((Activity)fragment.layoutInflater.getContext(), true);
                portal.aqua.utils.MyPicasso.getPicasso().load(portal.aqua.utils.Constants.getUrlAssetByName(AppSession.cachedToken)).into(imageView, new CallbackHolder(10, fragment, dialog));
                return;
            }
            default: {
                BankingInfoFragment fragment = this.fragment;
                // Checks collect messages instead of stopping at the first failure: with transit
                // "123", institution "12" and account "", all three fail and the dialog lists
                // three lines, each ending in a newline.
                boolean transitEmpty = StringUtils.isTextEmpty(fragment.transitNumberField);
                String message = "";
                boolean valid;
                // A transit number needs at least 5 characters.
                if (!transitEmpty && fragment.transitNumberField.getText().toString().length() >= 5) {
                    valid = true;
                } else {
                    message = Strings.get("transitValidation") + "\n";
                    valid = false;
                }

                // An institution number needs at least 3 characters.
                if (StringUtils.isTextEmpty(fragment.institutionNumberField) || fragment.institutionNumberField.getText().toString().length() < 3) {
                    message = TextJoiner.startWith(message).append(Strings.get("institutionValidation")).append("\n").toString();
                    valid = false;
                }

                // An account number only needs to be non-empty.
                if (StringUtils.isTextEmpty(fragment.accountNumberField) || fragment.accountNumberField.getText().toString().length() == 0) {
                    message = TextJoiner.startWith(message).append(Strings.get("accountNumberValidation")).append("\n").toString();
                    valid = false;
                }

                if (!valid) {
                    fragment.showErrorDialog(message);
                }

                if (valid) {
                    AppUtils.showLoadingDialog(fragment.getActivity(), true);
                    // An existing session record is reused, so any fields not set below keep their
                    // values; a new record is created only when there is none.
                    if (AppSession.bankingInformation == null) {
                        AppSession.bankingInformation = new BankingInformation();
                    }

                    AppSession.bankingInformation.setAccountNumber(fragment.accountNumberField.getText().toString());
                    AppSession.bankingInformation.setInstitutionNumber(fragment.institutionNumberField.getText().toString());
                    AppSession.bankingInformation.setTransitNumber(fragment.transitNumberField.getText().toString());
                    // The bank name is copied without any check and may be empty.
                    AppSession.bankingInformation.setBankName(fragment.bankNameField.getText().toString());
                    // updateBankInformation returns its status directly, so it runs on a
                    // background thread and the result is handled back on the UI thread.
                    final Activity activity = fragment.getActivity();
                    // Captured before the thread starts, so the worker sends this object even if
                    // AppSession.bankingInformation is replaced in the meantime.
                    final BankingInformation info = AppSession.bankingInformation;
                    new Thread(() -> {
                        int status = 0;
                        try {
                            // Any RuntimeException, including one from a null AppSession.userInfo,
                            // becomes status 0; that matches neither result check, so the
                            // indicator just closes with no message.
                            status = (new ContentManager()).updateBankInformation(AppSession.userInfo.getEeClId(), info);
                        } catch (RuntimeException e) {
                            status = 0;
                        }
                        final int result = status;
                        activity.runOnUiThread(() -> {
                            // The indicator is hidden after success, failure and a thrown error.
                            AppUtils.showLoadingDialog(activity, false);
                            // If the user left the screen while the request ran, the fragment is
                            // detached and getContext would return null, so nothing more is done.
                            if (!fragment.isAdded()) {
                                return;
                            }
                            // Only 200, 201 and 202 count as success; clearing the list makes
                            // BankingListFragment.onResume fetch it again.
                            if (result == 200 || result == 201 || result == 202) {
                                AppSession.bankingInformation = null;
                                AppSession.bankingInformationList.clear();
                                Context context = fragment.getContext();
                                BankingListFragment listFragment = new BankingListFragment();
                                FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.content_frame, listFragment);
                                transaction.commit();
                            }

                            // Statuses from 400 up show a generic error; other codes such as 0,
                            // 204 or 3xx show nothing.
                            if (result >= 400) {
                                fragment.showErrorDialog(Strings.get("internalServerErrorBlurb"));
                            }
                        });
                    }).start();
                }
                return;
            }
        }
    }
}
