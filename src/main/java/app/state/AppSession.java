/*
 * Holds the signed-in user's data in static fields that any code can read and write without
 * creating an instance. clearSession resets most of it on logout: it nulls single values and
 * nullable lists, and it empties the pre-built lists in place. loadCachedObject and
 * saveCachedObject store three response types (BenefitCard, ContactUs and MentalHealthInfo) as
 * Gson JSON in the app's default SharedPreferences, each under its own key, so those copies
 * outlive the process. clearSession does not touch those stored copies.
 */
package app.state;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import portal.aqua.claims.response.ServiceProviderResponse;
import portal.aqua.entities.AncillaryBenefitInfo;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.IdName;
import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.Pair;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.WaivedBenefit;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactUs;
import portal.aqua.entities.Dictionary;
import portal.aqua.entities.Legal;
import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.entities.Menu;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.entities.Profile;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.entities.UserInfo;
import portal.aqua.entities.WorkplaceSavingsInfo;
import portal.aqua.pension.pensionApplication.entities.ConfirmInfo;
import portal.aqua.portal.App;
import portal.aqua.profile.dependents.response.DependentsResponse;

import retrofit2.Response;

public class AppSession {
    /**
     * Starts as the empty string, but clearSession sets it to null, so code that reads it after a
     * logout must handle null as well as an empty value.
     */
    public static String cachedToken = "";
    public static final Object cacheLock = new Object();
    public static Response response = null;
    public static Dictionary dictionary = null;
    public static Profile profile = null;
    public static Legal legal = null;
    public static Contact contact = null;
    public static BenefitCard benefitCard = null;
    public static ContactUs contactUs = null;
    public static BankingInformation bankingInformation = null;
    public static WorkplaceSavingsInfo workplaceSavingsInfo = null;
    public static DependentsResponse dependentsResponse = null;
    /**
     * Unlike dependentsResponse, this field is left set by clearSession, as are
     * workplaceSavingsInfo, ancillaryBenefitInfo and cachedListE through cachedListH.
     */
    public static DependentsResponse dependentsResponseAlt = null;
    public static UserInfo userInfo = null;
    public static MentalHealthInfo mentalHealthInfo = null;
    public static ServiceProviderResponse serviceProviderResponse = null;
    public static Menu menu = null;
    public static String cachedStringE = null;
    public static String cachedStringF = null;
    public static ArrayList cachedListC = null;
    public static ArrayList cachedListE = null;
    public static ArrayList cachedListF = null;
    public static ArrayList cachedListG = null;
    public static ArrayList cachedListH = null;
    public static ArrayList cachedListI = null;
    public static ArrayList cachedListJ = null;
    public static ArrayList cachedListK = null;
    public static ArrayList cachedListL = null;
    public static ArrayList cachedListL2 = null;
    /**
     * Boxed, so it can hold null as well as true or false; it starts null and clearSession puts it
     * back to null, so unboxing it without a null check throws NullPointerException.
     */
    public static Boolean showPharmacyDisclaimer = null;
    public static ArrayList proofs = null;
    public static boolean flagI0 = false;

    public static boolean flagJ0 = false;


    public static boolean loggedIn = false;
    public static boolean flagX = false;
    /**
     * These final lists are created once and never replaced; clearSession empties them in place,
     * so a reference held elsewhere sees the same list go empty. listX is the one final list it
     * does not clear.
     */
    public static final ArrayList listM = new ArrayList();
    public static final ArrayList listN = new ArrayList();
    public static final ArrayList listO = new ArrayList();
    public static final ArrayList listP = new ArrayList();
    public static final ArrayList listQ = new ArrayList();
    public static final ArrayList listR = new ArrayList();
    public static final ArrayList listS = new ArrayList();
    public static final ArrayList listT = new ArrayList();
    public static final ArrayList listU = new ArrayList();
    public static final ArrayList listV = new ArrayList();
    public static final ArrayList listW = new ArrayList();
    public static final ArrayList listX = new ArrayList();
    /**
     * Non-final but non-null at start; clearSession empties these with clear() rather than
     * assigning new lists, except listA, which it leaves untouched.
     */
    public static ArrayList listY = new ArrayList();
    public static ArrayList listZ = new ArrayList();
    public static ArrayList listA = new ArrayList();
    public static ArrayList listB = new ArrayList();
    public static ArrayList listC = new ArrayList();
    public static ArrayList listD = new ArrayList();
    public static ArrayList listE = new ArrayList();
    public static ArrayList listF = new ArrayList();
    public static final ArrayList listG = new ArrayList();
    public static ArrayList listH = new ArrayList();
    public static ArrayList listI = new ArrayList();
    public static final ArrayList listJ = new ArrayList();
    public static ArrayList listK = new ArrayList();

