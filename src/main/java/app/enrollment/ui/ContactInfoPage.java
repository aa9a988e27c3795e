/*
 * Collects the enrollee's residential address, personal email, home and cell phones, and
 * communication-format preferences during enrollment. loadData reads the contact info from the
 * shared DataRepository, fetching it when absent. It also fetches the code lists for the spinners,
 * some only for pension or welfare affiliations. bindView depends on those lists: it builds
 * spinner adapters, hides any section whose list is null, fills the fields, and hands this page to
 * the field listeners. validateForm turns Next on or off. saveAndNext posts a newly built
 * ContactInfo and picks the next page from repository and session flags.
 */
package app.enrollment.ui;

import app.pages.BasePage;

import app.scheduling.FieldBinder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.enrollment.entities.ContactInfo;
import portal.aqua.entities.Address;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.State;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import retrofit2.HttpException;
import retrofit2.Response;

import app.beneficiary.BeneficiarySpinner;
import app.strings.Strings;
import hsa.ui.InfoClickListener;
import app.state.AppSession;
import app.util2.AppUtils;
import app.util2.TextWatcherAdapter;
import com.google.android.gms.internal.measurement.TextHelpers;
import enrollment.DataRepository;
import enrollment.EnrollmentApi;

public final class ContactInfoPage extends BasePage {
    public View rootView = null;
    /**
     * Holds the repository copy or the fetched body. It stays null when the fetch returned no
     * body, and then the form starts blank.
     */
    public ContactInfo contactInfo = null;
    /**
     * The code lists behind the spinners, all assigned in loadData. The statement, eligibility and
     * tax lists stay null unless their affiliation or flag check passes.
     */
    public ArrayList provinces = null;
    public ArrayList notificationTypes = null;
    public ArrayList statementTypes = null;
    public ArrayList eligibilityTypes = null;
    /**
     * Created in bindView, each adapter pairing a spinner with its code list and an initial id
     * taken from contactInfo. The three optional adapters stay null when their list is null.
     */
    public BeneficiarySpinner provinceAdapter = null;
    public BeneficiarySpinner messageAlertsAdapter = null;
    public BeneficiarySpinner pensionStatementAdapter = null;
    public BeneficiarySpinner eligibilityNoticeAdapter = null;
    public BeneficiarySpinner taxStatementAdapter = null;
    /**
     * Assigned only when loadData sees the tax flag and welfare affiliation, so it is usually the
     * rarest list to be present.
     */
    public ArrayList taxTypes = null;

    /**
     * Each label is passed with its field to FieldBinder or TextWatcherAdapter in bindView.
     */
    public final TextView addressLabel;
    public final TextView cityLabel;
    public final TextView stateLabel;
    public final TextView zipLabel;
    public final EditText addressLine1Field;
    public final EditText addressLine2Field;
    public final EditText cityField;
    public final EditText zipField;
    public final Spinner stateSpinner;
    public final TextView personalEmailLabel;
    public final EditText emailField;
    public final EditText homePhoneField;
    public final EditText cellPhoneField;
    public final TextView messageAlertsLabel;
    public final TextView pensionStatementLabel;
    public final TextView eligibilityNoticeLabel;
    public final Spinner messageAlertsSpinner;
    public final Spinner pensionStatementSpinner;
    public final Spinner eligibilityNoticeSpinner;
    public final LinearLayout pensionStatementContainer;
    public final LinearLayout eligibilityNoticeContainer;
    public final TextView messageAlertsInfoIcon;
    public final TextView eligibilityInfoIcon;
    public final TextView taxStatementLabel;
    public final Spinner taxStatementSpinner;
    public final LinearLayout taxStatementContainer;

