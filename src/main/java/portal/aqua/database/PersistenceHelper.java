/*
 * Keeps data loaded from the API in public static fields that screens fill and read back, so every
 * instance and caller shares one copy for the life of the process. Two instance methods go further
 * and persist a BenefitCard or ContactUs to the default SharedPreferences as Gson JSON, then
 * rebuild it from there. cleanCache resets most of this state, including fields inherited from
 * AppSession, and must run before another user's data is loaded, or the old values remain visible.
 */
package portal.aqua.database;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import portal.aqua.claims.response.ClaimsTypeResponse;
import portal.aqua.claims.response.ServiceProviderResponse;
import portal.aqua.claims.response.SubmitValidationResponse;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.entities.AncillaryBenefitInfo;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.BeneficiariesProfile;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.entities.ClaimBenefits;
import portal.aqua.entities.ClaimSubGroup;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactUs;
import portal.aqua.entities.CoverageCode;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Dictionary;
import portal.aqua.entities.IdName;
import portal.aqua.entities.Legal;
import portal.aqua.entities.Menu;
import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.entities.Pair;
import portal.aqua.entities.Profile;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.entities.Proof;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.UserInfo;
import portal.aqua.entities.WaivedBenefit;
import portal.aqua.entities.WorkplaceSavingsInfo;
import portal.aqua.portal.App;
import portal.aqua.profile.bank.response.AssetsResponse;
import portal.aqua.profile.contact.response.PhoneUsesResponse;
import portal.aqua.profile.dependents.response.DependentsResponse;

import retrofit2.Response;

/**
 * Static in-memory cache for information loaded from the API, to reduce repeated API calls.
 */
/** The session values both trees read are AppSession's own (inherited statics): one value, set by the login. */
public class PersistenceHelper extends app.state.AppSession {