    public static MessagesInfo messagesInfo = null;
    public static ProfilePreferences profilePreferences = null;
    public static ConfirmInfo confirmInfo = null;
    /**
     * clearSession empties this in place rather than setting it to null.
     */
    public static ArrayList pensionPlans = new ArrayList();
    public static AncillaryBenefitInfo ancillaryBenefitInfo = null;

    // Lists loaded after sign-in (the filters of claims history and reports, coverage, COB,
    // code lists). Each is one value: readers use these names, not a second field. Other names
    // found at call sites for the same value: claimants = claimantsFilter, timePeriods =
    // timePeriodsFilter, claimTypes = claimTypesFilter, claimStatuses = claimStatusesFilter,
    // otherTimePeriods / workHistoryTimePeriods = otherTimePeriodsFilter, benefitsList /
    // currentBenefits = benefitsCoverage, futureBenefitsList / futureBenefits =
    // futureBenefitsCoverage, waivedBenefitsList = waivedBenefits, cobEntries = cobList,
    // pendingMessages = interceptedMessages, user / currentUser / currentMember = userInfo,
    // bankingInfo / accountInfo = bankingInformation (a list of banking rows: bankingInformationList).
    public static ArrayList<TimePeriod> timePeriodsFilter = null;
    /** The work-history time periods. */
    public static ArrayList<TimePeriod> otherTimePeriodsFilter = null;
    /**
     * Like the two fields above, these typed lists start null and clearSession sets them back to
     * null. Readers must treat null, meaning nothing was assigned since start-up or the last
     * reset, separately from an empty list.
     */
    public static ArrayList<Dependent> claimantsFilter = null;
    public static ArrayList<TimePeriod> claimTypesFilter = null;
    public static ArrayList<TimePeriod> claimStatusesFilter = null;
    public static ArrayList<TimePeriod> claimHistoryReportTypes = null;
    /**
     * Raw ArrayList, so no element type is checked when items are added and each reader has to
     * cast.
     */
    public static ArrayList dependents = null;
    /**
     * Three levels: an outer list of lists, with each inner list holding Pair arrays.
     */
    public static ArrayList<ArrayList<Pair[]>> benefitClasses = null;
    public static ArrayList<Benefit> benefitsCoverage = null;
    public static ArrayList<Benefit> futureBenefitsCoverage = null;
    public static ArrayList<WaivedBenefit> waivedBenefits = null;
    public static ArrayList<TrustBalance> trustBalances = null;
    public static ArrayList<COB> cobList = null;
    public static ArrayList<IdName> cobTypes = null;
    public static ArrayList<COBDependent> cobDependents = null;
    public static ArrayList<IdName> proofTypes = null;
    public static ArrayList<BeneficiaryEditable> beneficiariesDependents = null;
    public static ArrayList<IdName> statementTypes = null;
    public static ArrayList<IdName> notificationTypes = null;
    public static ArrayList<IdName> eligibilityTypes = null;
    public static ArrayList<IdName> taxTypes = null;
    public static ArrayList<MessageDetail> interceptedMessages = null;
    /** Filled in place and cleared on logout; booklets is the same list as formsBooklets. */
    public static final ArrayList formsBooklets = new ArrayList();
    public static final ArrayList booklets = formsBooklets;
    /** The profile rows; personalInfo is the same list as profileItems. */
    public static final ArrayList profileItems = new ArrayList();
    public static final ArrayList personalInfo = profileItems;
    public static final ArrayList primaryContactItems = new ArrayList();
    public static final ArrayList secondaryContactItems = new ArrayList();
    /**
     * contactInfo and contactList are not separate lists: they refer to primaryContactItems and
     * secondaryContactItems, so a change made through either name shows under the other.
     */
    public static final ArrayList contactInfo = primaryContactItems;
    public static final ArrayList contactList = secondaryContactItems;
    public static final ArrayList bankingInformationList = new ArrayList();
    public static final ArrayList benefitTypes = new ArrayList();
    public static final ArrayList benefitCards = new ArrayList();
    public static final ArrayList loadedItems = new ArrayList();
    public static final ArrayList cachedEntries = new ArrayList();
    public static final ArrayList cachedItems = new ArrayList();
    public static final ArrayList cachedProfileData = new ArrayList();
    public static final ArrayList cachedContactData = new ArrayList();
    /** Read only to make sure this class is initialized; nothing is stored in it. */
    public static Object sessionState = null;
    public static boolean biometricLogin = false;
    /**
     * clearSession resets biometricLogin but not dialogDismissed, reportDownloadInProgress or
     * openingExternalApp, so those three keep their values across a logout.
     */
    public static boolean dialogDismissed = false;
    public static boolean reportDownloadInProgress = false;
    public static boolean openingExternalApp = false;

