/*
 * Drives a multi-step claim entry through static state that other classes in the package reach
 * directly. onCreateView binds every view into static fields, then either re-shows the saved
 * currentStep or resets the claim, starts loading the benefit types and opens the terms dialog.
 * goToStep (steps below 10) and showView (10 and up) move between steps by changing which views
 * are visible, the title and the list's adapter. The service form fills serviceItems, and
 * syncCoverageCodes turns serviceItems into the list rows and the total. onBackPressed maps each
 * step to the one before it.
 */
package adjudication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AlertBanner;
import androidx.appcompat.widget.BannerAndDownloadSource;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.assets.PhotoClaimFragment;
import app.claim.ui.BenefitAdapter;
import app.claim.ui.ChoiceAdapter;
import app.claims.handler.PortalTask;
import app.contactinfo.BankingFragment;
import app.contactinfo.ContactInfoFragment;
import app.contactinfo.CurrencyTextWatcher;
import app.dispatch.GenericDialogClickListener;
import app.providers.NavClickListener;
import app.providers.PairListAdapter;
import app.providers.ProviderAdapter;
import app.state.AppSession;
import app.strings.Strings;
import app.support.MenuListItem;
import app.util2.AppUtils;
import portal.aqua.claims.response.CoverageCodeResponse;
import portal.aqua.claims.response.TypeClaimSubGroupResponse;
import portal.aqua.entities.ClaimSubGroup;
import portal.aqua.entities.ClaimSubmit;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Question;
import portal.aqua.entities.ServiceItem;
import portal.aqua.entities.ServiceItemRx;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.R;
import portal.aqua.profile.dependents.response.DependentsResponse;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;

/**
 * The claims-menu "submit a claim" screen (tree A). Its state is static, shared with the listeners
 * and tasks of this package, app.providers, app.claim.ui and app.assets. Steps (currentStep):
 * 1 benefit, 2 workplace accident, 3 HSA top-up, 4 dental accident, 5 entry method,
 * 7 recent providers, 8 provider search, 9 search results, 10 services, 11 add/edit a service,
 * 12 confirmation; 13/14 are the photo claim screens (app.assets.PhotoClaimFragment).
 */
public class ClaimSubmitFragment extends Fragment implements BackPressListener {

    /**
     * The fragment that last ran onCreateView; the listeners receive it or reach it through this
     * field.
     */
    public static ClaimSubmitFragment instance;
    public static FragmentActivity hostActivity;
    public static RecyclerView listView;
    /**
     * Written by goToStep, showProviderStep, showView and openPhotoEscape, and read by
     * onBackPressed and by onCreateView when the claim is kept.
     */
    public static int currentStep = 1;
    /**
     * Read only when backing out of an empty services list: 9 returns to the search results, and
     * any other value returns to the recent providers.
     */
    public static int previousStep = 7;
    /**
     * Type preselected in a new service form, used only while it is a valid typeList position;
     * resetClaim puts it back to 0.
     */
    public static int defaultTypeIndex = 0;
    /**
     * Set by fillForm from the edited service's claim service index; -1 until a service has been
     * edited.
     */
    public static int selectedServiceIndex = -1;
    /**
     * Defaults to 5 and is replaced in onCreateView by the session menu's limit only when that
     * limit is positive.
     */
    public static int maxServicesPerClaim = 5;

    /**
     * Replaced by resetClaim. Its category id (rx, hsa, wellness, medical) decides the form
     * layout, the save mode, the validation message and which coverage field syncCoverageCodes
     * fills.
     */
    public static ClaimSubmit claim = new ClaimSubmit();
    /**
     * The services of the claim in entry order; EditServiceListener and fillForm address them by
     * position.
     */
    public static final ArrayList<ServiceItem> serviceItems = new ArrayList<>();
    /** The rows of the services list (step 10), rebuilt from serviceItems by syncCoverageCodes. */
    public static final ArrayList claimItems = new ArrayList();
    /**
     * Emptied along with the rest of the claim in resetClaim.
     */
    public static final HashMap selectedMap = new HashMap();
    /**
     * Given a fresh empty list each time step 7 opens.
     */
    public static ArrayList providerResults = new ArrayList();
    /**
     * The providers listed on step 9 when goToStep falls into its default branch.
     */
    public static ArrayList providerList = new ArrayList();

    /**
     * Filled by FormDataTask and set back to null on step 1, so the first service form after a new
     * benefit reloads both.
     */
    public static TypeClaimSubGroupResponse subGroupResponse;
    public static CoverageCodeResponse coverageResponse;
    public static DependentsResponse dependentsResponse;
    /**
     * The spinner adapters wrap these same list objects, so clearing or adding to them and then
     * notifying the adapter changes what the spinners show; after FormDataTask, position 0 holds
     * the placeholder.
     */
    public static final ArrayList<String> typeList = new ArrayList<>();
    public static final ArrayList<String> serviceList = new ArrayList<>();
    public static final ArrayList<String> patientList = new ArrayList<>();
    /**
     * Kept so that code outside onCreateView can notify the service spinner after serviceList
     * changes.
     */
    public static ArrayAdapter<String> serviceAdapter;
    /**
     * Rebuilt each time the services list (step 10) is shown.
     */
    public static RecyclerView.Adapter summaryAdapter;

