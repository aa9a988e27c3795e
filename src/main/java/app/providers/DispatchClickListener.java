/*
 * Single click handler for many screens, where the mode chosen at construction decides how the
 * stored target and payload are cast and what the click does. Several modes replace the main
 * content frame with a new fragment and push the change on the back stack, some open a date picker
 * or another activity, and some forward the click to the signing SDK's adapters and dialogs. Two
 * modes copy pending selections into current ones after a filter dialog closes, reloading only on
 * change. Mode 0 and mode 14 read and write static state on the claim submit and drug list
 * screens. The target and payload must match the mode, or the cast throws ClassCastException when
 * the view is clicked.
 */
package app.providers;

import portal.aqua.portal.R;
import app.beneficiary.BeneficiaryAdapter;
import app.beneficiary.BeneficiaryEditFragment;
import app.beneficiary.BeneficiaryFragment;
import app.claims.handler.PortalTask;
import app.enrollment.ui.EnrollmentListener;
import app.dependent.DependentFragment;
import app.trust.ui.BalanceAdapter;
import app.util2.AppUtils;
import app.util2.DatePickerHelper;
import app.workhistory.WorkHistoryFragment;
import app.benefits.CoverageLookupFragment;
import app.drugsearch.DrugListFragment;
import app.drugsearch.DrugViewHolder;
import app.claims2.ClaimsHistoryFragment;
import adjudication.ClaimSubmitFragment;
import dependents.PortalListAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvoza.androidsdk.domain.rest.model.Account;
import com.dalvoza.androidsdk.domain.util.AuthUtils;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient;
import com.dalvoza.androidsdk.dsmodels.DSRecipient;
import com.dalvoza.androidsdk.ui.activities.ConsumerDisclosureActivity;
import com.dalvoza.androidsdk.ui.adapters.SwitchAccountAdapter;
import com.dalvoza.androidsdk.ui.adapters.TemplateRecipientListAdapter;
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment;
import com.dalvoza.androidsdk.ui.fragments.PrivateMessageDialogFragment;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.Drug;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;

public final class DispatchClickListener implements View.OnClickListener {
    public final Object target;
    public final Object payload;
    public final int mode;