    /**
     * Inflates the layout with no parent, looks up every view and sets the localized label text.
     * No data is read here, so the inputs stay empty until bindView runs.
     */
    public ContactInfoPage() {
        super(2);
        this.rootView = BasePage.getInflater().inflate(R.layout.activity_enrollment_contact_info, null);

        final TextView addressTitle = this.rootView.findViewById(R.id.address_title);
        this.addressLabel = this.rootView.findViewById(R.id.address_line_1_label);
        final TextView addressLine2Label = this.rootView.findViewById(R.id.address_line_2_label);
        this.cityLabel = this.rootView.findViewById(R.id.label);
        this.stateLabel = this.rootView.findViewById(R.id.state_label);
        this.zipLabel = this.rootView.findViewById(R.id.zip_label);
        this.addressLine1Field = this.rootView.findViewById(R.id.address_line_1_field);
        this.addressLine2Field = this.rootView.findViewById(R.id.address_line_2_field);
        this.cityField = this.rootView.findViewById(R.id.city_field);
        this.zipField = this.rootView.findViewById(R.id.zip_field);
        this.stateSpinner = this.rootView.findViewById(R.id.state_spinner);

        final TextView emailTitle = this.rootView.findViewById(R.id.email_title);
        this.personalEmailLabel = this.rootView.findViewById(R.id.email_label);
        this.emailField = this.rootView.findViewById(R.id.email_field);

        final TextView phoneTitle = this.rootView.findViewById(R.id.phone_title);
        final TextView phoneLabel = this.rootView.findViewById(R.id.home_phone_label);
        final TextView cellLabel = this.rootView.findViewById(R.id.cell_label);
        this.homePhoneField = this.rootView.findViewById(R.id.home_phone_field);
        this.cellPhoneField = this.rootView.findViewById(R.id.cell_field);

        final TextView communicationPreferencesLabel = this.rootView.findViewById(R.id.communication_preferences_label);
        this.messageAlertsLabel = this.rootView.findViewById(R.id.message_alerts_label);
        this.pensionStatementLabel = this.rootView.findViewById(R.id.pension_statement_label);
        this.eligibilityNoticeLabel = this.rootView.findViewById(R.id.eligibility_notice_label);
        this.messageAlertsSpinner = this.rootView.findViewById(R.id.message_alerts_spinner);
        this.pensionStatementSpinner = this.rootView.findViewById(R.id.pension_statement_spinner);
        this.eligibilityNoticeSpinner = this.rootView.findViewById(R.id.eligibility_notice_spinner);
        this.pensionStatementContainer = this.rootView.findViewById(R.id.pension_statement_container);
        this.eligibilityNoticeContainer = this.rootView.findViewById(R.id.eligibility_notice_container);
        this.messageAlertsInfoIcon = this.rootView.findViewById(R.id.info_icon_tv);
        this.eligibilityInfoIcon = this.rootView.findViewById(R.id.info_icon_eligibility_tv);
        this.taxStatementLabel = this.rootView.findViewById(R.id.tax_statement_label);
        this.taxStatementSpinner = this.rootView.findViewById(R.id.tax_statement_spinner);
        this.taxStatementContainer = this.rootView.findViewById(R.id.tax_statement_container);

        addressTitle.setText(Strings.get("primaryAddress"));
        this.addressLabel.setText(Strings.get("address"));
        addressLine2Label.setText("");
        this.cityLabel.setText(Strings.get("city"));
        this.stateLabel.setText(Strings.get("state"));
        this.zipLabel.setText(Strings.get("zip"));
        emailTitle.setText(Strings.get("personalEmail"));
        this.personalEmailLabel.setText(Strings.get("personalEmail"));
        phoneTitle.setText(Strings.get("personalPhone"));
        phoneLabel.setText(Strings.get("home"));
        cellLabel.setText(Strings.get("mobile"));
        communicationPreferencesLabel.setText(Strings.get("enrollCommunicationPreferences"));
        this.messageAlertsLabel.setText(Strings.get("messageAlerts"));
        this.pensionStatementLabel.setText(Strings.get("pensionStatementFormat"));
        this.eligibilityNoticeLabel.setText(Strings.get("eligibilityNoticeFormat"));
        this.taxStatementLabel.setText(Strings.get("taxStatementFormat"));
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    @Override
    public final String getTitle() {
        return Strings.get("enrollContactInformation");
    }

    @Override
    public final void bindView(Context context) {
        // Message alerts is the one preference that is always shown and always gets an adapter.
        // Its initial id is null when there is no contact info.
        this.messageAlertsAdapter = new BeneficiarySpinner(context, this.messageAlertsSpinner, this.notificationTypes, (this.contactInfo != null) ? this.contactInfo.getMessagesNotificationTypeId() : null, true);
        if (this.statementTypes != null) {
            this.pensionStatementAdapter = new BeneficiarySpinner(context, this.pensionStatementSpinner, this.statementTypes, (this.contactInfo != null) ? this.contactInfo.getPensionStatementFormatId() : null, true);
        } else {
            // With no pension affiliation, statementTypes was never fetched. The
            // section is removed and its adapter stays null, which validateForm and saveAndNext
            // treat as "not asked".
            this.pensionStatementContainer.setVisibility(View.GONE);
        }
        // The eligibility notice section survives only if loadData fetched eligibility types,
        // which requires welfare affiliation.
        if (this.eligibilityTypes != null) {
            this.eligibilityNoticeAdapter = new BeneficiarySpinner(context, this.eligibilityNoticeSpinner, this.eligibilityTypes, (this.contactInfo != null) ?
                    this.contactInfo.getEligibilityNoticeFormatId() : null, true);
        } else {
            this.eligibilityNoticeContainer.setVisibility(View.GONE);
        }
        // The tax section needs the contact info's tax flag and welfare affiliation, both checked
        // in loadData.
        if (this.taxTypes != null) {
            this.taxStatementAdapter = new BeneficiarySpinner(context, this.taxStatementSpinner, this.taxTypes, (this.contactInfo != null) ?
                    this.contactInfo.getTaxFormatId() : null, true);
        } else {
            this.taxStatementContainer.setVisibility(View.GONE);
        }

        // Stays null when there is no address or the address has no state, and that null is what
        // the province adapter receives as its initial selection.
        String stateAbbreviation = null;
        if (this.contactInfo != null) {
            List<Address> addressList = this.contactInfo.getAddress();
            // Only the first address in the list is shown. A null or empty list leaves city, zip
            // and both address lines blank.
            if (addressList != null && this.contactInfo.getAddress().size() > 0) {
                Address address = addressList.get(0);
                // The first two entries of the address line list fill the two fields, and any
                // further entries are ignored. Example: lines ["12 Main St", "Apt 4", "Rear"] put
                // "12 Main St" and "Apt 4" in the fields and drop "Rear".
                if (address.getLine() != null && address.getLine().size() > 0) {
                    this.addressLine1Field.setText(address.getLine().get(0));
                    if (address.getLine().size() > 1) {
                        this.addressLine2Field.setText(address.getLine().get(1));
                    }
                }
                this.cityField.setText(address.getCity());
                if (address.getState() != null) {
                    // The state's abbreviation is the value handed to the province adapter as the
                    // preselected id.
                    stateAbbreviation = address.getState().getAbbreviation();
                }
                this.zipField.setText(address.getZip());
            }
            String cellPhone = null;
            String email = null;
            String homePhone = null;
            List<ContactPoint> contactPointList = this.contactInfo.getContactPoints();
            if (contactPointList != null) {
                // Each point is classified by use first, then by system. HOME sets the home phone,
                // CELLULAR sets the cell, and any other point whose system is email sets the
                // email. A HOME point is never read as email, and a later point of the same kind
                // overwrites an earlier one.
                for (int i = 0; i < contactPointList.size(); i++) {
                    if ("HOME".equals(((ContactPoint) contactPointList.get(i)).getUse())) {
                        homePhone = ((ContactPoint) contactPointList.get(i)).getValue();
                    } else if ("CELLULAR".equals(((ContactPoint) contactPointList.get(i)).getUse())) {
                        cellPhone = ((ContactPoint) contactPointList.get(i)).getValue();
                    } else if ("email".equals(((ContactPoint) contactPointList.get(i)).getSystem())) {
                        email = ((ContactPoint) contactPointList.get(i)).getValue();
                    }
                }
            }
            // These are set even when nothing matched; setText with null shows an empty field.
            this.emailField.setText(email);
            this.homePhoneField.setText(homePhone);
            this.cellPhoneField.setText(cellPhone);
        }
        // Built after the address pass so the abbreviation found there can be its initial
        // selection.
        this.provinceAdapter = new BeneficiarySpinner(context, this.stateSpinner, this.provinces, stateAbbreviation, true);
        InfoClickListener.bindInfoIcon(Strings.get("messageAlertsTooltip"), this.messageAlertsInfoIcon, this.messageAlertsLabel, (Activity) context);
        // Trusteed users get a different eligibility blurb; a null userInfo falls back to the
        // standard one.
        InfoClickListener.bindInfoIcon(Strings.get((AppSession.userInfo != null && AppSession.userInfo.isTrusteed().booleanValue()) ? "trusteedEligibilityNoticeBlurb" : "eligibilityNoticeBlurb"), this.eligibilityInfoIcon, this.eligibilityNoticeLabel, (Activity)
                context);
        // Email and zip use TextWatcherAdapter with this page and the ints 0 and 1. The other
        // inputs and spinners go through FieldBinder, also with this page.
        this.emailField.addTextChangedListener(new TextWatcherAdapter(this.personalEmailLabel, this, 0));
        FieldBinder.bind(this.addressLine1Field, this.addressLabel, this);
        FieldBinder.bind(this.cityField, this.cityLabel, this);
        FieldBinder.bindSpinner(this.stateSpinner, this.stateLabel, this);
        this.zipField.addTextChangedListener(new TextWatcherAdapter(this.zipLabel, this, 1));
        // Spinners in hidden sections are bound too; only their containers are gone, and the
        // spinner views still exist.
        FieldBinder.bindSpinner(this.taxStatementSpinner, this.taxStatementLabel, this);
        FieldBinder.bindSpinner(this.messageAlertsSpinner, this.messageAlertsLabel, this);
        FieldBinder.bindSpinner(this.pensionStatementSpinner, this.pensionStatementLabel, this);
        FieldBinder.bindSpinner(this.eligibilityNoticeSpinner, this.eligibilityNoticeLabel, this);
    }

    /**
     * Runs synchronous Retrofit calls that throw IOException, so it cannot run on Android's main
     * thread. It must finish before bindView reads the lists.
     */
    @Override
    public final void loadData() throws IOException {
        DataRepository dataRepository = DataRepository.getInstance();
        ContactInfo contactInfo = dataRepository.contactInfo;
        EnrollmentApi apiService = dataRepository.apiService;
        // Reuses the repository copy so returning to this page does not refetch. The result, even
        // a null one, is stored back, and a stored null causes a fetch on the next visit.
        if (contactInfo == null) {
            contactInfo = apiService.getContactInfo((AppSession.userInfo).getEeClId()).execute().body();
            dataRepository.contactInfo = contactInfo;
        }
        this.contactInfo = contactInfo;
        // Each list goes through getCachedList under its own key, together with the call built
        // here.
        this.provinces = dataRepository.getCachedList("provinces", apiService.getProvinceCodes((AppSession.userInfo).getEeClId()));
        this.notificationTypes = dataRepository.getCachedList("notification_types", apiService.getNotificationTypeCodes((AppSession.userInfo).getEeClId()));
        // Statement formats are fetched only for pension affiliation. Otherwise statementTypes
        // keeps its initial null, and bindView hides the pension section.
        if (AppSession.menu.isPlanAffiliationPension()) {
            this.statementTypes = dataRepository.getCachedList("statement_types", apiService.getStatementTypeCodes((AppSession.userInfo).getEeClId()));
        }
        if (AppSession.menu.isPlanAffiliationWelfare()) {
            this.eligibilityTypes = dataRepository.getCachedList("eligibility_types", apiService.getEligibilityTypeCodes((AppSession.userInfo).getEeClId()));
        }
        // Tax formats need contact info to be present, its tax flag on, and welfare affiliation.
        if (this.contactInfo != null && this.contactInfo.getShowTaxFormat() && AppSession.menu.isPlanAffiliationWelfare()) {
            this.taxTypes = dataRepository.getCachedList("tax_types", apiService.getTaxTypeCodes((AppSession.userInfo).getEeClId()));
        }
    }

    /**
     * With checkFields false, Next is forced off. With true, Next is enabled only when every check
     * below passes. Nothing happens when there is no listener.
     */
    @Override
    public final void validateForm(boolean checkFields) {
        if (!checkFields && this.listener != null) {
            ((EnrollmentListener) this.listener).setNextEnabled(false);
            return;
        }
        if (checkFields && this.listener != null) {
            boolean formValid = false;
            if (AppUtils.isValidEmail(this.emailField.getText()) && TextHelpers.textLength(this.addressLine1Field) != 0 && TextHelpers.textLength(this.cityField) != 0 && this.provinceAdapter
                    .hasSelection() && TextHelpers.textLength(this.zipField) != 0 && AppUtils.isValidPostalCode(this.zipField.getText().toString())) {
                // Each preference spinner needs a selection only if its adapter exists, so hidden
                // sections never block Next. Example: a welfare-only user without the tax flag
                // needs message alerts and eligibility notice selected, while the null pension and
                // tax adapters pass.
                if (this.taxStatementAdapter == null || this.taxStatementAdapter.hasSelection()) {
                    if (this.messageAlertsAdapter == null || this.messageAlertsAdapter.hasSelection()) {
                        if (this.pensionStatementAdapter == null || this.pensionStatementAdapter.hasSelection()) {
                            if (this.eligibilityNoticeAdapter == null || this.eligibilityNoticeAdapter.hasSelection())
                                formValid = true;
                        }
                    }
                }
            }
            ((EnrollmentListener) this.listener).setNextEnabled(formValid);
        }
    }

    @Override
    public final BasePage getPreviousPage() {
        // Previous returns to the personal info page without saving; saveAndNext saves.
        DataRepository.getInstance();
        return new PersonalInfoPage();
    }

    /**
     * Builds a new ContactInfo from the form rather than editing the loaded one. On success the
     * server's reply replaces the repository copy.
     */
    @Override
    public final BasePage saveAndNext() throws IOException {
        DataRepository dataRepository = DataRepository.getInstance();
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<ContactPoint> contactPoints = new ArrayList<>();
        ArrayList<Address> addresses = new ArrayList<>();
        lines.add(this.addressLine1Field.getText().toString());
        lines.add(this.addressLine2Field.getText().toString());
        // The state's name is the spinner's displayed text and its id is the adapter's selected
        // id. validateForm requires a selection before Next is enabled.
        State state = new State(this.provinceAdapter.spinner.getSelectedItem().toString(), this.provinceAdapter.getSelectedId());
        // Exactly one address is sent, always tagged RESIDENCE.
        addresses.add(new Address("RESIDENCE", lines, this.cityField.getText().toString(), state, this.zipField.getText().toString()));
        // All three contact points are sent, even when a field is empty.
        contactPoints.add(ContactPoint.initAsHomePhone(this.homePhoneField.getText().toString()));
        contactPoints.add(ContactPoint.initAsCellularPhone(this.cellPhoneField.getText().toString()));
        contactPoints.add(ContactPoint.initAsEmail(this.emailField.getText().toString()));
        String pensionFormatId = null;
        String eligibilityFormatId = null;
        String taxFormatId = null;
        String messagesTypeId = null;
        // A preference id stays null for any section whose adapter was never created.
        if (this.messageAlertsAdapter != null) {
            messagesTypeId = this.messageAlertsAdapter.getSelectedId();
        }
        if (this.pensionStatementAdapter != null) {
            pensionFormatId = this.pensionStatementAdapter.getSelectedId();
        }
        if (this.eligibilityNoticeAdapter != null) {
            eligibilityFormatId = this.eligibilityNoticeAdapter.getSelectedId();
        }
        if (this.taxStatementAdapter != null) {
            taxFormatId = this.taxStatementAdapter.getSelectedId();
        }
        ContactInfo updatedInfo = new ContactInfo(messagesTypeId, pensionFormatId, eligibilityFormatId, taxFormatId, addresses, contactPoints);
        Response<ContactInfo> response = dataRepository.apiService.updateContactInfo((AppSession.userInfo).getEeClId(), updatedInfo).execute();
        // Any status below 400 counts as success. Otherwise an HttpException carries the response
        // to the caller, and the repository copy is left unchanged.
        if (response.code() < 400) {
            dataRepository.contactInfo = response.body();
            DataRepository repository = DataRepository.getInstance();
            // The next page is chosen in this order: an editable repository goes to spousal info;
            // otherwise welfare affiliation goes to BankingOrDependentFragment(1); otherwise
            // personalLoaded goes to EnrollmentStepFragment(1); otherwise createSection supplies
            // the page.
            if (repository.editable) {
                return new SpousalInfoPage();
            }
            if (AppSession.menu.isPlanAffiliationWelfare()) {
                return new BankingOrDependentFragment(1);
            }
            if (repository.personalLoaded) {
                return new EnrollmentStepFragment(1);
            }
            return DataRepository.createSection();
        }
        throw new HttpException(response);
    }
}
