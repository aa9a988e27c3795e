/*
 * Runs a multi-step claim submission wizard inside one Fragment whose views, current step and
 * claim under construction all live in static fields, so static step builders, adapters in other
 * packages and the AsyncTask subclasses at the bottom can all read and change them. goToStep
 * dispatches a Step value to question screens, to provider selection (goToStep2) or to service
 * entry and confirmation (goToStep3). Each builder rebuilds sQuestionLinearLayout and swaps the
 * RecyclerView adapter. The shared Next button acts according to sStepNumber, and onBackPressed
 * maps each step to the one before it. Remote data comes from ContentManager on background threads
 * and is merged into the shared lists and spinners, mostly in onPostExecute. Submission runs from
 * service selection to confirmation, then a consent dialog, then LongOperationSubmitClaim and the
 * adjudication modal.
 */
package portal.aqua.claims;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import portal.aqua.claims.longOperations.HsaWellnessLongOperation;
import portal.aqua.claims.photo.PhotoClaimFragment;
import portal.aqua.claims.receipts.ReceiptsFragment;
import portal.aqua.claims.response.CoverageCodeResponse;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.claims.response.TypeClaimSubGroupResponse;
import portal.aqua.claims.step1Adapters.GenericQuestionViewAdapter;
import portal.aqua.claims.step1Adapters.GenericRecyclerViewAdapter;
import portal.aqua.claims.step2Adapters.ExpandableRecyclerViewAdapter;
import portal.aqua.claims.step2Adapters.RecentServiceProviderRecyclerViewAdapter;
import portal.aqua.claims.step3Adapters.ServiceListRecyclerViewAdapter;
import portal.aqua.claims.userInfo.BankEmailConfirmation;
import portal.aqua.claims.userInfo.BankingEditClaimFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Claim;
import portal.aqua.entities.ClaimSubGroup;
import portal.aqua.entities.ClaimSubmit;
import portal.aqua.entities.CoverageCode;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.Question;
import portal.aqua.entities.ServiceItem;
import portal.aqua.entities.ServiceItemRx;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.profile.dependents.response.DependentsResponse;
import portal.aqua.profile.preferences.ProfilePreferencesEditFragment;
import portal.aqua.profile.preferences.ProfileUtil;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AnalyticsEvent;
import portal.aqua.utils.CurrencyTextWatcher;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.UserInteractionEditText;
import portal.aqua.utils.Utils;
import portal.aqua.utils.development.victor.messages.Message;
import portal.aqua.utils.development.victor.messages.MessageManager;
import portal.aqua.utils.dictionary.Loc;

/**
 * Implements OnBackPressed so back presses reach the step table in onBackPressed. onCreateView
 * rebinds the static view fields to each newly inflated layout, so the static builders draw into
 * whichever layout was created last.
 */
public class SubmissionFragment extends Fragment implements OnBackPressed {
    /**
     * Host activity, refreshed in onCreate and onResume. The static builders, dialogs and
     * AsyncTasks use it as their Context and to reach the support FragmentManager.
     */
    public static FragmentActivity sActivity;
    /**
     * Set to the current instance in onCreateView.
     */
    public static SubmissionFragment sSubmissionFragment;
    /**
     * Step caption text. The service builders rebuild it from the localized enterServices or
     * editService string, with [placeholder] replaced by BENEFIT_SELECTED, and setData shows it on
     * resume.
     */
    public static String stepInfo;
    public static LinearLayout sQuickSubmitLayout;
    public static LinearLayout sQuestionLinearLayout;
    public static RecyclerView sRecyclerView;
    public static LinearLayout sGlobalMargin;
    public static LinearLayout sHeaderLinearLayout;
    public static TextView sCancelText;
    public static TextView sNextText;
    public static MessageManager sMessageManager;
    /**
     * Current wizard step. The Next handler, onBackPressed and the keyboard listener branch on it,
     * and changeFragment records it. resetState and a fresh onCreateView set it back to
     * BENEFIT_SELECTION.
     */
    public static Step sStepNumber = Step.BENEFIT_SELECTION;
    public static LinearLayout sLinearLayout;
    public static LinearLayout sButtonPanelLinearLayout;
    public static TextView sStepInfo;
    /**
     * Read by setAnimation and onBackPressed. Nothing in this class writes it, so it stays false
     * unless set from outside.
     */
    public static boolean sBack;
    public static LinearLayout sNextStepLinearLayout;
    public static RelativeLayout sRelativeLayout;
    /**
     * Claim being assembled across the steps. Provider ids, services and the submitted total are
     * set on it, and LongOperationSubmitClaim sends it. resetState replaces it with a new
     * ClaimSubmit, and so does onCreateView unless the fragment is returning from the photo claim
     * or edit flow.
     */
    public static ClaimSubmit sClaim;
    /**
     * Pixel heights rounded from dimension resources in onCreateView; they are public so they can
     * be read outside this class.
     */
    public static int sExpandedHeight;
    public static int sCollapsedHeight;
    public static GenericRecyclerViewAdapter sGenericRecyclerViewAdapter;
    public static UserInteractionEditText sAmountEd;
    public static UserInteractionEditText sCobAmountEd;
    public static TextView sTitleText;
    public static TextView sQuestionTitle;
    public static TextView sQuestion;
    private static LinearLayout sServicesHeader;
    public static LinearLayout sServicesTotalAmountLinearLayout;
    public static LinearLayout sServicesCOBLinearLayout;
    public static TextView sTotalAmountLabel;
    public static TextView sCobTotalAmountLabel;
    public static TextView sTotalAmount;
    public static TextView sTotalCOBAmount;
    public static ServiceListRecyclerViewAdapter sServiceListAdapter;
    /**
     * When true, the next onCreateView keeps the claim, step and provider lists and clears this
     * flag, so a single return from the photo claim screen resumes where the user left off.
     */
    public static boolean sBackFromPhotoClaim = false;
    public static boolean sBankingEmailStage = false;
    public static String sSelectedProvider;
    private static TextView sServiceProviderName;
    public static boolean sBeginningOfFlow = true;
    public static TextView sHsaCRALinkTextView;
    /**
     * When true, onCreateView also keeps the existing claim and step. Unlike sBackFromPhotoClaim,
     * this flag is not cleared here.
     */
    public static boolean sBackFromEditEnd = false;
    /**
     * Per-spinner flags that record the first callback. Each is false when a form is built and set
     * true after the first onItemSelected. The automatic first selection of the placeholder
     * therefore does not paint the label red, while later placeholder selections do.
     */
    public static boolean categorySelected = false;
    public static boolean serviceSelected = false;
    public static boolean patientSelected = false;
    /**
     * Set to true on every onResume; not read in this class.
     */
    public static  boolean sFirstTime = true;
    /**
     * Gate for the terms dialog in createFirstTimeDialog: the dialog shows only while this is
     * true, and the Agree button sets it false.
     */
    public static boolean sFirstTimeDialog = true;
    /**
     * Two banner messages drawn into sLinearLayout by sMessageManager. The code removes MESSAGE_1
     * at index 0 and MESSAGE_2 at index 1, and checks isShow before adding so the same banner is
     * not added twice.
     */
    public static Message MESSAGE_1 = new Message();
    public static Message MESSAGE_2 = new Message();
    public RecyclerView.LayoutManager layoutManager;
    public TextView quickSubmitIconTextView;
    public TextView quickSubmitBlurbTextView;
    public TextView quickSubmitTitleTextView;
    public TextView arrowAction;
    /**
     * Day/month/year pattern, the same one the two formatters below use.
     */
    static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy";
    /**
     * Formats the picked date in the default locale for display in the date field.
     */
    @SuppressLint("SimpleDateFormat")
    static DateFormat sLocaleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Formats the same date with English symbols. Its output is kept in sDateInEnglish and becomes
     * the service date stored on each item.
     */
    @SuppressLint("SimpleDateFormat")
    static DateFormat sEnglishDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Last picked or preloaded service date in the English format. It is copied into each applied
     * ServiceItem, so the picker or the edit preload must set it before Apply.
     */
    static String sDateInEnglish = "";
    /**
     * list of options to spinners
     */
    private static ArrayList<String> sClaimType = new ArrayList<>();
    /**
     * Coverage code names for the service spinner. The list is synchronized because
     * ClaimCoverageCodeSelectionLongOperation clears and refills it on a worker thread while the
     * adapter reads it on the main thread. As in the category and patient lists, index 0 holds the
     * selectionPlaceholder text, so spinner position p maps to response collection index p - 1.
     */
    private static List<String> sClaimService = Collections.<String>synchronizedList(new ArrayList<String>());
    /**
     * Patient names for the patient spinner. LongOperationClaimCategoryPatient empties it in
     * onPreExecute and refills it in onPostExecute.
     */
    private static ArrayList<String> sClaimPatient = new ArrayList<>();
    /**
     * upper bound (exclusive) for the amount of a service
     */
    static final int LIMIT_AMOUNT = 10000000;

    /**
     * The spinners and their adapters are reassigned each time an add/edit form is inflated. The
     * adapters wrap the static lists above, so filling a list and calling notifyDataSetChanged
     * updates whichever form is on screen.
     */
    private static Spinner sServiceSpinner;
    private static Spinner sClaimTypeSpinner;
    private static Spinner sPatientSpinner;

    private static ArrayAdapter<String> sClaimServiceSpinnerArrayAdapter;
    private static ArrayAdapter<String> sClaimTypeSpinnerArrayAdapter;
    private static ArrayAdapter<String> sPatientSpinnerArrayAdapter;

    /**
     * Cached server responses behind the spinners. The category and patient fetches are skipped
     * when the cached response is non-null and non-empty; resetState nulls all three.
     */
    private static TypeClaimSubGroupResponse sClaimsTypeResponse;
    private static CoverageCodeResponse sServicesClaimResponse;
    private static DependentsResponse sPatientResponse;

    /**
     * Labels of the add/edit form fields. checkSpinner, checkSpinners and addVerification recolor
     * them gray or red to flag invalid input.
     */
    private static TextView sCategory;
    private static TextView sService;
    private static TextView sPatient;
    private static TextView sServiceDateText;
    private static UserInteractionEditText sServiceDate;
    /**
     * Adapter for the yes/no answers of a question step.
     */
    private static GenericQuestionViewAdapter sQuestionAdapter;
    private static TextView sHsaWellnessTextView;
    private static LinearLayout sHsaWellnessLinearLayout;
    /**
     * Service header view currently inside sQuestionLinearLayout; addQuestion removes it before
     * showing a question.
     */
    private static View sServiceListView;
    /**
     * The DIN, dispensed quantity and dispensing fee inputs exist only in the Rx form.
     * addVerification compares their ids only when the claim category is rx.
     */
    @SuppressLint("StaticFieldLeak")
    private static UserInteractionEditText sDinEd;
    private static TextView sDinText;
    @SuppressLint("StaticFieldLeak")
    private static UserInteractionEditText sDispensedQuantityEd;
    private static TextView sDispensedQuantityText;
    @SuppressLint("StaticFieldLeak")
    private static UserInteractionEditText sDispensingFeeEd;
    private static TextView sDispensingFeeText;
    /**
     * upper bound (exclusive) for the dispensing fee of an Rx service
     */
    static final int LIMIT_DISPENSE_FEE = 10000;
    /**
     * Amount and COB labels, recolored by addVerification as the user types.
     */
    private static TextView sAmountText;
    private static TextView sCobAmountText;
    /**
     * Service spinner position to restore once coverage codes finish loading during an edit. -1
     * means none, and ClaimCoverageCodeSelectionLongOperation resets it to -1 after using it.
     */
    private static int sSelectedServicePosition = -1;
    /**
     * Keyboard listener registration from the search results step. goToStep2 unregisters it on
     * entry so listeners do not pile up across visits.
     */
    private static Unregistrar sUnregister;
    /**
     * Cap on services per claim: 10 unless PersistenceHelper.menu supplies another value in
     * onCreateView. With a cap of 10, the add buttons work while 0 to 9 services exist and show a
     * toast at 10.
     */
    private static int sMaxServicesPerClaim = 10;
    /**
     * Show-once flags for the Rx information dialog and the HSA/wellness balance dialog. Each
     * dialog clears its own flag, and applying an Rx or HSA/wellness service clears the matching
     * one. addQuestion sets both back to true, so the dialogs appear again after the user returns
     * to a question.
     */
    public static boolean showRxFlag = true;
    public static boolean showHsaWellnessFlag = true;
    /**
     * Balance records read by getHsaWellnessData; this class never assigns them.
     */
    public static HSARecord sHsaRecord = null;
    public static WellnessRecord sWellnessRecord = null;
    /**
     * Search form values keyed lastName, firstName, facilityName and telephone, read by search().
     * Recreated in onCreateView and cleared when the search step opens or a search returns no
     * results.
     */
    public static HashMap<String, String> sSearchInputs = new HashMap<>();
    /**
     * Latest provider search results. SearchLongOperation replaces the reference, and goToStep2
     * may insert two blank rows at the front of the list.
     */
    public static ArrayList<ServiceProvider> sSearchResults = new ArrayList<>();
    /**
     * Recent providers for the quick pay list, fetched once and reused while the list is
     * non-empty.
     */
    public static ArrayList<ServiceProvider> sRecentServiceProviderList = new ArrayList<>();
    /**
     * Services entered for this claim. The add/edit forms append or modify items, the list
     * adapters display them, and submitClaimIfReady attaches the list to sClaim.
     */
    public static ArrayList<ServiceItem> sServiceItemsList = new ArrayList<>();
    /**
     * sSearchProviderLastStep records which search screen was shown last. sStep3CameFrom records
     * the step that led into service selection; onBackPressed returns there and then clears it.
     */
    public static Step sSearchProviderLastStep, sStep3CameFrom = null;
    /**
     * True only when goToStep3 built the general service list, that is, neither Rx nor
     * HSA/wellness. exitServicesDialog uses it to choose between onBackPressed and
     * comeBackToQuestions.
     */
    public static boolean isCameFromSelectionSetupOnly;
    /**
     * Category spinner position of the last applied service, reused to preselect and lock the
     * category for the next service.
     */
    public static int lastServiceItemIndexSelected;
    /**
     * Benefit name substituted into the step captions; nothing in this class assigns it.
     */
    public static String BENEFIT_SELECTED;
    /**
     * Builder and shown dialog for the terms and consent prompts. The consent dialog's Disagree
     * button dismisses dialog2.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog2;
    /**
     * Localized labels for the terms dialog, filled in createFirstTimeDialog.
     */
    String claimSubmissionTermsAcceptText;
    String claimSubmissionTermsDisagreeText;
    String claimSubmissionTermsMessageTitleText;

    /**
     * Clears any banner left from the previous screen, refreshes sActivity, then either fetches
     * the benefit list or rebuilds the current step directly. Either path ends in setData, which
     * redraws the step in sStepNumber and may show the terms dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MESSAGE_1.isShow()) {
            sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        }
        if (MESSAGE_2.isShow()) {
            sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);
        }
        sActivity = getActivity();
        // PersistenceHelper.benefitsData doubles as a cache. When it is empty,
        // LongOperationClaimBenefits fills it and calls setData from onPostExecute; otherwise
        // setData runs right away.
        if (PersistenceHelper.benefitsData.isEmpty()) new LongOperationClaimBenefits().execute();
        else setData();
        MainActivity.hideHamburger();
        // On the cached path these resets run after setData, so that createFirstTimeDialog call
        // sees sFirstTimeDialog as it was before. On the fetch path onPostExecute runs later and
        // sees true.
        sFirstTime = true;
        sFirstTimeDialog = true;
    }

    /**
     * Clears every shared list and cached response and starts a new ClaimSubmit. It is called from
     * onCreate and when the wizard returns to BENEFIT_SELECTION. It leaves sSelectedProvider,
     * sStep3CameFrom, lastServiceItemIndexSelected and the show-once flags untouched.
     */
    public static void resetState() {
        sStepNumber = Step.BENEFIT_SELECTION;
        sSearchResults.clear();
        sRecentServiceProviderList.clear();
        sClaimType.clear();
        sClaimService.clear();
        sClaimPatient.clear();
        sServiceItemsList.clear();
        sSearchInputs.clear();
        // Nulling the responses forces LongOperationClaimCategoryPatient to fetch categories and
        // patients again for the next benefit.
        sClaimsTypeResponse = null;
        sServicesClaimResponse = null;
        sPatientResponse = null;
        sClaim = null;
        sClaim = new ClaimSubmit();
    }

