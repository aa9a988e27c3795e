/*
 * One class serves several enrollment steps, chosen by pageType. Type 0 shows an intro blurb, 1
 * asks an effective-date question, 2 asks a stopped-working question, and 3 inflates nothing. The
 * list views for types 1 and 2 live in static fields, so they are shared by every instance. Each
 * bind attaches a fresh ChoiceAdapter with this page as a callback. Navigation flows from type 0
 * to the pension disclaimer, and from type 2 either to the claim session's current page or to type
 * 1.
 */
package app.enrollment.ui;

import app.pages.BasePage;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.Collections;

import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.pension.ui.ChoiceAdapter;
import app.pension.screens.EffectiveDatePage;
import app.scheduling.ClaimSession;
import app.state.AppSession;
import app.strings.Strings;
import enrollment.DataRepository;

public final class EnrollmentQuestionPage extends BasePage {

    public View rootView;

    /**
     * Drives every override. In the constructor, values other than 1, 2 and 3 build the same view
     * as 0. Other methods send unlisted values to BasePage.
     */
    public final int pageType;

    /**
     * Static and shared by all instances: each type 1 constructor overwrites these, and bindView
     * acts on whichever views were set last.
     */
    public static RecyclerView effectiveDateList;

    public static ChoiceAdapter effectiveDateAdapter;

    public static TextView effectiveDateHeader;

    public static TextView effectiveDateQuestion;

    public static LinearLayout effectiveDateContainer;

    /**
     * Static like the type 1 views; each type 2 constructor replaces them.
     */
    public static TextView stoppedWorkingQuestion;

    public static TextView stoppedWorkingHeader;

    public static RecyclerView stoppedWorkingList;

    public static ChoiceAdapter stoppedWorkingAdapter;

    public static LinearLayout stoppedWorkingContainer;

    public EnrollmentQuestionPage(int pageType) {
        super(2);
        this.pageType = pageType;
        switch (pageType) {
            // Covers type 0 and any unlisted value, inflating the layout that shows the intro
            // blurb.
            default:
                this.rootView = null;
                this.rootView = BasePage.getInflater().inflate(R.layout.activity_enrollment_choose_plan, null);
                TextView v = (TextView)this.rootView.findViewById(R.id.blurb);
                Button button = (Button)this.rootView.findViewById(R.id.next);
                v.setText(Strings.get("enrolmentIntroBlurb"));
                return;
            case 1:
                this.rootView = null;
                // Types 1 and 2 share one layout. The back container and the effective-date
                // container are hidden so that only the choice list shows.
                this.rootView = BasePage.getInflater().inflate(R.layout.activity_choose_date_or_not, null);
                effectiveDateList = this.rootView.findViewById(R.id.list_view);
                effectiveDateQuestion = this.rootView.findViewById(R.id.question);
                effectiveDateHeader = this.rootView.findViewById(R.id.header);
                effectiveDateContainer = this.rootView.findViewById(R.id.effective_date_container);
                ((LinearLayout)this.rootView.findViewById(R.id.back_container)).setVisibility(View.GONE);
                effectiveDateContainer.setVisibility(View.GONE);
                effectiveDateList.setVisibility(View.VISIBLE);
                // The list needs a layout manager before an adapter can display rows; this one is
                // built on the application context.
                effectiveDateList.setLayoutManager(new LinearLayoutManager(App.application));
                return;
            case 2:
                this.rootView = null;
                this.rootView = BasePage.getInflater().inflate(R.layout.activity_choose_date_or_not, null);
                stoppedWorkingList = this.rootView.findViewById(R.id.list_view);
                stoppedWorkingQuestion = this.rootView.findViewById(R.id.question);
                stoppedWorkingHeader = this.rootView.findViewById(R.id.header);
                stoppedWorkingContainer = this.rootView.findViewById(R.id.effective_date_container);
                ((LinearLayout)this.rootView.findViewById(R.id.back_container)).setVisibility(View.GONE);
                stoppedWorkingContainer.setVisibility(View.GONE);
                stoppedWorkingList.setVisibility(View.VISIBLE);
                stoppedWorkingList.setLayoutManager(new LinearLayoutManager(App.application));
                return;
            // Nothing is inflated here, so rootView keeps its default null and getView returns
            // null for type 3.
            case 3:
                return;
        }
    }

    private final void resetView() {}

    private final void resetAdapters() {}

    @Override
    public BasePage getPreviousPage() {
        // Going back: type 1 returns to type 2, and type 2 to EffectiveDatePage.
        switch (this.pageType) {
            default:
                return super.getPreviousPage();

            case 2:
                ClaimSession.getInstance();
                return new EffectiveDatePage();

            case 1:
                ClaimSession.getInstance();
                return new EnrollmentQuestionPage(2);
        }
    }

    /**
     * Only type 3 is explicitly not skippable; the other types follow BasePage.
     */
    @Override
    public boolean isSkippable() {
        switch (this.pageType) {
            default:
                return super.isSkippable();

            case 3:
                return false;
        }
    }

    @Override
    public boolean isBackAllowed() {
        switch (this.pageType) {
            default:
                return super.isBackAllowed();

            case 1:
                return false;

            case 2:
                return false;

            case 3:
                return false;
        }
    }