    /**
     * The order of statements does not matter, because each one only nulls a field, sets a flag to
     * false or clears a list, and none reads another. Entries written by saveCachedObject stay in
     * preferences, so loadCachedObject can still return them afterwards.
     */
    public static void clearSession() {
        messagesInfo = null;
        cachedListC = null;
        profilePreferences = null;
        listM.clear();
        listP.clear();
        listQ.clear();
        listR.clear();
        listU.clear();
        listO.clear();
        listN.clear();
        listS.clear();
        listG.clear();
        listT.clear();
        listC.clear();
        listD.clear();
        listE.clear();
        listV.clear();
        listF.clear();
        listH.clear();
        listW.clear();
        listI.clear();
        listY.clear();
        listZ.clear();
        listB.clear();
        listJ.clear();
        listK.clear();
        cachedToken = null;
        response = null;
        dictionary = null;
        profile = null;
        legal = null;
        contact = null;
        benefitCard = null;
        contactUs = null;
        bankingInformation = null;
        dependentsResponse = null;
        userInfo = null;
        mentalHealthInfo = null;
        serviceProviderResponse = null;
        menu = null;
        cachedStringE = null;
        cachedStringF = null;
        loggedIn = false;
        cachedListL = null;
        cachedListJ = null;
        cachedListK = null;
        cachedListL2 = null;
        showPharmacyDisclaimer = null;
        cachedListI = null;
        proofs = null;
        flagI0 = false;
        flagJ0 = false;
        confirmInfo = null;
        pensionPlans.clear();
        timePeriodsFilter = null;
        otherTimePeriodsFilter = null;
        claimantsFilter = null;
        claimTypesFilter = null;
        claimStatusesFilter = null;
        claimHistoryReportTypes = null;
        dependents = null;
        benefitClasses = null;
        benefitsCoverage = null;
        futureBenefitsCoverage = null;
        waivedBenefits = null;
        trustBalances = null;
        cobList = null;
        cobTypes = null;
        cobDependents = null;
        proofTypes = null;
        beneficiariesDependents = null;
        statementTypes = null;
        notificationTypes = null;
        eligibilityTypes = null;
        taxTypes = null;
        interceptedMessages = null;
        // Clearing formsBooklets also empties booklets, and clearing profileItems below empties
        // personalInfo, because each alias is the same list.
        formsBooklets.clear();
        profileItems.clear();
        primaryContactItems.clear();
        secondaryContactItems.clear();
        contactInfo.clear();
        contactList.clear();
        bankingInformationList.clear();
        benefitTypes.clear();
        benefitCards.clear();
        loadedItems.clear();
        cachedEntries.clear();
        cachedItems.clear();
        cachedProfileData.clear();
        cachedContactData.clear();
        biometricLogin = false;
    }

    /**
     * Reads back an object stored by saveCachedObject. The tag picks both the preference key and
     * the class Gson builds, and any tag other than the three names returns null. A null tag
     * throws NullPointerException at the first equalsIgnoreCase call.
     */
    public static Object loadCachedObject(String tag) {
        String key = "";
        // Matching ignores case but the key is fixed: a tag of "BENEFITCARD" still reads the entry
        // saved under "benefitCard".
        if(tag.equalsIgnoreCase("benefitCard")) {
            key = "benefitCard";
        }
        if(tag.equalsIgnoreCase("contactUs")) {
            key = "contactUs";
        }
        if(tag.equalsIgnoreCase("mentalHealthInfo")) {
            key = "mentalHealthInfo";
        }
        Gson gson = new Gson();
        // Reads the same default preferences store that saveCachedObject writes, through the
        // App.application context.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.application);
        // An absent entry comes back as the empty string rather than null.
        String json = pref.getString(key, "");

        // matches takes a regex, but the keys are plain letters, so here it acts as an exact
        // comparison; when key is still empty, none of the three branches runs.
        if(key.matches("benefitCard")) {
            try {
                // Malformed JSON raises JsonSyntaxException, which is swallowed so that control
                // falls through to the final return null.
                return gson.fromJson(json, BenefitCard.class);
            } catch(JsonSyntaxException ex) {
            }
        } else if(key.matches("contactUs")) {
            try {
                return gson.fromJson(json, ContactUs.class);
            } catch(JsonSyntaxException ex) {
            }
        } else if(key.matches("mentalHealthInfo")) {
            try {
                return gson.fromJson(json, MentalHealthInfo.class);
            } catch(JsonSyntaxException ex) {
            }
        }
        return null;
    }

    /**
     * Serializes the object with Gson and stores it under a key chosen by its runtime class, so a
     * later loadCachedObject call with the matching tag rebuilds it. Saving again for the same
     * class replaces the earlier entry.
     */
    public static void saveCachedObject(Object object) {
        String key = "";
        if(object instanceof BenefitCard) {
            key = "benefitCard";
        }
        if(object instanceof ContactUs) {
            key = "contactUs";
        }
        if(object instanceof MentalHealthInfo) {
            key = "mentalHealthInfo";
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.application);
        SharedPreferences.Editor editorData = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        editorData.putString(key, json);
        // commit writes to storage synchronously on the calling thread, and its boolean result is
        // discarded.
        editorData.commit();
    }
}
