/*
 * Shows the current user's welfare beneficiaries as an enrolment step, on a view inflated when the
 * page is built. loadData fetches the working beneficiary list and the beneficiaries profile.
 * onAttach binds the list to a RecyclerView with edit actions always on and shows a message when
 * the list is empty. Back picks a page from repository flags. Forward first checks the
 * beneficiaries total on the server, then goes to PensionBeneficiariesStep for pension-affiliated
 * plans and to EnrollmentStepFragment(0) otherwise.
 */
package app.enrollment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beneficiary.BeneficiaryAdapter;
import app.pages.BasePage;
import enrollment.DataRepository;
import listeners.ClickActionListener;
import app.state.AppSession;
import app.strings.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.GenericListResponse;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

public final class WelfareBeneficiariesStep extends BasePage {
    /**
     * Null until loadData runs; after it, a response with no body leaves an empty list rather than
     * null.
     */
    public List beneficiaries;
    public BeneficiaryAdapter adapter;
    public View view;
    public final TextView emptyText;
    public final RecyclerView recyclerView;

    public WelfareBeneficiariesStep() {
        super(2);
        this.beneficiaries = null;
        this.adapter = null;
        this.view = null;
        // Same layout as PensionBeneficiariesStep, but here the add button is always active and
        // goes to ClickActionListener with code 8.
        View inflate = ((LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enrolment_beneficiary_step, null);
        this.view = inflate;
        LinearLayout addButtonContainer = (LinearLayout) inflate.findViewById(R.id.btnAddBeneficiaryContainer);
        TextView titleTextView = (TextView) this.view.findViewById(R.id.titleText);
        TextView addIcon = (TextView) this.view.findViewById(R.id.addButtonPlusSign);
        this.emptyText = (TextView) this.view.findViewById(R.id.emptyTextMessage);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.beneficiariesRecyclerView);
        TextView plusSign = (TextView) this.view.findViewById(R.id.plusSign);
        com.bumptech.glide.FontCache.setTypeface(addIcon, App.context, "fonts/fontawesome.ttf");
        addIcon.setText(App.context.getString(R.string.fontawesome_add_icon));
        addIcon.setElevation(6.0f);
        titleTextView.setText(Strings.get("addLifeBeneficiary"));
        addButtonContainer.setOnClickListener(new ClickActionListener(8, this));
        // Back navigation happens only when a host listener is set.
        this.view.findViewById(R.id.backButton).setOnClickListener(v -> { if (listener != null) listener.navigateTo(previousStep()); });
    }

    @Override
    public final void onAttach(Context context) {
        this.adapter = new BeneficiaryAdapter(context, this.beneficiaries, "WELFARE");
        // Unlike the pension step, edit actions do not depend on an editable flag.
        this.adapter.showEditActions = true;
        this.adapter.compact = true;
        LinearLayoutManager lm = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(lm);
        this.recyclerView.setAdapter(this.adapter);
        // A null list hides the message rather than showing it, so nothing marks the empty state
        // before the list is set.
        if (this.beneficiaries != null && this.beneficiaries.isEmpty()) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(Strings.get("noBeneficiariesFound"));
            return;
        }
        this.emptyText.setVisibility(View.GONE);
    }

    @Override
    public final String getTitle() {
        return Strings.get("welfareBeneficiaries");
    }

    @Override
    public final View getView() {
        return this.view;
    }

    /**
     * Checks run in order and the first match wins. Personal data loaded without spousal data
     * gives EnrollmentStepFragment(1), and missing contact data on a welfare plan gives
     * BankingOrDependentFragment(1). Otherwise a non-editable repository gives ContactInfoPage and
     * an editable one gives SpousalInfoPage.
     */
    @Override
    public final BasePage previousStep() {
        DataRepository dataRepository = DataRepository.getInstance();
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
        // In Retrofit an error response has a null body, so it leaves an empty list the same as
        // any other missing body.
        GenericListResponse beneficiaryResponse = (GenericListResponse) DataRepository.getInstance().apiService.getWorkingBeneficiaries(AppSession.userInfo.getEeClId()).execute().body();
        List list = beneficiaryResponse == null ? Collections.EMPTY_LIST : beneficiaryResponse.getCollection();
        this.beneficiaries = list;
        new ContentManager().getBeneficiariesProfile(AppSession.userInfo.getEeClId());
    }

    @Override
    public final BasePage nextStepOrDefault() throws IOException {
        // A status of 400 or above aborts with HttpException before any next page is chosen.
        Response successResponse = DataRepository.getInstance().apiService.getBeneficiariesTotal(AppSession.userInfo.getEeClId()).execute();
        if (successResponse.code() >= 400) {
            throw new HttpException(successResponse);
        }
        DataRepository repository = DataRepository.getInstance();
        if (AppSession.menu.isPlanAffiliationPension()) {
            return new PensionBeneficiariesStep();
        }
        return new EnrollmentStepFragment(0);
    }
}
