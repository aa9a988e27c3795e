/*
 * Turns an integer action code, fixed when the listener is built, into one navigation effect per
 * click. Most codes build a fragment, set public fields or static flags on it or its class, and
 * swap it into R.id.content_frame through a back-stack transaction. Others call static helpers on
 * ClaimSubmitFragment, HSARecord, WellnessRecord or MenuFragment, or start a VIEW intent. The
 * codes tied to adding a claim service check ClaimSubmitFragment's item count against its cap
 * before opening the next step. Several branches read or reset static state held on other classes,
 * so the order inside each branch matters.
 */
package app.providers;

import portal.aqua.portal.R;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.beneficiary.BeneficiaryEditFragment;
import app.beneficiary.BeneficiaryFragment;
import app.beneficiary.BeneficiariesFragment;
import app.beneficiary.PensionBeneficiaryFragment;

import app.belviria.ui.AuthorizedContactEditFragment;
import app.scheduling.ClaimSession;
import app.contact.ContactInfoFragment;
import app.preferences.PreferencesFragment;
import app.state.AppSession;
import app.strings.Strings;

import dependents.DependentFormFragment;
import dependents.DependentsEditFragment;

import portal.aqua.entities.HSARecord;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;

import adjudication.ClaimSubmitFragment;
import adjudication.MenuFragment;

import nortero.ProofFragment;

import app.cob.CobFormFragment;

/**
 * One click handler for many buttons; the behaviour depends only on the action code, so one
 * instance can be shared or a new one made per button.
 */
