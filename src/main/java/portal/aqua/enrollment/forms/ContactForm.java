/*
 * Edits the member's address, email, phones and communication preferences during enrollment.
 * syncLoadData fetches the saved contact info and the lookup lists for each spinner. Lists for
 * pension statements, eligibility notices and tax format are fetched only when the plan
 * affiliation and info call for them. displayData fills the fields and builds one spinner adapter
 * per list, and hides any section whose list was not fetched. Validation listeners then keep Next
 * enabled only while isFormValid passes. syncNext sends the fields, rebuilt by buildPayload, to
 * the server before asking for the next form.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.enrollment.entities.ContactInfo;
import portal.aqua.entities.Address;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.IdName;
import portal.aqua.entities.State;
import portal.aqua.portal.App;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

public class ContactForm extends Form {
    View view = null;

    /**
     * May be null after loading. In that case the fields stay empty and no spinner gets a
     * preselected value.
     */
    ContactInfo info = null;
    
    /**
     * statementTypeList, eligibilityTypeList and taxFormatList stay null unless syncLoadData
     * fetches them. A null list makes displayData hide its section and leave its adapter null.
     */
    ArrayList<IdName> stateList = null;
    ArrayList<IdName> notificationTypeList = null;
    ArrayList<IdName> statementTypeList = null;
    ArrayList<IdName> eligibilityTypeList = null;
    /**
     * Created in displayData and read by buildPayload and isFormValid, so displayData must run
     * before syncNext or any validation.
     */
    IdNameSpinnerAdapter stateAdapter = null;
    IdNameSpinnerAdapter notificationTypeAdapter = null;
    IdNameSpinnerAdapter statementTypeAdapter = null;
    IdNameSpinnerAdapter eligibilityTypeAdapter = null;

    IdNameSpinnerAdapter taxFormatAdapter = null;
    ArrayList<IdName> taxFormatList = null;
    
    TextView addressTitle;
    TextView address1Label;
    TextView address2Label;
    TextView cityLabel;
    TextView stateLabel;
    TextView zipLabel;
    EditText address1Edit;
    EditText address2Edit;
    EditText cityEdit;
    EditText zipEdit;
    Spinner stateSpinner;
    
    TextView emailTitle;
    TextView emailLabel;
    EditText emailEdit;
    
    TextView phoneTitle;
    TextView homeLabel;
    TextView mobileLabel;
    EditText homeEdit;
    EditText mobileEdit;
    
    TextView preferencesTitle;
    TextView notificationTypeLabel;
    TextView statementTypeLabel;
    TextView eligibilityTypeLabel;
    Spinner notificationTypeSpinner;
    Spinner statementTypeSpinner;
    Spinner eligibilityTypeSpinner;
    LinearLayout statementTypeLayout;
    LinearLayout eligibilityTypeLayout;
    TextView notificationTypeTooltipIcon;
    TextView eligibilityTypeTooltipIcon;
    
    TextView taxFormatLabel;
    Spinner taxFormatSpinner;
    LinearLayout taxFormatLayout;

    public ContactForm() {
        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.form_contact, null);

        addressTitle = view.findViewById(R.id.addressTitle);
        address1Label  = view.findViewById(R.id.address1Label);
        address2Label  = view.findViewById(R.id.address2Label);
        cityLabel  = view.findViewById(R.id.cityLabel);
        stateLabel  = view.findViewById(R.id.stateLabel);
        zipLabel  = view.findViewById(R.id.zipLabel);
        address1Edit  = view.findViewById(R.id.address1Edit);
        address2Edit  = view.findViewById(R.id.address2Edit);
        cityEdit  = view.findViewById(R.id.cityEdit);
        zipEdit  = view.findViewById(R.id.zipEdit);
        stateSpinner  = view.findViewById(R.id.stateSpinner);
        
        emailTitle  = view.findViewById(R.id.emailTitle);
        emailLabel  = view.findViewById(R.id.emailLabel);
        emailEdit  = view.findViewById(R.id.emailEdit);
        
        phoneTitle  = view.findViewById(R.id.phoneTitle);
        homeLabel  = view.findViewById(R.id.homeLabel);
        mobileLabel  = view.findViewById(R.id.mobileLabel);
        homeEdit  = view.findViewById(R.id.homeEdit);
        mobileEdit  = view.findViewById(R.id.mobileEdit);
        
        preferencesTitle  = view.findViewById(R.id.preferencesTitle);
        notificationTypeLabel  = view.findViewById(R.id.notificationTypeLabel);
        statementTypeLabel  = view.findViewById(R.id.statementTypeLabel);
        eligibilityTypeLabel  = view.findViewById(R.id.eligibilityTypeLabel);
        notificationTypeSpinner  = view.findViewById(R.id.notificationTypeSpinner);
        statementTypeSpinner  = view.findViewById(R.id.statementTypeSpinner);
        eligibilityTypeSpinner  = view.findViewById(R.id.eligibilityTypeSpinner);
        statementTypeLayout  = view.findViewById(R.id.statementTypeLayout);
        eligibilityTypeLayout  = view.findViewById(R.id.eligibilityTypeLayout);
        notificationTypeTooltipIcon = view.findViewById(R.id.notificationTypeTooltipIcon);
        eligibilityTypeTooltipIcon = view.findViewById(R.id.eligibilityTypeTooltipIcon);
        
        taxFormatLabel  = view.findViewById(R.id.taxFormatLabel);
        taxFormatSpinner  = view.findViewById(R.id.taxFormatSpinner);
        taxFormatLayout  = view.findViewById(R.id.taxFormatLayout);
        
        addressTitle.setText(Loc.get("primaryAddress"));
        address1Label.setText(Loc.get("address"));
        address2Label.setText("");
        cityLabel.setText(Loc.get("city"));
        stateLabel.setText(Loc.get("state"));
        zipLabel.setText(Loc.get("zip"));
        
        emailTitle.setText(Loc.get("personalEmail"));
        emailLabel.setText(Loc.get("personalEmail"));
        
        phoneTitle.setText(Loc.get("personalPhone"));
        homeLabel.setText(Loc.get("home"));
        mobileLabel.setText(Loc.get("mobile"));
        
        preferencesTitle.setText(Loc.get("enrollCommunicationPreferences"));
        notificationTypeLabel.setText(Loc.get("messageAlerts"));
        statementTypeLabel.setText(Loc.get("pensionStatementFormat"));
        eligibilityTypeLabel.setText(Loc.get("eligibilityNoticeFormat"));
        
        taxFormatLabel.setText(Loc.get("taxStatementFormat"));
    }

    @Override
    public String getTitle() {
        return Loc.get("enrollContactInformation");
    }

    @Override
    public void syncLoadData() throws IOException {
        EnrollmentManager manager = EnrollmentManager.getInstance();
        info = manager.getContactInfo();
        stateList = manager.getProvinces();
        notificationTypeList = manager.getNotificationTypes();
        // The affiliation checks are independent: a plan can be pension, welfare, both or neither,
        // which shows both, one or none of these sections.
        if (manager.isPlanAffiliationPension()) {
            statementTypeList = manager.getStatementTypes();
        }
        if (manager.isPlanAffiliationWelfare()) {
            eligibilityTypeList = manager.getEligibilityTypes(); 
        }
        // Tax formats are fetched only when info loaded, its show flag is set and the plan is
        // welfare.
        if (info != null && info.getShowTaxFormat() && manager.isPlanAffiliationWelfare()) {
            taxFormatList = manager.getTaxTypes();
        }
    }

    @Override
    public void displayData(Context context) {
        // Notification types are always shown. Each adapter gets the id saved in info so the
        // current choice is preselected, or null when info is absent.
        notificationTypeAdapter = new IdNameSpinnerAdapter(
                context,
                notificationTypeSpinner,
                notificationTypeList,
                info != null ? info.getMessagesNotificationTypeId() : null);
        if (statementTypeList!=null) {
            statementTypeAdapter = new IdNameSpinnerAdapter(
                    context,
                    statementTypeSpinner,
                    statementTypeList,
                    info!= null ? info.getPensionStatementFormatId() : null);
        } else {
            statementTypeLayout.setVisibility(View.GONE);
        }
        if (eligibilityTypeList!=null) {
            eligibilityTypeAdapter = new IdNameSpinnerAdapter(
                    context,
                    eligibilityTypeSpinner,
                    eligibilityTypeList,
                    info !=null? info.getEligibilityNoticeFormatId() : null);
        } else {
            eligibilityTypeLayout.setVisibility(View.GONE);
        }
        if (taxFormatList!=null) {
            taxFormatAdapter = new IdNameSpinnerAdapter(
                    context,
                    taxFormatSpinner,
                    taxFormatList,
                    info !=null? info.getTaxFormatId() : null);
        } else {
            taxFormatLayout.setVisibility(View.GONE);
        }
        
        // Stays null when there is no address or no state. The state spinner then gets no
        // preselection; otherwise it is matched on the state's abbreviation.
        String selectedState = null;
        if (info != null) {
            // Only the first address is shown, and only its first two lines. A single-line address
            // fills address1 and leaves address2 untouched.
            if(info.getAddress() != null && info.getAddress().size()>0) {
                Address address = info.getAddress().get(0);
                if (address.getLine()!=null && address.getLine().size() > 0) {
                    address1Edit.setText(address.getLine().get(0));
                    if (address.getLine().size() > 1) {
                            address2Edit.setText(address.getLine().get(1));
                    }
                }
                cityEdit.setText(address.getCity());
                if (address.getState()!=null) {
                    selectedState = address.getState().getAbbreviation();
                }
                zipEdit.setText(address.getZip());
            }
            String email = null;
            String phoneHome = null;
            String phoneCell = null;
            List<ContactPoint> points = info.getContactPoints();
            if(points != null) {
                // Each point is classed by use first and by system second, so a HOME or CELLULAR
                // point is never taken as email. When several points match the same kind, the last
                // one wins. Example: [use HOME value A, use CELLULAR value B, system email value
                // C] gives home A, mobile B, email C.
                for(int i=0; i<points.size(); i++) {
                    if("HOME".equals(points.get(i).getUse())) {
                        phoneHome = points.get(i).getValue();
                    } else if("CELLULAR".equals(points.get(i).getUse())) {
                        phoneCell = points.get(i).getValue();
                    } else if("email".equals(points.get(i).getSystem())) {
                        email = points.get(i).getValue();
                    }
                }
            }
            // A kind with no matching point is set to null.
            emailEdit.setText(email);
            homeEdit.setText(phoneHome);
            mobileEdit.setText(phoneCell);
        }
        // Built outside the info check, so the state list still fills the spinner when info is
        // null.
        stateAdapter = new IdNameSpinnerAdapter(
                context,
                stateSpinner,
                stateList,
                selectedState);

        ToolTipHelper.initToolTipFor(Loc.get("messageAlertsTooltip"), notificationTypeTooltipIcon, notificationTypeLabel, (Activity) context);
        // Uses the trusteed text only when userInfo exists and is trusteed; otherwise the default
        // notice text.
        ToolTipHelper.initToolTipFor(Loc.get(PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isTrusteed() ? "trusteedEligibilityNoticeBlurb" : "eligibilityNoticeBlurb" ), eligibilityTypeTooltipIcon, eligibilityTypeLabel, (Activity) context);
        
        // Attached after the adapters exist, since each trigger runs isFormValid, which reads
        // them.
        setupValidations();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Form previous() {
        return EnrollmentManager.getInstance().prevFormForContact();
    }

    @Override
    public Form syncNext() throws IOException{
        // The update runs before the next form is looked up. If it throws IOException, no next
        // form is returned.
        EnrollmentManager manager = EnrollmentManager.getInstance();
        manager.updateContactInfo(buildPayload());
        return manager.nextFormForContact();
    }

    private ContactInfo buildPayload() {
        // Both address lines are always sent, even when the second is empty.
        ArrayList<String> addressLines = new ArrayList<String>();
        addressLines.add(address1Edit.getText().toString());
        addressLines.add(address2Edit.getText().toString());
        // Uses the adapter's selected name and id, so the payload carries the state chosen in the
        // spinner, not the loaded one.
        State state = new State(
                stateAdapter.getSelectedName(),
                stateAdapter.getSelectedId());
        ArrayList<Address> addressList = new ArrayList<Address>();
        addressList.add(new Address("RESIDENCE",addressLines, cityEdit.getText().toString(),state,zipEdit.getText().toString()));
        // All three contact points are always sent, each with the field's current text, which may
        // be empty.
        ArrayList<ContactPoint> contactPointList = new ArrayList<ContactPoint>();
        contactPointList.add(ContactPoint.initAsHomePhone(homeEdit.getText().toString()));
        contactPointList.add(ContactPoint.initAsCellularPhone((mobileEdit.getText().toString())));
        contactPointList.add(ContactPoint.initAsEmail(emailEdit.getText().toString()));

        // Sections hidden in displayData have no adapter, so their ids go out as null.
        String notificationTypeId = notificationTypeAdapter!=null ? notificationTypeAdapter.getSelectedId() : null;
        String statementTypeId = statementTypeAdapter!=null ? statementTypeAdapter.getSelectedId() : null;
        String eligibilityTypeId = eligibilityTypeAdapter!=null ? eligibilityTypeAdapter.getSelectedId() : null;
        String taxFormatId = taxFormatAdapter!=null ? taxFormatAdapter.getSelectedId() : null;
        return new ContactInfo(notificationTypeId, statementTypeId,eligibilityTypeId, taxFormatId, addressList, contactPointList);
    }

    private void setupValidations() {
        // Each listener reports back through validationListenerTriggered on this form.
        ValidationUtil.addListenerForEmail(emailEdit, emailLabel, this);
        ValidationUtil.addListenerForRequired(address1Edit,address1Label,this);
        ValidationUtil.addListenerForRequired(cityEdit,cityLabel,this);
        ValidationUtil.addSpinnerListenerForRequired(stateSpinner, stateLabel, this);
        ValidationUtil.addListenerForRequired(zipEdit,zipLabel,this);
        ValidationUtil.addSpinnerListenerForRequired(taxFormatSpinner,taxFormatLabel,this);
        ValidationUtil.addSpinnerListenerForRequired(notificationTypeSpinner,notificationTypeLabel,this);
        ValidationUtil.addSpinnerListenerForRequired(statementTypeSpinner,statementTypeLabel,this);
        ValidationUtil.addSpinnerListenerForRequired(eligibilityTypeSpinner,eligibilityTypeLabel,this);
    }
    @Override
    public void validationListenerTriggered(boolean status) {
        // A single failing field disables Next at once. A passing field re-checks the whole form,
        // because other fields may still be invalid.
        if(status!=true && pCallback != null) {
            pCallback.setNextEnabled(false);
        } else {
            enableNextIfValid();
        }
    }

    private void enableNextIfValid() {
        if (pCallback != null) {
            pCallback.setNextEnabled(isFormValid());
        }
    }

    private boolean isFormValid() {
        if (!Utils.isValidEmail(emailEdit.getText())) {
            return false;
        }
        if(address1Edit.getText().toString().length()==0) {
            return false;
        }
        if(cityEdit.getText().toString().length()==0) {
            return false;
        }
        if(!stateAdapter.isAnySelected()) {
            return false;
        }
        if(zipEdit.getText().toString().length()==0) {
            return false;
        }
        // Optional sections are checked only when their adapter was built, so hidden sections
        // never block Next.
        if(taxFormatAdapter!=null && !taxFormatAdapter.isAnySelected()) {
            return false;
        }
        if(notificationTypeAdapter!=null && !notificationTypeAdapter.isAnySelected()) {
            return false;
        }
        if(statementTypeAdapter!=null && !statementTypeAdapter.isAnySelected()) {
            return false;
        }
        if(eligibilityTypeAdapter!=null && !eligibilityTypeAdapter.isAnySelected()) {
            return false;
        }
        return true;
    }
}
