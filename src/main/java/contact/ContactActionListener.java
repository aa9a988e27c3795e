/*
 * Handles a click along one of three paths, picked by mode. Modes 0 and 1 cast the owner to a
 * ContactUsFragment or an OfflineContactActivity and the payload to a String, then mail, dial or
 * open that value according to option. Any other mode, which the first constructor sets to 2,
 * casts the payload to a COBDependent and pushes a CoveredDependentsFragment built from its
 * coverage flags. All fields are final and set once in a constructor, so the owner and payload
 * types must match the mode or onClick fails with a ClassCastException.
 */
package contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.trust.ui.BalanceAdapter;
import dependents.CoveredDependentsFragment;
import portal.aqua.contactus.OfflineContactActivity;
import portal.aqua.entities.COBDependent;
import portal.aqua.portal.MainActivity;
import app.cob.CobFormFragment;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.portal.R;

public final class ContactActionListener implements View.OnClickListener {
    // 0: ContactUsFragment, 1: OfflineContactActivity, 2: covered dependents of a BalanceAdapter
    public final int mode;
    /**
     * In modes 0 and 1 this picks the action: 0 mail, 1 phone, 2 URL, and any other value makes
     * the click do nothing. In the dependents path it becomes the new fragment's position.
     */
    public final int option;
    public final Object owner;
    public final Object payload;

    /**
     * Used for dependent rows; mode 2 falls to the default branch of onClick.
     */
    public ContactActionListener(BalanceAdapter balanceAdapter, COBDependent dependent, int option) {
        this.mode = 2;
        this.owner = balanceAdapter;
        this.payload = dependent;
        this.option = option;
    }

    /**
     * The caller picks the mode and must pass an owner of the matching type; ContactUsFragment
     * passes mode 0 and itself.
     */
    public ContactActionListener(String value, int option, int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        this.option = option;
        this.payload = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ContactUsFragment fragment = (ContactUsFragment) this.owner;
                String value = (String) this.payload;
                // The three checks are separate ifs, but option holds one value, so at most one of
                // them runs.
                if (this.option == 0) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("message/rfc822");
                    // The email extra takes a String array, so the single value becomes a
                    // one-recipient list.
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{value});
                    try {
                        // Starting the chooser throws ActivityNotFoundException when nothing can
                        // handle the send, and that is caught to show a toast instead.
                        fragment.startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Toast.makeText(MainActivity.currentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
                if (this.option == 1) {
                    AppUtils.callPhone(fragment.getActivity(), value);
                }
                if (this.option == 2) {
                    fragment.openUrl(value);
                }
                return;
            }
            case 1: {
                OfflineContactActivity activity = (OfflineContactActivity) this.owner;
                String value = (String) this.payload;
                String supportEmail = OfflineContactActivity.supportEmail;
                // Same three actions as mode 0, run against the activity itself; here the toast
                // uses its application context.
                if (this.option == 0) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{value});
                    try {
                        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Toast.makeText(activity.getApplication(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
                if (this.option == 1) {
                    AppUtils.callPhone(activity, value);
                }
                if (this.option == 2) {
                    activity.openUrl(value);
                }
                return;
            }
            default: {
                BalanceAdapter adapter = (BalanceAdapter) this.owner;
                COBDependent dependent = (COBDependent) this.payload;
                // The two lists are parallel: the name at index i labels the flag at index i, so
                // their order of dental, medical, drugs, then vision must stay in step.
                ArrayList<String> coverageNames = new ArrayList<>(Arrays.asList(Strings.get("dental"), Strings.get("medical"), Strings.get("prescriptionDrugs"), Strings.get("visionCare")));
                ArrayList<Boolean> coverageFlags = new ArrayList<>(Arrays.asList(dependent.isHasDentalCoverage(), dependent.isHasMedicalCoverage(), dependent.isHasDrugCoverage(), dependent.isHasVisionCoverage()));
                String title = Strings.get("coveredDependents");
                String nameAndRelationship = dependent.getNameAndRelationship();
                // The adapter's extra must hold the CobFormFragment, which the new fragment
                // receives.
                CobFormFragment cobForm = (CobFormFragment) adapter.extra;
                CoveredDependentsFragment fragment = new CoveredDependentsFragment();
                fragment.title = title;
                fragment.nameAndRelationship = nameAndRelationship;
                fragment.coverageNames = coverageNames;
                fragment.coverageFlags = coverageFlags;
                fragment.cobForm = cobForm;
                fragment.position = this.option;
                // The adapter's context must be a FragmentActivity to reach its support fragment
                // manager.
                FragmentManager fragmentManager = ((FragmentActivity) adapter.context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                // Adding to the back stack lets Back return to the screen that was replaced.
                transaction.addToBackStack("x");
                transaction.commit();
                return;
            }
        }
    }
}
