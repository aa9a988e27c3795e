/*
 * One View.OnClickListener class serves many screens by switching on an integer kind fixed at
 * construction. It casts the stored target to the type that kind expects. Each kind runs its own
 * handler and returns: picker buttons, enrollment checkboxes, message rows, authorized contact
 * rows, toolbar collapse, navigation toggle, alert buttons, the biometric toggle and report
 * generation. Any other kind opens the report selection screen. A target that does not match its
 * kind fails with a ClassCastException on click.
 */
package app.attachment;

import app.assets.BackgroundTask;

import app.belviria.ui.AuthorizedContactEditFragment;

import app.enrollment.ui.EnrollmentListener;
import app.enrollment.ui.PensionDisclaimerPage;

import app.messages3.MessageCentreFragment;
import app.messages3.MessageDetailFragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.AlertHolder;
import app.ui.NavigationToggle;

import java.util.ArrayList;

import app.modes.ItemHolder;

import portal.aqua.entities.AuthorizedContact;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Message;
import portal.aqua.entities.TimePeriod;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

import app.util2.AppUtils;
import app.strings.Strings;
import app.report.ReportSelectionFragment;
import app.report.ReportsMenuFragment;
import app.dispatch.GenericDialogClickListener;
import app.work.CallbackHolder;
import app.work.DownloadBodySource;
import app.state.AppSession;
import app.biometric.BiometricUtils;
import app.security.BiometricFragment;
import app.listeners.CompletionCallback;

public final class MultiClickHandler implements View.OnClickListener{

    /**
     * Chooses the branch in onClick; values 0 to 10 have their own cases and anything else falls
     * to default.
     */
    public final int kind;
    /**
     * Its runtime type must match the kind, e.g. AttachmentPickerBase for 0 or
     * ReportSelectionFragment for 10.
     */
    public final Object target;

