/*
 * Routes each view click to one screen action, chosen by the type fixed at construction, and casts
 * target to the object that action works on. Many cases only ask the target's listener to show a
 * new fragment, restart, finish or go back. Others check and save contact details, start a
 * password change on a worker thread, load a signature image behind a loading dialog, or replace
 * content_frame according to the current page. Several cases read and write static fields of other
 * classes, such as PairListAdapter's selection and MainActivity's current page, so that state is
 * shared across screens.
 */
package listeners;

import app.providers.ProviderViewHolder;
import app.providers.PairListAdapter;


import app.work.CallbackHolder;

import app.scheduling.BackgroundTask;

import app.session.PasswordChangeDialog;
import app.session.SessionTimer;

import app.util2.AppUtils;

import app.state.AppSession;

import app.strings.Strings;

import app.biometric.BiometricUtils;

import app.enrollment.ui.EnrollmentStepFragment;
import app.enrollment.ui.BankingOrDependentFragment;
import app.enrollment.ui.WelfareBeneficiariesStep;
import app.enrollment.ui.PensionBeneficiariesStep;
import app.enrollment.ui.EnrolmentCompletePage;
import app.enrollment.ui.EnrollmentQuestionPage;

import app.signing.ConfirmationForm;
import app.signing.ConfirmationScreen;

import app.dependent.DependentFragment;

import app.belviria.ui.AuthorizedContactEditFragment;
import app.belviria.ui.AuthorizedContactsFragment;

import app.beneficiary.BeneficiaryEditFragment;
import app.beneficiary.BeneficiaryFragment;
import app.beneficiary.BeneficiariesFragment;
import app.beneficiary.PensionBeneficiaryFragment;
import app.beneficiary.SigningFragment;

import app.preferences.ProfilePreferencesFragment;

import banking.ui.BankingInfoFragment;

import app.claims2.ClaimsHistoryFragment;
import app.claims2.PhotoListFragment;
import app.claims2.ClaimPhotosFragment;

import app.claims.handler.ReceiptsFragment;

import nortero.ProofFragment;

import adjudication.ClaimFragment;
import adjudication.ClaimSubmitFragment;

import wellness.WellnessBankFragment;

import dependents.CoveredDependentsFragment;

import app.cob.CobListFragment;

import claimreports.ClaimsReportFragment;

import app.contact.ui.ContactInfoFragment;


import androidx.appcompat.widget.BannerAndDownloadSource;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFImageWidget;
import com.dalvoza.androidsdk.ui.activities.UseEnvelopeActivity;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.entities.ClaimProperties;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import hsa.ui.HsaDetailsFragment;

/**
 * One click listener for many screens, chosen by type. The target must be the class that type's
 * case casts to. A mismatch only fails, with ClassCastException, when the view is clicked. Types
 * outside 0–19 and 23–27 leave the switch and are treated as a ClaimFragment.
 */
public final class ClickActionListener implements View.OnClickListener {

    /**
     * Picks the case that every click on this listener runs, and it never changes after
     * construction.
     */
    public final int type;
    /**
     * Held as Object and cast inside each case, so one field serves every target class.
     */
    public final Object target;

    public ClickActionListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Always builds a type 6 listener whose target is the context, so that context must also be an
     * Activity for the cast in case 6.
     */
    public ClickActionListener(BankingOrDependentFragment fragment, Context context) {
        this.type = 6;
        this.target = context;
    }

