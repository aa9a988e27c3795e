/*
 * Shows the current user's pension beneficiaries as one step of the enrolment flow, on a view
 * inflated once when the page is built. loadData fetches the working beneficiary list and whether
 * it may be edited. onAttach then binds that list to a RecyclerView and enables or dims the add
 * button to match. When the list is null or empty, updateEmptyState shows a message and, if the
 * repository is editable, asks a yes/no question. Back goes to a page picked from plan affiliation
 * and repository flags, and forward first checks the beneficiaries total on the server.
 */
package app.enrollment.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beneficiary.BeneficiaryAdapter;
import app.biometric.BiometricUtils;
import app.pages.BasePage;
import dispatch.TaskDispatcher;
import enrollment.DataRepository;
import listeners.ClickActionListener;
import app.state.AppSession;
import app.strings.Strings;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

public final class PensionBeneficiariesStep extends BasePage {
    /**
     * Null until loadData runs; the adapter receives whatever is held here when onAttach is
     * called, so loadData must come first for rows to appear.
     */
    public ArrayList beneficiaries;
    public BeneficiaryAdapter adapter;
    public View view;
    /**
     * Set by loadData; it drives both the adapter's edit actions and whether the add button
     * accepts clicks.
     */
    public boolean editable;
    public final LinearLayout addButtonContainer;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyContainer;

    public PensionBeneficiariesStep() {
        super(2);
        this.beneficiaries = null;
        this.adapter = null;
        this.view = null;
        this.editable = false;
        // Inflated from the application context with a null parent, so the view exists before any
        // host attaches the page.
        View inflate = ((LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enrolment_beneficiary_step, null);
        this.view = inflate;
        this.addButtonContainer = (LinearLayout) inflate.findViewById(R.id.btnAddBeneficiaryContainer);
        TextView titleTextView = (TextView) this.view.findViewById(R.id.titleText);
        TextView addIcon = (TextView) this.view.findViewById(R.id.addButtonPlusSign);
        this.emptyText = (TextView) this.view.findViewById(R.id.emptyTextMessage);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.beneficiariesRecyclerView);
        this.emptyContainer = (LinearLayout) this.view.findViewById(R.id.btnBackgroundContainer);
        TextView plusSign = (TextView) this.view.findViewById(R.id.plusSign);
        Button backButton = (Button) this.view.findViewById(R.id.backButton);
        com.bumptech.glide.FontCache.setTypeface(addIcon, App.context, "fonts/fontawesome.ttf");
        addIcon.setText(App.context.getString(R.string.fontawesome_add_icon));
        addIcon.setElevation(6.0f);
        titleTextView.setText(Strings.get("addPensionBeneficiary"));
        // Clicks on the add button go to ClickActionListener with action code 7 and this page.
        this.addButtonContainer.setOnClickListener(new ClickActionListener(7, this));
        // Without a host listener the back button does nothing.
        backButton.setOnClickListener(v -> { if (listener != null) listener.navigateTo(previousStep()); });
        this.emptyContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onAttach(Context context) {
        this.adapter = new BeneficiaryAdapter(context, this.beneficiaries, "PENSION");
        this.adapter.showEditActions = this.editable;
        this.adapter.compact = true;
        LinearLayoutManager lm = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(lm);
        this.recyclerView.setAdapter(this.adapter);
        // When not editable, the button is disabled and drawn at half opacity, so it stays visible
        // but ignores taps.
        if (this.editable) {
            this.addButtonContainer.setEnabled(true);
            this.addButtonContainer.setAlpha(1.0f);
        } else {
            this.addButtonContainer.setEnabled(false);
            this.addButtonContainer.setAlpha(0.5f);
        }
        // Runs after the adapter is set, so the empty message matches the list just bound.
        updateEmptyState(context);
    }

    @Override
    public final String getTitle() {
        return Strings.get("pensionBeneficiaries");
    }

    @Override
    public final View getView() {
        return this.view;
    }

    /**
     * Checks run in order and the first match wins. For example, a welfare-affiliated plan returns
     * WelfareBeneficiariesStep, and personal data loaded without spousal data gives
     * EnrollmentStepFragment(1). Otherwise a non-editable repository gives ContactInfoPage and an
     * editable one gives SpousalInfoPage.
     */
    @Override
    public final BasePage previousStep() {
        DataRepository dataRepository = DataRepository.getInstance();
        if (AppSession.menu.isPlanAffiliationWelfare()) {
            return new WelfareBeneficiariesStep();
        }
        if (dataRepository.personalLoaded && !dataRepository.spousalLoaded) {
            return new EnrollmentStepFragment(1);
        }
        if (!dataRepository.contactLoaded && AppSession.menu.isPlanAffiliationWelfare()) {
            return new BankingOrDependentFragment(1);
        }
        if (!dataRepository.editable) {
            return new ContactInfoPage();
        }
        return new SpousalInfoPage();
    }

    @Override
    public final void loadData() throws IOException {
        ContentManager contentManager = new ContentManager();
        String userId = AppSession.userInfo.getEeClId();
        // Both values come from ContentManager for the same session user id and replace any
        // earlier ones.
        this.beneficiaries = contentManager.getWorkingPensionBeneficiaries(userId);
        this.editable = contentManager.getPensionBensEditable(userId);
    }

    @Override
    public final BasePage nextStepOrDefault() throws IOException {
        // Retrofit's execute runs synchronously and blocks the calling thread until the response
        // arrives.
        Response successResponse = DataRepository.getInstance().apiService.getPensionBeneficiariesTotal(AppSession.userInfo.getEeClId()).execute();
        // Any status of 400 or above aborts with an HttpException; any other status, including
        // 3xx, continues to EnrollmentStepFragment(0).
        if (successResponse.code() >= 400) {
            throw new HttpException(successResponse);
        }
        DataRepository.getInstance();
        return new EnrollmentStepFragment(0);
    }

    public final void updateEmptyState(Context context) {
        // A null list counts as empty here, unlike in WelfareBeneficiariesStep's onAttach.
        if (this.beneficiaries == null || this.beneficiaries.isEmpty()) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(Strings.get("noBeneficiariesFound"));
            DataRepository dataRepository = DataRepository.getInstance();
            if (context != null && dataRepository.editable) {
                // The context is cast to Activity, so it must be one; the answer is handled by
                // TaskDispatcher with code 1 and this page.
                BiometricUtils.showYesNoDialog((Activity) context, Strings.get("enrolmentSpousePensionQuestion"), new TaskDispatcher(1, this, context));
                return;
            }
            return;
        }
        // With rows present, both the message and the empty container are hidden.
        this.emptyText.setVisibility(View.GONE);
        this.emptyContainer.setVisibility(View.GONE);
    }
}
