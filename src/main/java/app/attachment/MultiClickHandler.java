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
import app.work.StringUtils;
import app.state.AppSession;
import app.biometric.BiometricUtils;
import app.security.BiometricFragment;
import app.listeners.CompletionCallback;

/**
 * One click listener shared by several screens. kind picks the branch, and target must be of the
 * type that branch casts to, otherwise onClick throws ClassCastException. Any kind outside 0–10
 * treats target as a ReportsMenuFragment.
 */
public final class MultiClickHandler implements View.OnClickListener{

    public final int kind;
    public final Object target;

    public MultiClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Every case ends in return, so no branch falls through into the next one.
        switch (kind) {
            case 0:                     // AttachmentPickerBase buttons
                AttachmentPickerBase me = (AttachmentPickerBase)target;
                if (v.getId() == R.id.attach_cancel) {
                    CompletionCallback host = me.hostListener;
                    if (host != null)
                        host.onComplete();
                    // The host hears of the cancel before the dialog is dismissed.
                    me.dismiss();
                } else if (v.getId() == R.id.attach_camera) {
                    ((AttachmentPickerDialog) me.dialogRef).launchCamera();
                } else if (v.getId() == R.id.attach_gallery) {
                    ((AttachmentPickerDialog) me.dialogRef).launchGallery();
                }
                return;
            // Cases 1 and 5 behave the same. v must be a CheckBox, and Next is enabled exactly
            // when it is checked.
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
                    MessageCentreFragment fragment = new MessageCentreFragment();
                    fragment.threads = new ArrayList<>();
                    fragment.message = item;
                    // The view's context must be a FragmentActivity for this cast to succeed. The
                    // same applies in case 6.
                    FragmentActivity activity = (FragmentActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack("thread_fragment");
                    fragmentTransaction.commit();
                }
                else if(item.getRowTypeId() != null && item.getRowTypeId().equals("HEADER-ONE-DETAIL")) {
                    // The detail screen receives a one-element id list, and index 0 points at this
                    // row.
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
            case 3:             // ItemHolder
                ((ItemHolder)target).execute();
                return;
            case 4:
                // Toolbar: collapse the expanded action view
                ((Toolbar)target).collapseActionView();
                return;
            case 5:
                PensionDisclaimerPage page5 = (PensionDisclaimerPage)target;
                EnrollmentListener listener5 = (EnrollmentListener) page5.listener;
                if (listener5 != null)
                    listener5.setNextEnabled(((CheckBox)v).isChecked());
                return;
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
                NavigationToggle adapter = (NavigationToggle)target;
                // Clicks are ignored while the toggle is disabled.
                if(adapter.enabled)
                    adapter.toggle();
                return;
            case 8:
                // AlertHolder
                AlertHolder self = (AlertHolder)target;
                android.os.Message msg = null;
                // Only the clicked button's stored message is sent, and a copy is sent. The stored
                // template stays unused, so the next click can copy it again.
                if (v == self.positiveButton && self.positiveMessage != null) {
                    msg = android.os.Message.obtain(self.positiveMessage);
                } else if (v == self.negativeButton && self.negativeMessage != null) {
                    msg = android.os.Message.obtain(self.negativeMessage);
                } else if (v == self.neutralButton && self.neutralMessage != null) {
                    msg = android.os.Message.obtain(self.neutralMessage);
                }
                if(msg != null)
                    msg.sendToTarget();

                // Message 1 with dialogInterface is sent on every click in this case. This happens
                // even when the clicked view matched no button or that button has no stored
                // message.
                self.handler.obtainMessage(1, self.dialogInterface).sendToTarget();
                return;
            case 9:             // Biometric login toggle
                // The stored flag is read before any change. When the toggle already matches it,
                // nothing needs saving.
                boolean previous = BiometricUtils.hasSavedPassword;
                BiometricFragment me9 = (BiometricFragment)target;
                if(previous == me9.toggle.isChecked())
                        me9.getActivity().getSupportFragmentManager().popBackStack();
                else if(me9.toggle.isChecked()){
                    // canAuthenticate is retried only when availability is not yet known to be
                    // true. An exception is ignored, and the flag re-read below decides the
                    // outcome.
                    if(!BiometricUtils.biometricAvailable){
                        try {
                            BiometricUtils.canAuthenticate(me9.getActivity());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    if(!BiometricUtils.biometricAvailable){
                        // The toggle is left unchecked on both enabling paths, and
                        // hasSavedPassword is not changed here.
                        me9.toggle.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle(Strings.translate("sorry"));
                        builder.setMessage(Strings.translate("bioNotSetupBlurb"));
                        builder.setPositiveButton(Strings.translate("ok"), new GenericDialogClickListener(18));
                        builder.show();
                    }
                    else {
                        me9.toggle.setChecked(false);
                        CallbackHolder callback4 = new CallbackHolder(11);
                        callback4.source = me9;
                        callback4.showCredentialsDialog(MainActivity.instance);
                    }
                } else {
                    // Switching off clears the saved flag and persists it before the fragment
                    // manager call.
                    BiometricUtils.hasSavedPassword = false;
                    BiometricUtils.savePreferences();
                    me9.getActivity().getSupportFragmentManager().popBackStack();
                }
                return;
            case 10:  // Report generation
                ReportSelectionFragment me10 = (ReportSelectionFragment)target;
                ArrayList spinners10 = me10.spinners;

                // selectedReport must be non-null. Both report types reject position 0 of the
                // first spinner before anything else runs.
                if (me10.selectedReport.equals("claimHistoryReport")) {
                    if (((Spinner) spinners10.get(0)).getSelectedItemPosition() == 0) {
                        me10.showValidationMessage(me10.selectedReport);
                        return;
                    }
                }
                else if (me10.selectedReport.equals("planMaximumsReport")) {
                    if(((Spinner) spinners10.get(0)).getSelectedItemPosition() == 0){
                        me10.showValidationMessage(me10.selectedReport);
                        return;
                    }
                }

                if(me10.selectedReport.equals("claimHistoryReport")) {
                    // Claim history also requires yearNames and three session lists to be non-empty.
                    // Otherwise only the validation message is shown.
                    if(me10.yearNames.size() >= 1 && !(AppSession.listF.isEmpty()) && !(AppSession.listE.isEmpty()) && !(AppSession.listH.isEmpty())) {
                        MainActivity mainActivity = MainActivity.instance;
                        me10.filterC = null;
                        me10.filterB = null;
                        me10.filterD = null;
                        me10.filterE = null;
                        try {
                            // Spinner 0 position 0 was rejected above, so position p maps to index
                            // p-1 in dependents; for example, position 3 reads index 2. The other
                            // spinners index their lists directly.
                            int selectedPosition = ((Spinner) spinners10.get(0)).getSelectedItemPosition() - 1;
                            me10.filterC = ((TimePeriod) me10.dependents.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners10.get(1)).getSelectedItemPosition();
                            me10.filterD = spinners10.get(1) == null ? null : ((Dependent) me10.timePeriods.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners10.get(2)).getSelectedItemPosition();
                            me10.filterE = spinners10.get(2) ==  null ? null : ((TimePeriod) AppSession.listH.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners10.get(3)).getSelectedItemPosition();
                            me10.filterB = spinners10.get(3) == null ? null : ((TimePeriod) me10.planOptions.get(selectedPosition)).getId();

                            // A selection equal to the first entry's id becomes null, so choosing
                            // the first entry applies no filter for that spinner.
                            if (me10.filterB.equals(((TimePeriod) me10.planOptions.get(0)).getId()))
                                me10.filterB = null;

                            if (me10.filterD.equals(((Dependent) me10.timePeriods.get(0)).getId()))
                                me10.filterD = null;
                        }
                        catch (Exception e){
                            me10.filterB = null;
                            me10.filterD = null;
                            me10.filterE = null;
                        }
                        // The claim history file is named after the translated report name plus
                        // ".pdf". Plan maximums always uses "report.pdf".
                        String filename = Strings.lookup("claimHistoryReport") + ".pdf";

                        CallbackHolder callback = new CallbackHolder(14, me10, mainActivity);
                        BackgroundTask task = new BackgroundTask(mainActivity, callback);

                        // Without MainActivity.instance no document is started, though the
                        // filters above have already been changed.
                        if (mainActivity != null)
                            mainActivity.startCreateDocument(filename, task);
                    } else{
                        me10.showValidationMessage(me10.selectedReport);
                    }
                }
                else if(me10.selectedReport.equals("planMaximumsReport")) {
                    // Plan maximums requires selectionNames and familyMemberNames to be non-empty.
                    if(me10.selectionNames.isEmpty() || me10.familyMemberNames.isEmpty()){
                        me10.showValidationMessage(me10.selectedReport);
                    }
                    else{
                        MainActivity mainActivity = MainActivity.instance;
                        me10.filterB = null;
                        me10.filterA = null;

                        try {
                            // Same one-position offset as the claim history branch, because
                            // position 0 of the first spinner fails validation.
                            int selectedPosition = ((Spinner) spinners10.get(0)).getSelectedItemPosition() - 1;
                            me10.filterB = ((TimePeriod) me10.planOptions.get(selectedPosition)).getId();

                            selectedPosition = ((Spinner) spinners10.get(1)).getSelectedItemPosition();
                            me10.filterA = spinners10.get(1) == null ? null : ((TimePeriod) me10.dependentOptions.get(selectedPosition)).getId();

                            if (me10.filterA.equals(((TimePeriod) me10.dependentOptions.get(0)).getId()))
                                me10.filterA = null;
                        }
                        catch (Exception e){
                            me10.filterA = null;
                        }
                        String filename = "report.pdf";

                        StringUtils su = new StringUtils(14, me10, mainActivity);
                        BackgroundTask task = new BackgroundTask(mainActivity, su);

                        if (mainActivity != null)
                            mainActivity.startCreateDocument(filename, task);
                    }
                }
                return;
            // For any unlisted kind, the selection screen opens with planMaximumsReport
            // preselected through "SELECTED_REPORT".
            default:
                Fragment fragment11 = new ReportSelectionFragment();
                Bundle bundle11 = new Bundle();
                bundle11.putString("SELECTED_REPORT", "planMaximumsReport");
                fragment11.setArguments(bundle11);
                AppUtils.addFragment(((ReportsMenuFragment)target).getContext(), fragment11);
        }
    }
}