    @Override
    public final void onClick(View view) {
        // Each case casts target to its own class, acts and then returns, so no case falls through
        // to the next.
        switch (this.type) {

            case 0:
                OverpaymentsFragment fragment = (OverpaymentsFragment) this.target;
                // An empty paymentUrl, which the overpayments load sets before each period load,
                // makes the click do nothing; otherwise the URL goes to whatever app handles
                // ACTION_VIEW for it.
                if (!fragment.paymentUrl.isEmpty()) {
                    Uri webpage = Uri.parse(fragment.paymentUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    fragment.startActivity(intent);
                }
                return;
            case 1:
                HsaDetailsFragment detailsFragment = (HsaDetailsFragment) this.target;
                detailsFragment.showDisclaimerDialog();
                return;
            case 2:

                // selectedIndex, selectedProvider, noticeMessage and providerView are static, so
                // the selection lives outside any one row or adapter instance.
                ProviderViewHolder viewHolder = (ProviderViewHolder) this.target;
                PairListAdapter pairAdapter = viewHolder.adapter;

                CompoundButton radioButton = viewHolder.radioButton;

                // Clicking the checked row undoes the selection: the notice and the selected
                // provider are cleared and providerView is dimmed to 0.2 alpha.
                if (radioButton.isChecked()) {
                    ClaimSubmitFragment.noticeMessage = null;
                    radioButton.setChecked(false);
                    PairListAdapter.selectedProvider = null;
                    ClaimSubmitFragment.providerView.setAlpha(0.2f);
                } else {
                    radioButton.setChecked(true);

                    // The row's adapter position indexes providers, so the provider list and the
                    // rows must keep the same order.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    PairListAdapter.selectedIndex = adapterPosition;
                    PairListAdapter.selectedProvider = (ServiceProvider) pairAdapter.providers.get(adapterPosition);

                    // Full alpha and focus mark providerView as active again after an earlier
                    // deselect dimmed it.
                    ClaimSubmitFragment.providerView.setAlpha(1f);
                    ClaimSubmitFragment.providerView.setFocusable(true); // Ensure it's focusable
                    ClaimSubmitFragment.providerView.requestFocus();

                    // A null display name becomes empty, so the notice then reads only the
                    // localized label, a colon and a space.
                    String providerName = PairListAdapter.selectedProvider.getDisplayName() != null
                            ? PairListAdapter.selectedProvider.getDisplayName() : "";


                    ClaimSubmitFragment.noticeMessage = Strings.get("provider") + ": " + providerName;
                    // Rebinds every row after the static selection changed, not just the clicked
                    // one.
                    pairAdapter.notifyDataSetChanged();
                }


                return;
            case 3:
                app.contactinfo.ContactInfoFragment contactInfoFragment = (app.contactinfo.ContactInfoFragment) this.target;

                // The checks run in order and stop at the first failure, each showing the
                // validation blurb followed by the label of the failing field.
                String email = contactInfoFragment.emailInput.getText().toString();
                // Validate the email
                if (!AppUtils.isValidEmail(email)) {
                    String validationText = Strings.get("generalValidationBlurb") + ":\n" + Strings.get("email");
                    contactInfoFragment.showSaveError(validationText);
                    return;
                }

                // Validate the phone
                int length = com.google.android.gms.internal.measurement.TextHelpers.textLength(contactInfoFragment.phoneInput);
                // The phone may be empty or exactly 10 long: a 9-character entry shows the phone
                // error, while an empty field passes.
                if (length != 10 && length != 0) {
                    String validationText = Strings.get("generalValidationBlurb") + ":\n" + Strings.get("phoneNumber");
                    contactInfoFragment.showSaveError(validationText);
                    return;
                }

                // if the selected notification type's field is blank,
                // show a confirm dialog to clear that preference
                String phone = contactInfoFragment.phoneInput.getText().toString().trim();
                email = contactInfoFragment.emailInput.getText().toString().trim();

                // A blank field needs confirmation only when it is the channel chosen for message
                // notifications, SMS for the phone and EMAIL for the email;
                // getMessagesNotificationTypeId must not be null for these equals calls.
                if (phone.isEmpty() && AppSession.profilePreferences.getMessagesNotificationTypeId().equals("SMS")) {
                    contactInfoFragment.showConfirmDialog(Strings.get("clearSelectedPreferencePhone"));
                } else if (email.isEmpty() && AppSession.profilePreferences.getMessagesNotificationTypeId().equals("EMAIL")) {
                    contactInfoFragment.showConfirmDialog(Strings.get("clearSelectedPreferenceEmail"));
                } else {
                    // With no blank field on the chosen channel, the contact is saved directly.
                    contactInfoFragment.saveContact(false);
                }
                return;
            case 4:
                WellnessBankFragment bank = (WellnessBankFragment) this.target;
                bank.showDisclaimerDialog();
                return;
            case 5:
                EnrollmentStepFragment f = (EnrollmentStepFragment) this.target;
                // As in the other enrollment cases, a step without a listener ignores the click.
                if (f.listener != null) {
                    AuthorizedContactEditFragment contactEditFragment = new AuthorizedContactEditFragment();
                    contactEditFragment.creatingNew = true;
                    f.listener.showFragment(contactEditFragment);
                }
                return;
            case 6:
                // Target must be a Context that is also an Activity, because the loading dialog
                // call casts it.
                Context context = (Context) this.target;
                Dialog dialog = new Dialog(context);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_signature_prompt);
                ImageView signatureImage = dialog.findViewById(R.id.signatureImage);
                // dialog.show() is never called here. The dialog and context go to
                // CallbackHolder(13, ...), and the loading dialog is already showing when the
                // request starts.
                AppUtils.showLoadingDialog((Activity) context, true);

                // The image address is built from AppSession.cachedToken, and when the load into
                // signatureImage ends, CallbackHolder type 13 receives the dialog and the context.
                com.bumptech.glide.PrinterBaseAndPicasso.picasso().load(android.support.v4.media.session.UrlAndViewHelpers.assetUrl(AppSession.cachedToken))
                        .into(signatureImage, new CallbackHolder(13, dialog, context));

                return;
            case 7: {
                PensionBeneficiariesStep p = (PensionBeneficiariesStep) this.target;
                if (p.listener != null) {

                    // Opens the beneficiary editor for a new PENSION entry, with addMode and
                    // editing set before it is shown.
                    BeneficiaryEditFragment editFragment = new BeneficiaryEditFragment();
                    editFragment.addMode = true;
                    editFragment.planType = "PENSION";
                    editFragment.editing = true;
                    p.listener.showFragment(editFragment);
                }
            }
            return;
            case 8: {
                WelfareBeneficiariesStep w = (WelfareBeneficiariesStep) this.target;
                if (w.listener != null) {
                    // The WELFARE counterpart of case 7, built on BeneficiaryFragment with
                    // isAddMode and isExisting set.
                    BeneficiaryFragment beneficiaryFragment = new BeneficiaryFragment();
                    beneficiaryFragment.isAddMode = true;

                    beneficiaryFragment.familyType = "WELFARE";

                    beneficiaryFragment.isExisting = true;
                    w.listener.showFragment(beneficiaryFragment);
                }
            }
            return;
            case 9:
                BankingOrDependentFragment b = (BankingOrDependentFragment) this.target;
                if (b.listener != null) {
                    // Shows the dependent screen read-only through the fragment's listener.
                    DependentFragment dependentFragment = new DependentFragment();
                    dependentFragment.isReadOnly = true;
                    b.listener.showFragment(dependentFragment);
                }
                return;
            case 10:
                EnrolmentCompletePage completePage = (EnrolmentCompletePage) this.target;
                if (completePage.listener != null) {
                    // Cases 10 and 16 both call restart on their page's listener, while case 13
                    // calls goBack instead.
                    completePage.listener.restart();
                }
                return;
            case 11:
                EnrollmentStepFragment enrollmentStepFragment = (EnrollmentStepFragment) this.target;
                if (enrollmentStepFragment.listener != null) {
                    // filter is static and so shared by every ProofFragment; it is reset to empty
                    // before the read-only proof screen is built.
                    ProofFragment.filter = "";
                    ProofFragment proofFragment = new ProofFragment();
                    proofFragment.readOnly = true;
                    enrollmentStepFragment.listener.showFragment(proofFragment);

                }
                return;
            case 12:
                PasswordChangeDialog passwordChangeDialog = (PasswordChangeDialog) this.target;
                // Both fields are read on the main thread, so the background task gets only plain
                // strings.
                String newPassword = passwordChangeDialog.newPasswordField.getText().toString();
                String oldPassword = passwordChangeDialog.currentPasswordField.getText().toString();

                // Each click makes its own single-thread executor, and shutdown() right after
                // execute lets the one queued BackgroundTask run to the end before the thread
                // stops. The main-looper handler goes along so the task has a path back to the UI
                // thread.
                Executor executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());

                AppUtils.showLoadingDialog(passwordChangeDialog.activity, true);

                executor.execute(new BackgroundTask(passwordChangeDialog, newPassword, oldPassword, handler, 2));
                ((ExecutorService) executor).shutdown();
                return;
            case 13:

                EnrollmentStepFragment stepFragment = (EnrollmentStepFragment) this.target;
                if (stepFragment.listener != null) {
                    stepFragment.listener.goBack();
                }
                return;
            case 14: {

                ConfirmationScreen confirmationScreen = (ConfirmationScreen) this.target;
                // Cases 14 and 15 end enrollment through their screen's listener and ignore the
                // click when there is none.
                if (confirmationScreen.listener != null) {
                    confirmationScreen.listener.finishEnrollment();
                }
            }
            return;
            case 15: {

                ConfirmationForm confirmationForm = (ConfirmationForm) this.target;
                if (confirmationForm.listener != null) {
                    confirmationForm.listener.finishEnrollment();
                }
            }
            return;
            case 16:
                EnrollmentQuestionPage questionPage = (EnrollmentQuestionPage) this.target;
                if (questionPage.listener != null) {
                    questionPage.listener.restart();

                }
                return;
            case 17:
                DSMPDFImageWidget mdsmpdfImageWidget = (DSMPDFImageWidget) this.target;
                // The widget reports itself as selected, with false, to its document's widget
                // listener; without a listener the click has no effect.
                if (mdsmpdfImageWidget.getDoc().getWidgetListener() != null) mdsmpdfImageWidget.getDoc().getWidgetListener().onWidgetSelected(mdsmpdfImageWidget, false);
                return;
            case 18:
                UseEnvelopeActivity useEnvelopeActivity = (UseEnvelopeActivity) this.target;
                // The clicked view is the send button; its label goes with the click.
                useEnvelopeActivity.onSendButtonClick(((android.widget.TextView) view).getText().toString());
                return;
            case 19:
                FragmentActivity hostActivity = (FragmentActivity) this.target;
                // The dialog toolbar's back arrow hands a back press to the activity.
                hostActivity.onBackPressed();
                return;
            // Types 20 and 21 were signing-SDK click lambdas that match no click handler in the
            // sources of ConfirmSignerDialogFragment or OnlineSigningFragment, and 22 the date
            // picker's own (a library's); nothing builds them.
            case 23:

                MainActivity mainActivity = (MainActivity) this.target;

                FragmentManager fm;
                // currentPageId is static and decides what this click opens; an id with no branch
                // leaves nextFragment null, so nothing happens.
                int curId = MainActivity.currentPageId;
                Fragment nextFragment = null;

                if (curId == 100) {

                    // The contact screen opens in editable mode.
                    nextFragment = new ContactInfoFragment();
                    ((ContactInfoFragment) nextFragment).editable = true;

                } else if (curId == 101) // banking
                {
                    nextFragment = new BankingInfoFragment();
                } else if (curId == 103) // preferences
                {
                    nextFragment = new ProfilePreferencesFragment();
                } else if (curId == 104) // authorized contacts
                {
                    nextFragment = new AuthorizedContactsFragment();
                } else if (curId == 201) // cob list
                {
                    nextFragment = new CobListFragment();
                } else if (curId == 202) // beneficiaries
                {
                    nextFragment = new BeneficiariesFragment();
                } else if (curId == 300) {
                    // claim history report

                    String tp = ClaimsHistoryFragment.lastTimePeriodId;

                    MainActivity mai = MainActivity.instance;

                    // Page 300 exports instead of navigating: the PDF is named from the localized
                    // report title, and MainActivity.instance starts document creation with a
                    // callback that wraps it. With no instance the export is skipped.
                    String fileName = Strings.get("claimHistoryReport") + ".pdf";
                    app.assets.BackgroundTask documentCallback = new app.assets.BackgroundTask(mai, new BannerAndDownloadSource(17, mai));

                    if (mai != null)
                        mai.startCreateDocument(fileName, documentCallback);

                } else if (curId == 105) {
                    ClaimsReportFragment claimsReportFragment = new ClaimsReportFragment();
                    nextFragment = claimsReportFragment;

                } else if (curId == 301) {
                    // Page 301 opens the photo list only if the claim's properties load, show the
                    // claim as editable, and the lock call succeeds. Any failure shows the retry
                    // alert and hides the title, and nextFragment stays null.
                    ClaimProperties claimProperties = null;
                    try {
                        claimProperties = ContentManager.getInstance().getClaimProperties(AppSession.userInfo.getEeClId(), ClaimPhotosFragment.claimEntry.getId());
                    } catch (IOException e) {
                    }
                    if (claimProperties != null && claimProperties.getClaimEditable()) {
                        try {
                            ContentManager.getInstance().claimLock(AppSession.userInfo.getEeClId(), ClaimPhotosFragment.claimEntry.getId());
                            Object photoAdapter = PhotoListFragment.photoAdapter;
                            PhotoListFragment photoListFragment = new PhotoListFragment();
                            nextFragment = photoListFragment;
                            photoListFragment.claimEditable = false;
                            photoListFragment.mainActivity = MainActivity.instance;
                        } catch (IOException ex) {
                            BiometricUtils.showAlert(SessionTimer.instance, null, Strings.get("sorryTryAgain"));

                            MainActivity.titleView.setVisibility(View.INVISIBLE); // hide the title
                        }

                    } else {
                        BiometricUtils.showAlert(SessionTimer.instance, null, Strings.get("sorryTryAgain"));
                        MainActivity.titleView.setVisibility(View.INVISIBLE); // hide the title
                    }
                } else if (curId == 302) {
                    // Page 302 runs the same fetch, editable check and lock for the receipts claim
                    // named by the static ReceiptsFragment.claimId.
                    ClaimProperties claimProperties = null;
                    try {
                        // Like page 301, a failed properties fetch here leaves claimProperties
                        // null and is routed to the alert.
                        claimProperties = ContentManager.getInstance().getClaimProperties(AppSession.userInfo.getEeClId(), ReceiptsFragment.claimId);
                    } catch (
                            IOException e) {
                    }
                    if (claimProperties != null && claimProperties.getClaimEditable()) {
                        try {
                            ContentManager.getInstance().claimLock(AppSession.userInfo.getEeClId(), ReceiptsFragment.claimId);
                            // claimId is saved before the ReceiptsFragment is built and written
                            // back after it, and the static referralMode and submitted flags are
                            // reset to false.
                            String savedClaimId = ReceiptsFragment.claimId;
                            ReceiptsFragment receiptsFragment = new ReceiptsFragment(0);
                            nextFragment = receiptsFragment;
                            receiptsFragment.claimEditable = false;
                            ReceiptsFragment.claimId = savedClaimId;
                            receiptsFragment.readOnly = false;
                            ReceiptsFragment.referralMode = false;
                            ReceiptsFragment.submitted = false;
                        } catch (IOException ex) {
                            BiometricUtils.showAlert(SessionTimer.instance, null, Strings.get("sorryTryAgain"));

                            MainActivity.titleView.setVisibility(View.INVISIBLE); // hide the title
                        }

                    } else {
                        BiometricUtils.showAlert(SessionTimer.instance, null, Strings.get("sorryTryAgain"));

                        MainActivity.titleView.setVisibility(View.INVISIBLE); // hide the title
                    }

                }
                // Only a chosen fragment gets a transaction on content_frame. The export and
                // alert paths leave the current screen as it is.
                if (nextFragment != null) {
                    fm = mainActivity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction trans = fm.beginTransaction();
                    trans.replace(R.id.content_frame, nextFragment);
                    // A null back stack name still records the replace, so a back press returns to
                    // the previous page.
                    trans.addToBackStack(null);
                    trans.commit();
                }

                return;
            case 24:
                BeneficiariesFragment beneficiariesFragment = (BeneficiariesFragment) this.target;
                FragmentManager fragmentManager;
                SigningFragment newFragment = new SigningFragment("WELFARE");

                // Start the transaction to the new fragment
                fragmentManager = (((FragmentActivity) beneficiariesFragment.getContext()).getSupportFragmentManager());
                androidx.fragment.app.FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.replace(R.id.content_frame, newFragment);
                trans.addToBackStack("ben");
                trans.commit();
                return;
            case 25:

                PensionBeneficiaryFragment pensionBeneficiaryFragment = (PensionBeneficiaryFragment) this.target;
                FragmentManager pensionFragmentManager;
                // The same steps as case 24, for PENSION and under the same back stack name.
                SigningFragment pensionSigningFragment = new SigningFragment("PENSION");
                pensionFragmentManager = (((FragmentActivity) pensionBeneficiaryFragment.getContext()).getSupportFragmentManager());

                androidx.fragment.app.FragmentTransaction pensionTransaction = pensionFragmentManager.beginTransaction();
                pensionTransaction.replace(R.id.content_frame, pensionSigningFragment);
                pensionTransaction.addToBackStack("ben");
                pensionTransaction.commit();
                return;
            case 26:
                HSARecord hsaRecord = (HSARecord) this.target;
                HSARecord.openPdf(hsaRecord, view);
                return;
            case 27:
                CoveredDependentsFragment coveredDependentsFragment = (CoveredDependentsFragment) this.target;
                // popBackStack queues the pop of the top entry, which runs later on the main
                // thread and not during this click.
                coveredDependentsFragment.getActivity().getSupportFragmentManager().popBackStack();

                return;
        }
        // Every case above returns, so only types without a case reach this fallback.
        ClaimFragment claimFragment = (ClaimFragment) this.target;
        AppUtils.popFragments(2, claimFragment.getActivity());
    }

}
