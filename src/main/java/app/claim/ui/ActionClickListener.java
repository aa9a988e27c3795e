/*
 * Routes a click on a list row to one of six actions chosen by `kind`. The actions are a claim
 * yes/no answer (0), a claim benefit pick (1), a provider radio toggle (2), a pension yes/no
 * answer (3), a pension benefit pick (4), or a background card pass update for any other value.
 * Each action reads the row at `position` from the adapter held in `target`, then writes shared
 * static state in ClaimSubmitFragment or ClaimSession before moving to the next step or page.
 * Adapters create one listener per bound row: BenefitAdapter passes kind 1 and ChoiceAdapter
 * passes kind 0.
 */
package app.claim.ui;

import adjudication.ClaimSubmitFragment;

import app.enrollment.ui.EnrollmentListener;
import app.enrollment.ui.EnrollmentQuestionPage;
import app.pension.screens.BenefitsPage;
import app.pension.screens.EffectiveDatePage;
import app.providers.ProviderAdapter;
import app.scheduling.ClaimSession;
import app.state.AppSession;
import app.util2.AppUtils;
import app.wallet.PassUpdateTask;
import app.strings.Strings;

import app.pages.BasePage;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.card.Card;
import portal.aqua.entities.ClaimBenefits;
import portal.aqua.entities.ClaimSubmit;
import portal.aqua.entities.IdName;
import portal.aqua.entities.Menu;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and fixes what `target` is cast to. Kind 0 needs a
     * ChoiceAdapter, 1 a BenefitAdapter, 2 a ProviderAdapter, 3 a pension ChoiceAdapter, 4 a
     * BalanceAdapter, and any other value a Card, so a mismatch fails with ClassCastException on
     * click.
     */
    public final int kind;
    public final Object target;
    public final int position;

    /**
     * The argument order is position, kind, target. For example, BenefitAdapter binding row 3
     * builds new ActionClickListener(3, 1, this).
     */
    public ActionClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                ChoiceAdapter choiceAdapter = (ChoiceAdapter) this.target;
                // The answer is true only when the row label equals the localized "yes", ignoring
                // case; any other label counts as no.
                Boolean answer = ((String) choiceAdapter.items.get(this.position)).equalsIgnoreCase(Strings.localize("yes"));
                // The answer is stored under the current step, and addAnswer records only steps 2,
                // 3 and 4.
                ChoiceAdapter.addAnswer(ClaimSubmitFragment.currentStep, answer);
                boolean isDental = ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("dental");

                // Step 5 is the default destination. Traced: step 2 with no HSA goes to 5, or to 4
                // if the claim is dental; step 3 goes to 4 if dental, otherwise to 5; step 4
                // always goes to 5.
                int nextStep = 5;
                int step = ClaimSubmitFragment.currentStep;
                if (step == 2) {
                    Menu menu = AppSession.menu;
                    boolean hasHsa = menu != null && menu.isHasHsa();

                    Menu currentMenu = AppSession.menu;
                    // With automatic top-ups, the HSA answer is stored as yes without asking, and
                    // the flow falls through to the dental check as though step 3 had been
                    // answered.
                    if (currentMenu != null && currentMenu.isAutoTopupHsa()) {
                        ChoiceAdapter.addAnswer(3, Boolean.TRUE);
                    } else if (hasHsa) {
                        // the HSA question comes next unless top-ups are automatic
                        ClaimSubmitFragment.goToStep(3);
                        // Returning here skips the dental routing; that check runs again when the
                        // step 3 answer is clicked.
                        return;
                    }

                    if (isDental) {
                        nextStep = 4;
                    }
                } else if (step == 3 && isDental) {
                    nextStep = 4;
                }

                ClaimSubmitFragment.goToStep(nextStep);
                break;
            }
            case 1: {
                BenefitAdapter benefitAdapter = (BenefitAdapter) this.target;
                // Marks a benefit as chosen, then copies the clicked ClaimBenefits id, description
                // and category into the shared claim.
                ClaimSubmitFragment.benefitChosen = true;
                ClaimSubmit submit = ClaimSubmitFragment.claim;
                ArrayList benefits = (ArrayList) benefitAdapter.items;
                submit.setBenefitId(((ClaimBenefits) benefits.get(position)).getId());
                ClaimSubmitFragment.benefitDescription = ((ClaimBenefits) benefits.get(position)).getDescription();
                ClaimSubmitFragment.claim.setClaimTypeCategoryId(((ClaimBenefits) benefits.get(position)).getClaimTypeCategoryId());

                // Items and the notice left from a previously chosen benefit are dropped so they
                // don't carry over into the new claim.
                ArrayList list = ClaimSubmitFragment.claimItems;
                if (list != null) {
                    list.clear();
                }
                ClaimSubmitFragment.noticeMessage = null;

                // HSA and wellness categories skip the question steps and go straight to step 5;
                // every other category starts at step 2.
                if (!ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("hsa")
                        && !ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                    ClaimSubmitFragment.goToStep(2);
                } else {
                    ClaimSubmitFragment.goToStep(5);
                }
                break;
            }
            case 2: {
                ProviderAdapter adapter = (ProviderAdapter) this.target;

                // Acts as a toggle on the adapter's selected radio. Selecting clears the chosen
                // provider, records this position and makes the overlay fully opaque; deselecting
                // dims the overlay to 0.2. Only the select path calls notifyDataSetChanged, so
                // rows rebind against the new selectedPosition.
                if (!adapter.selectedRadio.isChecked()) {
                    adapter.selectedRadio.setChecked(true);
                    adapter.selectedProvider = null;
                    adapter.selectedPosition = position;
                    ClaimSubmitFragment.overlay.setAlpha(1.0f);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.selectedRadio.setChecked(false);
                    ClaimSubmitFragment.overlay.setAlpha(0.2f);
                }
                ClaimSubmitFragment.noticeMessage = null;

                break;
            }
            case 3: {
                app.pension.ui.ChoiceAdapter choiceAdapter = (app.pension.ui.ChoiceAdapter) this.target;
                boolean answer = ((String) choiceAdapter.items.get(position)).equalsIgnoreCase(Strings.localize("yes"));

                // selectedPosition picks which pension question was answered: 1 is "stopped
                // working" and 2 is "keep working". Any other value stores nothing and does not
                // navigate.
                if (choiceAdapter.selectedPosition == 1) {

                    BasePage page = choiceAdapter.primaryCallback;
                    ClaimSession.prepare();
                    ClaimSession.pensionApplication.setStoppedWorking(answer);
                    EnrollmentListener listener = (EnrollmentListener) page.listener;

                    // The answer is stored whether or not the page has a listener; only navigation
                    // depends on the listener.
                    if (listener != null) {
                        ClaimSession.prepare();
                        ClaimSession.prepare();
                        BasePage nextPage;
                        boolean stoppedWorking = false;
                        // Reads back the flag just stored. Yes leads to
                        // ClaimSession.currentPage(), and no leads to EnrollmentQuestionPage(1).
                        if (ClaimSession.pensionApplication != null) {
                            ClaimSession.prepare();
                            stoppedWorking = ClaimSession.pensionApplication.isStoppedWorking();
                        }
                        if (stoppedWorking) {
                            nextPage = ClaimSession.currentPage();
                        } else {
                            nextPage = new EnrollmentQuestionPage(1);
                        }
                        listener.navigateTo(nextPage);
                    }

                } else if (choiceAdapter.selectedPosition == 2) {

                    BasePage page = choiceAdapter.secondaryCallback;
                    ClaimSession.prepare();
                    ClaimSession.pensionApplication.setKeepWorking(answer);

                    EnrollmentListener listener = (EnrollmentListener) page.listener;

                    if (listener != null) {
                        ClaimSession.prepare();
                        listener.navigateTo(ClaimSession.currentPage());
                    }
                }

                break;
            }
            case 4: {
                app.trust.ui.BalanceAdapter balanceAdapter = (app.trust.ui.BalanceAdapter) this.target;

                // The adapter's items must be an ArrayList whose entry at this position is an
                // IdName.
                IdName selected = (IdName) ((ArrayList) balanceAdapter.items).get(position);
                ClaimSession.prepare();
                // A new benefit id drops the effective date and the required proofs of the
                // previous one before the date page opens.
                ClaimSession.pensionApplication.setPensionBenefitId(selected.getId());
                ClaimSession.prepare();
                ClaimSession.pensionApplication.setBenefitEffectiveDate(null);
                ClaimSession.prepare();
                ClaimSession.requirement = null;
                ClaimSession.prepare();
                ClaimSession.proofRequirement = null;

                // The adapter's extra must be the BenefitsPage that owns it, and its listener
                // performs the navigation.
                EnrollmentListener listener = (EnrollmentListener) ((BenefitsPage) balanceAdapter.extra).listener;
                if (listener != null) {
                    ClaimSession.prepare();
                    listener.navigateTo(new EffectiveDatePage());
                }

                break;
            }
            default: {
                // This local shadows the field with the same value. The loading dialog is shown
                // first, then PassUpdateTask runs on its own single-thread executor with a Handler
                // on the main looper for posting back to the UI. shutdown() lets the queued task
                // finish but accepts no further work.
                int position = this.position;
                Card card = (Card) this.target;
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                AppUtils.showLoadingDialog(card, true);
                executor.execute(new PassUpdateTask(card, position, handler, 1));
                executor.shutdown();
            }
        }
    }

}