    /**
     * Types 0 and 3 are optional; types 1 and 2 follow BasePage.
     */
    @Override
    public boolean isRequired() {
        switch (this.pageType) {
            case 3:
                return false;
            case 0:
                return false;
            default:
                return super.isRequired();
        }
    }

    @Override
    public final View getView() {
        switch(pageType){
            case 0: return this.rootView;
            case 1: return this.rootView;
            case 2: return this.rootView;
            default: return this.rootView;
        }
    }

    @Override
    public final String getTitle() {
        // Type 0 has an empty title, types 1 and 2 share the application info title, and type 3 or
        // an unlisted type shows the pension complete title.
        switch(pageType){
            case 0: return "";
            case 1: return Strings.get("applicationInfo");
            case 2: return Strings.get("applicationInfo");
            default: return Strings.get("pensionComplete");
        }

    }

    @Override
    public BasePage saveAndNext() throws IOException {
        switch (this.pageType) {
            default: return super.saveAndNext();
            // Type 0 continues to PensionDisclaimerPage in mode 0.
            case 0:
                DataRepository.getInstance();
                return new PensionDisclaimerPage(0);
            // Type 1 always continues to whatever page the claim session reports as current.
            case 1:
                ClaimSession.getInstance();
                return ClaimSession.currentClaimPage();

            // If the claim session's pension application exists and reports stopped working, the
            // flow jumps to the current claim page. Otherwise, including when there is no
            // application, type 1 asks the effective-date question next.
            case 2:
                ClaimSession.getInstance();
                ClaimSession.getInstance();
                if (ClaimSession.pensionApplication != null) {
                    ClaimSession.getInstance();
                    if (ClaimSession.pensionApplication.isStoppedWorking())
                        return ClaimSession.currentClaimPage();
                }
                return new EnrollmentQuestionPage(1);
        }

    }

    @Override
    public void loadData() throws IOException {
        switch (this.pageType) {
            default:
                return;
            // Only type 0 loads data; every other type returns at once.
            case 0:
                DataRepository dataRepository = DataRepository.getInstance();
                // valid is cleared before populating, so the tables are filled once. Later visits
                // skip this until valid is set again. If populating throws, the flag has already
                // been cleared.
                if (dataRepository.valid) {
                    dataRepository.valid = false;
                    ContentManager contentManager = new ContentManager();
                    contentManager.populateWorkingBeneficiariesTable(AppSession.userInfo.getEeClId());
                    // Pension beneficiaries are populated only for users with pension affiliation.
                    if (AppSession.menu.isPlanAffiliationPension())
                        contentManager.populateWorkingPensionBeneficiariesTable(AppSession.userInfo.getEeClId());
                }
                return;
        }

    }


    @Override
    public void bindView(Context context) {
        switch (this.pageType) {
            default:
                return;

            // Rebuilds the type 2 adapter on each bind: the old one is detached, then a new one is
            // initialized with the application context. selectedPosition is 0 during initialize
            // and 1 afterward, and this page is registered as primaryCallback before the adapter
            // is attached.
            case 2:
                stoppedWorkingHeader.setVisibility(View.VISIBLE);
                stoppedWorkingQuestion.setVisibility(View.VISIBLE);
                stoppedWorkingQuestion.setPadding(0, 30, 0, 0);
                stoppedWorkingList.setAdapter(null);
                ChoiceAdapter choiceAdapter2 = new ChoiceAdapter();
                choiceAdapter2.items = Collections.emptyList();
                choiceAdapter2.primaryCallback = null;
                choiceAdapter2.secondaryCallback = null;
                choiceAdapter2.selectedPosition = 0;
                choiceAdapter2.initialize((Context)App.application);
                choiceAdapter2.selectedPosition = 1;
                choiceAdapter2.primaryCallback = this;
                stoppedWorkingAdapter = choiceAdapter2;
                stoppedWorkingQuestion.setText(Strings.get("stoppedWorkingQuestion"));
                // The header is made visible above, then hidden here in the same bind, so it ends
                // hidden while the question stays visible.
                stoppedWorkingHeader.setVisibility(View.GONE);
                stoppedWorkingList.setAdapter(stoppedWorkingAdapter);
                return;
            // Same steps as type 2, except the final selectedPosition is 2 and this page is
            // registered as secondaryCallback instead of primaryCallback.
            case 1:
                effectiveDateHeader.setVisibility(View.VISIBLE);
                effectiveDateQuestion.setVisibility(View.VISIBLE);
                effectiveDateQuestion.setPadding(0, 30, 0, 0);
                effectiveDateList.setAdapter(null);
                ChoiceAdapter choiceAdapter1 = new ChoiceAdapter();
                choiceAdapter1.items = Collections.emptyList();
                choiceAdapter1.primaryCallback = null;
                choiceAdapter1.secondaryCallback = null;
                choiceAdapter1.selectedPosition = 0;
                choiceAdapter1.initialize((Context)App.application);
                choiceAdapter1.selectedPosition = 2;
                choiceAdapter1.secondaryCallback = this;
                effectiveDateAdapter = choiceAdapter1;
                effectiveDateQuestion.setText(Strings.get("effectiveDateQuestion"));
                effectiveDateHeader.setVisibility(View.GONE);
                effectiveDateList.setAdapter(effectiveDateAdapter);
                return;
        }
    }

}