    /**
     * Serializes the object with Gson and stores it under a key picked from its runtime type, for
     * example a BenefitCard goes under "benefitCard" and a ContactUs under "contactUs".
     */
    public void saveObjectInSharedPref(Object object) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = "";
        String objectName = "";
        if (object instanceof  BenefitCard) {
            objectName = "benefitCard";
        }
        if (object instanceof  ContactUs) {
            objectName = "contactUs";
        }
        // Writing under the same key replaces the earlier JSON, so only the most recent card or
        // contact details are kept.
        json = gson.toJson(object);
        prefsEditor.putString(objectName, json);
        // commit() writes synchronously and blocks the calling thread until the preferences are
        // saved, so getSavedObject called right after sees the new value.
        prefsEditor.commit();
    }

    /**
     * Maps the name to a key ignoring case, so "BenefitCard" reads the benefitCard entry, and any
     * other name, known or not, reads the contactUs entry; the caller casts the result to the
     * matching type, and a null name throws NullPointerException at equalsIgnoreCase.
     */
    public Object  getSavedObject(String objectName) {
        String key = "";
        if (objectName.equalsIgnoreCase("benefitCard")) {
            key = "benefitCard";
        } else {
            key = "contactUs";
        }

        Gson gson = new Gson();
        // A key that was never saved returns the empty-string default here rather than null.
        String json = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(key, "");
        Object obj = null;
        try {
            // key can only be one of the two literals set above, so this regex match behaves as an
            // equality test.
            if(key.matches("benefitCard")) {
                obj = gson.fromJson(json, BenefitCard.class);
            } else {
                obj = gson.fromJson(json, ContactUs.class);
            }
        } catch (JsonSyntaxException e) {
            obj = null;
        }
        return obj;
    }

    //Profile related

    public static ArrayList<Pair> profileInfo = new ArrayList<>();
    /**
     * Fields declared without an initializer, like this one and the IdName lists below, stay null
     * until a loader assigns them.
     */
    public static ArrayList<MessageDetail> interceptedMessages;
    public static ArrayList<IdName> profileStatementTypes;
    public static ArrayList<IdName> profileNotificationTypes;
    public static ArrayList<IdName> profileTaxTypes;
    public static ArrayList<IdName> profileEligibilityTypes;

    public static ArrayList<Pair> formsAndBooklets = new ArrayList<>();
    public static ArrayList<Pair> dependentsResponseList = new ArrayList<>();

    //Profile->Address related

    public static ArrayList<Pair> addressInfo = new ArrayList<>();
    /**
     * Null until the phone-uses response is cached; cleanCache sets it back to null.
     */
    public static PhoneUsesResponse phoneUses = null;

    //Profile->Contact related

    public static ArrayList<Pair> contactInfo = new ArrayList<>();
    public static DependentsResponse profileDependentsResponse = null;
    public static Response<DependentsResponse> dependentsResponseCall = null;// response from the call to the api

    //Profile->Bank related

    public static ArrayList<Pair> bankingInfo = new ArrayList<>();

    //Profile->Beneficiaries related

    public static ArrayList<Pair[]> beneficiariesInfo = new ArrayList<>();

    // Enrollment
    public static ArrayList<IdName> beneficiaryRelationships; // Beneficiary Dependent dropdown relationships

    // Enrollment Beneficiaries Info
    public static ArrayList<BeneficiaryEditable> beneficiaryDependents; // Beneficiaries to choose from per profile
    public static BeneficiariesProfile beneficiariesProfile; // All beneficiaries for the account

    // Enrollment Coordination of BenefitsInfo
    public static ArrayList<IdName> coordOfBenefitsCOBTypes; // Coordination of Benefits Types of other benefits
    public static ArrayList<COBDependent> coordOfBenefitsDependents; // Beneficiaries to choose from per coordination of benefits insurance carriers

    //Claims
    public static ArrayList<ClaimSubGroup> claimSubGroupArrayList = new ArrayList<>();
    public static ArrayList<Pair> claimTypes = new ArrayList<>();
    public static ArrayList<Pair> serviceProvider = new ArrayList<>();
    public static ArrayList<Pair> patients = new ArrayList<>();

    //Benefits

    public static ArrayList<ClaimBenefits> benefitsData = new ArrayList<>();
    /**
     * Each inner list holds Pair arrays, giving one list of rows per entry.
     */
    public static ArrayList<ArrayList<Pair[]>> benefitClassPairs = new ArrayList<>();
    public static ArrayList<Benefit> benefitList = new ArrayList<>();
    public static ArrayList<Benefit> futureBenefitList = new ArrayList<>();
    public static ArrayList<WaivedBenefit> waivedBenefitList = new ArrayList<>();

    public static ArrayList<TimePeriod> timePeriodsFilter = new ArrayList<>();
    public static ArrayList<Dependent> claimantsFilter = new ArrayList<>();
    public static ArrayList<TimePeriod> claimTypesFilter = new ArrayList<>();
    public static ArrayList<TimePeriod> claimTypesFilterReports = new ArrayList<>();
    public static ArrayList<TimePeriod> claimStatusesFilter = new ArrayList<>();
    public static ArrayList<TimePeriod> claimTypeHistoryReportFilter = new ArrayList<>();

    public static ArrayList<CoverageCode> coverageCodesListResponse = new ArrayList<>();
    public static ArrayList<TrustBalance> trustBalancesList = new ArrayList<>();
    /**
     * Starts null, unlike the empty lists above, so code must check for null before iterating.
     */
    public static ArrayList<COB> cobList = null;

    public static DependentsResponse patientResponse = null;
    public static ClaimsTypeResponse claimsTypeResponse = null;
    public static SubmitValidationResponse validationResponse = null;
    public static AssetsResponse assetsResponse = null;
    public static TypeBenefitsResponse benefitResponse = null;

    //Network status
    public static boolean isRunning = false;

    //FSA
    public static String hsaAvailableBalance;
    public static String wellnessAvailableBalance;

    //TandC
    public static boolean isAcceptedTandC = false;

    //Coverage search
    public static boolean isAcceptedCoverageSearch = false;


    /**
     * A boxed Boolean with three states, null, true or false; cleanCache returns it to null rather
     * than false.
     */
    public static Boolean showPharmacyDisclaimer = null;

    //CHEQUE
    public static String chequeUrl = "";



    //Life and AD&D benefit info

    //Biometric login

    //Proof of Other Coverage
    public static ArrayList<Proof> proofList = null;
    /**
     * Null until assigned; cleanCache resets it and proofList together.
     */
    public static ArrayList<IdName> proofTypes;

    //Reports
    public static boolean loadingReport = false;



    /**
     * Resets cached state so the next session starts empty: list fields created with an
     * initializer are emptied, and reference fields are set to null or false.
     */
    public static void cleanCache() {
        Log.e("503","inside clean cache");

        // messagesInfo, profilePreferences and the other names not declared in this class are
        // inherited static fields from AppSession, so clearing them here resets the shared session
        // values too.
        messagesInfo = null;
        interceptedMessages = null;
        profilePreferences = null;

        // clear() empties these lists in place instead of replacing them, so any code still
        // holding a reference to one of them sees it empty, and the fields never become null.
        profileInfo.clear();
        addressInfo.clear();
        contactInfo.clear();
        bankingInfo.clear();
        claimTypes.clear();
        dependentsResponseList.clear();
        formsAndBooklets.clear();
        beneficiariesInfo.clear();
        claimTypesFilterReports.clear();
        claimSubGroupArrayList.clear();
        timePeriodsFilter.clear();
        claimantsFilter.clear();
        serviceProvider.clear();
        claimTypesFilter.clear();
        claimStatusesFilter.clear();
        patients.clear();
        claimTypeHistoryReportFilter.clear();
        benefitClassPairs.clear();
        benefitList.clear();
        waivedBenefitList.clear();
        coverageCodesListResponse.clear();
        trustBalancesList.clear();
        assetsResponse = null;
        // After this, chequeUrl is null rather than the empty string it starts with, so readers
        // must handle null.
        chequeUrl = null;
        dependentsResponseCall = null;
        dictionary = null;
        profile = null;
        legal = null;
        contact = null;
        contactUs = null;
        phoneUses = null;
        patientResponse = null;
        claimsTypeResponse = null;
        bankingInformation = null;
        dependentsResponse = null;
        userInfo = null;
        validationResponse = null;
        benefitResponse = null;
        benefitCard = null;
        serviceProviderResponse = null;

        menu = null;

        hsaAvailableBalance = null;
        wellnessAvailableBalance = null;
        isAcceptedTandC = false;

        beneficiaryRelationships = null;
        beneficiaryDependents = null;
        beneficiariesProfile = null;
        coordOfBenefitsCOBTypes = null;
        coordOfBenefitsDependents = null;
        cobList = null;
        showPharmacyDisclaimer = null;

        proofTypes = null;
        proofList = null;

        // biometricLogin is another inherited field, reset to false with the report flag below.
        biometricLogin = false;
        loadingReport = false;
    }




}