    public DispatchClickListener(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        // Loop counter used only by mode 0 to scan its four fields.
        int index = 0;
        Object payload = this.payload;
        Object target = this.target;
        switch (mode) {
            case 0: {
                ProviderAdapter adapter = (ProviderAdapter) target;
                RowViewHolder holder = (RowViewHolder) payload;
                adapter.getClass();
                EditText[] texts = {
                        holder.lastNameField,
                        holder.firstNameField,
                        holder.facilityNameField,
                        holder.telephoneField
                };
                AlertDialog.Builder builder = AppUtils.dialogBuilder;
                // Scans for the first non-empty field and then stops, so one click starts at most
                // one task, and four empty fields start none. With fields "", "Ann", "", "", index
                // 0 is skipped and index 1 triggers the search.
                while (index < 4) {
                    String text = texts[index].getText().toString();
                    String defaultValue = "";
                    if (text.equals("")) {
                        index++;
                        continue;
                    }
                    AppUtils.hideKeyboard(adapter.activity);
                    // The task is sent the values stored in ClaimSubmitFragment.selectedMap rather
                    // than the field contents; a missing key becomes "". The order lastName,
                    // firstName, facilityName, telephone is the order the task receives.
                    String lastName = ClaimSubmitFragment.selectedMap.get("lastName") != null
                            ? (String) ClaimSubmitFragment.selectedMap.get("lastName")
                            : defaultValue;
                    String firstName = ClaimSubmitFragment.selectedMap.get("firstName") != null
                            ? (String) ClaimSubmitFragment.selectedMap.get("firstName")
                            : defaultValue;
                    String facilityName = ClaimSubmitFragment.selectedMap.get("facilityName") != null
                            ? (String) ClaimSubmitFragment.selectedMap.get("facilityName")
                            : defaultValue;
                    String telephone = ClaimSubmitFragment.selectedMap.get("telephone") != null
                            ? (String) ClaimSubmitFragment.selectedMap.get("telephone")
                            : defaultValue;
                    new PortalTask(6).execute(new String[]{lastName, firstName, facilityName, telephone});
                    break;
                }
                return;
            }
            case 1: {
                BalanceAdapter adapter = (BalanceAdapter) target;
                DependentInfo info = (DependentInfo) payload;
                EnrollmentListener listener = (EnrollmentListener) adapter.extra;
                // The click does nothing unless the adapter carries a listener and the row has
                // dependent info.
                if (listener != null && info != null) {
                    DependentFragment fragment = new DependentFragment();
                    fragment.dependentInfo = info;
                    listener.showFragment(fragment);
                }
                return;
            }
            case 2: {
                app.messages2.BeneficiaryAdapter adapter = (app.messages2.BeneficiaryAdapter) target;
                InteractiveBeneficiaryEditable editable = (InteractiveBeneficiaryEditable) payload;
                app.messages2.BeneficiaryEditFragment fragment = new app.messages2.BeneficiaryEditFragment();
                fragment.beneficiary = editable;
                // The adapter's title, beneficiary list and count become the edit fragment's error
                // message, options and age limit.
                fragment.errorMessage = adapter.title;
                fragment.options = adapter.beneficiaries;
                fragment.ageLimit = adapter.count;
                // The adapter's context must be a FragmentActivity, or this cast throws.
                FragmentActivity activity = (FragmentActivity) adapter.context;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replacing content_frame and adding to the back stack under "two" lets Back
                // return to the list.
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack("two");
                transaction.commit();
                return;
            }
            // Modes 3, 10 and 11 differ only in the fragment type cast. Each shows the date picker
            // on that fragment's activity.
            case 3: {
                Fragment fragment = (app.messages2.BeneficiaryEditFragment) target;
                DatePickerHelper helper = (DatePickerHelper) payload;
                helper.show(fragment.getActivity());
                return;
            }
            case 4: {
                // Modes 4 to 8 are the signing SDK's clicks. An account row emits its account,
                // except the row of the account already signed in.
                SwitchAccountAdapter.DSSwitchAccountViewHolder holder = (SwitchAccountAdapter.DSSwitchAccountViewHolder) target;
                Account account = (Account) payload;
                if (!AuthUtils.INSTANCE.getAccountId().contentEquals(account.getAccount_id())) {
                    ((PublishSubject) ((SwitchAccountAdapter) holder.getBindingAdapter()).getClickEvent()).onNext(account);
                }
                return;
            }
            case 5:
                // Every recipient row emits its recipient on the adapter's click subject.
                ((TemplateRecipientListAdapter) ((TemplateRecipientListAdapter.DSTemplateRecipientListViewHolder) target).getBindingAdapter())
                        .getClickEvent().onNext((DSRecipient) payload);
                return;
            // The payload string is passed as the agreement text extra of the consumer disclosure
            // activity.
            case 6: {
                Fragment fragment = (ConfirmSignerDialogFragment) target;
                Intent intent = new Intent(fragment.getActivity(), ConsumerDisclosureActivity.class);
                intent.putExtra(ConsumerDisclosureActivity.Companion.getEXTRA_AGREEMENT_TEXT(), (String) payload);
                fragment.startActivity(intent);
                return;
            }
            // The payload is the envelope recipient handed to the dialog's begin-signing handler.
            case 7:
                ((ConfirmSignerDialogFragment) target).onBeginSigningClicked((DSEnvelopeRecipient) payload);
                return;
            // The clicked view is passed along with the dialog and activity to the SDK's close
            // handler.
            case 8:
                PrivateMessageDialogFragment.onCloseClicked(
                        (Dialog) target,
                        (FragmentActivity) payload,
                        view
                );
                return;
            case 9: {
                BeneficiaryAdapter adapter = (BeneficiaryAdapter) target;
                BeneficiaryEditable editable = (BeneficiaryEditable) payload;
                Context context = adapter.context;
                // The comparison is exact and case-sensitive, so only "PENSION" opens the edit
                // screen. Any other section name opens the general beneficiary screen.
                if (adapter.sectionName.equals("PENSION")) {
                    BeneficiaryEditFragment fragment = new BeneficiaryEditFragment();
                    fragment.beneficiary = editable;
                    // The adapter's compact flag is passed as editing here and as isExisting
                    // below.
                    fragment.editing = adapter.compact;
                    FragmentActivity activity = (FragmentActivity) context;
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    fragmentManager.getClass();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack("two");
                    transaction.commit();
                    return;
                }

                BeneficiaryFragment fragment = new BeneficiaryFragment();
                fragment.beneficiary = editable;
                fragment.isExisting = adapter.compact;
                FragmentActivity activity = (FragmentActivity) context;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack("two");
                transaction.commit();
                return;
            }
            case 10: {
                Fragment fragment = (BeneficiaryFragment) target;
                DatePickerHelper helper = (DatePickerHelper) payload;
                helper.show(fragment.getActivity());
                return;
            }
            case 11: {
                Fragment fragment = (BeneficiaryEditFragment) target;
                DatePickerHelper helper = (DatePickerHelper) payload;
                helper.show(fragment.getActivity());
                return;
            }
            case 12: {
                WorkHistoryFragment fragment = (WorkHistoryFragment) target;
                Dialog dialog = (AlertDialog) payload;
                fragment.getClass();
                // The dialog is dismissed before the selections are compared, so it closes even
                // when nothing changed.
                dialog.dismiss();
                // The array holds current values in its first half and pending values in its
                // second. Each differing pair copies the pending value into the current slot. For
                // [1,2,1,3], count is 2: 1 equals 1, then 2 becomes 3, so changed is true and
                // records reload. With an odd length the last element is never read.
                int[] selections = fragment.pageMarkers;
                int count = selections.length / 2;
                boolean changed = false;
                for (int i = 0; i < selections.length / 2; i++) {
                    int left = selections[i];
                    int right = selections[i + count];
                    if (left != right) {
                        selections[i] = right;
                        changed = true;
                    }
                }
                // Reloads only when at least one value differed, so closing the dialog without
                // changes triggers no load.
                if (changed) {
                    fragment.loadRecords();
                }
                return;
            }
            case 13: {
                CoverageLookupFragment fragment = (CoverageLookupFragment) target;
                String url = (String) payload;
                fragment.getClass();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } else {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://" + url)));
                }
                return;
            }
            case 14: {
                PortalListAdapter adapter = (PortalListAdapter) target;
                DrugViewHolder holder = (DrugViewHolder) payload;
                adapter.getClass();
                CompoundButton radio = holder.radio;
                // Same toggle as the provider rows. The first click selects this row's drug from
                // the adapter's data at the holder position and enables the dimmed layout. A
                // second click clears the drug and dims it again.
                if (!radio.isChecked()) {
                    radio.setChecked(true);
                    PortalListAdapter.selectedPosition = holder.getBindingAdapterPosition();
                    // The adapter's data must be an ArrayList for this cast.
                    PortalListAdapter.selectedDrug = (Drug) ((ArrayList) adapter.data).get(PortalListAdapter.selectedPosition);
                    DrugListFragment.dimmedLayout.setAlpha(1.0F);
                    DrugListFragment.dimmedLayout.setFocusable(true);
                    DrugListFragment.dimmedLayout.requestFocus();
                    adapter.notifyDataSetChanged();
                } else {
                    radio.setChecked(false);
                    PortalListAdapter.selectedDrug = null;
                    DrugListFragment.dimmedLayout.setAlpha(0.2F);
                }
                return;
            }
            // Covers every mode not listed above: the claims history filter dialog. It uses the
            // same half-and-half copy as mode 12 on spinnerSelections and reloads claims only when
            // a value changed.
            default: {
                ClaimsHistoryFragment fragment = (ClaimsHistoryFragment) target;
                Dialog dialog = (AlertDialog) payload;
                String lastTimePeriodId = ClaimsHistoryFragment.lastTimePeriodId;
                fragment.getClass();
                dialog.dismiss();
                int[] selections = fragment.spinnerSelections;
                int count = selections.length / 2;
                boolean changed = false;
                for (int i = 0; i < selections.length / 2; i++) {
                    int left = selections[i];
                    int right = selections[i + count];
                    if (left != right) {
                        selections[i] = right;
                        changed = true;
                    }
                }
                if (changed) {
                    fragment.reloadClaims();
                }
            }
        }
    }
}