    /**
     * Each new fragment instance starts from a reset wizard; onCreateView then keeps or replaces
     * the claim depending on the return flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = getActivity();
        resetState();
    }

    /**
     * Inflates the layout, rebinds every static view field to it and wires Cancel, quick submit
     * and Next. It also hides the header, question area and button panel until setData shows them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.generic_dev_fragment, container, false);

        // Replaces the default cap with the server menu value once the menu has been loaded.
        if (PersistenceHelper.menu != null) {
            sMaxServicesPerClaim = PersistenceHelper.menu.getMaxServicesPerClaim();
        }

        sSubmissionFragment = this;
        sRecyclerView = fragmentView.findViewById(R.id.submissionRecyclerView);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext());
        sRecyclerView.setLayoutManager(layoutManager);

        quickSubmitIconTextView = fragmentView.findViewById(R.id.quick_submit_icon);
        quickSubmitBlurbTextView = fragmentView.findViewById(R.id.quick_submit_blurb);
        quickSubmitTitleTextView = fragmentView.findViewById(R.id.quick_submit_title);
        sQuickSubmitLayout = fragmentView.findViewById(R.id.left_layout);
        arrowAction = fragmentView.findViewById(R.id.arrow_action);
        sStepInfo = fragmentView.findViewById(R.id.step_info);
        sTitleText = fragmentView.findViewById(R.id.title_text);
        sQuestionLinearLayout = fragmentView.findViewById(R.id.question_linear_layout);
        sHeaderLinearLayout = fragmentView.findViewById(R.id.header_layout);
        sServiceProviderName = fragmentView.findViewById(R.id.service_provider_name);

        sLinearLayout = fragmentView.findViewById(R.id.messages_linearLayout);
        sNextStepLinearLayout = fragmentView.findViewById(R.id.next_step_layout);
        sRelativeLayout = fragmentView.findViewById(R.id.relativeLayout);
        sNextText = fragmentView.findViewById(R.id.next_text);
        sQuestionTitle = fragmentView.findViewById(R.id.question_title);
        sQuestion = fragmentView.findViewById(R.id.question_text);
        sButtonPanelLinearLayout = fragmentView.findViewById(R.id.buttons_panel);
        sCancelText = fragmentView.findViewById(R.id.cancel_text);

        sGlobalMargin = fragmentView.findViewById(R.id.global_margin);

        // Icon fonts: the quick submit glyph comes from the image picker library's string resource
        // and the arrow from a Font Awesome string.
        FontManager.setAwesomeIcons(quickSubmitIconTextView, getActivity(), "fonts/portal_icons.ttf");
        quickSubmitIconTextView.setText(Objects.requireNonNull(getActivity())
                .getString(com.vansuita.pickimage.R.string.camera));

        FontManager.setAwesomeIcons(arrowAction, getActivity(), "fonts/fontawesome.ttf");
        arrowAction.setText(getString(R.string.fa_angle_right));

        quickSubmitBlurbTextView.setText(Loc.get("needHelp"));
        quickSubmitTitleTextView.setText(Loc.get("submitAPhoto"));

        sCancelText.setOnClickListener(v -> {
            Utils.exitMessage(getActivity(), 1);

        });

        sQuickSubmitLayout.setOnClickListener(v -> quickSubmitFragment());

        // Next acts only on the four listed steps; on any other step a tap does nothing. An alpha
        // of 0.2 only dims the button, so each case checks its own precondition before moving on.
        sNextStepLinearLayout.setOnClickListener(v -> {
            switch (sStepNumber) {
                case QUICK_PAY:
                    // Quick pay needs a recent provider picked in
                    // RecentServiceProviderRecyclerViewAdapter. Its id and office id go on the
                    // claim, and service selection remembers QUICK_PAY as the step to go back to.
                    if (RecentServiceProviderRecyclerViewAdapter.currentSelection != null) {
                        sClaim.setServiceProviderId(RecentServiceProviderRecyclerViewAdapter.currentSelection.getId());
                        sClaim.setServiceProviderOfficeId(RecentServiceProviderRecyclerViewAdapter.currentSelection.getOfficeId());
                        sStep3CameFrom = Step.QUICK_PAY;

                        goToStep(Step.SERVICE_SELECTION);
                    }
                    break;
                case SEARCH_SERVICE_PROVIDER_RESULTS:
                    // From search results, either a picked provider or the checked 'unable to find
                    // provider' radio button lets the user continue. The radio button path sends
                    // null provider ids.
                    if (ExpandableRecyclerViewAdapter.currentSelection != null) {
                        sClaim.setServiceProviderId(ExpandableRecyclerViewAdapter.currentSelection.getId());
                        sClaim.setServiceProviderOfficeId(ExpandableRecyclerViewAdapter.currentSelection.getOfficeId());
                        sStep3CameFrom = Step.SEARCH_SERVICE_PROVIDER_RESULTS;
                        goToStep(Step.SERVICE_SELECTION);
                    } else if (ExpandableRecyclerViewAdapter.unableToFindProviderRadioButton != null && ExpandableRecyclerViewAdapter.unableToFindProviderRadioButton.isChecked()) {
                        sClaim.setServiceProviderId(null);
                        sClaim.setServiceProviderOfficeId(null);
                        sStep3CameFrom = Step.SEARCH_SERVICE_PROVIDER_RESULTS;
                        goToStep(Step.SERVICE_SELECTION);
                    }
                    break;
                case SERVICE_SELECTION:
                    // Service selection moves to confirmation only when at least one service
                    // exists.
                    submitClaimIfReady();
                    break;
                case SERVICE_CONFIRMATION:
                    // Confirmation asks for consent first; the claim is sent only after Agree.
                    addAcceptanceDialog();
                    break;
            }
        });

        // INVISIBLE keeps the panel's space in the layout while hidden, unlike the GONE used for
        // the provider name.
        sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
        sServiceProviderName.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.INVISIBLE);
        sHeaderLinearLayout.setVisibility(View.INVISIBLE);
        sMessageManager = new MessageManager();

        // getDimension returns a float pixel size for the current density; rounding gives whole
        // pixels.
        sExpandedHeight = Math.round(getResources().getDimension(R.dimen.expanded_height));
        sCollapsedHeight = Math.round(getResources().getDimension(R.dimen.collapsed_height));

        // A return from the photo claim keeps all wizard state and consumes the flag. A return
        // from the edit flow keeps the state without consuming its flag. Any other creation starts
        // a new claim at BENEFIT_SELECTION.
        if (sBackFromPhotoClaim) {
            sBackFromPhotoClaim = false;
        } else if (!sBackFromEditEnd) {

            sClaim = new ClaimSubmit();
            sRecentServiceProviderList.clear();
            sSearchResults = new ArrayList<>();
            sStepNumber = Step.BENEFIT_SELECTION;
        }

        // Search inputs do not survive recreation, even when the rest of the state does.
        sSearchInputs = new HashMap<>();

        return fragmentView;
    }

    /**
     * Copies the entered services onto sClaim, stores the displayed total as the submitted amount
     * and moves to the confirmation step. With no services it does nothing. If the total text
     * cannot be parsed, the exception is logged and the user stays on service selection.
     */
    public void submitClaimIfReady() {
        if (sServiceItemsList != null && sServiceItemsList.size() > 0) {
            try {
                // Any exception from reading the answers is logged and ignored so the submission
                // continues.
                if (sClaim.getAnswers().size() == 0) {
                    sClaim.getAnswers().clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sClaim.setServices(sServiceItemsList);
            // The total is read from the label getTotal last wrote, formatted as Canadian English
            // or French currency, so Utils.parse must accept that text in the default locale. The
            // claim carries the resulting BigDecimal's toString form.
            String totalClaimAmount = sTotalAmount.getText().toString();
            try {
                BigDecimal currencyFormat = Utils.parse(totalClaimAmount, Locale.getDefault());

                sClaim.setSubmitted(currencyFormat.toString());
                submitConfirmation();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Central step dispatcher. It first hides the provider name and button panel so every step
     * starts with them gone, and each builder re-shows what it needs. Steps not listed, such as
     * ADD_UPDATE_SERVICE or QUICK_SUBMIT, get only that hiding.
     */
    public static void goToStep(Step stepNumber) {
        sServiceProviderName.setVisibility(View.GONE);
        sButtonPanelLinearLayout.setVisibility(View.GONE);
        switch (stepNumber) {
            case BENEFIT_SELECTION:
                // The benefit list is drawn before resetState runs. resetState then wipes the
                // claim and lists and sets the step to BENEFIT_SELECTION again.
                addQuestion(Step.BENEFIT_SELECTION);
                resetState();
                break;
            case WORKER_COMPENSATION:
                addQuestion(Step.WORKER_COMPENSATION);
                break;
            case PAY_BALANCE_WITH_HSA:
                addQuestion(Step.PAY_BALANCE_WITH_HSA);
                break;
            case DENTAL_ACCIDENT:
                addQuestion(Step.DENTAL_ACCIDENT);
                break;
            case DATA_ENTRY_METHOD:
                addEntryMethod();
                break;
            case QUICK_PAY:
                goToStep2(Step.QUICK_PAY, null);
                break;
            case SEARCH_SERVICE_PROVIDER:
                goToStep2(Step.SEARCH_SERVICE_PROVIDER, null);
                break;
            case SEARCH_SERVICE_PROVIDER_RESULTS:
                // Reuses the stored results list, which goToStep2 may already have prefixed with
                // blank rows.
                goToStep2(Step.SEARCH_SERVICE_PROVIDER_RESULTS, sSearchResults);
                break;
            case SERVICE_SELECTION:
                goToStep3(Step.SERVICE_SELECTION, false, 0);
                break;
            case SERVICE_CONFIRMATION:
                // Confirmation edits no service, so -1 is passed as the position.
                goToStep3(Step.SERVICE_CONFIRMATION, false, -1);
                break;
        }
    }

    /**
     * Clears the list and hands off at once. Claims eligible for quick pay continue in this
     * fragment through changeFragment(0); dental claims open the photo claim screen through
     * changeFragment(1). sStepNumber is not changed here.
     */
    public static void addEntryMethod() {
        sRecyclerView.setAdapter(null);
        sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
        sCancelText.setVisibility(View.VISIBLE);
        sQuestionLinearLayout.setVisibility(View.GONE);
        sStepInfo.setText("");

        if (eligibleForQuickPay()) changeFragment(0);
        else changeFragment(1);

    }

    /**
     * Only the claim category decides: any category other than dental, compared
     * case-insensitively, is eligible.
     */
    public static boolean eligibleForQuickPay() {
        return !sClaim.getClaimTypeCategoryId().equalsIgnoreCase("dental");
    }

    /**
     * Draws one question screen. BENEFIT_SELECTION uses entry 0 of Question.questionList;
     * WORKER_COMPENSATION, PAY_BALANCE_WITH_HSA and DENTAL_ACCIDENT use entries 1, 2 and 3. A
     * question without a body is shown as the benefit list, and a question with a body gets yes/no
     * answers.
     */
    private static void addQuestion(Step stepNumber) {
        sStepNumber = stepNumber;
        int question = 0;

        // Entering any question re-arms the Rx and HSA/wellness information dialogs for the next
        // visit to service entry.
        showRxFlag = true;
        showHsaWellnessFlag = true;

        switch (stepNumber) {
            case WORKER_COMPENSATION:
                question = 1;
                break;
            case PAY_BALANCE_WITH_HSA:
                question = 2;
                break;
            case DENTAL_ACCIDENT:
                question = 3;
                break;
        }

        // A service header left over from the service steps would otherwise stay under the
        // question.
        if (sServiceListView != null)
            sQuestionLinearLayout.removeView(sServiceListView);
        Question questions = Question.questionList.get(question);

        sStepInfo.setText(Loc.get("benefitType"));
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sCancelText.setVisibility(View.VISIBLE);
        sQuickSubmitLayout.setVisibility(View.INVISIBLE);

        // A null body marks the benefit chooser: the title only, with extra padding, above a list
        // of PersistenceHelper.benefitsData.
        if (questions.getBody() == null) {
            sQuestion.setVisibility(View.GONE);
            sQuestionTitle.setVisibility(View.VISIBLE);
            // setPadding takes raw pixels, not dp.
            sQuestionTitle.setPadding(0, 80, 0, 80);
            sRecyclerView.setAdapter(null);
            sQuestionTitle.setText(questions.getTitle());
            sGenericRecyclerViewAdapter = new GenericRecyclerViewAdapter(App.getContext(), PersistenceHelper.benefitsData, null);
            sRecyclerView.setAdapter(sGenericRecyclerViewAdapter);
            sGenericRecyclerViewAdapter.notifyDataSetChanged();
            sButtonPanelLinearLayout.setVisibility(View.GONE);
        } else {
            sStepInfo.setText("");
            sQuestion.setVisibility(View.VISIBLE);
            sQuestionTitle.setVisibility(View.VISIBLE);
            sQuestionTitle.setPadding(0, 30, 0, 0);
            sRecyclerView.setAdapter(null);
            List<String> data = new ArrayList<>();
            sQuestionAdapter = new GenericQuestionViewAdapter(App.getContext(), data, null);

            sQuestionTitle.setText(questions.getTitle());
            sQuestion.setText(questions.getBody());
            // The answers are added yes first, then no, so yes is at position 0 and no at position
            // 1.
            data.add(Loc.get("yes"));
            data.add(Loc.get("no"));
            sRecyclerView.setAdapter(sQuestionAdapter);
        }
        setAnimation();
    }

    /**
     * Opens the banking/email confirmation dialog when Utils.bankingNotEmpty reports the stored
     * banking information as empty.
     */
    private static void checkBankingContactInfo() {
        if (!Utils.bankingNotEmpty(PersistenceHelper.bankingInformation)) {
            BankEmailConfirmation dialog = new BankEmailConfirmation();
            dialog.showBankingDialog(sActivity);
        }
    }


    /**
     * Shows the header and labels, then redraws whatever step sStepNumber holds. This is how a
     * resumed or recreated fragment returns to the step it was on. The terms check runs last so
     * its dialog sits above the step.
     */
    private void setData() {
        sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sHeaderLinearLayout.setVisibility(View.VISIBLE);
        sStepInfo.setText(stepInfo);
        sTitleText.setText(Loc.get("submitClaim"));
        sCancelText.setText(Loc.get("cancel"));
        sNextText.setText(Loc.get("next"));
        sGlobalMargin.setVisibility(View.VISIBLE);

        goToStep(sStepNumber);

        createFirstTimeDialog();
    }

    /**
     * The layout animation applies when the RecyclerView next lays out its children, so the new
     * adapter's rows animate in. The question text falls in only when returning to benefit
     * selection with sBack set, and its text is cleared first.
     */
    public static void setAnimation() {
        Context context = App.getContext();
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation);
        sRecyclerView.setLayoutAnimation(animationController);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.layout_item_animation_fall_down);
        animation.reset();

        if (sStepNumber == Step.BENEFIT_SELECTION && sBack) {
            sQuestion.setText(null);
            sQuestion.startAnimation(animation);
            sQuestionTitle.startAnimation(animation);
        }
    }

    /**
     * Builds the provider selection steps. Quick pay shows recent providers,
     * SEARCH_SERVICE_PROVIDER shows a search list with one blank entry, and
     * SEARCH_SERVICE_PROVIDER_RESULTS shows the results passed in. The expandable adapter receives
     * blank ServiceProvider objects at the front of its list as extra rows.
     */
    public static void goToStep2(Step stepNumber, ArrayList<ServiceProvider> listSearchResultsSlow) {

        ArrayList<ServiceProvider> listSearchResults;

        // Drops the keyboard listener from an earlier results visit; a new one is registered only
        // on the results branch.
        if (sUnregister != null) {
            sUnregister.unregister();
        }
        sGlobalMargin.setVisibility(View.VISIBLE);
        sStepInfo.setText(Loc.get("selectServiceProvider"));
        sQuestionLinearLayout.setVisibility(View.GONE);
        sCancelText.setVisibility(View.VISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.VISIBLE);
        sNextText.setText(Loc.get("next"));

        listSearchResults = new ArrayList<>();

        // Blank providers used as leading rows. listSearchResults starts with the first one.
        // Non-empty results get both at indexes 0 and 1 unless their first row is already blank.
        // The empty-results list gets the second one appended.
        ServiceProvider serviceProviderSearchError = new ServiceProvider();
        ServiceProvider serviceProviderEmptyList = new ServiceProvider();
        listSearchResults.add(serviceProviderSearchError);

        if (stepNumber == Step.QUICK_PAY) {
            sStepNumber = Step.QUICK_PAY;
            // Dimmed until a provider is picked; the Next handler checks the selection as well.
            sNextStepLinearLayout.setAlpha(0.2f);
            // Recent providers are fetched once; a non-empty cached list is shown without a
            // network call.
            if (sRecentServiceProviderList != null && sRecentServiceProviderList.size() > 0) {
                RecentServiceProviderRecyclerViewAdapter mAdapter = new RecentServiceProviderRecyclerViewAdapter(App.getContext(), sRecentServiceProviderList, null);
                sRecyclerView.setAdapter(mAdapter);
            } else {
                new LongOperationRecentServiceProvider().execute();
            }
        } else if (stepNumber == Step.SEARCH_SERVICE_PROVIDER) {
            // Opening the search form discards the previous inputs and results.
            sSearchProviderLastStep = Step.SEARCH_SERVICE_PROVIDER;
            sStepInfo.setText(Loc.get("searchForServiceProvider"));
            sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
            sStepNumber = Step.SEARCH_SERVICE_PROVIDER;
            sNextStepLinearLayout.setAlpha(1f);
            sRecyclerView.setAdapter(null);
            sSearchInputs.clear();
            sSearchResults.clear();

            ExpandableRecyclerViewAdapter lAdapter = new ExpandableRecyclerViewAdapter(App.getContext(), listSearchResults, sActivity);
            sRecyclerView.setAdapter(lAdapter);

        } else if (stepNumber == Step.SEARCH_SERVICE_PROVIDER_RESULTS) {
            sSearchProviderLastStep = Step.SEARCH_SERVICE_PROVIDER_RESULTS;

            // While the results step is current, opening the soft keyboard hides the banner area
            // and button panel, and closing it restores them. The step check keeps the listener
            // from acting once the user has moved to another step.
            sUnregister =  KeyboardVisibilityEvent.INSTANCE.registerEventListener(
                    sActivity,
                    isOpen -> {
                        if (sStepNumber.equals(Step.SEARCH_SERVICE_PROVIDER_RESULTS)) {
                            if (isOpen) {
                                sLinearLayout.setVisibility(View.GONE);
                                sButtonPanelLinearLayout.setVisibility(View.GONE);
                            } else {
                                sLinearLayout.setVisibility(View.VISIBLE);
                                sButtonPanelLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    });

            sStepInfo.setText(Loc.get("searchForServiceProvider"));
            sStepNumber = Step.SEARCH_SERVICE_PROVIDER_RESULTS;
            sNextStepLinearLayout.setAlpha(0.2f);
            sRecyclerView.setAdapter(null);

            int size = listSearchResultsSlow.size();
            // No results: two blank rows and an emptyList banner. The banner is added only once,
            // because MESSAGE_1's isShow is checked first.
            if (size <= 0) {
                listSearchResults.add(serviceProviderEmptyList);
                sSearchInputs.clear();
                ExpandableRecyclerViewAdapter lAdapter = new ExpandableRecyclerViewAdapter(App.getContext(), listSearchResults, sActivity);
                sRecyclerView.setAdapter(lAdapter);
                if(!MESSAGE_1.isShow()){
                    MESSAGE_1.setId(0);
                    MESSAGE_1.setMessage(Loc.get("emptyList"));
                    MESSAGE_1.setIconId(R.string.fa_info_circle);
                    sMessageManager.addMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
                }

            } else {

                boolean showSearchResultThreshold = false;

                // The size is counted before any blank rows are inserted. On a first pass, 10 real
                // results trigger the narrow-search banner. On a re-entry through goToStep the
                // list already carries its two blank rows, so 8 real results reach 10.
                if (listSearchResultsSlow.size() >= 10) {
                    showSearchResultThreshold = true;
                }

                // The results list is modified in place, so a list shown again through goToStep
                // already has its blank rows. Testing the first row keeps them from being inserted
                // twice.
                boolean skipServiceEmptyProvider = firstRowEmpty(listSearchResultsSlow);

                if (!skipServiceEmptyProvider) {
                    listSearchResultsSlow.add(0, serviceProviderSearchError);
                    listSearchResultsSlow.add(1, serviceProviderEmptyList);
                }

                ExpandableRecyclerViewAdapter lAdapter =
                        new ExpandableRecyclerViewAdapter(App.getContext(), listSearchResultsSlow, sActivity);


                if (showSearchResultThreshold) {
                    if (!MESSAGE_2.isShow()) {
                        MESSAGE_2.setId(0);
                        MESSAGE_2.setMessage((Loc.get("narrowSearchCriteria").replace("[placeholder]", Integer.toString(10))));
                        MESSAGE_2.setIconId(R.string.fa_info_circle);

                        // 150 dp converted to pixels with the display density: at density 2.0 the
                        // bottom padding is 300 px, leaving room for the banner below the list.
                        int paddingBottomPixels = 150;

                        float scale = App.getContext().getResources().getDisplayMetrics().density;
                        int paddingBottomPixelAsDp = (int) (paddingBottomPixels * scale);
                        sRecyclerView.setPadding(0, 0, 0, paddingBottomPixelAsDp);

                        // MESSAGE_2 is placed at index 0 and passed as both message arguments.
                        sMessageManager.addMessage(sLinearLayout, 0, MESSAGE_2, MESSAGE_2);
                    }

                }
                sRecyclerView.setAdapter(lAdapter);
            }

        }

    }

    /**
     * True when all ten listed fields of element 0 are null, which is how a blank provider row is
     * recognized. get(0) needs a non-empty list; goToStep2 calls this only after confirming the
     * size is above 0.
     */
    private static boolean firstRowEmpty(ArrayList<ServiceProvider> listSearchResultsSlow) {
        return listSearchResultsSlow.get(0).getFacilityName() == null && listSearchResultsSlow.get(0).getDisplayName() == null && listSearchResultsSlow.get(0).getPhone() == null && listSearchResultsSlow.get(0).getFirstName() == null && listSearchResultsSlow.get(0).getAddress() == null && listSearchResultsSlow.get(0).getDesignations() == null && listSearchResultsSlow.get(0).getId() == null && listSearchResultsSlow.get(0).getLastName() == null && listSearchResultsSlow.get(0).getMiddleName() == null && listSearchResultsSlow.get(0).getOfficeId() == null;
    }

    /**
     * Dispatcher for the service steps. It chooses the Rx, HSA/wellness or general builder from
     * the claim category id, after clearing the question texts and dimming Next. The list builders
     * make Next fully opaque again when services exist. edit and position matter only for
     * ADD_UPDATE_SERVICE.
     */
    public static void goToStep3(Step stepNumber, boolean edit, int position) {

        // Cleared on every call and set again only on the general service selection path below.
        isCameFromSelectionSetupOnly = false;
        sGlobalMargin.setVisibility(View.GONE);
        sQuestionTitle.setText("");
        sQuestion.setText("");
        sNextText.setText(Loc.get("next"));
        sNextStepLinearLayout.setAlpha(.2f);


        if (Step.SERVICE_SELECTION == stepNumber) {
            sStepNumber = Step.SERVICE_SELECTION;

            if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("rx")) {
                // The Rx information dialog is requested before the list is built; it shows only
                // while showRxFlag is true.
                createRxConfirmationDialog();
                serviceSelectionRxSetup();
            } else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa") || sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                serviceSelectionHSAWellnessSetup();
            } else {
                isCameFromSelectionSetupOnly = true;
                serviceSelectionSetup();
            }

        } else if (Step.ADD_UPDATE_SERVICE == stepNumber) {

            sStepNumber = Step.ADD_UPDATE_SERVICE;
            if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("rx")) {
                addServiceSetupRx(edit, position);
            } else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa") || sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                addServiceSetupHSAWellness(edit, position);
            } else {
                addServiceSetup(edit, position);
            }
        } else if (Step.SERVICE_CONFIRMATION == stepNumber) {
            sStepNumber = Step.SERVICE_CONFIRMATION;

            confirmServiceSetup();
        }
    }

    /**
     * Rebuilds the general service list. The question area is reset to the title and body, the
     * inflated service header is added below them, and a ServiceListRecyclerViewAdapter shows
     * sServiceItemsList. Totals are recalculated and both add buttons are wired. Next reads Done
     * and turns opaque only when at least one service exists.
     */
    private static void serviceSelectionSetup() {
        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sStepNumber = Step.SERVICE_SELECTION;
        stepInfo = Loc.get("enterServices").replace("[placeholder]", BENEFIT_SELECTED);
        sStepInfo.setText(stepInfo);
        sNextText.setText(Loc.get("done"));
        sQuestion.setVisibility(View.GONE);
        sQuestionTitle.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sCancelText.setVisibility(View.VISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.VISIBLE);
        // Removing all views and re-adding the title and body keeps exactly one header in the
        // layout across repeated visits.
        sQuestionLinearLayout.removeAllViews();
        sQuestionLinearLayout.addView(sQuestionTitle);
        sQuestionLinearLayout.addView(sQuestion);

        sServiceListView = linflaterService.inflate(R.layout.service_header, null); // inflate da view

        sServicesHeader = sServiceListView.findViewById(R.id.confirmationHeader);
        sServicesCOBLinearLayout = sServiceListView.findViewById(R.id.cob_linear_layout);
        sServicesTotalAmountLinearLayout = sServiceListView.findViewById(R.id.services_total_amount_linear_layout);

        // With services present, the header shows the totals while its bank and email rows stay
        // hidden; only confirmServiceSetup shows those rows.
        if (sServiceItemsList.size() > 0) {


            LinearLayout bankContent = sServicesHeader.findViewById(R.id.bank_content);
            LinearLayout emailContent = sServicesHeader.findViewById(R.id.email_content);

            bankContent.setVisibility(View.GONE);
            emailContent.setVisibility(View.GONE);

            sServicesHeader.setVisibility(View.VISIBLE);
        } else {
            sServicesHeader.setVisibility(View.GONE);
        }

        sTotalAmountLabel = sServicesHeader.findViewById(R.id.totalAmountLabel);
        sCobTotalAmountLabel = sServicesHeader.findViewById(R.id.COBAmountLabel);


        sTotalAmountLabel.setText(Loc.get("totalAmount"));
        sCobTotalAmountLabel.setText(Loc.get("totalCOBAmount"));

        sQuestionLinearLayout.addView(sServiceListView);
        sSelectedServicePosition = -1;

        if (sSelectedProvider != null && !sSelectedProvider.isEmpty()) {
            sServiceProviderName.setVisibility(View.VISIBLE);
            sServiceProviderName.setText(sSelectedProvider);
        } else {
            sServiceProviderName.setVisibility(View.GONE);
        }

        sRecyclerView.setAdapter(null);

        // The boolean argument is true here and in the other list builders, and false in
        // confirmServiceSetup.
        sServiceListAdapter = new ServiceListRecyclerViewAdapter(App.getContext(), sServiceItemsList, null, true, sClaim.getClaimTypeCategoryId());
        sRecyclerView.setAdapter(sServiceListAdapter);

        // getTotal writes into these labels, so they must be bound before it runs.
        sTotalAmount = sServiceListView.findViewById(R.id.totalAmount);
        sTotalCOBAmount = sServiceListView.findViewById(R.id.totalCOBAmount);
        getTotal();

        TextView addServiceIcon = sServiceListView.findViewById(R.id.add_service_icon);
        FontManager.setAwesomeIcons(addServiceIcon, App.getContext(), "fonts/fontawesome.ttf");
        addServiceIcon.setText(App.getContext().getString(R.string.fa_plus));
        addServiceIcon.setElevation(6);
        // The icon and the text button share the cap check. goToStep3 receives position 0, which
        // the add form ignores because edit is false.
        addServiceIcon.setOnClickListener(v -> {
            if (sServiceItemsList.size() < sMaxServicesPerClaim) {
                goToStep3(Step.ADD_UPDATE_SERVICE, false, 0);
            } else {
                // The placeholder becomes a space followed by the cap, for example ' 10'.
                String maxServiceMessage = Loc.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + sMaxServicesPerClaim);
                Toast.makeText(App.getContext(), maxServiceMessage, Toast.LENGTH_SHORT).show();
            }
        });

        TextView addService = sServiceListView.findViewById(R.id.add_service);

        addService.setText(Loc.get("add"));
        addService.setElevation(6);

        addService.setOnClickListener(v -> {
            if (sServiceItemsList.size() < sMaxServicesPerClaim) {
                goToStep3(Step.ADD_UPDATE_SERVICE, false, 0);
            } else {
                String maxServiceMessage = Loc.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + sMaxServicesPerClaim);
                Toast.makeText(App.getContext(), maxServiceMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // Empty list: show the 'add services' banner once. Non-empty list: enable Next and remove
        // both banners.
        if ((sServiceItemsList == null || sServiceItemsList.size() < 1) && !MESSAGE_1.isShow()) {
            MESSAGE_1.setId(0);
            MESSAGE_1.setMessage(Loc.get("addServicesBlurb"));
            MESSAGE_1.setIconId(R.string.fa_info_circle);
            sMessageManager.addMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        }
        if(sServiceItemsList != null && sServiceItemsList.size()>0)
            sNextStepLinearLayout.setAlpha(1f);


        if (sServiceItemsList != null && sServiceItemsList.size() > 0) {
            if (MESSAGE_1.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
            if (MESSAGE_2.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);
        }

    }

    /**
     * Rx version of the service list. It uses the same layout and add buttons with the Rx caption
     * and banner text, and always hides the provider name.
     */
    private static void serviceSelectionRxSetup() {
        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sStepNumber = Step.SERVICE_SELECTION;
        sStepInfo.setText(Loc.get("rxServiceMessage"));

        sNextText.setText(Loc.get("done"));
        sQuestion.setVisibility(View.GONE);
        sQuestionTitle.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sCancelText.setVisibility(View.VISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.VISIBLE);
        sQuestionLinearLayout.removeAllViews();
        sQuestionLinearLayout.addView(sQuestionTitle);
        sQuestionLinearLayout.addView(sQuestion);

        // An explicit throw, so it fires whether or not Java assertions are enabled; a null
        // inflater stops here instead of at inflate.
        if (linflaterService == null) {
            throw new AssertionError();
        }
        sServiceListView = linflaterService.inflate(R.layout.service_header, null);
        sServicesHeader = sServiceListView.findViewById(R.id.confirmationHeader);

        sServicesCOBLinearLayout = sServiceListView.findViewById(R.id.cob_linear_layout);
        sServicesTotalAmountLinearLayout = sServiceListView.findViewById(R.id.services_total_amount_linear_layout);

        sServiceProviderName.setVisibility(View.GONE);

        sSelectedServicePosition = -1;

        sServicesHeader = sServiceListView.findViewById(R.id.confirmationHeader);

        sTotalAmountLabel = sServicesHeader.findViewById(R.id.totalAmountLabel);
        sCobTotalAmountLabel = sServicesHeader.findViewById(R.id.COBAmountLabel);

        sTotalAmountLabel.setText(Loc.get("totalAmount"));
        sCobTotalAmountLabel.setText(Loc.get("totalCOBAmount"));

        sServicesCOBLinearLayout = sServiceListView.findViewById(R.id.cob_linear_layout);
        sServicesTotalAmountLinearLayout = sServiceListView.findViewById(R.id.services_total_amount_linear_layout);

        if (sServiceItemsList.size() > 0) {
            LinearLayout bankContent = sServicesHeader.findViewById(R.id.bank_content);
            LinearLayout emailContent = sServicesHeader.findViewById(R.id.email_content);
            bankContent.setVisibility(View.GONE);
            emailContent.setVisibility(View.GONE);
            sServicesHeader.setVisibility(View.VISIBLE);
        } else {
            sServicesHeader.setVisibility(View.GONE);
        }

        sQuestionLinearLayout.addView(sServiceListView);
        sRecyclerView.setAdapter(null);

        sServiceListAdapter = new ServiceListRecyclerViewAdapter(App.getContext(), sServiceItemsList, null, true, sClaim.getClaimTypeCategoryId());
        sRecyclerView.setAdapter(sServiceListAdapter);

        sTotalAmount = sServiceListView.findViewById(R.id.totalAmount);
        sTotalCOBAmount = sServiceListView.findViewById(R.id.totalCOBAmount);
        getTotal();

        TextView addServiceIcon = sServiceListView.findViewById(R.id.add_service_icon);
        FontManager.setAwesomeIcons(addServiceIcon, App.getContext(), "fonts/fontawesome.ttf");
        addServiceIcon.setText(App.getContext().getString(R.string.fa_plus));
        addServiceIcon.setElevation(6);
        addServiceIcon.setOnClickListener(v -> {
            if (sServiceItemsList.size() < sMaxServicesPerClaim) {
                goToStep3(Step.ADD_UPDATE_SERVICE, false, 0);
            } else {
                String maxServiceMessage = Loc.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + sMaxServicesPerClaim);
                Toast.makeText(App.getContext(), maxServiceMessage, Toast.LENGTH_SHORT).show();
            }
        });
        TextView addService = sServiceListView.findViewById(R.id.add_service);
        addService.setText(Loc.get("add"));

        addService.setElevation(6);
        addService.setOnClickListener(v -> {
            if (sServiceItemsList.size() < sMaxServicesPerClaim) {
                goToStep3(Step.ADD_UPDATE_SERVICE, false, 0);
            } else {
                String maxServiceMessage = Loc.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + sMaxServicesPerClaim);
                Toast.makeText(App.getContext(), maxServiceMessage, Toast.LENGTH_SHORT).show();
            }
        });

        if ((sServiceItemsList == null || sServiceItemsList.size() < 1) && !MESSAGE_1.isShow()) {
            MESSAGE_1.setId(0);
            MESSAGE_1.setMessage(Loc.get("addRxBlurb"));
            MESSAGE_1.setIconId(R.string.fa_info_circle);
            sMessageManager.addMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        }

        if(sServiceItemsList != null && sServiceItemsList.size()>0)
            sNextStepLinearLayout.setAlpha(1f);


        if (sServiceItemsList != null && sServiceItemsList.size() > 0) {
            if (MESSAGE_1.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
            if (MESSAGE_2.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);
        }
    }

    /**
     * HSA/wellness version of the service list. Besides the shared setup, it starts
     * HsaWellnessLongOperation(true) while showHsaWellnessFlag is set and hides the COB total row.
     */
    private static void serviceSelectionHSAWellnessSetup() {
        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sStepNumber = Step.SERVICE_SELECTION;
        stepInfo = Loc.get("enterServices").replace("[placeholder]", BENEFIT_SELECTED);
        sStepInfo.setText(stepInfo);
        sNextText.setText(Loc.get("done"));
        sQuestion.setVisibility(View.GONE);
        sQuestionTitle.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sCancelText.setVisibility(View.VISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.VISIBLE);
        sQuestionLinearLayout.removeAllViews();
        sQuestionLinearLayout.addView(sQuestionTitle);
        sQuestionLinearLayout.addView(sQuestion);

        sServiceListView = linflaterService.inflate(R.layout.service_header, null); // inflate da view
        sServicesHeader = sServiceListView.findViewById(R.id.confirmationHeader);
        sServicesHeader.setVisibility(View.VISIBLE);
        sQuestionLinearLayout.addView(sServiceListView);
        sRecyclerView.setAdapter(null);

        sServiceListAdapter = new ServiceListRecyclerViewAdapter(App.getContext(), sServiceItemsList, null, true, sClaim.getClaimTypeCategoryId());
        sRecyclerView.setAdapter(sServiceListAdapter);

        sSelectedServicePosition = -1;

        sServicesTotalAmountLinearLayout = sServiceListView.findViewById(R.id.services_total_amount_linear_layout);
        sServicesCOBLinearLayout = sServiceListView.findViewById(R.id.cob_linear_layout);
        sTotalAmount = sServiceListView.findViewById(R.id.totalAmount);
        sTotalAmountLabel = sServicesHeader.findViewById(R.id.totalAmountLabel);
        sTotalAmountLabel.setText(Loc.get("totalAmount"));
        // Runs only until the balance dialog has been shown or a service has been applied, since
        // both clear the flag.
        if (showHsaWellnessFlag) {
            new HsaWellnessLongOperation(true).execute();
        }

        // Items in these categories are built without setting a COB amount, so the COB row stays
        // hidden.
        sServicesCOBLinearLayout.setVisibility(View.GONE);
        sServicesHeader = sServiceListView.findViewById(R.id.confirmationHeader);
        if (sServiceItemsList.size() > 0) {
            LinearLayout bankContent = sServicesHeader.findViewById(R.id.bank_content);
            LinearLayout emailContent = sServicesHeader.findViewById(R.id.email_content);
            bankContent.setVisibility(View.GONE);
            emailContent.setVisibility(View.GONE);
            sServicesHeader.setVisibility(View.VISIBLE);
        } else {
            sServicesHeader.setVisibility(View.GONE);
        }
        // Totals are computed only after the header visibility is settled; getTotal hides the
        // header again when the total is not above 0.
        getTotal();

        TextView addServiceIcon = sServiceListView.findViewById(R.id.add_service_icon);
        FontManager.setAwesomeIcons(addServiceIcon, App.getContext(), "fonts/fontawesome.ttf");
        addServiceIcon.setText(App.getContext().getString(R.string.fa_plus));
        addServiceIcon.setElevation(6);
        addServiceIcon.setOnClickListener(v -> {
            if (sServiceItemsList.size() < sMaxServicesPerClaim) {
                goToStep3(Step.ADD_UPDATE_SERVICE, false, 0);
            } else {
                String maxServiceMessage = Loc.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + sMaxServicesPerClaim);
                Toast.makeText(App.getContext(), maxServiceMessage, Toast.LENGTH_SHORT).show();
            }
        });
        TextView addService = sServiceListView.findViewById(R.id.add_service);

        addService.setText(Loc.get("add"));
        addService.setElevation(6);
        addService.setOnClickListener(v -> {
            if (sServiceItemsList.size() < sMaxServicesPerClaim) {
                goToStep3(Step.ADD_UPDATE_SERVICE, false, 0);
            } else {
                String maxServiceMessage = Loc.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + sMaxServicesPerClaim);
                Toast.makeText(App.getContext(), maxServiceMessage, Toast.LENGTH_SHORT).show();
            }
        });

        if ((sServiceItemsList == null || sServiceItemsList.size() < 1) && !MESSAGE_1.isShow()) {
            MESSAGE_1.setId(0);
            MESSAGE_1.setMessage(Loc.get("addServicesBlurb"));
            MESSAGE_1.setIconId(R.string.fa_info_circle);
            sMessageManager.addMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        }

        if(sServiceItemsList != null && sServiceItemsList.size()>0)
            sNextStepLinearLayout.setAlpha(1f);


        if (sServiceItemsList != null && sServiceItemsList.size() > 0) {
            if (MESSAGE_1.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
            if (MESSAGE_2.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);
        }
    }

    /**
     * Builds the general add/edit service form inside the question area: category, coverage code
     * and patient spinners, service date, amount and optional COB amount. Apply validates with
     * checkSubmission, then updates the item at position or appends a new one and returns to
     * service selection. Cancel returns without saving.
     */
    private static void addServiceSetup(boolean edit, int position) {
        // Banners from the list screen are removed so they do not cover the form.
        if (MESSAGE_1.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        if (MESSAGE_2.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);

        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        stepInfo = Loc.get("enterServices").replace("[placeholder]", BENEFIT_SELECTED);
        sStepInfo.setText(stepInfo);
        categorySelected = false;
        serviceSelected = false;
        patientSelected = false;

        boolean shouldLoadClaimTypeSpinner = false;
        boolean shouldLoadPatientSpinner = false;

        if (sClaimType.isEmpty()) {
            shouldLoadClaimTypeSpinner = true;
        }

        if (sClaimPatient.isEmpty()) {
            shouldLoadPatientSpinner = true;
        }

        // Spinner data is fetched only for lists that are empty. The task's onPostExecute runs on
        // the main thread after this method returns, so the adapters created below already exist
        // when it notifies them.
        if (shouldLoadClaimTypeSpinner) {
            new LongOperationClaimCategoryPatient(true, shouldLoadPatientSpinner).execute();
        } else if (shouldLoadPatientSpinner) {
            new LongOperationClaimCategoryPatient(false, true).execute();
        }

        // The wizard's Cancel link and button panel are hidden while the form is open; the form's
        // own cancel and apply buttons take their place.
        sCancelText.setVisibility(View.INVISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sRecyclerView.setAdapter(null);
        sQuestion.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
        sQuestionLinearLayout.removeAllViews();

        // Inflated with a null root, so the root layout parameters in the XML are not applied when
        // the view is added below.
        View addServicesView = linflaterService.inflate(R.layout.add_edit_service, null); // inflate da view
        sCategory = addServicesView.findViewById(R.id.category);
        sService = addServicesView.findViewById(R.id.service);
        sPatient = addServicesView.findViewById(R.id.patient);
        sServiceDateText = addServicesView.findViewById(R.id.date);
        sServiceDate = addServicesView.findViewById(R.id.service_date);
        sAmountText = addServicesView.findViewById(R.id.amount_text);
        sCobAmountText = addServicesView.findViewById(R.id.cob_text);
        LinearLayout layout = addServicesView.findViewById(R.id.top_layout);

        TextView cancel = addServicesView.findViewById(R.id.cancel_service);
        TextView apply = addServicesView.findViewById(R.id.add_service);
        sCategory.setText(Loc.get("selectCategory"));
        sService.setText(Loc.get("coverageCode"));
        sPatient.setText(Loc.get("patient"));
        sServiceDateText.setText(Loc.get("serviceDate"));

        sAmountText.setText(Loc.get("amountOfService"));
        sCobAmountText.setText(Loc.get("cobAmount"));
        cancel.setText(Loc.get("cancel"));
        apply.setText(Loc.get("apply"));

        TextView patientInfo = addServicesView.findViewById(R.id.patient_info);
        TextView categoryInfo = addServicesView.findViewById(R.id.category_info);
        TextView servicesInfo = addServicesView.findViewById(R.id.service_info);
        TextView amountInfo = addServicesView.findViewById(R.id.amount_info);
        TextView cobAmountInfo = addServicesView.findViewById(R.id.cob_amount_info);

        FontManager.setAwesomeIcons(patientInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(servicesInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(categoryInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(amountInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(cobAmountInfo, App.getContext(), "fonts/fontawesome.ttf");

        patientInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        servicesInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        categoryInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        amountInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        cobAmountInfo.setText(App.getContext().getString(R.string.fa_info_circle));

        patientInfo.setOnClickListener(new ToolTipHelper(Loc.get("patientListBlurb")));
        servicesInfo.setOnClickListener(new ToolTipHelper(Loc.get("serviceTooltip")));
        categoryInfo.setOnClickListener(new ToolTipHelper(Loc.get("categoryTooltip")));
        amountInfo.setOnClickListener(new ToolTipHelper(Loc.get("amountTooltip")));
        cobAmountInfo.setOnClickListener(new ToolTipHelper(Loc.get("cobAmountBlurb")));

        sPatient.setOnClickListener(new ToolTipHelper(Loc.get("patientListBlurb")));
        sAmountText.setOnClickListener(new ToolTipHelper(Loc.get("amountTooltip")));
        sCobAmountText.setOnClickListener(new ToolTipHelper(Loc.get("cobAmountBlurb")));

        // Cancel rebuilds the list without touching sServiceItemsList.
        cancel.setOnClickListener(v -> goToStep3(Step.SERVICE_SELECTION, false, 0));

        TextView calendarTextView = addServicesView.findViewById(R.id.calendar);
        FontManager.setAwesomeIcons(calendarTextView, App.getContext(), "fonts/fontawesome.ttf");
        calendarTextView.setText(App.getContext().getString(R.string.fa_calendar));


        TextView cobAmountClearText = addServicesView.findViewById(R.id.cob_amount_clear);

        FontManager.setAwesomeIcons(cobAmountClearText, App.getContext(), "fonts/fontawesome.ttf");
        cobAmountClearText.setText(App.getContext().getString(R.string.fa_times));

        sClaimTypeSpinner = addServicesView.findViewById(R.id.category_spinner);
        sClaimTypeSpinner.removeAllViewsInLayout();
        sClaimTypeSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimType);
        sClaimTypeSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sClaimTypeSpinner.setAdapter(sClaimTypeSpinnerArrayAdapter);

        sServiceSpinner = addServicesView.findViewById(R.id.service_spinner);
        sServiceSpinner.removeAllViewsInLayout();
        sClaimServiceSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimService);
        sClaimServiceSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sServiceSpinner.setAdapter(sClaimServiceSpinnerArrayAdapter);

        sPatientSpinner = addServicesView.findViewById(R.id.patient_spinner);
        sPatientSpinner.removeAllViewsInLayout();
        sPatientSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimPatient);
        sPatientSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sPatientSpinner.setAdapter(sPatientSpinnerArrayAdapter);

        // Position 0 is the placeholder: the coverage list is emptied and its spinner disabled.
        // Any other position p loads coverage codes for the category at collection index p - 1;
        // for example, position 2 uses element 1 of sClaimsTypeResponse.
        sClaimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int typeSelectedIndex, long id) {
                if (typeSelectedIndex > 0) {
                    new ClaimCoverageCodeSelectionLongOperation().execute(sClaimsTypeResponse.getCollection().get(typeSelectedIndex - 1).getCategoryId());
                } else {
                    sClaimService.clear();
                    sClaimServiceSpinnerArrayAdapter.notifyDataSetChanged();
                    sServiceSpinner.setEnabled(false);
                }
                // categorySelected is still false on the first callback after the form is built,
                // so that automatic selection does not turn the label red.
                checkSpinner(sClaimTypeSpinner, sCategory, categorySelected);
                categorySelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the coverage code only recolors the label; Apply reads the chosen code from the
        // spinner position.
        sServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkSpinner(sServiceSpinner, sService, serviceSelected);
                serviceSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sPatientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Update the textview depending on the spinner that is selected
                checkSpinner(sPatientSpinner, sPatient, patientSelected);
                patientSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // amount edit text and its tip
        sAmountEd = addServicesView.findViewById(R.id.amount);
        sCobAmountEd = addServicesView.findViewById(R.id.cob_amount);

        addListener(sAmountEd, sAmountText); /* validates the field on every text change */
        // The COB field is checked against the amount field, so the two are validated together.
        addListener(sCobAmountEd, sCobAmountText, sAmountEd);

        // The keyboard action moves from amount to COB, and Done on COB ends input.
        sAmountEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        sAmountEd.setNextFocusForwardId(sCobAmountEd.getId());
        sCobAmountEd.setImeOptions(EditorInfo.IME_ACTION_DONE);

        sQuestionLinearLayout.addView(addServicesView);


        setMaxAmount();
        String formatMask;

        // French captions put the currency symbol after the number and other languages before it;
        // the mask is handed to CurrencyTextWatcher.
        if (Loc.getLanguage().contains("fr")) {
            formatMask = "%.2f $";
        } else {
            formatMask = "$ %.2f ";
        }
        // The currency watchers are added after the validators from addListener, and TextWatchers
        // run in the order they were added.
        sAmountEd.addTextChangedListener(new CurrencyTextWatcher(sAmountEd, formatMask));

        CurrencyTextWatcher cobCostWatcher = new CurrencyTextWatcher(sCobAmountEd, formatMask);
        sCobAmountEd.addTextChangedListener(cobCostWatcher);


        // The watcher is detached while the field is emptied, so it is not invoked for that edit,
        // then reattached. Focus moves to the top layout and the label goes back to gray.
        cobAmountClearText.setOnClickListener(v -> {
            sCobAmountEd.removeTextChangedListener(cobCostWatcher);
            sCobAmountEd.getText().clear();
            sCobAmountText.setTextColor(Color.GRAY);
            Utils.hideSoftKeyboardFromView(sCobAmountEd);
            layout.requestFocus();
            sCobAmountEd.addTextChangedListener(cobCostWatcher);
        });

        // A new form starts with an empty date; edit mode fills it below.
        sServiceDate.setText("");

        // once a service exists, the category is locked to the last one used
        if (sServiceItemsList.size() >= 1) {
            // The category listener then runs for this position and loads its coverage codes.
            sClaimTypeSpinner.setEnabled(false);
            sClaimTypeSpinner.setClickable(false);
            sClaimTypeSpinner.setAlpha(0.5f);
            sClaimTypeSpinner.setSelection(lastServiceItemIndexSelected, true);
        } else {
            sClaimTypeSpinner.setAlpha(1f);
            sClaimTypeSpinner.setEnabled(true);
            sClaimTypeSpinner.setClickable(true);
            // With no services yet, the category is open, and resetSpinners preselects any spinner
            // that has exactly one real option.
            resetSpinners();
        }
        if (edit) {
            // When the only service is the one being edited, the category lock is lifted so the
            // category can be changed.
            if (sServiceItemsList.size() == 1) {
                sClaimTypeSpinner.setAlpha(1f);
                sClaimTypeSpinner.setEnabled(true);
                sClaimTypeSpinner.setClickable(true);
            }
            stepInfo = Loc.get("editService").replace("[placeholder]", BENEFIT_SELECTED);
            sStepInfo.setText(stepInfo);

            // Stored amounts are plain BigDecimal strings such as 125.50, set into fields that
            // carry the currency watcher.
            sAmountEd.setText(sServiceItemsList.get(position).getAmount());
            if (sServiceItemsList.get(position).getCobAmount() != null && !sServiceItemsList.get(position).getCobAmount().isEmpty())
                sCobAmountEd.setText(sServiceItemsList.get(position).getCobAmount());
            // The field gets the stored service date, and sDateInEnglish is primed with the same
            // value so Apply keeps it if the user picks no new date.
            sServiceDate.setText(sServiceItemsList.get(position).getServiceDate());
            sDateInEnglish = sServiceItemsList.get(position).getServiceDate();
            // Selecting the stored category starts a coverage code load. The list is emptied now,
            // and the stored service position is parked in sSelectedServicePosition so that load
            // restores the service selection when it finishes.
            sClaimTypeSpinner.setSelection(sServiceItemsList.get(position).getClaimTypeIndex());
            sClaimService.clear();
            sClaimServiceSpinnerArrayAdapter.notifyDataSetChanged();
            sPatientSpinner.setSelection(sServiceItemsList.get(position).getClaimPatientIndex());

            sSelectedServicePosition = sServiceItemsList.get(position).getClaimServiceIndex();

        } else {
            resetSpinners();
        }

        calendarTextView.setOnClickListener(v -> addCalendar(sServiceDate.getText().toString()));

        // Apply reads both amount fields. An unparsable amount leaves 0, and a blank or unparsable
        // COB leaves null; checkSubmission then decides whether anything is saved.
        apply.setOnClickListener(v -> {
            String amountInput = sAmountEd.getText().toString();
            String cobCostString = sCobAmountEd.getText().toString();

            BigDecimal amount = new BigDecimal(0);
            try {
                amount = Utils.parse(amountInput, Locale.getDefault());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BigDecimal cob = null;
            try {
                if (!cobCostString.isEmpty()) {
                    cob = Utils.parse(cobCostString, Locale.getDefault());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Spinner positions include the placeholder at 0, so each id lookup subtracts 1:
            // patient position 2 reads element 1 of sPatientResponse.
            if (checkSubmission()) {
                ServiceItem serviceItem = new ServiceItem();
                if (edit) {
                    // Edit mode updates the existing item field by field. If a lookup throws, the
                    // exception is logged, fields set before it keep their new values, and the
                    // flow still returns to the list.
                    try {
                        sServiceItemsList.get(position).setAmount(String.valueOf(amount));
                        sServiceItemsList.get(position).setClaimantId(sPatientResponse.getCollection().get(sPatientSpinner.getSelectedItemPosition() - 1).getId());
                        sServiceItemsList.get(position).setCoverageCode(sServicesClaimResponse.getCollection().get(sServiceSpinner.getSelectedItemPosition() - 1).getId());
                        if (cob == null) sServiceItemsList.get(position).setCobAmount(null);
                        else sServiceItemsList.get(position).setCobAmount(String.valueOf(cob));
                        sServiceItemsList.get(position).setDisplayDate(sServiceDate.getText().toString());
                        sServiceItemsList.get(position).setServiceDate(sDateInEnglish);
                        sServiceItemsList.get(position).setClaimTypeIndex(sClaimTypeSpinner.getSelectedItemPosition());
                        sServiceItemsList.get(position).setClaimServiceIndex(sServiceSpinner.getSelectedItemPosition());
                        sServiceItemsList.get(position).setClaimPatientIndex(sPatientSpinner.getSelectedItemPosition());

                        sServiceItemsList.get(position).setName(sServiceSpinner.getSelectedItem().toString());

                        sServiceItemsList.get(position).setPatientName(sPatientSpinner.getSelectedItem().toString());

                        // Re-applies the category-specific coverage code field to every service
                        // after the change.
                        mapCoverageCodeForService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    serviceItem.setClaimantId(sPatientResponse.getCollection().get(sPatientSpinner.getSelectedItemPosition() - 1).getId());
                    serviceItem.setCoverageCode(sServicesClaimResponse.getCollection().get(sServiceSpinner.getSelectedItemPosition() - 1).getId());
                    serviceItem.setAmount(String.valueOf(amount));
                    if (cob == null) serviceItem.setCobAmount(null);
                    else serviceItem.setCobAmount(String.valueOf(cob));
                    serviceItem.setServiceDate(sDateInEnglish);
                    serviceItem.setDisplayDate(sServiceDate.getText().toString());
                    serviceItem.setClaimTypeIndex(sClaimTypeSpinner.getSelectedItemPosition());
                    serviceItem.setClaimServiceIndex(sServiceSpinner.getSelectedItemPosition());
                    serviceItem.setClaimPatientIndex(sPatientSpinner.getSelectedItemPosition());

                    serviceItem.setName(sServiceSpinner.getSelectedItem().toString());

                    serviceItem.setPatientName(sPatientSpinner.getSelectedItem().toString());
                    sServiceItemsList.add(serviceItem);
                    mapCoverageCodeForService();
                    sNextStepLinearLayout.setAlpha(1f);
                }
                // Remembered so the next added service starts with this category locked.
                lastServiceItemIndexSelected = sClaimTypeSpinner.getSelectedItemPosition();
                Utils.hideSoftKeyboard(sActivity);
                // goToStep3 installs a new sServiceListAdapter, and the notify call below targets
                // that new adapter.
                goToStep3(Step.SERVICE_SELECTION, false, 0);
                sServiceListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the Rx add/edit form: patient spinner, DIN, dispensed quantity, optional dispensing
     * fee, purchase date, amount and optional COB. There are no category or coverage spinners, so
     * only the patient list is fetched, and only when it is empty. Apply validates with
     * checkSubmissionRx and stores a ServiceItemRx.
     */
    private static void addServiceSetupRx(boolean edit, int position) {
        if (MESSAGE_1.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        if (MESSAGE_2.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);

        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sStepNumber = Step.ADD_UPDATE_SERVICE;
        categorySelected = false;
        serviceSelected = false;
        patientSelected = false;

        boolean shouldLoadPatientSpinner = false;

        if (sClaimPatient.isEmpty()) {
            shouldLoadPatientSpinner = true;
        }

        if (shouldLoadPatientSpinner) {
            new LongOperationClaimCategoryPatient(false, true).execute();
        }

        sCancelText.setVisibility(View.INVISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sRecyclerView.setAdapter(null);
        sQuestion.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
        sQuestionLinearLayout.removeAllViews();

        View addServicesView = linflaterService.inflate(R.layout.add_edit_rx_service, null); // inflate da view

        sDinText = addServicesView.findViewById(R.id.din_text);
        sDinEd = addServicesView.findViewById(R.id.din);

        sDispensedQuantityText = addServicesView.findViewById(R.id.dispensed_quantity_text);
        sDispensedQuantityEd = addServicesView.findViewById(R.id.dispensed_quantity);

        sDispensingFeeText = addServicesView.findViewById(R.id.dispensing_fee_text);
        sDispensingFeeEd = addServicesView.findViewById(R.id.dispensing_fee);

        sPatient = addServicesView.findViewById(R.id.patient);
        sServiceDateText = addServicesView.findViewById(R.id.date);
        sServiceDate = addServicesView.findViewById(R.id.service_date);
        sAmountText = addServicesView.findViewById(R.id.amount_text);
        sCobAmountText = addServicesView.findViewById(R.id.cob_text);

        LinearLayout layout = addServicesView.findViewById(R.id.top_layout);


        TextView cancel = addServicesView.findViewById(R.id.cancel_service);

        TextView apply = addServicesView.findViewById(R.id.add_service);
        sDinText.setText(Loc.get("din"));
        sDispensedQuantityText.setText(Loc.get("quantity"));
        sDispensingFeeText.setText(Loc.get("dispenseFee"));
        sPatient.setText(Loc.get("patient"));
        sServiceDateText.setText(Loc.get("dateofPurchase"));

        sAmountText.setText(Loc.get("amountOfService"));
        sCobAmountText.setText(Loc.get("cobAmount"));
        cancel.setText(Loc.get("cancel"));
        apply.setText(Loc.get("apply"));


        TextView patientInfo = addServicesView.findViewById(R.id.patient_info);
        TextView dinInfo = addServicesView.findViewById(R.id.din_info);
        TextView dispensedQuantityInfo = addServicesView.findViewById(R.id.dispensed_quantity_info);
        TextView dispensedFeeInfo = addServicesView.findViewById(R.id.dispensed_fee_info);
        TextView amountInfo = addServicesView.findViewById(R.id.amount_info);
        TextView cobAmountInfo = addServicesView.findViewById(R.id.cob_amount_info);

        FontManager.setAwesomeIcons(patientInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(dinInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(dispensedQuantityInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(dispensedFeeInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(amountInfo, App.getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(cobAmountInfo, App.getContext(), "fonts/fontawesome.ttf");

        patientInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        dinInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        dispensedQuantityInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        dispensedFeeInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        amountInfo.setText(App.getContext().getString(R.string.fa_info_circle));
        cobAmountInfo.setText(App.getContext().getString(R.string.fa_info_circle));

        patientInfo.setOnClickListener(new ToolTipHelper(Loc.get("patientListBlurb")));
        dinInfo.setOnClickListener(new ToolTipHelper(Loc.get("dinTooltip")));
        dispensedQuantityInfo.setOnClickListener(new ToolTipHelper(Loc.get("quantityTooltip")));
        dispensedFeeInfo.setOnClickListener(new ToolTipHelper(Loc.get("dispenseFeeTooltip")));
        amountInfo.setOnClickListener(new ToolTipHelper(Loc.get("amountTooltip")));
        cobAmountInfo.setOnClickListener(new ToolTipHelper(Loc.get("cobAmountBlurb")));
        sPatient.setOnClickListener(new ToolTipHelper(Loc.get("patientListBlurb")));
        sDinText.setOnClickListener(new ToolTipHelper(Loc.get("dinTooltip")));
        sDispensedQuantityText.setOnClickListener(new ToolTipHelper(Loc.get("quantityTooltip")));
        sDispensingFeeText.setOnClickListener(new ToolTipHelper(Loc.get("dispenseFeeTooltip")));
        sAmountText.setOnClickListener(new ToolTipHelper(Loc.get("amountTooltip")));
        sCobAmountText.setOnClickListener(new ToolTipHelper(Loc.get("cobAmountBlurb")));
        cancel.setOnClickListener(v -> goToStep3(Step.SERVICE_SELECTION, false, 0));

        TextView calendarTextView = addServicesView.findViewById(R.id.calendar);
        FontManager.setAwesomeIcons(calendarTextView, App.getContext(), "fonts/fontawesome.ttf");
        calendarTextView.setText(App.getContext().getString(R.string.fa_calendar));

        TextView dispensingFeeClearDeText = addServicesView.findViewById(R.id.dispensing_fee_clear);
        FontManager.setAwesomeIcons(dispensingFeeClearDeText, App.getContext(), "fonts/fontawesome.ttf");
        dispensingFeeClearDeText.setText(App.getContext().getString(R.string.fa_times));

        TextView cobAmountClearText = addServicesView.findViewById(R.id.cob_amount_clear);
        FontManager.setAwesomeIcons(cobAmountClearText, App.getContext(), "fonts/fontawesome.ttf");
        cobAmountClearText.setText(App.getContext().getString(R.string.fa_times));

        sPatientSpinner = addServicesView.findViewById(R.id.patient_spinner);
        sPatientSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimPatient);
        sPatientSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sPatientSpinner.setAdapter(sPatientSpinnerArrayAdapter);

        sPatientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Update the textview depending on the spinner that is selected
                checkSpinner(sPatientSpinner, sPatient, patientSelected);
                patientSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // amount edit text and its tip
        sAmountEd = addServicesView.findViewById(R.id.amount);
        sCobAmountEd = addServicesView.findViewById(R.id.cob_amount);
        sAmountEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        sAmountEd.setNextFocusForwardId(sCobAmountEd.getId());
        sCobAmountEd.setImeOptions(EditorInfo.IME_ACTION_DONE);

        setMaxAmount();

        addListener(sAmountEd, sAmountText); /* validates the field on every text change */
        addListener(sCobAmountEd, sCobAmountText, sAmountEd);
        // DIN and quantity use the three-argument check; the dispensing fee is compared against
        // the amount field.
        addListener(sDinEd, sDinText);
        addListener(sDispensedQuantityEd, sDispensedQuantityText);
        addListener(sDispensingFeeEd, sDispensingFeeText);

        // Keyboard focus order is DIN, quantity, fee, amount, COB, with Done on COB.
        sDinEd.setNextFocusForwardId(sDispensedQuantityEd.getId());
        sDinEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        sDispensedQuantityEd.setNextFocusForwardId(sDispensingFeeEd.getId());
        sDispensedQuantityEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        sDispensingFeeEd.setNextFocusForwardId(sAmountEd.getId());
        sDispensingFeeEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        sAmountEd.setNextFocusForwardId(sCobAmountEd.getId());
        sAmountEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        sCobAmountEd.setImeOptions(EditorInfo.IME_ACTION_DONE);


        sQuestionLinearLayout.addView(addServicesView);

        String formatMask;

        if (Loc.getLanguage().contains("fr")) {
            formatMask = "%.2f $";
        } else {
            formatMask = "$ %.2f ";
        }

        sAmountEd.addTextChangedListener(new CurrencyTextWatcher(sAmountEd, formatMask));

        CurrencyTextWatcher cobAmountWatcher = new CurrencyTextWatcher(sCobAmountEd, formatMask);
        sCobAmountEd.addTextChangedListener(cobAmountWatcher);

        CurrencyTextWatcher dispensingWatcher = new CurrencyTextWatcher(sDispensingFeeEd, formatMask);
        sDispensingFeeEd.addTextChangedListener(dispensingWatcher);

        cobAmountClearText.setOnClickListener(v -> {
            sCobAmountEd.removeTextChangedListener(cobAmountWatcher);
            sCobAmountEd.getText().clear();
            sCobAmountText.setTextColor(Color.GRAY);
            Utils.hideSoftKeyboardFromView(sCobAmountEd);
            layout.requestFocus();
            sCobAmountEd.addTextChangedListener(cobAmountWatcher);
        });

        // The same detach, clear and reattach sequence as the COB clear button, applied to the fee
        // field.
        dispensingFeeClearDeText.setOnClickListener(v -> {

            sDispensingFeeEd.removeTextChangedListener(dispensingWatcher);
            sDispensingFeeEd.getText().clear();
            sDispensingFeeText.setTextColor(Color.GRAY);
            Utils.hideSoftKeyboardFromView(sDispensingFeeEd);
            layout.requestFocus();

            sDispensingFeeEd.addTextChangedListener(dispensingWatcher);
        });
        sServiceDate.setText("");

        stepInfo = Loc.get("enterServices").replace("[placeholder]", BENEFIT_SELECTED);
        sStepInfo.setText(stepInfo);

        // Edit mode casts the stored item to ServiceItemRx; the Apply handler below creates Rx
        // services as ServiceItemRx.
        if (edit) {
            sStepInfo.setText(Loc.get("editRxService"));
            sAmountEd.setText(sServiceItemsList.get(position).getAmount());
            if (sServiceItemsList.get(position).getCobAmount() != null && !sServiceItemsList.get(position).getCobAmount().isEmpty())
                sCobAmountEd.setText(sServiceItemsList.get(position).getCobAmount());
            sServiceDate.setText(sServiceItemsList.get(position).getServiceDate());
            sDateInEnglish = sServiceItemsList.get(position).getServiceDate();
            sPatientSpinner.setSelection(sServiceItemsList.get(position).getClaimPatientIndex());

            sDinEd.setText(((ServiceItemRx) sServiceItemsList.get(position)).getDin());
            sDispensedQuantityEd.setText(((ServiceItemRx) sServiceItemsList.get(position)).getDispensedQuantity());

            // The stored fee is normalized before it is displayed. With a French default locale,
            // '12,50 $' becomes '12.50'; other locales drop grouping commas, so '$1,250.00'
            // becomes '1250.00'. An empty result leaves the field blank.
            String stringDF = ((ServiceItemRx) sServiceItemsList.get(position)).getDispensingFee();
            String sValueFormated;

            if (Locale.getDefault().getLanguage().equals("fr")) {
                sValueFormated = stringDF.replace(",", ".").replace("$", "").trim();
            } else {
                sValueFormated = stringDF.replace(",", "").replace("$", "").trim();
            }

            if (sValueFormated != null && !sValueFormated.isEmpty()) sDispensingFeeEd.setText(sValueFormated);
            else sDispensingFeeEd.getText().clear();
        } else {
            resetSpinners();
        }

        calendarTextView.setOnClickListener(v -> addCalendar(sServiceDate.getText().toString()));

        // Unlike the general form, the COB parse is attempted even on an empty field; the failure
        // leaves cob null, the same as a blank field.
        apply.setOnClickListener(v -> {
            String amountInput = sAmountEd.getText().toString();
            String cobCostString = sCobAmountEd.getText().toString();

            BigDecimal amount = new BigDecimal(0);
            try {
                amount = Utils.parse(amountInput, Locale.getDefault());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BigDecimal cob;
            try {
                cob = Utils.parse(cobCostString, Locale.getDefault());
            } catch (Exception e) {
                e.printStackTrace();
                cob = null;
            }

            if (checkSubmissionRx()) {
                // Applying an Rx service keeps the Rx information dialog from appearing again on
                // return to the list.
                showRxFlag = false;
                ServiceItemRx serviceItemRx = new ServiceItemRx();
                if (edit) {
                    try {
                        sServiceItemsList.get(position).setAmount(String.valueOf(amount));
                        sServiceItemsList.get(position).setClaimantId(sPatientResponse.getCollection().get(sPatientSpinner.getSelectedItemPosition() - 1).getId());
                        if (cob == null) sServiceItemsList.get(position).setCobAmount(null);
                        else sServiceItemsList.get(position).setCobAmount(String.valueOf(cob));
                        sServiceItemsList.get(position).setDisplayDate(sServiceDate.getText().toString());
                        sServiceItemsList.get(position).setServiceDate(sDateInEnglish);
                        sServiceItemsList.get(position).setClaimPatientIndex(sPatientSpinner.getSelectedItemPosition());
                        sServiceItemsList.get(position).setPatientName(sPatientSpinner.getSelectedItem().toString());
                        ((ServiceItemRx) sServiceItemsList.get(position)).setDin(sDinEd.getText().toString());
                        ((ServiceItemRx) sServiceItemsList.get(position)).setDispensedQuantity(sDispensedQuantityEd.getText().toString());

                        // The fee uses two strings. feeToParse is the raw text without '$', parsed
                        // in the default locale to test for zero; toBeParsed gets the French
                        // comma-to-dot change for storage. An empty field or a fee that parses to
                        // 0 is stored as an empty string, and a parse failure leaves the old fee.
                        try {
                            String toBeParsed = sDispensingFeeEd.getText().toString();
                            final String feeToParse = toBeParsed.replace("$", "").trim();

                            if (Locale.getDefault().getLanguage().equals("fr"))
                                toBeParsed = toBeParsed.replace(",", ".").replace("$", "").trim();

                            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

                            if (toBeParsed.isEmpty() || nf.parse(feeToParse).doubleValue() == 0)
                                ((ServiceItemRx) sServiceItemsList.get(position)).setDispensingFee("");
                            else
                                ((ServiceItemRx) sServiceItemsList.get(position)).setDispensingFee(toBeParsed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    serviceItemRx.setClaimantId(sPatientResponse.getCollection().get(sPatientSpinner.getSelectedItemPosition() - 1).getId());
                    serviceItemRx.setAmount(String.valueOf(amount));
                    if (cob == null) serviceItemRx.setCobAmount(null);
                    else serviceItemRx.setCobAmount(String.valueOf(cob));
                    serviceItemRx.setServiceDate(sDateInEnglish);
                    serviceItemRx.setDisplayDate(sServiceDate.getText().toString());
                    serviceItemRx.setClaimPatientIndex(sPatientSpinner.getSelectedItemPosition());
                    serviceItemRx.setPatientName(sPatientSpinner.getSelectedItem().toString());

                    serviceItemRx.setDin(sDinEd.getText().toString());
                    serviceItemRx.setDispensedQuantity(sDispensedQuantityEd.getText().toString());

                    // New items store a French fee normalized to a dot decimal and other fees as
                    // typed; LongOperationSubmitClaim strips '$' from them before sending.
                    try {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            serviceItemRx.setDispensingFee(sDispensingFeeEd.getText().toString().replace(",", ".").replace("$", "").trim());
                        else
                            serviceItemRx.setDispensingFee(sDispensingFeeEd.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    sServiceItemsList.add(serviceItemRx);
                    sNextStepLinearLayout.setAlpha(1f);
                }

                Utils.hideSoftKeyboard(sActivity);
                goToStep3(Step.SERVICE_SELECTION, false, 0);
                sServiceListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the HSA/wellness add/edit form, which reuses the general layout with the COB controls
     * hidden. The category, coverage code and patient spinners work as in addServiceSetup, but
     * Apply stores no COB amount and clears showHsaWellnessFlag.
     */
    private static void addServiceSetupHSAWellness(boolean edit, int position) {
        if (MESSAGE_1.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        if (MESSAGE_2.isShow()) sMessageManager.removeAtMessage(sLinearLayout, 1, MESSAGE_1, MESSAGE_2);


        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        stepInfo = Loc.get("enterServices").replace("[placeholder]", BENEFIT_SELECTED);
        sStepInfo.setText(stepInfo);
        sStepNumber = Step.ADD_UPDATE_SERVICE;
        categorySelected = false;
        serviceSelected = false;
        patientSelected = false;

        boolean shouldLoadClaimTypeSpinner = false;
        boolean shouldLoadPatientSpinner = false;

        if (sClaimType.isEmpty()) {
            shouldLoadClaimTypeSpinner = true;
        }

        if (sClaimPatient.isEmpty()) {
            shouldLoadPatientSpinner = true;
        }

        if (shouldLoadClaimTypeSpinner) {
            new LongOperationClaimCategoryPatient(true, shouldLoadPatientSpinner).execute();
        } else if (shouldLoadPatientSpinner) {
            new LongOperationClaimCategoryPatient(false, true).execute();
        }

        sCancelText.setVisibility(View.INVISIBLE);
        sQuickSubmitLayout.setVisibility(View.VISIBLE);
        sRecyclerView.setAdapter(null);
        sQuestion.setVisibility(View.GONE);
        sQuestionLinearLayout.setVisibility(View.VISIBLE);
        sButtonPanelLinearLayout.setVisibility(View.INVISIBLE);
        sQuestionLinearLayout.removeAllViews();

        View addServicesView = linflaterService.inflate(R.layout.add_edit_service, null); // inflate da view

        sCategory = addServicesView.findViewById(R.id.category);
        sService = addServicesView.findViewById(R.id.service);
        sPatient = addServicesView.findViewById(R.id.patient);
        sServiceDateText = addServicesView.findViewById(R.id.date);

        sAmountText = addServicesView.findViewById(R.id.amount_text);
        sCobAmountText = addServicesView.findViewById(R.id.cob_text);

        // The whole COB row is hidden, and the individual COB views are hidden again below.
        LinearLayout cobLinearLayout = addServicesView.findViewById(R.id.cob_linear_layout);
        cobLinearLayout.setVisibility(View.GONE);

        TextView cancel = addServicesView.findViewById(R.id.cancel_service);
        TextView apply = addServicesView.findViewById(R.id.add_service);
        sCategory.setText(Loc.get("selectCategory"));
        sService.setText(Loc.get("coverageCode"));
        sPatient.setText(Loc.get("patient"));
        sServiceDateText.setText(Loc.get("serviceDate"));
        sAmountText.setText(Loc.get("amountOfService"));
        cancel.setText(Loc.get("cancel"));
        apply.setText(Loc.get("apply"));

        TextView patientInfo = addServicesView.findViewById(R.id.patient_info);

        TextView amountInfo = addServicesView.findViewById(R.id.amount_info);

        TextView cobAmountInfo = addServicesView.findViewById(R.id.cob_amount_info);

        FontManager.setAwesomeIcons(patientInfo, App.getContext(), "fonts/fontawesome.ttf");

        FontManager.setAwesomeIcons(amountInfo, App.getContext(), "fonts/fontawesome.ttf");

        FontManager.setAwesomeIcons(cobAmountInfo, App.getContext(), "fonts/fontawesome.ttf");

        patientInfo.setText(App.getContext().getString(R.string.fa_info_circle));

        amountInfo.setText(App.getContext().getString(R.string.fa_info_circle));

        cobAmountInfo.setText(App.getContext().getString(R.string.fa_info_circle));

        patientInfo.setOnClickListener(new ToolTipHelper(Loc.get("patientListBlurb")));

        amountInfo.setOnClickListener(new ToolTipHelper(Loc.get("amountTooltip")));

        cobAmountInfo.setOnClickListener(new ToolTipHelper(Loc.get("cobAmountBlurb")));

        sPatient.setOnClickListener(new ToolTipHelper(Loc.get("patientListBlurb")));

        sAmountText.setOnClickListener(new ToolTipHelper(Loc.get("amountTooltip")));

        sCobAmountText.setOnClickListener(new ToolTipHelper(Loc.get("cobAmountBlurb")));

        cancel.setOnClickListener(v -> goToStep3(Step.SERVICE_SELECTION, false, 0));

        TextView calendarTextView = addServicesView.findViewById(R.id.calendar);
        FontManager.setAwesomeIcons(calendarTextView, App.getContext(), "fonts/fontawesome.ttf");
        calendarTextView.setText(App.getContext().getString(R.string.fa_calendar));

        TextView cobAmountClearText = addServicesView.findViewById(R.id.cob_amount_clear);

        FontManager.setAwesomeIcons(cobAmountClearText, App.getContext(), "fonts/fontawesome.ttf");
        cobAmountClearText.setText(App.getContext().getString(R.string.fa_times));

        sClaimTypeSpinner = addServicesView.findViewById(R.id.category_spinner);
        sClaimTypeSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimType);
        sClaimTypeSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sClaimTypeSpinner.setAdapter(sClaimTypeSpinnerArrayAdapter);

        sServiceSpinner = addServicesView.findViewById(R.id.service_spinner);
        sClaimServiceSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimService);
        sClaimServiceSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sServiceSpinner.setAdapter(sClaimServiceSpinnerArrayAdapter);

        sPatientSpinner = addServicesView.findViewById(R.id.patient_spinner);
        sPatientSpinnerArrayAdapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, sClaimPatient);
        sPatientSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        sPatientSpinner.setAdapter(sPatientSpinnerArrayAdapter);

        sClaimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int typeSelectedIndex, long id) {
                if (typeSelectedIndex > 0) {
                    // Same category handling as the general form.
                    new ClaimCoverageCodeSelectionLongOperation().execute(sClaimsTypeResponse.getCollection().get(typeSelectedIndex - 1).getCategoryId());
                } else {
                    sClaimService.clear();
                    sClaimServiceSpinnerArrayAdapter.notifyDataSetChanged();
                    sServiceSpinner.setEnabled(false);
                }
                checkSpinner(sClaimTypeSpinner, sCategory, categorySelected);
                categorySelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkSpinner(sServiceSpinner, sService, serviceSelected);
                serviceSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sPatientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Update the textview depending on the spinner that is selected
                checkSpinner(sPatientSpinner, sPatient, patientSelected);
                patientSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // amount edit text and its tip
        sAmountEd = addServicesView.findViewById(R.id.amount);
        sCobAmountEd = addServicesView.findViewById(R.id.cob_amount);
        addListener(sAmountEd, sAmountText); /* validates the field on every text change */
        // With COB hidden, the amount field is the last input and gets Done.
        sAmountEd.setImeOptions(EditorInfo.IME_ACTION_DONE);

        sCobAmountEd.setVisibility(View.GONE);
        cobAmountInfo.setVisibility(View.GONE);
        sCobAmountText.setVisibility(View.GONE);
        cobAmountClearText.setVisibility(View.GONE);

        setMaxAmount();

        sQuestionLinearLayout.addView(addServicesView);

        String formatMask;

        if (Loc.getLanguage().contains("fr")) {
            formatMask = "%.2f $";
        } else {
            formatMask = "$ %.2f ";
        }
        sAmountEd.addTextChangedListener(new CurrencyTextWatcher(sAmountEd, formatMask));

        // The date field is bound here, after the spinners; the calendar and Apply handlers read
        // it only when tapped.
        sServiceDate = addServicesView.findViewById(R.id.service_date);
        sServiceDate.setText("");

        if (edit) {
            stepInfo = Loc.get("editService").replace("[placeholder]", BENEFIT_SELECTED);
            sStepInfo.setText(stepInfo);

            sAmountEd.setText(sServiceItemsList.get(position).getAmount());
            sServiceDate.setText(sServiceItemsList.get(position).getServiceDate());
            sDateInEnglish = sServiceItemsList.get(position).getServiceDate();
            sClaimTypeSpinner.setSelection(sServiceItemsList.get(position).getClaimTypeIndex());
            sClaimService.clear();
            sClaimServiceSpinnerArrayAdapter.notifyDataSetChanged();
            sPatientSpinner.setSelection(sServiceItemsList.get(position).getClaimPatientIndex());
            sSelectedServicePosition = sServiceItemsList.get(position).getClaimServiceIndex();

        } else {
            resetSpinners();
        }

        calendarTextView.setOnClickListener(v -> addCalendar(sServiceDate.getText().toString()));

        apply.setOnClickListener(v -> {
            String amountInput = sAmountEd.getText().toString();

            BigDecimal amount = new BigDecimal(0);
            try {
                amount = Utils.parse(amountInput, Locale.getDefault());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // checkSubmission also checks the hidden COB field, which is empty here, so its COB
            // checks pass.
            if (checkSubmission()) {
                showHsaWellnessFlag = false;
                ServiceItem serviceItem = new ServiceItem();

                if (edit) {
                    try {
                        sServiceItemsList.get(position).setAmount(String.valueOf(amount));
                        sServiceItemsList.get(position).setClaimantId(sPatientResponse.getCollection().get(sPatientSpinner.getSelectedItemPosition() - 1).getId());
                        // goToStep3 routes only hsa and wellness claims here, so one of the two
                        // identical branches applies.
                        if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa"))
                            sServiceItemsList.get(position).setCoverageCode(sServicesClaimResponse.getCollection().get(sServiceSpinner.getSelectedItemPosition() - 1).getId());
                        else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                            sServiceItemsList.get(position).setCoverageCode(sServicesClaimResponse.getCollection().get(sServiceSpinner.getSelectedItemPosition() - 1).getId());
                        }
                        sServiceItemsList.get(position).setDisplayDate(sServiceDate.getText().toString());
                        sServiceItemsList.get(position).setServiceDate(sDateInEnglish);
                        sServiceItemsList.get(position).setClaimTypeIndex(sClaimTypeSpinner.getSelectedItemPosition());
                        sServiceItemsList.get(position).setClaimServiceIndex(sServiceSpinner.getSelectedItemPosition());
                        sServiceItemsList.get(position).setClaimPatientIndex(sPatientSpinner.getSelectedItemPosition());
                        sServiceItemsList.get(position).setName(sServiceSpinner.getSelectedItem().toString());
                        sServiceItemsList.get(position).setPatientName(sPatientSpinner.getSelectedItem().toString());

                        mapCoverageCodeForService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    serviceItem.setAmount(String.valueOf(amount));

                    serviceItem.setClaimantId(sPatientResponse.getCollection().get(sPatientSpinner.getSelectedItemPosition() - 1).getId());
                    if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa"))
                        serviceItem.setCoverageCode(sServicesClaimResponse.getCollection().get(sServiceSpinner.getSelectedItemPosition() - 1).getId());
                    else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                        serviceItem.setCoverageCode(sServicesClaimResponse.getCollection().get(sServiceSpinner.getSelectedItemPosition() - 1).getId());
                    }

                    serviceItem.setServiceDate(sDateInEnglish);
                    serviceItem.setDisplayDate(sServiceDate.getText().toString());
                    serviceItem.setClaimTypeIndex(sClaimTypeSpinner.getSelectedItemPosition());
                    serviceItem.setClaimServiceIndex(sServiceSpinner.getSelectedItemPosition());
                    serviceItem.setClaimPatientIndex(sPatientSpinner.getSelectedItemPosition());

                    serviceItem.setName(sServiceSpinner.getSelectedItem().toString());

                    serviceItem.setPatientName(sPatientSpinner.getSelectedItem().toString());
                    sServiceItemsList.add(serviceItem);
                    mapCoverageCodeForService();
                    sNextStepLinearLayout.setAlpha(1f);
                }

                Utils.hideSoftKeyboard(sActivity);
                goToStep3(Step.SERVICE_SELECTION, false, 0);
                sServiceListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A list of size 2 holds the placeholder plus one real option, so that option is selected
     * automatically. Lists still waiting on a fetch are empty and are skipped;
     * LongOperationClaimCategoryPatient applies the same rule when it finishes.
     */
    public static void resetSpinners() {
        if (sClaimPatient.size() == 2) {
            sPatientSpinner.setSelection(1);
            sPatientSpinnerArrayAdapter.notifyDataSetChanged();
        }
        if (sClaimType.size() == 2) {
            sClaimTypeSpinner.setSelection(1);
            sClaimTypeSpinnerArrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each service's coverage code into the field for the claim's category: medical, HSA or
     * wellness, compared case-insensitively. Any other category leaves every item unchanged. The
     * counter i follows the loop, so element i is the item being read.
     */
    private static void mapCoverageCodeForService() {

        String currentCategory = sClaim.getClaimTypeCategoryId();
        int i = 0;

        for (ServiceItem serviceItem : sServiceItemsList) {
            String coverageCode = serviceItem.getCoverageCode();
            if (currentCategory.equalsIgnoreCase("MEDICAL")) {
                sServiceItemsList.get(i).setMedicalCoverageCode(coverageCode);

            } else if (currentCategory.equalsIgnoreCase("HSA")) {
                sServiceItemsList.get(i).setHsaCoverageCode(coverageCode);
            } else if (currentCategory.equalsIgnoreCase("WELLNESS")) {
                sServiceItemsList.get(i).setWellnessCoverageCode(coverageCode);
            }
            i++;
        }
    }

    /**
     * Non-cancelable information dialog showing the Rx text from PersistenceHelper.legal rendered
     * as HTML, or an empty message when that text is missing. It is shown at most once until
     * addQuestion re-arms showRxFlag.
     */
    public static void createRxConfirmationDialog() {
        if (showRxFlag) {
            AlertDialog.Builder bldrRx = new AlertDialog.Builder(sActivity);
            bldrRx.setTitle(Loc.get("rxClaimInformationBlurb"));
            bldrRx.setCancelable(false);
            bldrRx.setMessage(Html.fromHtml(((PersistenceHelper.legal != null && PersistenceHelper.legal.getRxInformation() != null) ? PersistenceHelper.legal.getRxInformation() : "")));
            bldrRx.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
            });
            bldrRx.show();
            showRxFlag = false;
        }
    }

    /**
     * The same show-once pattern for the balance message, gated by showHsaWellnessFlag.
     */
    public static void createHsaWellnessDialog(String hsaWellnessBalanceMessage) {
        if (showHsaWellnessFlag) {
            AlertDialog.Builder bldrRx = new AlertDialog.Builder(sActivity);
            bldrRx.setCancelable(false);
            bldrRx.setMessage(Html.fromHtml(hsaWellnessBalanceMessage));
            bldrRx.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
            });
            bldrRx.show();
            showHsaWellnessFlag = false;
        }
    }

    /**
     * Builds the HSA or wellness balance message from the cached balance text. With isFirstTimeAdd
     * true it shows the message in the balance dialog and returns null; otherwise it returns the
     * message for the confirmation screen. For any other category the message stays null.
     */
    public static String getHsaWellnessData(boolean isFirstTimeAdd) {

        String hsaWellnessBalanceMessage = null;

        if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa")) {

            if (PersistenceHelper.hsaAvailableBalance != null) {
                String currentBalance = PersistenceHelper.hsaAvailableBalance;

                // The cached balance text is replaced by a formatted zero when the record's
                // unformatted current balance is missing or not above 0; for example, -5.00 is
                // shown as the default-locale currency format of 0.
                Double currentAmountValue = Utils.getUnformattedHsaWellnessValue("currentBalance", sHsaRecord);

                if (currentAmountValue == null || currentAmountValue <= 0) {
                    currentBalance = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(0L);
                }

                if (isFirstTimeAdd) {

                    hsaWellnessBalanceMessage = Loc.get("hsaTopupAvailableBalance").replace("[placeholder]", currentBalance);
                } else {
                    hsaWellnessBalanceMessage = Loc.get("hsaConfirmationTopupAvailableBalance").replace("[placeholder]", currentBalance);
                    // Only the HSA confirmation text wires the CRA disclaimer link, colored with
                    // the primary color.
                    if (sHsaRecord != null) {
                        sHsaRecord.setupDisclaimer(sHsaCRALinkTextView, App.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                }
            } else {

                // No cached balance: a 'not available' text is used, chosen by whether this is the
                // first add or the confirmation.
                if (isFirstTimeAdd) {

                    hsaWellnessBalanceMessage = Loc.get("hsaBalanceNotAvailable");
                } else {
                    hsaWellnessBalanceMessage = Loc.get("hsaConfirmationBalanceNotAvailable");
                }
            }
        } else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {

            if (PersistenceHelper.wellnessAvailableBalance != null) {
                String currentWellnessBalance = PersistenceHelper.wellnessAvailableBalance;

                Double currentAmountValue = Utils.getUnformattedHsaWellnessValue("currentBalance", sWellnessRecord);

                if (currentAmountValue == null || currentAmountValue <= 0) {
                    currentWellnessBalance = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(0L);
                }

                if (isFirstTimeAdd) {

                    hsaWellnessBalanceMessage = Loc.get("wellnessAvailableBalance").replace("[placeholder]", currentWellnessBalance);

                } else {
                    hsaWellnessBalanceMessage = Loc.get("wellnessConfirmationAvailableBalance").replace("[placeholder]", currentWellnessBalance);

                }
            } else {

                if (isFirstTimeAdd) {
                    hsaWellnessBalanceMessage = Loc.get("wellnessBalanceNotAvailable");
                } else {
                    hsaWellnessBalanceMessage = Loc.get("wellnessConfirmationBalanceNotAvailable");
                }

            }

        }
        if (isFirstTimeAdd) {
            createHsaWellnessDialog(hsaWellnessBalanceMessage);
            return null;
        } else {
            return hsaWellnessBalanceMessage;
        }

    }

    /**
     * Builds the confirmation screen. It shows the services list in read-only mode, the totals,
     * the message-alert preference and the bank account number, each with an edit link, plus a
     * balance section for HSA/wellness claims. Next now reads Submit and is fully opaque.
     */
    private static void confirmServiceSetup() {
        LayoutInflater linflaterService = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sStepInfo.setText(Loc.get("confirmation"));
        sStepNumber = Step.SERVICE_CONFIRMATION;
        sNextText.setText(Loc.get("submit"));
        sQuickSubmitLayout.setVisibility(View.INVISIBLE);
        sCancelText.setVisibility(View.VISIBLE);
        sNextStepLinearLayout.setAlpha(1f);
        sButtonPanelLinearLayout.setVisibility(View.VISIBLE);
        sQuestionLinearLayout.removeAllViews();

        // A fresh header replaces whatever the list screen showed. The question title and body
        // views are not re-added here, unlike in the list builders.
        sServiceListView = linflaterService.inflate(R.layout.service_header, null); // inflated data
        sQuestionLinearLayout.addView(sServiceListView);

        LinearLayout addServiceButton = sServiceListView.findViewById(R.id.addServiceButton);
        // Adding services is not offered on confirmation.
        addServiceButton.setVisibility(View.GONE);

        LinearLayout confirmationHeader = sServiceListView.findViewById(R.id.confirmationHeader);

        sTotalCOBAmount = sServiceListView.findViewById(R.id.totalCOBAmount);
        sTotalAmount = sServiceListView.findViewById(R.id.totalAmount);

        sTotalAmountLabel = sServiceListView.findViewById(R.id.totalAmountLabel);
        sCobTotalAmountLabel = sServiceListView.findViewById(R.id.COBAmountLabel);

        sTotalAmountLabel.setText(Loc.get("totalAmount"));
        sCobTotalAmountLabel.setText(Loc.get("totalCOBAmount"));

        sServicesCOBLinearLayout = sServiceListView.findViewById(R.id.cob_linear_layout);
        // The COB row starts hidden; getTotal shows it again when any service has a COB amount
        // above 0.
        sServicesCOBLinearLayout.setVisibility(View.GONE);

        sSelectedServicePosition = -1;

        getTotal();

        // message alerts title
        TextView emailTitle = confirmationHeader.findViewById(R.id.email_text);

        // email information content
        TextView emailDescription = confirmationHeader.findViewById(R.id.email);

        // edit email icon
        TextView emailEdit = confirmationHeader.findViewById(R.id.email_icon);

        // banking information description
        TextView bankingInfoTitle = confirmationHeader.findViewById(R.id.banking_info_text);

        // banking information content
        TextView bankingInfoDescription = confirmationHeader.findViewById(R.id.banking_info);

        // edit icon
        TextView bankEdit = confirmationHeader.findViewById(R.id.banking_icon);

        //Disclaimer text
        TextView disclaimerTx = confirmationHeader.findViewById(R.id.disclaimerTx);

        disclaimerTx.setVisibility(View.VISIBLE);

        // The disclaimer text comes from ProfileUtil.messagesDisclaimer and is shown on the
        // confirmation screen.
        disclaimerTx.setText(ProfileUtil.messagesDisclaimer());

        FontManager.setAwesomeIcons(emailEdit, sActivity, "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(bankEdit, sActivity, "fonts/fontawesome.ttf");

        emailTitle.setText(Loc.get("messageAlerts"));
        if (PersistenceHelper.profilePreferences != null) {
            emailDescription.setText(PersistenceHelper.profilePreferences.getMessagesNotificationType());
        }
        bankingInfoTitle.setText(Loc.get("accountNumber"));
        // Requires PersistenceHelper.bankingInformation to be non-null.
        bankingInfoDescription.setText(PersistenceHelper.bankingInformation.getAccountNumber());

        emailEdit.setText(sActivity.getString(R.string.fa_edit));
        bankEdit.setText(sActivity.getString(R.string.fa_edit));

        // Both edit links leave the wizard by replacing this fragment without a back stack entry,
        // after setting sBeginningOfFlow to false.
        emailDescription.setOnClickListener(v -> {
            sBeginningOfFlow = false;
            changeFragment(sActivity, 1);
        });
        emailEdit.setOnClickListener(v -> {
            sBeginningOfFlow = false;
            changeFragment(sActivity, 1);
        });
        bankingInfoDescription.setOnClickListener(v -> {
            sBeginningOfFlow = false;
            changeFragment(sActivity, 0);
        });
        bankEdit.setOnClickListener(v -> {
            sBeginningOfFlow = false;
            changeFragment(sActivity, 0);
        });

        if (sSelectedProvider != null && !sSelectedProvider.isEmpty()) {

            sServiceProviderName.setVisibility(View.VISIBLE);
            sServiceProviderName.setText(sSelectedProvider);
        } else {
            sServiceProviderName.setVisibility(View.GONE);
        }

        // hsa wellness
        if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa") || sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
            // The balance text is set at once from the cached balance by showHsaWellnessTextView,
            // while HsaWellnessLongOperation(false) runs in the background.
            sHsaWellnessLinearLayout = sServiceListView.findViewById(R.id.hsaWellnessBalanceLayout);
            sHsaWellnessTextView = sServiceListView.findViewById(R.id.hsaWellnessBalanceLabel);

            sHsaCRALinkTextView = sServiceListView.findViewById(R.id.hsaCRALinkTextView);

            sHsaWellnessLinearLayout.setVisibility(View.VISIBLE);
            new HsaWellnessLongOperation(false).execute();


            showHsaWellnessTextView();
        }

        sRecyclerView.setAdapter(null);

        // false is passed here where the list screens pass true.
        sServiceListAdapter = new ServiceListRecyclerViewAdapter(App.getContext(), sServiceItemsList, null, false, sClaim.getClaimTypeCategoryId());
        sRecyclerView.setAdapter(sServiceListAdapter);
    }

    /**
     * Uses the returning form of getHsaWellnessData, so no dialog is shown.
     */
    private static void showHsaWellnessTextView() {
        sHsaWellnessTextView.setText(getHsaWellnessData(false));
    }

    /**
     * Validates the general and HSA/wellness forms. It recolors the field labels first, then tests
     * in order: a missing field or unselected spinner, an amount not above 0, a COB not below the
     * amount, and finally the amount and COB limits. The first three failures show a dialog; the
     * limit failures return false with only the red label.
     */
    private static boolean checkSubmission() {
        addVerification(sCobAmountEd, sCobAmountText, sCobAmountEd.getText().toString(), sAmountEd);
        addVerification(sAmountEd, sAmountText, sAmountEd.getText().toString());
        addVerification(sServiceDate, sServiceDateText, sServiceDate.getText().toString());

        checkSpinners();


        // -1 marks a blank field. A non-blank field that fails to parse returns false at once,
        // without a dialog.
        double cost = -1;
        if (!sAmountEd.getText().toString().isEmpty()) {
            try {
                String costString = sAmountEd.getText().toString().replace("$", "").trim();
                cost = (NumberFormat.getInstance(Locale.getDefault())).parse(costString).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        double cobCost = -1;
        if (!sCobAmountEd.getText().toString().isEmpty()) {
            try {
                String cobCostString = sCobAmountEd.getText().toString().replace("$", "").trim();
                cobCost = (NumberFormat.getInstance(Locale.getDefault())).parse(cobCostString).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        // Position 0 is the placeholder, so a spinner still on it counts as missing.
        boolean pCategory = sClaimTypeSpinner.getSelectedItem() == null || sClaimTypeSpinner.getSelectedItemPosition() == 0;
        boolean pService = sServiceSpinner.getSelectedItem() == null || sServiceSpinner.getSelectedItemPosition() == 0;
        boolean pPatient = sPatientSpinner.getSelectedItem() == null || sPatientSpinner.getSelectedItemPosition() == 0;
        boolean pDate = sServiceDate.getText().toString().isEmpty();
        boolean fAmount = sAmountEd.getText().toString().isEmpty() || cost <= 0;
        boolean bAmount = cost >= LIMIT_AMOUNT;

        boolean rAmount = false;
        boolean rCobAmount = false;

        // The COB checks apply only when a COB was entered. Amount 100 with COB 100 sets rAmount,
        // and a COB of 10,000,000 or more sets rCobAmount.
        if (!sCobAmountEd.getText().toString().isEmpty()) {
            rAmount = (cost <= cobCost);

            rCobAmount = cobCost >= LIMIT_AMOUNT;
        }

        boolean allGood = (!Utils.anyEmpty(sAmountEd)) && !pCategory && !pService && !pPatient && !pDate;

        if (!allGood) {
            if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa")) {
                addMessage(Loc.get("editHSAServiceValidationMessage"));
            } else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                addMessage(Loc.get("editWellnessServiceValidationMessage"));
            } else {
                addMessage(Loc.get("editServiceValidationMessage"));
            }
            return false;
        } else if (fAmount) {
            addMessage(Loc.get("claimAmountValidationMessage"));
            return false;
        } else if (rAmount) {
            addMessage(Loc.get("cobCostAmountValidation"));
            return false;
        } else {
            // Example: an amount of 10,000,000 passes every dialog check but sets bAmount, so
            // Apply does nothing and the amount label stays red from addVerification.
            return !bAmount && !rCobAmount;
        }
    }

    /**
     * Validates the Rx form in a fixed order: required fields plus patient and date, DIN length,
     * quantity, dispensing fee, amount, COB, then the silent limit checks. The first failure found
     * shows its dialog and stops the check.
     */
    private static boolean checkSubmissionRx() {

        addVerification(sDinEd, sDinText, sDinEd.getText().toString());
        addVerification(sDispensedQuantityEd, sDispensedQuantityText, sDispensedQuantityEd.getText().toString());
        addVerification(sDispensingFeeEd, sDispensingFeeText, sDispensingFeeEd.getText().toString(), sAmountEd);
        addVerification(sAmountEd, sAmountText, sAmountEd.getText().toString());
        addVerification(sCobAmountEd, sCobAmountText, sCobAmountEd.getText().toString(), sAmountEd);
        addVerification(sServiceDate, sServiceDateText, sServiceDate.getText().toString());

        checkSpinners();

        // parseInt failures keep -1, so '1.5' or 'abc' fails the quantity check.
        int quantity = -1;

        if (!sDispensedQuantityEd.getText().toString().isEmpty()) {
            try {
                quantity = Integer.parseInt(sDispensedQuantityEd.getText().toString());
            } catch (Exception e) {
            }
        }

        // An unparsable fee becomes -1, which fails the fee check below.
        double fee = -1;
        if (!sDispensingFeeEd.getText().toString().isEmpty()) {
            try {
                String costString = sDispensingFeeEd.getText().toString().replace("$", "").trim();
                fee = (NumberFormat.getInstance(Locale.getDefault())).parse(costString).doubleValue();
            } catch (Exception e) {
                fee = -1;
            }
        }

        double cost = -1;
        if (!sAmountEd.getText().toString().isEmpty()) {
            try {
                String costString = sAmountEd.getText().toString().replace("$", "").trim();
                cost = (NumberFormat.getInstance(Locale.getDefault())).parse(costString).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        double cobCost = -1;
        if (!sCobAmountEd.getText().toString().isEmpty()) {
            try {
                String cobCostString = sCobAmountEd.getText().toString().replace("$", "").trim();
                cobCost = (NumberFormat.getInstance(Locale.getDefault())).parse(cobCostString).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        boolean pPatient = sPatientSpinner.getSelectedItem() == null || sPatientSpinner.getSelectedItemPosition() == 0;
        boolean pDate = sServiceDate.getText().toString().isEmpty();
        // The DIN must be 1 to 10 characters. The quantity must be a positive integer of at most 6
        // characters, so 999999 passes and 1000000 fails.
        boolean pDigit = sDinEd.getText().toString().isEmpty() || (sDinEd.getText().toString().length() > 10);
        boolean pQuantity = sDispensedQuantityEd.getText().toString().isEmpty() || quantity <= 0 || (sDispensedQuantityEd.getText().toString().length() > 6);
        boolean fAmount = sAmountEd.getText().toString().isEmpty() || cost <= 0;
        boolean bAmount = cost >= LIMIT_AMOUNT;

        boolean rAmount = false;
        boolean rCobAmount = false;
        boolean fDispensingFee = false;
        boolean bDispensingFee = false;

        // The fee is optional; when entered it must be above 0 and below the amount. Amount 20
        // with fee 25 fails, and a fee of 10000 or more sets bDispensingFee.
        if (!sDispensingFeeEd.getText().toString().isEmpty()) {
            fDispensingFee = (fee <= 0 || cost <= fee);
            bDispensingFee = fee >= LIMIT_DISPENSE_FEE;
        }

        if (!sCobAmountEd.getText().toString().isEmpty()) {
            rAmount = (cost <= cobCost);

            rCobAmount = cobCost >= LIMIT_AMOUNT;
        }

        boolean allGood = (!Utils.anyEmpty(sDinEd, sDispensedQuantityEd, sAmountEd)) && !pPatient && !pDate;

        if (!allGood) {
            addMessage(Loc.get("editRxServiceValidationMessage"));
            return false;
        } else if (pDigit) {
            addMessage(Loc.get("dinNumericValidationMessage"));
            return false;
        } else if (pQuantity) {
            addMessage(Loc.get("quantityAmountValidationMessage"));
            return false;
        } else if (fDispensingFee) {
            // cost <= fee picks the drug-cost message; otherwise the fee was 0, negative or
            // unparsable. An unparsable fee of -1 with a positive amount gives the fee message.
            if (cost <= fee) addMessage(Loc.get("drugCostAmountValidation"));
            else addMessage(Loc.get("dispenseFeeValidationMessage"));
            return false;

        } else if (fAmount) {
            addMessage(Loc.get("claimAmountValidationMessage"));
            return false;
        } else if (rAmount) {
            addMessage(Loc.get("cobCostAmountValidation"));
            return false;
        } else {
            return (!bAmount && !rCobAmount && !bDispensingFee);
        }
    }

    /**
     * Shows a validation message with an OK button; sActivity must be set.
     */
    public static void addMessage(String message) {
        new AlertDialog.Builder(sActivity)
                .setMessage(message)
                .setPositiveButton(Loc.get("ok"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Sums the service amounts and the COB amounts into the total labels. Amounts are stored as
     * plain decimal strings, so once any '$' is removed they parse with Double.parseDouble. For
     * example, '40.00' and '60.5' total 100.5, shown as $100.50 in Canadian English or 100,50 $ in
     * Canadian French. A total not above 0 hides the services header, and a COB total not above 0
     * hides the COB row.
     */
    public static void getTotal() {

        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Loc.getLanguage().contains("fr") ? Locale.CANADA_FRENCH : Locale.CANADA);

        // With no list at all, both labels show zero in the device's default currency format
        // instead.
        if (sServiceItemsList == null) {
            if (sTotalAmount != null) {
                currencyFormat = NumberFormat.getCurrencyInstance();
                sTotalAmount.setText(currencyFormat.format(new BigDecimal(0)));
            }
            if (sTotalCOBAmount != null) {
                currencyFormat = NumberFormat.getCurrencyInstance();
                sTotalCOBAmount.setText(currencyFormat.format(new BigDecimal(0)));
            }
        } else {
            double total = 0;
            double costs;
            double totalCOB = 0;
            double costsCOB;

            for (int i = 0; i < sServiceItemsList.size(); i++) {
                costs = Double.parseDouble(sServiceItemsList.get(i).getAmount().replace("$", ""));
                total = total + costs;
                if (sServiceItemsList.get(i).getCobAmount() != null) {
                    costsCOB = Double.parseDouble(sServiceItemsList.get(i).getCobAmount().replace("$", ""));
                    totalCOB = totalCOB + costsCOB;
                }
            }

            // Loc's language defaults to English when unset, after the currency format above has
            // already been chosen.
            if(Loc.getLanguage() == null) {
                Loc.setLanguage("en");
            }

            if (total > 0) {
                sServicesTotalAmountLinearLayout.setVisibility(View.VISIBLE);
                sTotalAmount.setText(Loc.get("totalAmount"));
                // This overwrites the text set on the line before; the caption itself lives in
                // sTotalAmountLabel.
                sTotalAmount.setText(currencyFormat.format(new BigDecimal(total)));
            } else {
                if (sServicesHeader != null) {
                    sServicesHeader.setVisibility(View.GONE);
                }
            }

            if (totalCOB > 0) {
                // The null check covers the case where no service header has been inflated yet.
                if (sServicesCOBLinearLayout != null) {
                    sServicesCOBLinearLayout.setVisibility(View.VISIBLE);
                    sTotalCOBAmount.setText(Loc.get("totalCOBAmount"));
                    sTotalCOBAmount.setText(currencyFormat.format(new BigDecimal(totalCOB)));
                }
            } else {
                if (sServicesCOBLinearLayout != null) {
                    sServicesCOBLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens a date picker that starts at the preset date, or today when the preset is blank; dates
     * after the current moment cannot be picked. On a pick it writes the locale-formatted date
     * into the date field, stores the English-formatted copy in sDateInEnglish and sets the label
     * back to gray.
     */
    public static void addCalendar(String presetDate) {
        Calendar calendar = Calendar.getInstance();
        int year;
        int month;
        int day;

        if (presetDate != null && !presetDate.isEmpty()) {
            // Utils.stringToDate must return a Date for the preset. The field can hold either the
            // stored English date from an edit preload or a locale-formatted picked date.
            Date date = Utils.stringToDate(presetDate);
            calendar.setTime(date);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }


        DatePickerDialog dialog = new DatePickerDialog(
                sActivity, (view, year1, month1, dayOfMonth) -> {
                    // The picker's month is 0-based like Calendar.MONTH, so it is set without
                    // adjustment.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year1);
                    c.set(Calendar.MONTH, month1);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    sServiceDate.setText(sLocaleDateFormat.format(c.getTime()));
                    sDateInEnglish = sEnglishDateFormat.format(c.getTime());
                    sServiceDateText.setTextColor(Color.GRAY);
                }, year, month, day);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Error dialog titled with the 'sorry' text. Any exception while building it is logged, and no
     * dialog appears.
     */
    public void createDialog(String message) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(Loc.get("sorry"));
            builder.setPositiveButton(Loc.get("ok"), null);
            builder.setMessage(message);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Navigation used outside the wizard steps. Type 0 opens receipts for claimId; type 1 opens
     * the claim summary with claimId in its arguments; type 2 pops the back stack of sActivity.
     * Both new screens replace content_frame and go on the back stack under the name 'x'. Any
     * other type only logs.
     */
    public static void changeFragment(Context context, String claimId, int type) {
        Fragment fragment = null;
        Bundle bundle;

        if (type == 0) {
            fragment = new ReceiptsFragment(claimId, true, false);
        } else if (type == 1) {
            fragment = new ClaimSummaryFragment();
            bundle = new Bundle();
            bundle.putString("claimId", claimId);
            fragment.setArguments(bundle);
        }

        if (type == 2) {
            sActivity.getSupportFragmentManager().popBackStack();

        } else if (fragment != null) {


            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.content_frame, fragment);

            ft.addToBackStack("x");
            ft.commit();
        } else {
            Log.e(App.getContext().getClass().getName(), "Error in creating fragment");
        }

    }

    /**
     * Opens the banking editor (0), marked as coming from a regular claim, or the message
     * preferences editor (1). The replacement is committed without a back stack entry; other
     * numbers do nothing.
     */
    public static void changeFragment(Context context, int fragmentNumber) {
        Fragment fragment = null;
        Bundle bundle;

        switch (fragmentNumber) {
            case 0:
                fragment = new BankingEditClaimFragment();
                bundle = new Bundle();
                bundle.putString("origin", "regularClaim");
                fragment.setArguments(bundle);
                break;

            case 1:
                fragment = new ProfilePreferencesEditFragment();
                ((ProfilePreferencesEditFragment) fragment).originRegularClaim = true;
                break;
        }

        if (fragment != null) {


            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.content_frame, fragment);
            ft.commit();
        }


    }

    /**
     * Continues after the data entry step. Case 0 stays in this fragment: non-medical claims go
     * straight to service selection, remembering the current step for the back key, while medical
     * claims go to quick pay. Case 1 opens the photo claim screen with a back stack entry, records
     * the step it came from and switches this wizard to QUICK_SUBMIT.
     */
    public static void changeFragment(int type) {


        Fragment fragment = null;

        switch (type) {
            case 0:
                if (!sClaim.getClaimTypeCategoryId().equalsIgnoreCase("medical")) {
                    sStep3CameFrom = sStepNumber;
                    goToStep(Step.SERVICE_SELECTION);
                } else {
                    goToStep(Step.QUICK_PAY);
                }
                break;
            case 1:
                fragment = new PhotoClaimFragment();
                PhotoClaimFragment.sCameFrom = sStepNumber;
                PhotoClaimFragment.sCurrentStep = Step.PHOTO_CLAIM;
                sStepNumber = Step.QUICK_SUBMIT;
                break;
        }

        if (fragment != null) sActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        else {
            Log.e(sActivity.getClass().getName(), "Error in creating fragment");
        }



    }

    /**
     * Entry to the confirmation step, reached from submitClaimIfReady.
     */
    public void submitConfirmation() {
        goToStep3(Step.SERVICE_CONFIRMATION, false, -1);
    }

    /**
     * Shows the authorization text as HTML with Agree and Disagree buttons. Agree starts
     * LongOperationSubmitClaim on the thread pool executor instead of AsyncTask's default serial
     * executor; Disagree dismisses the dialog. If PersistenceHelper.legal or its text is missing,
     * the exception is logged and no dialog is shown.
     */
    public void addAcceptanceDialog() {
        try {

            builder = new AlertDialog.Builder(getContext());
            builder.setTitle(Loc.get("claimConsentAuthorization"));
            final String consentText = PersistenceHelper.legal.getAuthorization();
            builder.setMessage(Html.fromHtml(consentText));
            builder.setPositiveButton(Loc.get("agree"), (dialog, which) -> new LongOperationSubmitClaim().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
            builder.setNegativeButton(Loc.get("disagree"), (dialog, which) -> dialog2.dismiss());

            dialog2 = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recolors a field's label red or gray depending on which field view is, matched by view id.
     * The amount must parse to a value above 0 and below LIMIT_AMOUNT, and the date must be
     * non-empty. For Rx claims the DIN must be 1 to 10 characters, the quantity a positive integer
     * of at most 6 characters, and any fee above 0 and below LIMIT_DISPENSE_FEE. sAmountEd and
     * sServiceDate must be bound, and for Rx claims the Rx fields as well.
     */
    public static void addVerification(View view, TextView tView, CharSequence seq) {

        double amount = -1;

        if (view.getId() == sAmountEd.getId()) {
            if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                try {
                    // '$' is stripped before parsing in the default locale. '$ 0.00' gives 0 and a
                    // red label, and text that fails to parse leaves -1, which is also red.
                    amount = (NumberFormat.getInstance(Locale.getDefault())).parse(((UserInteractionEditText) view).getText().toString().replace("$", "").trim()).doubleValue();
                } catch (Exception ignored) {
                }

            }

            if (seq.length() == 0 || amount <= 0 || amount >= LIMIT_AMOUNT) {
                tView.setTextColor(Color.RED);

            } else {
                tView.setTextColor(Color.GRAY);
            }
        }

        if (view.getId() == sServiceDate.getId()) {
            if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                if (seq.length() == 0) {
                    tView.setTextColor(Color.RED);
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            } else {
                tView.setTextColor(Color.RED);
            }
        }

        // The Rx field ids are compared only for Rx claims, the only claims whose form binds those
        // fields.
        if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("rx")) {

            if (view.getId() == sDinEd.getId()) {
                if (seq.length() != 0 && seq.length() <= 10) {
                    tView.setTextColor(Color.GRAY);
                } else {
                    tView.setTextColor(Color.RED);
                }
            }

            if (view.getId() == sDispensedQuantityEd.getId()) {
                int quantity = -1;
                if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                    try {
                        quantity = Integer.parseInt(sDispensedQuantityEd.getText().toString());
                    } catch (Exception ignored) {
                    }
                }

                if (seq.length() == 0 || quantity <= 0 || (sDispensedQuantityEd.getText().toString().length() > 6)) {
                    tView.setTextColor(Color.RED);
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            }

            if (view.getId() == sDispensingFeeEd.getId()) {
                if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                    double fee = -1;
                    try {
                        fee = (NumberFormat.getInstance(Locale.getDefault())).parse((sDispensingFeeEd.getText().toString()).replace("$", "").trim()).doubleValue();
                    } catch (Exception ignored) {
                    }

                    if (fee <= 0 || fee >= LIMIT_DISPENSE_FEE) {
                        tView.setTextColor(Color.RED);
                    } else {
                        tView.setTextColor(Color.GRAY);
                    }
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            }

        }
    }

    /**
     * The same checks as the three-argument version, plus two that compare against the amount
     * field: COB and dispensing fee. tempAmount supplies the amount; when it is blank or
     * unparsable it counts as -1, so any entered COB or fee turns red.
     */
    private static void addVerification(View view, TextView tView, CharSequence seq, UserInteractionEditText tempAmount) { //call every time a character is removed or added
        double amount = -1;
        if (view.getId() == sAmountEd.getId()) {

            if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                try {
                    amount = (NumberFormat.getInstance(Locale.getDefault())).parse(((UserInteractionEditText) view).getText().toString().replace("$", "").trim()).doubleValue();
                } catch (Exception ignored) {
                }
            }

            if (seq.length() == 0 || amount <= 0 || amount >= LIMIT_AMOUNT) {
                tView.setTextColor(Color.RED);
            } else {
                tView.setTextColor(Color.GRAY);
            }
        }

        if (view.getId() == sServiceDate.getId()) {

            if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                if (seq.length() == 0) {
                    tView.setTextColor(Color.RED);
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            } else {
                tView.setTextColor(Color.RED);
            }
        }

        // An empty COB is gray. Otherwise the label is red when the amount is not above the COB or
        // the COB reaches LIMIT_AMOUNT: amount 50 with COB 50 is red, and amount 50 with COB 20 is
        // gray.
        if (view.getId() == sCobAmountEd.getId()) {
            double costs = -1;

            if (!tempAmount.getText().toString().isEmpty()) {
                try {
                    costs = (NumberFormat.getInstance(Locale.getDefault())).parse(tempAmount.getText().toString().replace("$", "").trim()).doubleValue();
                } catch (Exception ignored) {
                }
            }

            double cobCosts = -1;

            if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {

                try {
                    cobCosts = (NumberFormat.getInstance(Locale.getDefault())).parse((sCobAmountEd.getText().toString()).replace("$", "").trim()).doubleValue();
                } catch (Exception ignored) {
                }

                if (costs <= cobCosts || cobCosts >= LIMIT_AMOUNT) {
                    tView.setTextColor(Color.RED);
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            } else {
                tView.setTextColor(Color.GRAY);
            }
        }

        if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("rx")) {

            if (view.getId() == sDinEd.getId()) {
                if (seq.length() != 0 && seq.length() <= 10) {
                    tView.setTextColor(Color.GRAY);
                } else {
                    tView.setTextColor(Color.RED);
                }
            }

            if (view.getId() == sDispensedQuantityEd.getId()) {
                int quantity = -1;
                if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {
                    try {
                        quantity = Integer.parseInt(sDispensedQuantityEd.getText().toString());
                    } catch (Exception ignored) {
                    }
                }

                if (seq.length() == 0 || quantity <= 0 || (sDispensedQuantityEd.getText().toString().length() > 6)) {
                    tView.setTextColor(Color.RED);
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            }

            // The fee label is red when the fee is not above 0, not below the amount, or at least
            // LIMIT_DISPENSE_FEE: amount 30 with fee 5 is gray, and amount 30 with fee 30 is red.
            if (view.getId() == sDispensingFeeEd.getId()) {
                double costs = -1;

                if (!tempAmount.getText().toString().isEmpty()) {
                    try {
                        costs = (NumberFormat.getInstance(Locale.getDefault())).parse(tempAmount.getText().toString().replace("$", "").trim()).doubleValue();
                    } catch (Exception ignored) {
                    }
                }

                double feeCosts = -1;

                if (!((UserInteractionEditText) view).getText().toString().isEmpty()) {

                    try {
                        feeCosts = (NumberFormat.getInstance(Locale.getDefault())).parse((sDispensingFeeEd.getText().toString()).replace("$", "").trim()).doubleValue();
                    } catch (Exception ignored) {
                    }

                    if (feeCosts <= 0 || costs <= feeCosts || feeCosts >= LIMIT_DISPENSE_FEE) {
                        tView.setTextColor(Color.RED);
                    } else {
                        tView.setTextColor(Color.GRAY);
                    }
                } else {
                    tView.setTextColor(Color.GRAY);
                }
            }
        }
    }

    /**
     * Recolors all three spinner labels by comparing the selected text with the localized
     * placeholder. A service spinner with no selection at all, as when its list is empty, also
     * turns its label red; the other two labels are left unchanged in that case.
     */
    private static void checkSpinners() {
        if (sClaimTypeSpinner != null && sClaimTypeSpinner.getSelectedItem() != null) {
            if (((String) sClaimTypeSpinner.getSelectedItem()).equals(Loc.get("selectionPlaceholder"))) {
                if (sCategory != null)
                    sCategory.setTextColor(Color.RED);
            } else {
                if (sCategory != null)
                    sCategory.setTextColor(Color.GRAY);
            }
        }

        if (sServiceSpinner != null && sServiceSpinner.getSelectedItem() != null) {
            if (((String) sServiceSpinner.getSelectedItem()).equals(Loc.get("selectionPlaceholder"))) {
                if (sService != null)
                    sService.setTextColor(Color.RED);
            } else {
                if (sService != null)
                    sService.setTextColor(Color.GRAY);
            }
        } else {
            if (sService != null)
                sService.setTextColor(Color.RED);
        }

        if (sPatientSpinner != null && sPatientSpinner.getSelectedItem() != null) {
            if (((String) sPatientSpinner.getSelectedItem()).equals(Loc.get("selectionPlaceholder"))) {
                if (sPatient != null)
                    sPatient.setTextColor(Color.RED);
            } else {
                if (sPatient != null)
                    sPatient.setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Single-spinner variant used by the selection listeners. The placeholder turns the label red
     * only when spinCheck is true, meaning the spinner has already had its first callback. A
     * spinner with no selection turns it red in every case.
     */
    private static void checkSpinner(Spinner spinner, TextView oTView, boolean spinCheck) {
        if (spinner != null && spinner.getSelectedItem() != null) {
            if (((String) spinner.getSelectedItem()).equals(Loc.get("selectionPlaceholder")) && spinCheck) {
                if (oTView != null)
                    oTView.setTextColor(Color.RED);
            } else {
                if (oTView != null)
                    oTView.setTextColor(Color.GRAY);
            }
        } else {
            if (oTView != null)
                oTView.setTextColor(Color.RED);
        }
    }

    public static void setMaxAmount() {
    }

    /**
     * Runs addVerification in all three TextWatcher callbacks. beforeTextChanged passes the old
     * text, but afterTextChanged runs last, so the final color reflects the current text.
     */
    public static void addListener(UserInteractionEditText v, final TextView t) {
        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                addVerification(v, t, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                addVerification(v, t, s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addVerification(v, t, s);
            }
        });
    }

    /**
     * Same, with the amount field passed through for the COB and fee comparisons.
     */
    public static void addListener(UserInteractionEditText v, final TextView t, final UserInteractionEditText amountEd) {
        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                addVerification(v, t, s, amountEd);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                addVerification(v, t, s, amountEd);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addVerification(v, t, s, amountEd);
            }
        });
    }

    /**
     * Reads the four search inputs, using an empty string for any missing key, and starts
     * SearchLongOperation with them in the order last name, first name, facility name, phone.
     */
    public static void search() {
        String lastName = sSearchInputs.get("lastName") != null ? sSearchInputs.get("lastName") : "";
        String firstName = sSearchInputs.get("firstName") != null ? sSearchInputs.get("firstName") : "";
        String facilityName = sSearchInputs.get("facilityName") != null ? sSearchInputs.get("facilityName") : "";
        String phone = sSearchInputs.get("telephone") != null ? sSearchInputs.get("telephone") : "";

        new SearchLongOperation().execute(lastName, firstName, facilityName, phone);
    }

    /**
     * Shows the adjudication modal with the number of submitted services in its arguments under
     * 'totalServices'; a null modal is ignored.
     */
    public void startModal(int totalServicesSubmitted, AdjudicationModal adjudication) {
        if (adjudication != null) {
            Bundle args = new Bundle();
            args.putInt("totalServices", totalServicesSubmitted);
            adjudication.setArguments(args);
            adjudication.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "Dialog");
        }
    }

    /**
     * Maps each step to the one before it. Question steps go back through the question sequence,
     * provider steps go back toward quick pay or the questions, and service steps go back to the
     * list. Steps without a branch ignore the key. Branches that consult PersistenceHelper.menu
     * need it to be loaded.
     */
    @Override
    public void onBackPressed() {
        if (sStepNumber == Step.WORKER_COMPENSATION) {
            goToStep(Step.BENEFIT_SELECTION);

        } else if (sStepNumber == Step.PAY_BALANCE_WITH_HSA) {
            goToStep(Step.WORKER_COMPENSATION);
        } else if (sStepNumber == Step.DENTAL_ACCIDENT) {

            // Accounts with auto top-up skip the HSA question, so back from the dental question
            // goes to worker compensation; accounts with an HSA but no auto top-up go to the HSA
            // question.
            if (PersistenceHelper.menu.isAutoTopupHsa()) {
                goToStep(Step.WORKER_COMPENSATION);
            } else if (PersistenceHelper.menu.isHasHsa()) {
                goToStep(Step.PAY_BALANCE_WITH_HSA);
            } else {
                goToStep(Step.WORKER_COMPENSATION);
            }

        } else if (sStepNumber == Step.DATA_ENTRY_METHOD) {
            if (!sBack) {
                goToStep(Step.BENEFIT_SELECTION);
            } else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("dental")) {
                goToStep(Step.DENTAL_ACCIDENT);
            } else if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa") || sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                goToStep(Step.BENEFIT_SELECTION);
            } else {
                if (PersistenceHelper.menu.isAutoTopupHsa()) {
                    goToStep(Step.WORKER_COMPENSATION);
                } else if (PersistenceHelper.menu.isHasHsa()) {
                    goToStep(Step.PAY_BALANCE_WITH_HSA);
                } else {
                    goToStep(Step.WORKER_COMPENSATION);
                }
            }
        } else if (sStepNumber == Step.QUICK_SUBMIT) {
            comeBackToQuestions();
        } else if (sStepNumber == Step.QUICK_PAY) {
            comeBackToQuestions();
        } else if (sStepNumber == Step.SEARCH_SERVICE_PROVIDER) {
            goToStep(Step.QUICK_PAY);
        } else if (sStepNumber == Step.SEARCH_SERVICE_PROVIDER_RESULTS) {
            goToStep(Step.SEARCH_SERVICE_PROVIDER);
        } else if (sStepNumber == Step.SERVICE_SELECTION) {
            // Back from the service list is honored only when sStep3CameFrom is known. With
            // services entered, the user must confirm discarding them; with none, the wizard
            // returns to that step and forgets it.
            if (sStep3CameFrom != null) {
                if (sServiceItemsList.size() > 0) {
                    exitServicesDialog(null, Loc.get("leavingServiceWindowBlurb"), true);

                } else {
                    goToStep(sStep3CameFrom);
                    sStep3CameFrom = null;
                }
            }
        } else if (sStepNumber == Step.ADD_UPDATE_SERVICE) {
            goToStep3(Step.SERVICE_SELECTION, false, 0);
        } else if (sStepNumber == Step.SERVICE_CONFIRMATION) {
            // -1 is passed, but the list step ignores the position.
            goToStep3(Step.SERVICE_SELECTION, false, -1);
        }
    }

    /**
     * Returns to the last question the claim would have shown: the dental accident question for
     * dental claims, otherwise worker compensation or the HSA question by the same menu rules as
     * onBackPressed.
     */
    private void comeBackToQuestions() {
        if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("dental")) {
            goToStep(Step.DENTAL_ACCIDENT);
        } else if(PersistenceHelper.menu.isAutoTopupHsa()) {
            goToStep(Step.WORKER_COMPENSATION);
        } else if (PersistenceHelper.menu.isHasHsa()) {
            goToStep(Step.PAY_BALANCE_WITH_HSA);
        } else {
            goToStep(Step.WORKER_COMPENSATION);
        }
    }

    /**
     * Loads the category and patient lists for the add/edit form spinners. The two flags choose
     * which lists to load, and each is fetched only when its cached response is null or empty.
     * Names are collected in local lists on the worker thread and merged into the shared spinner
     * lists in onPostExecute on the main thread.
     */
    static class LongOperationClaimCategoryPatient extends AsyncTask<String, Void, String> {

        private boolean includeClaimBenefitType;

        private boolean includePatient;

        /**
         * Worker-thread results, each starting with the placeholder when a fetch ran. They stay
         * empty when the cache was used or the call failed before adding anything.
         */
        private final List<String> loadedClaimTypes = new ArrayList<>();

        private final List<String> loadedPatients = new ArrayList<>();

        LongOperationClaimCategoryPatient(boolean includeClaimBenefitType, boolean includePatient) {
            this.includeClaimBenefitType = includeClaimBenefitType;
            this.includePatient = includePatient;
        }

        /**
         * Each fetch failure is logged and leaves its local list with whatever was added before
         * the failure; the task still returns 'Executed'.
         */
        @Override
        protected String doInBackground(String... params) {

            if (includeClaimBenefitType) {
                if (sClaimsTypeResponse == null || sClaimsTypeResponse.getCollection().isEmpty()) {
                    try {
                        ContentManager contentManager = new ContentManager();

                        // Categories depend on the benefit on the claim; resetState nulls this
                        // cache so a new benefit fetches fresh categories.
                        sClaimsTypeResponse = contentManager.getClaimSubGroup(PersistenceHelper.userInfo.getEeClId(), sClaim.getBenefitId());
                        loadedClaimTypes.add(Loc.get("selectionPlaceholder"));
                        for (ClaimSubGroup claimSubGroup : sClaimsTypeResponse.getCollection()) {
                            loadedClaimTypes.add(claimSubGroup.getName());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            if (includePatient) {
                if (sPatientResponse == null || sPatientResponse.getCollection().isEmpty()) {
                    try {
                        ContentManager contentManager = new ContentManager();

                        // Patients are fetched by user id and the claim's benefit id, like the
                        // categories.
                        sPatientResponse = contentManager.getPatients(PersistenceHelper.userInfo.getEeClId(), sClaim.getBenefitId());

                        loadedPatients.add(Loc.get("selectionPlaceholder"));
                        for (Dependent dependent : sPatientResponse.getCollection()) {
                            loadedPatients.add(dependent.getName());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A list of two, the placeholder plus one entry, gets its only real entry selected.
            if (includeClaimBenefitType) {
                sClaimType.addAll(loadedClaimTypes);
                sClaimTypeSpinnerArrayAdapter.notifyDataSetChanged();
                if (sClaimType.size() == 2) {
                    sClaimTypeSpinner.setSelection(1);
                }
            }

            if (includePatient) {
                sClaimPatient.addAll(loadedPatients);
                sPatientSpinnerArrayAdapter.notifyDataSetChanged();

                if (sClaimPatient.size() == 2) {
                    sPatientSpinner.setSelection(1);

                }
            }
            // The loading screen shown in onPreExecute is removed however much was loaded.
            Utils.addLoadingScreen(sActivity, false);
        }

        /**
         * Runs on the main thread before the fetch: it shows the loading screen and empties the
         * patient list, so the addAll in onPostExecute starts from an empty list.
         */
        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(sActivity, true);
            sClaimPatient.clear();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Shows the non-cancelable claim submission terms while PersistenceHelper.isAcceptedTandC is
     * false and the menu has no stored acceptance date. Agree records acceptance in
     * PersistenceHelper, checks the banking info and returns to benefit selection. Disagree exits
     * through Utils.exitNoMessage. When no prompt is needed, only the banking check runs.
     */
    public void createFirstTimeDialog() {
        if (builder != null) builder = null;

        if (!PersistenceHelper.isAcceptedTandC) {
            if (PersistenceHelper.menu.getOnlineClaimsAcceptanceDate() == null) {
                builder = new AlertDialog.Builder(getContext());

                claimSubmissionTermsMessageTitleText = Loc.get("claimSubmissionTerms");
                claimSubmissionTermsAcceptText = Loc.get("agree");
                claimSubmissionTermsDisagreeText = Loc.get("disagree");

                builder.setTitle(claimSubmissionTermsMessageTitleText);
                final String consentText = PersistenceHelper.legal.getTerms();
                builder.setMessage(Html.fromHtml(consentText));
                builder.setCancelable(false);
                builder.setPositiveButton(claimSubmissionTermsAcceptText, (dialog, which) -> {
                    dialog.dismiss();
                    if (sFirstTimeDialog) {
                        sFirstTimeDialog = false;
                    }

                    checkBankingContactInfo();

                    PersistenceHelper.isAcceptedTandC = true;

                    goToStep(Step.BENEFIT_SELECTION);

                });
                builder.setNegativeButton(claimSubmissionTermsDisagreeText, (dialog, which) -> {
                    Utils.exitNoMessage(getActivity(), 1);
                });
                // The builder is set up on every call, but the dialog is shown only while
                // sFirstTimeDialog is true.
                if (sFirstTimeDialog)
                    builder.show();

            } else {
                checkBankingContactInfo();
            }

        } else {
            checkBankingContactInfo();
        }


    }

    /**
     * Photo claim shortcut. With services entered, the user is asked to confirm leaving service
     * entry first; otherwise the photo claim screen opens directly.
     */
    public void quickSubmitFragment() {

        if (sServiceItemsList.size() > 0) {
            exitServicesDialog(null, Loc.get("leavingServiceWindowBlurb"), false);
        } else {
            goQuickSubmit();
        }
    }

    /**
     * Logs the step and category being left, then opens PhotoClaimFragment with a back stack entry
     * and records where it came from. It also marks this wizard as QUICK_SUBMIT, so back from here
     * returns to the questions.
     */
    static void goQuickSubmit() {
        Fragment fragment;

        AnalyticsEvent.logEscapedToPhoto(sStepNumber, sClaim.getClaimTypeCategoryId());

        fragment = new PhotoClaimFragment();
        PhotoClaimFragment.sCameFrom = sStepNumber;
        PhotoClaimFragment.sCurrentStep = Step.PHOTO_CLAIM;

        sStepNumber = Step.QUICK_SUBMIT;

        FragmentTransaction fragmentTransaction = sActivity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Yes/No confirmation dialog that cannot be cancelled. With shouldClearServices set, Yes
     * empties sServiceItemsList and leaves service entry; otherwise Yes opens the photo claim
     * screen and keeps the services. No does nothing.
     */
    public void exitServicesDialog(String title, String message, boolean shouldClearServices) {
        AlertDialog.Builder bldrRx = new AlertDialog.Builder(getActivity());
        bldrRx.setTitle(title);
        bldrRx.setPositiveButton(Loc.get("yes"), (dialog, which) -> {

            if (shouldClearServices) {
                sServiceItemsList.clear();

                // After clearing, onBackPressed takes its no-services branch: it goes to
                // sStep3CameFrom and then clears it. When the list was not the general one, the
                // flow returns to the questions instead.
                if (isCameFromSelectionSetupOnly) {
                    onBackPressed();
                } else {
                    comeBackToQuestions();
                }
            } else {
                goQuickSubmit();
            }
        });

        bldrRx.setNegativeButton(Loc.get("no"), (dialog, which) -> { //Do nothing
        });
        bldrRx.setCancelable(false);
        bldrRx.setMessage(message);
        bldrRx.show();
    }

    /**
     * Fetches recent providers for the claim category, stores the response in PersistenceHelper
     * and appends its providers to sRecentServiceProviderList on the worker thread. onPostExecute
     * shows them in the recent provider list or, when none came back, in an expandable list
     * holding one blank provider.
     */
    static class LongOperationRecentServiceProvider extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {


                ContentManager contentManager = new ContentManager();
                PersistenceHelper.serviceProviderResponse = contentManager.getServiceProvider(PersistenceHelper.userInfo.getEeClId(), sClaim.getClaimTypeCategoryId());

                if (PersistenceHelper.serviceProviderResponse != null) {
                    sRecentServiceProviderList.addAll(PersistenceHelper.serviceProviderResponse.getCollection());
                }
            } catch (Exception e) {
                // Failures are logged, and the empty list then leads to the blank-provider list.
                e.printStackTrace();

            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            Utils.addLoadingScreen(sActivity, false);

            if (sRecentServiceProviderList != null && sRecentServiceProviderList.size() > 0) {
                RecentServiceProviderRecyclerViewAdapter mAdapter = new RecentServiceProviderRecyclerViewAdapter(App.getContext(), sRecentServiceProviderList, null);
                sRecyclerView.setAdapter(mAdapter);
            } else {
                ArrayList<ServiceProvider> listSearchResults = new ArrayList<>();
                ServiceProvider serviceProviderEmptyList = new ServiceProvider();
                listSearchResults.add(serviceProviderEmptyList);

                ExpandableRecyclerViewAdapter mAdapter = new ExpandableRecyclerViewAdapter(App.getContext(), listSearchResults, sActivity);
                sRecyclerView.setAdapter(mAdapter);

            }
        }


        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(sActivity, true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Runs the provider search with the four parameters from search() and shows the results step
     * when it completes.
     */
    static class SearchLongOperation extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            try {

                // The old list is cleared before the call, so if the call throws, sSearchResults
                // stays that cleared list and the results step shows the empty-list banner. A null
                // collection from the server skips navigation in onPostExecute.
                sSearchResults.clear();
                ContentManager contentManager = new ContentManager();

                sSearchResults = contentManager.getServiceProviderParameters(PersistenceHelper.userInfo.getEeClId(), sClaim.getClaimTypeCategoryId(), params).getCollection();


            } catch (Exception e) {
                e.printStackTrace();

            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {


            Utils.addLoadingScreen(sActivity, false);

            if (sSearchResults != null) {
                goToStep2(Step.SEARCH_SERVICE_PROVIDER_RESULTS, sSearchResults);
            }

        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(sActivity, true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Loads the coverage codes for one category id and refreshes the service spinner. The spinner
     * is disabled before the fetch and enabled again only on success. On failure doInBackground
     * returns null and onPostExecute leaves the spinner disabled.
     */
    static class ClaimCoverageCodeSelectionLongOperation extends AsyncTask<String, Void, String> {

        String subGroupId;

        @Override
        protected String doInBackground(String... params) {
            try {
                subGroupId = params[0];

                ContentManager contentManager = new ContentManager();

                // sServicesClaimResponse is replaced on each category change; Apply reads the code
                // id from it by spinner position minus 1.
                sServicesClaimResponse = contentManager.getClaimCoverageCodes(PersistenceHelper.userInfo.getEeClId(), subGroupId);

                // The names are built in a temporary list and copied into sClaimService in two
                // calls, so the shared list is empty only between them rather than for the whole
                // request.
                List<String> tempCollection = new ArrayList<>();
                tempCollection.add(Loc.get("selectionPlaceholder"));
                for (CoverageCode coverageCode : sServicesClaimResponse.getCollection()) {
                    tempCollection.add(coverageCode.getName());
                }

                sClaimService.clear();
                sClaimService.addAll(tempCollection);


            } catch (Exception e) {
                System.out.println("error here.");
                e.printStackTrace();

                return null;
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {

                try {
                    sClaimServiceSpinnerArrayAdapter.notifyDataSetChanged();
                    sServiceSpinner.setEnabled(true);

                    // Selection priority: a position parked by an edit, used once and then reset
                    // to -1; otherwise the only real option when the list holds one; otherwise the
                    // placeholder. For example, a parked position of 3 selects the fourth entry.
                    if (sSelectedServicePosition > 0) {
                        sServiceSpinner.setSelection(sSelectedServicePosition);
                        sSelectedServicePosition = -1;
                    } else if (sClaimService.size() == 2) {
                        sServiceSpinner.setSelection(1);
                    } else {
                        sServiceSpinner.setSelection(0);
                    }

                    // The label is recolored, and serviceSelected stays true from here on.
                    checkSpinner(sServiceSpinner, sService, serviceSelected);
                    serviceSelected = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }


        @Override
        protected void onPreExecute() {

            sClaimServiceSpinnerArrayAdapter.notifyDataSetChanged();
            sServiceSpinner.setEnabled(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * An inner, non-static class because it calls getActivity and setData. It appends the benefit
     * list to PersistenceHelper.benefitsData and calls setData whether or not the fetch worked.
     * After a failure the cache stays empty, so the next onResume fetches again.
     */
    class LongOperationClaimBenefits extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {

                ContentManager contentManager = new ContentManager();

                // Appended rather than replaced; in this class the task runs only when the cache
                // is empty.
                TypeBenefitsResponse response = contentManager.getClaimBenefits(PersistenceHelper.userInfo.getEeClId());
                PersistenceHelper.benefitsData.addAll(response.getCollection());
            } catch (Exception e) {
                e.printStackTrace();

            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            Utils.addLoadingScreen(getActivity(), false);

            setData();

        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Sends sClaim and hands the result to the adjudication modal. Before sending, it strips '$'
     * from each service's amount, COB amount and, for Rx claims, dispensing fee, trimming the
     * amount and COB, so '$ 12.50' is sent as '12.50'.
     */
    class LongOperationSubmitClaim extends AsyncTask<String, Void, String> {
        Claim response;
        AdjudicationModal adjudication;

        @Override
        protected String doInBackground(String... params) {
            response = null;

            try {

                for (int i = 0; i < sClaim.getServices().size(); i++) {
                    ServiceItem serviceItem = sClaim.getServices().get(i);

                    if (sClaim.getServices().get(i).getCobAmount() != null) {
                        // The COB is changed only when present. The amount is stripped
                        // unconditionally, and the Apply handlers set it on every item they
                        // create.
                        serviceItem.setCobAmount(serviceItem.getCobAmount().replace("$", "").trim());
                    }

                    if (sClaim.getClaimTypeCategoryId().equalsIgnoreCase("rx")) {
                        String dispensedFee = ((ServiceItemRx) serviceItem).getDispensingFee();
                        if (dispensedFee != null) {
                            ((ServiceItemRx) serviceItem).setDispensingFee(dispensedFee.replace("$", ""));
                        }
                    }

                    serviceItem.setAmount(serviceItem.getAmount().replace("$", "").trim());
                }

                ContentManager contentManager = new ContentManager();
                response = contentManager.setClaimSubmission(sClaim, PersistenceHelper.userInfo.getEeClId());


                // doInBackground never returns null: success gives 'Executed' and failure the
                // exception text, so onPostExecute detects failure through a null response.
                return "Executed";

            } catch (Exception e) {
                e.printStackTrace();

                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            Utils.addLoadingScreen(getActivity(), false);
            // A null response shows the internal server error dialog.
            if (result == null || response == null) {
                createDialog(Loc.get("internalServerErrorBlurb"));
            } else {
                // When the response lists any services, the modal opens with that count, and
                // SubmissionProcessWatcher receives the user id, the response and the modal. A
                // response with no services shows nothing further.
                int size = response.getClaimGroupServices().size();
                if (size > 0) {
                    adjudication = new AdjudicationModal();
                    startModal(size, adjudication);
                    SubmissionProcessWatcher processWatcher = new SubmissionProcessWatcher();
                    processWatcher.setClaim(PersistenceHelper.userInfo.getEeClId(), response, adjudication);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