    /**
     * Title of step 5; also put in place of [placeholder] in the form title and written at the top
     * of the confirmation.
     */
    public static String benefitDescription;
    /**
     * Added to the confirmation text only when not null.
     */
    public static String noticeMessage;
    /** The chosen service date in the format sent to the server (dateFormatEn). */
    public static String emptyText = "";
    /**
     * Display format, in the default locale, used by showDatePicker to parse the date field;
     * dateFormatEn uses a fixed US locale so the month is numeric and does not depend on the
     * device language.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    public static final SimpleDateFormat dateFormatEn = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * keepState and isRestoring make onCreateView re-show the current step instead of starting
     * over, and both are cleared once used. isServicesMode is true on steps 10 and above.
     * dataReady turns true once the benefit types have loaded.
     */
    public static boolean dataReady, keepState, pendingKeepState, isRestoring, isServicesMode;
    /**
     * showTerms decides whether the terms dialog precedes the banking check; showRxInfo decides
     * whether the prescription notice opens with the rx form.
     */
    public static boolean benefitChosen, showRxInfo = true, showBalanceDialog = true, showTerms = true;
    /**
     * All three are reset each time the service form opens.
     */
    public static boolean hasLoadedTypes, hasLoadedServices, hasLoadedDetails;
    /**
     * hasTreatmentLength makes the treatment length field required in validateServiceForm;
     * clearForm resets both flags.
     */
    public static boolean hasTreatmentLength, treatmentLengthEdited;

    /**
     * primaryBanner carries the banking message, and its shown flag tells checkBankingInfo whether
     * there is a banner to remove.
     */
    public static final AlertBanner primaryBanner = new AlertBanner();
    public static final AlertBanner secondaryBanner = new AlertBanner();
    public static BannerAndDownloadSource alertHelper = new BannerAndDownloadSource(16);

    public static TextView titleView, questionView, totalAmountView, confirmationView;
    /** The continue action; overlay, dimmedView and providerView are other names for it. */
    public static TextView nextButton;
    public static View overlay, dimmedView, providerView;
    public static TextView photoLink, searchLink, addServiceLink, saveButton, cancelServiceButton;
    /**
     * formLayout also serves as the parent in which clearForm finds the clear buttons.
     */
    public static LinearLayout bannerLayout, actionLayout, formLayout, treatmentLengthLayout, rxLayout;
    /** The patient spinner also answers to detailSpinner (its label is detailLabel). */
    public static Spinner typeSpinner, serviceSpinner, patientSpinner, detailSpinner;
    /**
     * serviceLabel is bound to the same view as coverageLabel.
     */
    public static TextView serviceTypeLabel, coverageLabel, serviceLabel, detailLabel, dateLabel;
    public static TextView dinLabel, quantityLabel, dispenseFeeLabel, amountLabel, cobAmountLabel, treatmentLengthLabel;
    public static EditText serviceDateInput, dinInput, quantityInput, dispenseFeeInput, amountInput, cobAmountInput, treatmentLengthInput;

