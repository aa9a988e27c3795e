/*
 * Handles taps on the claim-submission screen and picks a branch by the action code fixed at
 * construction. Action 0 navigates through AppUtils.navigate. Action 1 leaves the service window,
 * asking for confirmation first if any services exist. Every other action moves the wizard forward
 * according to the current step of ClaimSubmitFragment. Those step handlers read the provider
 * selections held statically by PairListAdapter and ProviderAdapter, write them into the shared
 * ClaimSubmitFragment.claim, and then change step. All the state involved is static on
 * ClaimSubmitFragment, so the claim, service list and views must already be set up when a tap
 * arrives.
 */
package adjudication;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import app.providers.PairListAdapter;
import app.providers.ProviderAdapter;
import app.state.AppSession;
import solver.TextJoiner;
import app.util2.AppUtils;
import app.strings.Strings;
import portal.aqua.entities.ServiceProvider;

public final class ClaimActionListener implements View.OnClickListener {

    /**
     * Selects the branch taken in onClick; it is fixed when the listener is attached to its
     * button.
     */
    public final int action;
    /**
     * Fragment used for the leave confirmation, the activity lookup and the consent dialog; the
     * other steps go through ClaimSubmitFragment's static members instead.
     */
    public final ClaimSubmitFragment fragment;

    public ClaimActionListener(final ClaimSubmitFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick (View view) {
        ServiceProvider serviceProvider;
        CompoundButton selectedRadio;
        switch (this.action) {

            case 0:
                final RecyclerView listView = ClaimSubmitFragment.listView;
                AppUtils.navigate(1, this.fragment.getActivity());
                break;

            case 1: // navigate out of window
                // if the user has added services to the claim, warn them about navigating away
                if (ClaimSubmitFragment.serviceItems.size() > 0) {
                    // Any added service triggers the prompt, with false as its second argument; an
                    // empty list runs the escape at once without asking.
                    this.fragment.confirmLeave(Strings.get("leavingServiceWindowBlurb"), false);
                } else {
                    ClaimSubmitFragment.openPhotoEscape();
                }
                break;

            default:
                // The inner switch works on the ordinal that TextJoiner.ordinalOf returns for
                // currentStep, and only the ordinals 6, 8, 9 and 11 have branches, so on any other
                // step this tap does nothing.
                switch (TextJoiner.ordinalOf(ClaimSubmitFragment.currentStep)) {
                    case 6:
                        // get current radio selection from pair list adapter
                        serviceProvider = PairListAdapter.selectedProvider;

                        // With no provider selected the tap does nothing and the user stays on
                        // this step.
                        if (serviceProvider != null) {
                            ClaimSubmitFragment.claim.setServiceProviderId(serviceProvider.getId());
                            ClaimSubmitFragment.claim.setServiceProviderOfficeId(PairListAdapter.selectedProvider.getOfficeId());

                            // previousStep is recorded before goToStep(10) is called; the other
                            // provider list below records 9, so the two routes into step 10 leave
                            // different values.
                            ClaimSubmitFragment.previousStep = 7;
                            ClaimSubmitFragment.goToStep(10);
                        }
                        break;

                    case 8:
                        // get current radio selection from provider adapter
                        serviceProvider = ProviderAdapter.selectedProvider;

                        if (serviceProvider != null) {
                            // set parameters
                            ClaimSubmitFragment.claim.setServiceProviderId(serviceProvider.getId());
                            ClaimSubmitFragment.claim.setServiceProviderOfficeId(ProviderAdapter.selectedProvider.getOfficeId());

                            ClaimSubmitFragment.previousStep = 9;
                            ClaimSubmitFragment.goToStep(10);

                        } else {
                            // no provider: check if the radio option is selected
                            selectedRadio = ProviderAdapter.selectedRadio;

                            // A checked radio with no provider clears both ids to null, so the
                            // claim goes on without a provider; if there is neither a provider nor
                            // a checked radio, nothing changes.
                            if ((selectedRadio != null) && selectedRadio.isChecked()) {
                                ClaimSubmitFragment.claim.setServiceProviderId(null);
                                ClaimSubmitFragment.claim.setServiceProviderOfficeId(null);

                                ClaimSubmitFragment.previousStep = 9;
                                ClaimSubmitFragment.goToStep(10);
                            }
                        }
                        break;

                    case 9: // save services to the claim
                        final ArrayList services = ClaimSubmitFragment.serviceItems;
                        // A null or empty list skips the whole block, so the tap has no effect
                        // until at least one service has been added.
                        boolean containsServices = (services != null) && (services.size() > 0);
                        if (containsServices) {
                            // Exceptions from reading the answers are caught here so they cannot
                            // stop the services from being attached below.
                            try {
                                // clear answers when there are none
                                if (ClaimSubmitFragment.claim.getAnswers().size() == 0) {
                                    ClaimSubmitFragment.claim.getAnswers().clear();
                                }
                            } catch (Exception ex) { ex.printStackTrace(); }

                            // attach the services to the claim
                            ClaimSubmitFragment.claim.setServices(services);
                            // get the total shown to user
                            final String displayedTotal = ClaimSubmitFragment.totalAmountView.getText().toString();

                            // The services are attached before this parse, so they stay on the
                            // claim even if parsing throws; in that case showView(12) is not
                            // reached and the screen does not change. The total is taken from the
                            // text the user sees, not summed from the items, and is parsed with
                            // the default locale.
                            try {
                                // parse the displayed total
                                BigDecimal total = AppUtils.parseAmount(displayedTotal, Locale.getDefault());
                                // save total to claim
                                ClaimSubmitFragment.claim.setSubmitted(total.toString());
                                ClaimSubmitFragment.showView(12, -1, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;

                    case 11: // show the consent dialog
                        try {
                            // A new builder is made on each tap and kept on the fragment, and the
                            // dialog it shows is stored in activeDialog so the fragment holds a
                            // reference to the open dialog.
                            this.fragment.termsDialogBuilder = new AlertDialog.Builder(this.fragment.getContext());
                            this.fragment.termsDialogBuilder.setTitle(Strings.get("claimConsentAuthorization"));
                            // the authorization text is HTML
                            String authorizationString = AppSession.legal.getAuthorization();
                            this.fragment.termsDialogBuilder.setMessage(Html.fromHtml(authorizationString));
                            // DialogClickListener receives code 1 for agree and 2 for disagree;
                            // what each answer does is decided there.
                            this.fragment.termsDialogBuilder.setPositiveButton(Strings.get("agree"), new DialogClickListener(this.fragment, 1));
                            this.fragment.termsDialogBuilder.setNegativeButton(Strings.get("disagree"), new DialogClickListener(this.fragment, 2));
                            // Any exception while building or showing the dialog is caught and
                            // printed, and no dialog is left on screen.
                            this.fragment.activeDialog = this.fragment.termsDialogBuilder.show();
                        } catch (Exception ex) { ex.printStackTrace(); }
                        break;
                }
                break;
        }
    }
}