public final class NavClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; final, so a listener never changes its behaviour after
     * construction.
     */
    public final int action;

    /**
     * The action code is stored as given; onClick handles 0 to 28 explicitly and sends any other
     * value to the date picker branch.
     */
    public NavClickListener(int action) {
        this.action = action;
    }

    public NavClickListener(Fragment fragment, int action) {
        this.action = action;
    }

    /**
     * Each call runs exactly one branch and returns. The view is read only by branches that need
     * its context or pass it on to a helper.
     */
    @Override
    public final void onClick(View view) {
        // Fragment cases share one sequence: create the fragment, set its flags, begin a
        // transaction on a FragmentManager, replace container R.id.content_frame, add it to the back stack
        // with a short name and commit. Most cases take the manager from the clicked view's context, which must be a
        // FragmentActivity. Cases 2 and 3 use MainActivity.instance.
        switch (this.action) {

            case 0:
                // Moves the claim flow straight to step 8; no fragment is built in this class.
                ClaimSubmitFragment.goToStep(8);
                return;

            case 1: {
                PreferencesFragment preferencesFragment = new PreferencesFragment();
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                // getClass() on a null manager throws NullPointerException, so a missing manager
                // fails here before any transaction begins. Every fragment branch repeats this
                // call.
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, preferencesFragment);
                transaction.addToBackStack((String) "msg");
                transaction.commit();
                return;
            }

            case 2: {
                ContactInfoFragment pref = new ContactInfoFragment();
                // Takes the manager from the static MainActivity.instance rather than the view, so
                // the view's context type does not matter here, but that instance must already be
                // set.
                FragmentManager supportFragmentManager = MainActivity.instance.getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, pref);
                transaction.addToBackStack((String) "pref");
                transaction.commit();
                return;
            }

            case 3: {
                // ensureLoaded must run before ClaimSession.requirement is read on the next line.
                ClaimSession.ensureLoaded();
                // filter is static, so it is set before the fragment exists and stays in place for
                // later ProofFragment instances until another branch, such as case 16, replaces
                // it.
                ProofFragment.filter = ClaimSession.requirement.getRequiredProofs();
                ProofFragment proofFragment = new ProofFragment();
                // The flag is set before commit so it is already in place when the fragment goes
                // through its lifecycle.
                proofFragment.readOnly = true;
                FragmentManager supportFragmentManager = MainActivity.instance.getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, proofFragment);
                transaction.addToBackStack((String) "proof");
                transaction.commit();
                return;
            }

            case 4: {
                AuthorizedContactEditFragment authorizedContactEditFragment = new AuthorizedContactEditFragment();
                // Marks the edit screen as creating a new authorized contact rather than editing
                // one.
                authorizedContactEditFragment.creatingNew = true;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, authorizedContactEditFragment);
                transaction.addToBackStack((String) "authcont");
                transaction.commit();
                return;
            }

            case 5: {
                BeneficiaryFragment beneficiaryFragment = new BeneficiaryFragment();
                // Opens the single beneficiary form in add mode for a new, not yet existing entry
                // under the WELFARE family type; case 8 uses a different fragment class with the
                // PENSION plan type.
                beneficiaryFragment.isAddMode = true;
                beneficiaryFragment.familyType = "WELFARE";
                beneficiaryFragment.isExisting = false;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, beneficiaryFragment);
                // Cases 5 to 8 all use the back stack name "ben", so popping by that name reaches
                // whichever of them was pushed last.
                transaction.addToBackStack((String) "ben");
                transaction.commit();
                return;
            }

            case 6: {
                // Clears the class-wide unsaved-changes flag before the list opens, so the new
                // screen starts with no pending changes.
                BeneficiariesFragment.hasUnsavedChanges = false;
                BeneficiariesFragment beneficiariesFragment = new BeneficiariesFragment();
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, beneficiariesFragment);
                transaction.addToBackStack((String) "ben");
                transaction.commit();
                return;
            }

            case 7: {
                // Clears the static refresh flag before the new instance is created.
                PensionBeneficiaryFragment.refreshNeeded = false;
                PensionBeneficiaryFragment pensionBeneficiaryFragment = new PensionBeneficiaryFragment();
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, pensionBeneficiaryFragment);
                transaction.addToBackStack("ben");
                transaction.commit();
                return;
            }

            case 8: {
                BeneficiaryEditFragment beneficiaryEditFragment = new BeneficiaryEditFragment();
                beneficiaryEditFragment.addMode = true;
                // Same add-new pattern as case 5, but with the edit fragment, its own field names
                // and the PENSION plan type.
                beneficiaryEditFragment.planType = "PENSION";
                beneficiaryEditFragment.editing = false;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, beneficiaryEditFragment);
                transaction.addToBackStack("ben");
                transaction.commit();
                return;
            }

            case 9: {
                DependentFormFragment dependentFormFragment = new DependentFormFragment();
                // Opens the dependent form in add mode; it is pushed as "depNew", apart from the
                // dependents list in case 10, which is pushed as "dep".
                dependentFormFragment.addMode = true;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, dependentFormFragment);
                transaction.addToBackStack("depNew");
                transaction.commit();
                return;
            }

            case 10: {
                DependentsEditFragment dependentsEditFragment = new DependentsEditFragment();
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, dependentsEditFragment);
                transaction.addToBackStack("dep");
                transaction.commit();
                return;
            }

            case 11: {
                // The URL is read before the try, so a failure while reading it is not caught
                // below.
                String url = AppSession.menu.getTelusSearchUrl();

                try {
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an
                    // activity from the application context. Any failure, such as no app handling
                    // the URL, is printed and the click does nothing else.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // Uri.parse does not check the string; a URL that no app can open fails only
                    // at startActivity.
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the application context rather than the view, which is why the
                    // new-task flag above is set.
                    App.context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            case 12:
                // Cases 12 to 14 pass the clicked view on to static helpers and do nothing else.
                HSARecord.openCraLink(view);
                return;

            case 13:
                HSARecord.showDisclaimerFragment(view);
                return;

            case 14:
                WellnessRecord.openBooklets(view);
                return;

            case 15: {
                CobFormFragment cobFormFragment = new CobFormFragment();
                // Opens the form in editable mode; the back stack name "cob" is used only here.
                cobFormFragment.editable = true;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, cobFormFragment);
                transaction.addToBackStack("cob");
                transaction.commit();
                return;
            }

            case 16: {
                // Replaces the static filter that case 3 sets from the claim requirement; the
                // screen stays read-only, as in case 3, but is reached through the view's
                // activity.
                ProofFragment.filter = "";
                ProofFragment proofFragment = new ProofFragment();
                proofFragment.readOnly = true;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, proofFragment);
                transaction.addToBackStack("proof");
                transaction.commit();
                return;
            }

            case 17:
                // Opens the same menu search URL as case 11, but through MenuFragment.openUrl
                // instead of a direct intent.
                MenuFragment.openUrl(AppSession.menu.getTelusSearchUrl());
                return;

            case 18:
                // Opens a fixed external address through the same helper.
                MenuFragment.openUrl("https://www.postscripts.ca/");
                return;

            case 19:
                // A service can be added only while the count is below the cap. For example, with
                // a cap of 5 and 5 items, the toast shows the blurb with " 5" in place of
                // [placeholder]. The leading space is added here.
                // Cases 20, 21, 22 and 25 behave the same.
                if (ClaimSubmitFragment.serviceItems.size() < ClaimSubmitFragment.maxServicesPerClaim) {
                    // Below the cap, goes to step 11 with arguments 0 and false; no toast is
                    // shown.
                    ClaimSubmitFragment.openStep(11, 0, false);
                } else {
                    String message = Strings.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + ClaimSubmitFragment.maxServicesPerClaim);
                    Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
                }

                return;

            case 20:
                if (ClaimSubmitFragment.serviceItems.size() < ClaimSubmitFragment.maxServicesPerClaim) {
                    ClaimSubmitFragment.openStep(11, 0, false);
                } else {
                    String message = Strings.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + ClaimSubmitFragment.maxServicesPerClaim);
                    Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
                }

                return;

            case 21:
                if (ClaimSubmitFragment.serviceItems.size() < ClaimSubmitFragment.maxServicesPerClaim) {
                    ClaimSubmitFragment.openStep(11, 0, false);
                } else {
                    String message = Strings.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + ClaimSubmitFragment.maxServicesPerClaim);
                    Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
                }

                return;

            case 22:
                if (ClaimSubmitFragment.serviceItems.size() < ClaimSubmitFragment.maxServicesPerClaim) {
                    ClaimSubmitFragment.openStep(11, 0, false);
                } else {
                    String message = Strings.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + ClaimSubmitFragment.maxServicesPerClaim);
                    Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
                }

                return;

            case 23:
                // Clears the static dataReady flag before showing screen 1 in
                // ClaimSubmitFragment.hostActivity; cases 23 and 24 do exactly the same.
                ClaimSubmitFragment.dataReady = false;
                ClaimSubmitFragment.showFragment(1, ClaimSubmitFragment.hostActivity);
                return;

            case 24:
                ClaimSubmitFragment.dataReady = false;
                ClaimSubmitFragment.showFragment(1, ClaimSubmitFragment.hostActivity);
                return;

            case 25:
                if (ClaimSubmitFragment.serviceItems.size() < ClaimSubmitFragment.maxServicesPerClaim) {
                    ClaimSubmitFragment.openStep(11, 0, false);
                } else {
                    String message = Strings.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + ClaimSubmitFragment.maxServicesPerClaim);
                    Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
                }

                return;

            case 26:
                ClaimSubmitFragment.dataReady = false;
                // Same as cases 23 and 24 but shows screen 0; cases 26 and 27 are identical.
                ClaimSubmitFragment.showFragment(0, ClaimSubmitFragment.hostActivity);
                return;

            case 27:
                ClaimSubmitFragment.dataReady = false;
                ClaimSubmitFragment.showFragment(0, ClaimSubmitFragment.hostActivity);
                return;

            case 28:
                // Opens step 10 without the service-count check that guards step 11.
                ClaimSubmitFragment.openStep(10, 0, false);
                return;

            default:
                // Reached by any code not listed above, including negative ones; it passes the
                // current text of the service date field, so that field must already be set.
                ClaimSubmitFragment.showDatePicker(ClaimSubmitFragment.serviceDateInput.getText().toString());
        }
    }
}