    /**
     * activeDialog holds the dialog shown last by this fragment, either the terms or the leave
     * confirmation.
     */
    public AlertDialog.Builder termsDialogBuilder;
    public AlertDialog activeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.claims_submit, container, false);
        // These two statics must be set before any static helper runs, because the helpers build
        // dialogs, adapters and fragment transactions from hostActivity.
        instance = this;
        hostActivity = getActivity();
        // The session menu may be absent, and a limit of zero or less keeps the current value.
        if (AppSession.menu != null && AppSession.menu.getMaxServicesPerClaim() > 0) {
            maxServicesPerClaim = AppSession.menu.getMaxServicesPerClaim();
        }
        titleView = view.findViewById(R.id.claims_submit_title);
        questionView = view.findViewById(R.id.claims_submit_question);
        bannerLayout = view.findViewById(R.id.claims_submit_banner);
        listView = view.findViewById(R.id.claims_submit_list);
        // Without a layout manager the RecyclerView lays out no rows.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        formLayout = view.findViewById(R.id.claims_submit_form);
        confirmationView = view.findViewById(R.id.claims_submit_confirmation);
        totalAmountView = view.findViewById(R.id.claims_submit_total);
        actionLayout = view.findViewById(R.id.claims_submit_actions);
        nextButton = view.findViewById(R.id.claims_submit_next);
        // The three aliases are bound to nextButton itself, so changing one of them changes the
        // continue action.
        overlay = nextButton;
        dimmedView = nextButton;
        providerView = nextButton;
        photoLink = view.findViewById(R.id.claims_submit_photo);
        searchLink = view.findViewById(R.id.claims_submit_search);
        addServiceLink = view.findViewById(R.id.claims_submit_add_service);
        // cancelLink is kept only as a local because it needs no update after its text and
        // listener are set.
        TextView cancelLink = view.findViewById(R.id.claims_submit_cancel);

        typeSpinner = view.findViewById(R.id.claims_type_spinner);
        serviceSpinner = view.findViewById(R.id.claims_service_spinner);
        patientSpinner = view.findViewById(R.id.claims_patient_spinner);
        // The patient spinner is also reachable as detailSpinner.
        detailSpinner = patientSpinner;
        serviceTypeLabel = view.findViewById(R.id.claims_type_label);
        coverageLabel = view.findViewById(R.id.claims_service_label);
        // The service spinner's label is reached both as coverageLabel and as serviceLabel.
        serviceLabel = coverageLabel;
        detailLabel = view.findViewById(R.id.claims_patient_label);
        dateLabel = view.findViewById(R.id.claims_date_label);
        serviceDateInput = view.findViewById(R.id.claims_date_input);
        rxLayout = view.findViewById(R.id.claims_rx_layout);
        dinLabel = view.findViewById(R.id.claims_din_label);
        dinInput = view.findViewById(R.id.claims_din_input);
        quantityLabel = view.findViewById(R.id.claims_quantity_label);
        quantityInput = view.findViewById(R.id.claims_quantity_input);
        dispenseFeeLabel = view.findViewById(R.id.claims_fee_label);
        dispenseFeeInput = view.findViewById(R.id.claims_fee_input);
        amountLabel = view.findViewById(R.id.claims_amount_label);
        amountInput = view.findViewById(R.id.claims_amount_input);
        cobAmountLabel = view.findViewById(R.id.claims_cob_label);
        cobAmountInput = view.findViewById(R.id.claims_cob_input);
        treatmentLengthLayout = view.findViewById(R.id.claims_length_layout);
        treatmentLengthLabel = view.findViewById(R.id.claims_length_label);
        treatmentLengthInput = view.findViewById(R.id.claims_length_input);
        saveButton = view.findViewById(R.id.claims_service_save);
        cancelServiceButton = view.findViewById(R.id.claims_service_cancel);

        // Each adapter wraps a static list, so later changes to that list appear after a
        // notifyDataSetChanged call.
        serviceAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, serviceList);
        serviceSpinner.setAdapter(serviceAdapter);
        typeSpinner.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, typeList));
        patientSpinner.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, patientList));
        // The code passed to SpinnerSelectionListener tells the shared listener which spinner
        // changed: 0 type, 1 service, 2 patient.
        typeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0));
        serviceSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1));
        patientSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(2));
        // The date field cannot take focus, so a tap reaches NavigationClickListener 1 and no
        // keyboard opens.
        serviceDateInput.setFocusable(false);
        serviceDateInput.setOnClickListener(new NavigationClickListener(1));
        cancelServiceButton.setOnClickListener(new NavigationClickListener(0));
        // The COB and fee watchers are kept in locals because their clear buttons below receive
        // the same watcher objects; the amount watcher only needs to be attached.
        CurrencyTextWatcher cobWatcher = new CurrencyTextWatcher(this, cobAmountInput, 0);
        CurrencyTextWatcher feeWatcher = new CurrencyTextWatcher(this, dispenseFeeInput, 0);
        amountInput.addTextChangedListener(new CurrencyTextWatcher(this, amountInput, 0));
        cobAmountInput.addTextChangedListener(cobWatcher);
        dispenseFeeInput.addTextChangedListener(feeWatcher);
        // The clear buttons use codes 0 for COB and 1 for the dispense fee, and clearForm clicks
        // both to empty the optional amounts.
        view.findViewById(R.id.claims_cob_clear).setOnClickListener(new ClearFieldListener(cobWatcher, formLayout, 0));
        view.findViewById(R.id.claims_fee_clear).setOnClickListener(new ClearFieldListener(feeWatcher, formLayout, 1));

        nextButton.setText(Strings.get("next"));
        photoLink.setText(Strings.get("submitAPhoto"));
        searchLink.setText(Strings.get("searchForServiceProvider"));
        addServiceLink.setText(Strings.get("add"));
        cancelLink.setText(Strings.get("cancel"));
        saveButton.setText(Strings.get("done"));
        cancelServiceButton.setText(Strings.get("cancel"));
        serviceTypeLabel.setText(Strings.get("benefitType"));
        coverageLabel.setText(Strings.get("coverageCode"));
        detailLabel.setText(Strings.get("patient"));
        dateLabel.setText(Strings.get("serviceDate"));
        dinLabel.setText(Strings.get("din"));
        quantityLabel.setText(Strings.get("quantity"));
        dispenseFeeLabel.setText(Strings.get("dispenseFee"));
        amountLabel.setText(Strings.get("amountOfService"));
        cobAmountLabel.setText(Strings.get("cobAmount"));
        // Next uses ClaimActionListener 2 and the photo link uses 1; the search and add links use
        // NavClickListener codes 0 and 19.
        nextButton.setOnClickListener(new ClaimActionListener(this, 2));
        photoLink.setOnClickListener(new ClaimActionListener(this, 1));
        searchLink.setOnClickListener(new NavClickListener(0));
        addServiceLink.setOnClickListener(new NavClickListener(19));
        cancelLink.setOnClickListener(new CancelListener(this));

        if (isRestoring || keepState) {
            // back from the photo screen or from editing banking/contact: the claim stays as it was
            isRestoring = false;
            keepState = false;
            // A kept step of 10 or more goes through showView with index 0 and editing false, so a
            // service form that was open comes back as a blank new-service form.
            goToStep(currentStep);
        } else {
            // resetClaim runs first because it clears AppSession.benefitTypes, which the mode 0
            // task then refills before showReviewScreen shows step 1.
            resetClaim();
            new ClaimAsyncTask(this, 0).execute(new Object[0]);
            if (showTerms) {
                // the submission terms come first; OK (GenericDialogClickListener 15) checks banking
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(Strings.get("claimSubmissionTerms"));
                // Back or a tap outside cannot close the terms dialog, so OK is the only way past
                // it.
                builder.setCancelable(false);
                builder.setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(15));
                this.activeDialog = builder.show();
            } else {
                // With the terms turned off, the banking check runs at once.
                checkBankingInfo();
            }
        }
        return view;
    }

    /** Starts a new, empty claim. */
    public static void resetClaim() {
        claim = new ClaimSubmit();
        serviceItems.clear();
        claimItems.clear();
        selectedMap.clear();
        benefitChosen = false;
        dataReady = false;
        currentStep = 1;
        // The step 1 adapter holds this same list, so it stays empty until the benefit types load
        // again.
        AppSession.benefitTypes.clear();
        // nothing of the previous claim's form stays: its types, patients, default type and provider
        typeList.clear();
        patientList.clear();
        ((ArrayAdapter) typeSpinner.getAdapter()).notifyDataSetChanged();
        ((ArrayAdapter) patientSpinner.getAdapter()).notifyDataSetChanged();
        // typeSpinner and patientSpinner must already be bound, which means onCreateView must have
        // run, or the adapter lookups above fail.
        defaultTypeIndex = 0;
        // The provider chosen for the previous claim is forgotten.
        PairListAdapter.selectedProvider = null;
    }

    /** The benefit types are loaded (ClaimAsyncTask mode 0): show the benefit list. */
    public final void showReviewScreen() {
        // The flag is set before step 1 is drawn, so code reading dataReady sees the list as
        // loaded.
        dataReady = true;
        goToStep(1);
    }

    /** With no banking on file, a banner offers to add it (NavClickListener 26 opens banking). */
    public static void checkBankingInfo() {
        // With banking missing, the message is set on the banner before showBanner so that the
        // banner is drawn with it.
        if (!Utils.bankingNotEmpty(AppSession.bankingInformation)) {
            primaryBanner.message = Strings.get("bankingInformationRequired");
            BannerAndDownloadSource.showBanner(bannerLayout, primaryBanner, secondaryBanner);
            // The banner view is found by its tag, which is the banner object, and gets no click
            // listener when it has not been drawn.
            View banner = bannerLayout.findViewWithTag(primaryBanner);
            if (banner != null) {
                banner.setOnClickListener(new NavClickListener(26));
            }
        } else if (primaryBanner.shown) {
            BannerAndDownloadSource.removeBanner(bannerLayout, 0, primaryBanner, secondaryBanner);
        }
    }

    /**
     * Each step starts from the same base: the list visible, and the form, confirmation, total and
     * question hidden. Callers turn on what else their step needs after this call.
     */
    private static void setActions(boolean next, boolean photo, boolean search, boolean add) {
        formLayout.setVisibility(View.GONE);
        confirmationView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        totalAmountView.setVisibility(View.GONE);
        questionView.setVisibility(View.GONE);
        nextButton.setVisibility(next ? View.VISIBLE : View.GONE);
        photoLink.setVisibility(photo ? View.VISIBLE : View.GONE);
        searchLink.setVisibility(search ? View.VISIBLE : View.GONE);
        addServiceLink.setVisibility(add ? View.VISIBLE : View.GONE);
    }

    /** Shows step 1 to 9; steps 10 and above go through showView. */
    public static void goToStep(int step) {
        // A step of 10 or more is handed to showView, which sets currentStep itself.
        if (step >= 10) {
            showView(step, 0, false);
            return;
        }
        currentStep = step;
        isServicesMode = false;
        // When the views are not bound yet, only the step number is recorded.
        if (listView == null) {
            return;
        }
        FragmentActivity activity = hostActivity;
        switch (step) {
            case 1: {
                setActions(false, false, false, false);
                // Title from question 0; steps 2 to 4 use question step - 1, so step 3 reads
                // question 2.
                titleView.setText(Question.questionList.get(0).getTitle());
                // Dropping these responses makes the next service form reload the types and
                // patients for whichever benefit is chosen now.
                subGroupResponse = null;
                dependentsResponse = null;
                BenefitAdapter adapter = new BenefitAdapter(0);
                // The adapter uses the session list itself, not a copy.
                adapter.items = AppSession.benefitTypes;
                adapter.inflater = LayoutInflater.from(activity);
                adapter.draft = activity;
                listView.setAdapter(adapter);
                break;
            }
            case 2:
            case 3:
            case 4: {
                setActions(false, false, false, false);
                Question question = Question.questionList.get(step - 1);
                titleView.setText(question.getTitle());
                questionView.setVisibility(View.VISIBLE);
                questionView.setText(question.getBody());
                ChoiceAdapter adapter = new ChoiceAdapter();
                ArrayList<String> answers = new ArrayList<>();
                // Two answer rows, yes then no, built with Strings.localize rather than
                // Strings.get.
                answers.add(Strings.localize("yes"));
                answers.add(Strings.localize("no"));
                adapter.items = answers;
                adapter.inflater = LayoutInflater.from(activity);
                adapter.context = activity;
                listView.setAdapter(adapter);
                break;
            }
            case 5: {
                // entry method: enter the services, or send photos of the receipts instead
                setActions(false, false, false, false);
                titleView.setText(benefitDescription);
                ArrayList<MenuListItem> methods = new ArrayList<>();
                // Row 0 opens the service entry and row 1 the photo claim, through
                // EntryMethodListener.
                methods.add(new MenuListItem("enterServices", activity.getString(R.string.fa_angle_right), "fonts/fontawesome.ttf", false, new EntryMethodListener(0)));
                methods.add(new MenuListItem("submitAPhoto", activity.getString(R.string.fa_angle_right), "fonts/fontawesome.ttf", false, new EntryMethodListener(1)));
                listView.setAdapter(new ChoiceAdapter(activity, methods));
                break;
            }
            case 6:
            case 7: {
                // Step 6 is shown as step 7, so currentStep never stays 6 after this call.
                currentStep = 7;
                setActions(true, true, true, false);
                titleView.setText(Strings.get("selectServiceProvider"));
                // Next is drawn dimmed at 0.2 alpha when this step opens.
                nextButton.setAlpha(0.2f);
                providerResults = new ArrayList();
                // The old rows are removed at once, and PortalTask 5 is started to load the recent
                // providers.
                listView.setAdapter(null);
                new PortalTask(5).execute(new String[0]);
                break;
            }
            case 8: {
                setActions(true, true, false, false);
                titleView.setText(Strings.get("searchForServiceProvider"));
                nextButton.setAlpha(0.2f);
                ArrayList rows = new ArrayList();
                // Two empty providers head the list, as in showProviderStep, where they stand for
                // the search form and the "not found" row.
                rows.add(new ServiceProvider());
                rows.add(new ServiceProvider());
                listView.setAdapter(new ProviderAdapter(activity, rows, activity));
                break;
            }
            default: {
                // Step 9 and any other value below 10 that no case covers (0, negative) end up
                // showing the stored search results.
                showProviderStep(9, providerList);
                break;
            }
        }
    }

    /** Search results (step 9): the search form, the "not found" row, then the providers found. */
    public static void showProviderStep(int step, ArrayList providers) {
        currentStep = step;
        isServicesMode = false;
        setActions(true, true, false, false);
        titleView.setText(Strings.get("selectServiceProvider"));
        nextButton.setAlpha(0.2f);
        ArrayList rows = new ArrayList();
        rows.add(new ServiceProvider());
        rows.add(new ServiceProvider());
        // With null providers, only the two leading rows are shown.
        if (providers != null) {
            rows.addAll(providers);
        }
        listView.setAdapter(new ProviderAdapter(hostActivity, rows, hostActivity));
    }

    /**
     * Another entry point that passes its arguments through to showView unchanged.
     */
    public static void openStep(int view, int index, boolean editing) {
        showView(view, index, editing);
    }

    /** 10 the services list, 11 the form for a new service or (editing) service index, 12 the confirmation. */
    public static void showView(int view, int index, boolean editing) {
        currentStep = view;
        isServicesMode = true;
        FragmentActivity activity = hostActivity;
        if (view == 11) {
            setActions(false, false, false, false);
            listView.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
            // The claim's category id must not be null here, since equalsIgnoreCase is called on
            // it; rx hides the type and service spinners and shows the prescription fields.
            boolean rx = claim.getClaimTypeCategoryId().equalsIgnoreCase("rx");
            boolean account = claim.getClaimTypeCategoryId().equalsIgnoreCase("hsa") || claim.getClaimTypeCategoryId().equalsIgnoreCase("wellness");
            // The title key is editRxService when editing an rx service, editService when editing
            // any other, and enterServices for a new one; benefitDescription replaces
            // [placeholder].
            titleView.setText(Strings.get(editing ? (rx ? "editRxService" : "editService") : "enterServices").replace("[placeholder]", benefitDescription));
            rxLayout.setVisibility(rx ? View.VISIBLE : View.GONE);
            typeSpinner.setVisibility(rx ? View.GONE : View.VISIBLE);
            serviceTypeLabel.setVisibility(rx ? View.GONE : View.VISIBLE);
            serviceSpinner.setVisibility(rx ? View.GONE : View.VISIBLE);
            coverageLabel.setVisibility(rx ? View.GONE : View.VISIBLE);
            hasLoadedTypes = false;
            hasLoadedServices = false;
            hasLoadedDetails = false;
            // The form is cleared before fillForm so an edited service never keeps values left
            // from the service before it.
            clearForm();
            if (editing) {
                fillForm(serviceItems.get(index), rx);
            } else {
                // When defaultTypeIndex is out of range for the loaded types, the placeholder at 0
                // is selected.
                typeSpinner.setSelection(defaultTypeIndex < typeList.size() ? defaultTypeIndex : 0);
            }
            // Save mode 0 is rx, 1 is hsa or wellness, 2 is anything else; a category of
            // "Wellness" gives 1 because the compare ignores case.
            saveButton.setOnClickListener(new ServiceItemSaveListener(index, rx ? 0 : (account ? 1 : 2), editing));
            if (rx && showRxInfo) {
                new AlertDialog.Builder(activity).setMessage(Strings.get("rxClaimInformationBlurb"))
                        .setPositiveButton(Strings.get("ok"), null).show();
            }
            // The loader starts only when a response is missing, which after step 1 is true for
            // the first form of each benefit.
            if (subGroupResponse == null || dependentsResponse == null) {
                new FormDataTask().execute(claim.getBenefitId());
            }
            return;
        }
        if (view == 12) {
            setActions(true, false, false, false);
            listView.setVisibility(View.GONE);
            confirmationView.setVisibility(View.VISIBLE);
            totalAmountView.setVisibility(View.VISIBLE);
            titleView.setText(Strings.get("confirmation"));
            StringBuilder text = new StringBuilder();
            text.append(benefitDescription).append("\n");
            if (noticeMessage != null) {
                text.append(noticeMessage).append("\n");
            }
            for (ServiceItem item : serviceItems) {
                // Prescription services are named "DIN" followed by their DIN; the others use
                // their service name.
                String name = item instanceof ServiceItemRx ? Strings.get("din") + " " + ((ServiceItemRx) item).getDin() : item.getName();
                text.append("\n").append(name).append(" - ").append(item.getPatientName())
                        .append("\n").append(item.getDisplayDate()).append("  ").append(item.getAmount());
            }
            confirmationView.setText(text.toString());
            // On the confirmation the continue button reads "submit" and is fully opaque; the
            // services list sets it back to "next".
            nextButton.setText(Strings.get("submit"));
            nextButton.setAlpha(1.0f);
            return;
        }
        // Any other view number, including 10, shows the services list.
        setActions(true, true, false, true);
        titleView.setText(Strings.get("enterServices"));
        nextButton.setText(Strings.get("next"));
        totalAmountView.setVisibility(View.VISIBLE);
        // claimItems is rebuilt here, so this call must come before the adapter that wraps it is
        // created.
        syncCoverageCodes();
        summaryAdapter = new ChoiceAdapter(activity, claimItems);
        listView.setAdapter(summaryAdapter);
        // Next looks active only when at least one service exists.
        nextButton.setAlpha(serviceItems.size() > 0 ? 1.0f : 0.2f);
    }

    private static void clearForm() {
        EditText[] inputs = {serviceDateInput, dinInput, quantityInput, dispenseFeeInput, amountInput, cobAmountInput, treatmentLengthInput};
        for (EditText input : inputs) {
            input.setText("");
        }
        // the optional amounts are left empty, as their clear buttons leave them
        formLayout.findViewById(R.id.claims_cob_clear).performClick();
        formLayout.findViewById(R.id.claims_fee_clear).performClick();
        // The service date in server format is cleared with the inputs.
        emptyText = "";
        // Position 0 is the placeholder, which validation treats as no patient chosen.
        patientSpinner.setSelection(0);
        treatmentLengthLayout.setVisibility(View.GONE);
        hasTreatmentLength = false;
        treatmentLengthEdited = false;
    }

    private static void fillForm(ServiceItem item, boolean rx) {
        serviceDateInput.setText(item.getDisplayDate());
        // The input shows the display date, while emptyText keeps the server-format date that was
        // saved with the service.
        emptyText = item.getServiceDate();
        amountInput.setText(item.getAmount());
        // The COB amount and dispense fee are set only when present, so clearForm's empty state
        // stays otherwise.
        if (item.getCobAmount() != null) cobAmountInput.setText(item.getCobAmount());
        // A stored index that is out of range for the loaded lists leaves the spinner on the
        // placeholder.
        if (item.getClaimPatientIndex() < patientList.size()) {
            patientSpinner.setSelection(item.getClaimPatientIndex());
        }
        if (rx) {
            ServiceItemRx rxItem = (ServiceItemRx) item;
            dinInput.setText(rxItem.getDin());
            quantityInput.setText(rxItem.getDispensedQuantity());
            if (!android.text.TextUtils.isEmpty(rxItem.getDispensingFee())) dispenseFeeInput.setText(rxItem.getDispensingFee());
            // Prescription services have no treatment length, type or service index, so they stop
            // here.
            return;
        }
        if (item.getLengthOfTreatment() != null) {
            treatmentLengthEdited = true;
            treatmentLengthInput.setText(item.getLengthOfTreatment());
        }
        // The service spinner is not set here; its index is kept in selectedServiceIndex and the
        // type spinner is selected.
        selectedServiceIndex = item.getClaimServiceIndex();
        if (item.getClaimTypeIndex() < typeList.size()) {
            typeSpinner.setSelection(item.getClaimTypeIndex());
        }
    }

    /**
     * Puts each service's chosen coverage code in the field its claim category sends (medical, hsa
     * or wellness), then rebuilds the services list rows and the total from serviceItems.
     */
    public static void syncCoverageCodes() {
        // The rows are cleared first so each call rebuilds them rather than appending; row i opens
        // serviceItems position i for editing.
        claimItems.clear();
        BigDecimal total = new BigDecimal(0);
        BigDecimal totalCob = new BigDecimal(0);
        String category = claim.getClaimTypeCategoryId();
        for (int i = 0; i < serviceItems.size(); i++) {
            ServiceItem item = serviceItems.get(i);
            // Only the medical, hsa and wellness categories copy the coverage code; for any other
            // category, rx included, no field is set.
            if ("medical".equalsIgnoreCase(category)) item.setMedicalCoverageCode(item.getCoverageCode());
            else if ("hsa".equalsIgnoreCase(category)) item.setHsaCoverageCode(item.getCoverageCode());
            else if ("wellness".equalsIgnoreCase(category)) item.setWellnessCoverageCode(item.getCoverageCode());
            String name = item instanceof ServiceItemRx ? Strings.get("din") + " " + ((ServiceItemRx) item).getDin() : item.getName();
            claimItems.add(new MenuListItem(name, item.getPatientName() + "  " + item.getDisplayDate() + "  " + item.getAmount(),
                    "fonts/fontawesome.ttf", false, new EditServiceListener(i)));
            // For two services of 10 and 5.50, the total is 15.50, formatted as currency for the
            // default locale; an amount that cannot be parsed adds zero.
            total = total.add(amountOf(item.getAmount()));
            totalCob = totalCob.add(amountOf(item.getCobAmount()));
        }
        // Skipped when the view is not bound, though claimItems is still rebuilt.
        if (totalAmountView != null) {
            NumberFormat currency = NumberFormat.getCurrencyInstance(Locale.getDefault());
            totalAmountView.setText(currency.format(total));
            // The COB total is only spoken through the content description; the visible text shows
            // the claim total alone.
            totalAmountView.setContentDescription(Strings.get("totalAmount") + " " + currency.format(total)
                    + ", " + Strings.get("totalCOBAmount") + " " + currency.format(totalCob));
        }
    }

    /**
     * A null amount and any parse failure both count as zero, so totals and comparisons never
     * throw on bad input.
     */
    private static BigDecimal amountOf(String amount) {
        try {
            return amount == null ? new BigDecimal(0) : AppUtils.parseAmount(amount, Locale.getDefault());
        } catch (Exception ex) {
            return new BigDecimal(0);
        }
    }

    public static void showMessage(String message) {
        // Built on hostActivity, so onCreateView must have run first.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(Strings.get("sorry"));
        builder.setMessage(message);
        builder.setPositiveButton(Strings.get("ok"), null);
        builder.show();
    }

    /** Red label while the field is empty, grey once it has text. */
    public static void updateValidationColor(TextView input, TextView label, CharSequence value) {
        // Nothing happens without a label.
        if (label == null) {
            return;
        }
        // The text is trimmed, so a value of only spaces counts as empty and turns the label red.
        label.setTextColor(value == null || value.toString().trim().isEmpty() ? Color.RED : Color.GRAY);
    }

    /** An optional amount: red only when it is not below the amount in reference. */
    public static void updateValidationColorWithCob(TextView input, TextView label, CharSequence value, EditText reference) {
        // An empty optional amount is acceptable and shows grey.
        if (value == null || value.toString().trim().isEmpty()) {
            label.setTextColor(Color.GRAY);
            return;
        }
        BigDecimal amount = amountOf(value.toString());
        BigDecimal limit = amountOf(reference.getText().toString());
        // With an amount of 100, a value of 40 is grey, and values of 100 or 120 are red: equal
        // counts as too high, as in validateServiceForm.
        label.setTextColor(amount.compareTo(limit) < 0 ? Color.GRAY : Color.RED);
    }

    /** Once loaded, a spinner left on its placeholder (position 0) gets a red label. */
    public static void updateSpinnerLabelColor(Spinner spinner, TextView label, boolean loaded) {
        if (label == null || spinner == null) {
            return;
        }
        // Positions 0 (the placeholder) and -1 (no selection) both count as not chosen.
        label.setTextColor(loaded && spinner.getSelectedItemPosition() <= 0 ? Color.RED : Color.GRAY);
    }

    public static void updateSpinnerColors() {
        updateSpinnerLabelColor(typeSpinner, serviceTypeLabel, true);
        updateSpinnerLabelColor(serviceSpinner, coverageLabel, true);
        // detailLabel is the patient spinner's label.
        updateSpinnerLabelColor(patientSpinner, detailLabel, true);
    }

    /** Checks the service form (non-prescription); shows the first problem and returns false. */
    public static boolean validateServiceForm() {
        // Every label color is refreshed first, so all missing fields show red even though only
        // the first problem gets a message.
        updateValidationColor(serviceDateInput, dateLabel, serviceDateInput.getText());
        updateValidationColor(amountInput, amountLabel, amountInput.getText());
        updateValidationColorWithCob(cobAmountInput, cobAmountLabel, cobAmountInput.getText(), amountInput);
        updateSpinnerColors();
        String category = claim.getClaimTypeCategoryId();
        // The empty-field message key depends on the category: hsa, wellness or any other.
        String emptyMessage = category.equalsIgnoreCase("hsa") ? "editHSAServiceValidationMessage"
                : category.equalsIgnoreCase("wellness") ? "editWellnessServiceValidationMessage" : "editServiceValidationMessage";
        BigDecimal amount = amountOf(amountInput.getText().toString());
        // The patient and service spinners must be past their placeholders, and the date and
        // amount must be filled, as must the treatment length when hasTreatmentLength is set.
        if (patientSpinner.getSelectedItemPosition() <= 0 || serviceSpinner.getSelectedItemPosition() <= 0
                || FieldUtils.isTextEmpty(serviceDateInput) || FieldUtils.isTextEmpty(amountInput)
                || (hasTreatmentLength && FieldUtils.isTextEmpty(treatmentLengthInput))) {
            showMessage(Strings.get(emptyMessage));
            return false;
        }
        // The amount must be above zero and below 10,000,000: 0 is rejected and 9,999,999.99
        // passes.
        if (amount.signum() <= 0 || amount.doubleValue() >= 1E07) {
            showMessage(Strings.get("claimAmountValidationMessage"));
            return false;
        }
        // A COB amount, when given, must be strictly less than the service amount.
        if (!FieldUtils.isTextEmpty(cobAmountInput) && amountOf(cobAmountInput.getText().toString()).compareTo(amount) >= 0) {
            showMessage(Strings.get("cobCostAmountValidation"));
            return false;
        }
        return true;
    }

    public static void showDatePicker(String current) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The field's text is parsed in the display format; an empty or unreadable value
            // leaves the calendar on today.
            Date date = dateFormat.parse(current);
            if (date != null) {
                calendar.setTime(date);
            }
        } catch (Exception ex) {
            // no date yet: today
        }
        // The Calendar month is zero-based, which matches what DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(hostActivity, new ServiceDateListener(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after now cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /** Leaves the manual entry for the photo claim screen; back there returns to this step. */
    public static void openPhotoEscape() {
        // The step being left is stored so the photo screen can come back to it; 13 marks the
        // first photo screen.
        PhotoClaimFragment.previousState = currentStep;
        PhotoClaimFragment.screenState = 13;
        currentStep = 13;
        // Added to the back stack under "photoClaim", so back returns to this fragment.
        hostActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new PhotoClaimFragment()).addToBackStack("photoClaim").commit();
    }

    /** After a new benefit (with its questions answered), continue at the entry method. */
    public static void routeAfterBenefit() {
        // Step 5 is the entry method choice.
        goToStep(5);
    }

    /** 0 opens the banking editor, 1 the contact editor; both come back to this claim. */
    public static void showFragment(int which, FragmentActivity activity) {
        Fragment fragment;
        if (which == 0) {
            fragment = new BankingFragment();
            Bundle bundle = new Bundle();
            // The "origin" argument tells the banking screen it was opened from a claim.
            bundle.putString("origin", "claim");
            fragment.setArguments(bundle);
        } else {
            ContactInfoFragment contact = new ContactInfoFragment();
            // The flag tells the contact screen it came from a regular claim.
            contact.fromRegularClaim = true;
            fragment = contact;
        }
        // The editor replaces this fragment in the content frame and is added to the back stack.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /** Asks before dropping the entered services; yes goes on through ResetDialogListener. */
    public final void confirmLeave(String message, boolean clearData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        // OK hands clearData to ResetDialogListener, and cancel only closes the dialog.
        builder.setPositiveButton(Strings.get("ok"), new ResetDialogListener(this, clearData));
        builder.setNegativeButton(Strings.get("cancel"), null);
        this.activeDialog = builder.show();
    }

    /** One step back through the claim. */
    @Override
    public void onBackPressed() {
        // Steps 11 and 12 return to the services list, and 9 to 6 go back one stage.
        switch (currentStep) {
            case 11:
            case 12:
                showView(10, 0, false);
                break;
            case 10:
                // Leaving a list that has services asks first and clears the data on OK; an empty
                // list goes straight back to where the providers were chosen.
                if (serviceItems.size() > 0) {
                    confirmLeave(Strings.get("leavingServiceWindowBlurb"), true);
                } else {
                    goToStep(previousStep == 9 ? 9 : 7);
                }
                break;
            case 9:
                goToStep(8);
                break;
            case 8:
                goToStep(7);
                break;
            case 7:
            case 6:
                goToStep(5);
                break;
            // Steps 1 to 5 and any value not listed (13 and above) go to step 1, so back from step
            // 3 shows the benefit list.
            default:
                goToStep(1);
                break;
        }
    }

    /** Entry-method rows: 0 enter the services (provider first), 1 photo claim. */
    static final class EntryMethodListener implements View.OnClickListener {
        /**
         * 0 goes to the recent providers at step 7, and any other value opens the photo claim.
         */
        final int method;

        EntryMethodListener(int method) {
            this.method = method;
        }

        @Override
        public void onClick(View view) {
            if (this.method == 0) {
                goToStep(7);
            } else {
                openPhotoEscape();
            }
        }
    }

    /** A row of the services list opens that service for editing. */
    static final class EditServiceListener implements View.OnClickListener {
        /**
         * The position in serviceItems when syncCoverageCodes built this row.
         */
        final int index;

        EditServiceListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            showView(11, this.index, true);
        }
    }

    static final class CancelListener implements View.OnClickListener {
        final ClaimSubmitFragment fragment;

        CancelListener(ClaimSubmitFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // The cancel dialog is asked for with code 1 on the host activity.
            AppUtils.showCancelClaimDialog(1, this.fragment.getActivity());
        }
    }

    /** Loads the benefit's service types and patients for the service form. */
    static final class FormDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... benefitId) {
            try {
                // Both calls use the same benefit id and user, and they run off the main thread.
                ContentManager manager = new ContentManager();
                String user = AppSession.userInfo.getEeClId();
                // When the second call fails, subGroupResponse may already hold new data while the
                // task still reports failure.
                subGroupResponse = manager.getClaimSubGroup(user, benefitId[0]);
                dependentsResponse = manager.getPatients(user, benefitId[0]);
                // Any non-null result tells onPostExecute that both calls returned.
                return "Executed";
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure, or when the views are gone, the spinner lists keep their old contents.
            if (result == null || typeSpinner == null) {
                return;
            }
            typeList.clear();
            // The placeholder at position 0 is what the spinner checks treat as no choice.
            typeList.add(Strings.get("selectionPlaceholder"));
            if (subGroupResponse != null && subGroupResponse.getCollection() != null) {
                for (ClaimSubGroup group : subGroupResponse.getCollection()) {
                    typeList.add(group.getName());
                }
            }
            patientList.clear();
            patientList.add(Strings.get("selectionPlaceholder"));
            if (dependentsResponse != null && dependentsResponse.getCollection() != null) {
                for (Dependent dependent : dependentsResponse.getCollection()) {
                    patientList.add(dependent.getName());
                }
            }
            ((ArrayAdapter) typeSpinner.getAdapter()).notifyDataSetChanged();
            ((ArrayAdapter) patientSpinner.getAdapter()).notifyDataSetChanged();
            // one choice only: take it
            if (typeList.size() == 2) {
                // A size of 2 means the placeholder plus a single real choice, so that choice is
                // selected for the user.
                typeSpinner.setSelection(1);
            }
            if (patientList.size() == 2) {
                patientSpinner.setSelection(1);
            }
        }
    }
}