    public MultiClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:                     // AttachmentPickerBase buttons
                AttachmentPickerBase picker = (AttachmentPickerBase)target;
                // Buttons are told apart by view id; a click on any other view does nothing.
                if (v.getId() == R.id.attach_cancel) {
                    CompletionCallback host = picker.hostListener;
                    if (host != null)
                        host.onComplete();
                    // The host's onComplete runs before the dismiss, and only when a
                    // CompletionCallback was set.
                    picker.dismiss();
                } else if (v.getId() == R.id.attach_camera) {
                    ((AttachmentPickerDialog) picker.dialogRef).launchCamera();
                } else if (v.getId() == R.id.attach_gallery) {
                    ((AttachmentPickerDialog) picker.dialogRef).launchGallery();
                }
                return;
            // Enables the enrollment Next step when the clicked checkbox is checked and disables
            // it when unchecked; the clicked view must be a CheckBox. Kind 5 does the same.
            case 1:
                PensionDisclaimerPage page = (PensionDisclaimerPage)target;
                EnrollmentListener listener = (EnrollmentListener) page.listener;
                if (listener != null)
                    listener.setNextEnabled(((CheckBox)v).isChecked());
                return;
            case 2:             // Message list row
                Message item = (Message)target;
                // The null check comes before equals. Any row type other than the two header
                // markers opens the message detail (app.messages) with the row id under "messageId".
                if(item.getRowTypeId() != null && item.getRowTypeId().equals("HEADER-MULTI-DETAIL")) {
                    // Opens the thread list with an empty thread list and this message, and adds
                    // it to the back stack as "thread_fragment".
                    MessageCentreFragment fragment = new MessageCentreFragment();
                    fragment.threads = new ArrayList<>();
                    fragment.message = item;
                    FragmentActivity activity = (FragmentActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack("thread_fragment");
                    fragmentTransaction.commit();
                }
                else if(item.getRowTypeId() != null && item.getRowTypeId().equals("HEADER-ONE-DETAIL")) {
                    // Opens the detail page with a one-item id list starting at index 0.
                    ArrayList<String> arr = new ArrayList<>();
                    arr.add(item.getId());
                    MessageDetailFragment fragment = new MessageDetailFragment(arr, 0, null);
                    FragmentActivity activity = (FragmentActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack("message_fragment");
                    fragmentTransaction.commit();
                }
                else{
                    // The message id travels in the arguments under "messageId".
                    Fragment fragment = new app.messages.MessageDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("messageId", item.getId());
                    fragment.setArguments(bundle);
                    FragmentActivity activity = (FragmentActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack("message_fragment");
                    fragmentTransaction.commit();
                }
                return;
            // Runs the holder's own action; this listener adds nothing else.
            case 3:             // ItemHolder
                ((ItemHolder)target).execute();
                return;
            case 4:
                // Toolbar: collapse the expanded action view
                ((Toolbar)target).collapseActionView();
                return;
            case 5:
                PensionDisclaimerPage disclaimerPage = (PensionDisclaimerPage)target;
                EnrollmentListener enrollmentListener = (EnrollmentListener) disclaimerPage.listener;
                if (enrollmentListener != null)
                    enrollmentListener.setNextEnabled(((CheckBox)v).isChecked());
                return;
            // Opens the edit screen for the contact stored as target, replacing content_frame and
            // adding it to the back stack as "two".
            case 6:         // Authorized contact row
                AuthorizedContact authContact = (AuthorizedContact)target;
                AuthorizedContactEditFragment fragment = new AuthorizedContactEditFragment();
                fragment.contact = authContact;
                FragmentActivity activity = (FragmentActivity) v.getContext();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack("two");
                fragmentTransaction.commit();
                return;
            case 7:             // NavigationToggle
                NavigationToggle toggle = (NavigationToggle)target;
                // Clicks are ignored while the toggle is disabled.
                if(toggle.enabled)
                    toggle.toggle();
                return;
            case 8:
                // AlertHolder
                AlertHolder self = (AlertHolder)target;
                android.os.Message msg = null;
                // Sends a copy of the stored message for the matching button, so the template can
                // be sent again on later clicks. A button with no message sends nothing.
                if (v == self.positiveButton && self.positiveMessage != null) {
                    msg = android.os.Message.obtain(self.positiveMessage);
                } else if (v == self.negativeButton && self.negativeMessage != null) {
                    msg = android.os.Message.obtain(self.negativeMessage);
                } else if (v == self.neutralButton && self.neutralMessage != null) {
                    msg = android.os.Message.obtain(self.neutralMessage);
                }
                if(msg != null)
                    msg.sendToTarget();

                // This what-1 message with the dialog interface is posted on every click, whether
                // or not a button message was sent.
                self.handler.obtainMessage(1, self.dialogInterface).sendToTarget();
                return;
            case 9:             // Biometric login toggle
                boolean previous = BiometricUtils.hasSavedPassword;
                BiometricFragment biometricFragment = (BiometricFragment)target;
                // An unchanged toggle, compared with the saved-password flag, just leaves the
                // screen.
                if(previous == biometricFragment.toggle.isChecked())
                        biometricFragment.getActivity().getSupportFragmentManager().popBackStack();
                else if(biometricFragment.toggle.isChecked()){
                    // When biometrics are not yet marked available, canAuthenticate is called once
                    // to re-check, and any exception it throws is ignored.
                    if(!BiometricUtils.biometricAvailable){
                        try {
                            BiometricUtils.canAuthenticate(biometricFragment.getActivity());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    // Still unavailable: the toggle is switched back off and an alert with the
                    // translated "sorry" and "bioNotSetupBlurb" texts is shown.
                    if(!BiometricUtils.biometricAvailable){
                        biometricFragment.toggle.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle(Strings.translate("sorry"));
                        builder.setMessage(Strings.translate("bioNotSetupBlurb"));
                        builder.setPositiveButton(Strings.translate("ok"), new GenericDialogClickListener(18));
                        builder.show();
                    }
                    else {
                        // The toggle is reset to off before the credentials dialog opens, so the
                        // switch does not show enabled while that dialog is running.
                        biometricFragment.toggle.setChecked(false);
                        CallbackHolder callback = new CallbackHolder(11);
                        callback.source = biometricFragment;
                        callback.showCredentialsDialog(MainActivity.instance);
                    }
                } else {
                    // Turning the toggle off clears the saved-password flag and stores it before
                    // leaving the screen.
                    BiometricUtils.hasSavedPassword = false;
                    BiometricUtils.savePreferences();
                    biometricFragment.getActivity().getSupportFragmentManager().popBackStack();
                }
                return;
            case 10:  // Report generation
                ReportSelectionFragment reportFragment = (ReportSelectionFragment)target;
                ArrayList spinners = reportFragment.spinners;

                // For both report types, spinner 0 at position 0 is rejected with the validation
                // message before any filter is touched.
                if (reportFragment.selectedReport.equals("claimHistoryReport")) {
                    if (((Spinner) spinners.get(0)).getSelectedItemPosition() == 0) {
                        reportFragment.showValidationMessage(reportFragment.selectedReport);
                        return;
                    }
                }
                else if (reportFragment.selectedReport.equals("planMaximumsReport")) {
                    if(((Spinner) spinners.get(0)).getSelectedItemPosition() == 0){
                        reportFragment.showValidationMessage(reportFragment.selectedReport);
                        return;
                    }
                }

                if(reportFragment.selectedReport.equals("claimHistoryReport")) {
                    // Claim history also requires yearNames and three session lists to be non-empty.
                    // Otherwise only the validation message is shown.
                    if(reportFragment.yearNames.size() >= 1 && !(AppSession.listF.isEmpty()) && !(AppSession.listE.isEmpty()) && !(AppSession.listH.isEmpty())) {
                        // Filters C, B, D and E are cleared first, so values from an earlier run
                        // never leak into this request.
                        MainActivity mainActivity = MainActivity.instance;
                        reportFragment.filterC = null;
                        reportFragment.filterB = null;
                        reportFragment.filterD = null;
                        reportFragment.filterE = null;
                        try {
                            // Spinner 0 position 0 was rejected above, so position p maps to index
                            // p-1 in years; for example, position 3 reads index 2. The other
                            // spinners index their lists directly.
                            int selectedPosition = ((Spinner) spinners.get(0)).getSelectedItemPosition() - 1;
                            reportFragment.filterC = ((TimePeriod) reportFragment.years.get(selectedPosition)).getId();

                            // Claimants, listH and planOptions are indexed by spinner position
                            // with no offset, e.g. position 0 reads entry 0.
                            selectedPosition = ((Spinner) spinners.get(1)).getSelectedItemPosition();
                            reportFragment.filterD = spinners.get(1) == null ? null : ((Dependent) reportFragment.claimants.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners.get(2)).getSelectedItemPosition();
                            reportFragment.filterE = spinners.get(2) ==  null ? null : ((TimePeriod) AppSession.listH.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners.get(3)).getSelectedItemPosition();
                            reportFragment.filterB = spinners.get(3) == null ? null : ((TimePeriod) reportFragment.planOptions.get(selectedPosition)).getId();

                            // Choosing the first plan option means no plan filter. If spinner 3
                            // sits at 0, filterB equals planOptions[0]'s id and becomes null. The
                            // same rule applies to the first claimant for filterD.
                            if (reportFragment.filterB.equals(((TimePeriod) reportFragment.planOptions.get(0)).getId()))
                                reportFragment.filterB = null;

                            if (reportFragment.filterD.equals(((Dependent) reportFragment.claimants.get(0)).getId()))
                                reportFragment.filterD = null;
                        }
                        catch (Exception e){
                            // Any failure in the block, such as an out-of-range index or a null id
                            // reaching equals, clears B, D and E. filterC keeps whatever value it
                            // already received.
                            reportFragment.filterB = null;
                            reportFragment.filterD = null;
                            reportFragment.filterE = null;
                        }
                        // The file name is the looked-up report name with ".pdf" appended.
                        String filename = Strings.lookup("claimHistoryReport") + ".pdf";

                        // The document is created through MainActivity with a BackgroundTask whose
                        // callback is a CallbackHolder of kind 14 bound to this fragment.
                        CallbackHolder callback = new CallbackHolder(14, reportFragment, mainActivity);
                        BackgroundTask task = new BackgroundTask(mainActivity, callback);

                        // Without MainActivity.instance no document is started, though the
                        // filters above have already been changed.
                        if (mainActivity != null)
                            mainActivity.startCreateDocument(filename, task);
                    } else{
                        reportFragment.showValidationMessage(reportFragment.selectedReport);
                    }
                }
                else if(reportFragment.selectedReport.equals("planMaximumsReport")) {
                    // Plan maximums requires selectionNames and familyMemberNames to be non-empty.
                    if(reportFragment.selectionNames.isEmpty() || reportFragment.familyMemberNames.isEmpty()){
                        // Either name list being empty stops generation with the validation
                        // message only.
                        reportFragment.showValidationMessage(reportFragment.selectedReport);
                    }
                    else{
                        MainActivity mainActivity = MainActivity.instance;
                        reportFragment.filterB = null;
                        reportFragment.filterA = null;

                        try {
                            // Same one-position offset as the years spinner: position 1 reads
                            // planOptions[0], position 3 reads index 2.
                            int selectedPosition = ((Spinner) spinners.get(0)).getSelectedItemPosition() - 1;
                            reportFragment.filterB = ((TimePeriod) reportFragment.planOptions.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners.get(1)).getSelectedItemPosition();
                            // Selecting the first dependent option clears filterA, as the equals
                            // check below shows.
                            reportFragment.filterA = spinners.get(1) == null ? null : ((TimePeriod) reportFragment.dependentOptions.get(selectedPosition)).getId();

                            if (reportFragment.filterA.equals(((TimePeriod) reportFragment.dependentOptions.get(0)).getId()))
                                reportFragment.filterA = null;
                        }
                        catch (Exception e){
                            // Only filterA is reset on failure; filterB keeps any value already
                            // set.
                            reportFragment.filterA = null;
                        }
                        // This report always uses the fixed name "report.pdf".
                        String filename = "report.pdf";

                        // Unlike claim history, the callback here is a DownloadBodySource of kind
                        // 14.
                        DownloadBodySource callback = new DownloadBodySource(14, reportFragment, mainActivity);
                        BackgroundTask task = new BackgroundTask(mainActivity, callback);

                        if (mainActivity != null)
                            mainActivity.startCreateDocument(filename, task);
                    }
                }
                return;
            // Every kind outside 0 to 10 lands here. The target must be a ReportsMenuFragment,
            // whose context is used to open the selection screen preset to "planMaximumsReport".
            default:
                Fragment selectionFragment = new ReportSelectionFragment();
                Bundle arguments = new Bundle();
                arguments.putString("SELECTED_REPORT", "planMaximumsReport");
                selectionFragment.setArguments(arguments);
                AppUtils.addFragment(((ReportsMenuFragment)target).getContext(), selectionFragment);
        }
    }
}
