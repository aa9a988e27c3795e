package app.state;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import portal.aqua.claims.response.ServiceProviderResponse;
import portal.aqua.entities.AncillaryBenefitInfo;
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

/**
 * All session state is static and shared across the whole process.
 */
public final class AppSession {
    /**
     * This starts as "" but becomes null after clearSession, so readers must handle both values.
     */
    public static String cachedToken = "";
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
    public static Boolean cachedFlag = null;
    public static ArrayList cachedListN = null;
    public static boolean flagI0 = false;

    public static boolean flagJ0 = false;


    public static boolean loggedIn = false;
    public static boolean flagX = false;
    /**
     * The final lists are only ever emptied in place, never replaced. The non-final lists can be
     * reassigned.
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
    public static ArrayList pendingList = new ArrayList();
    public static AncillaryBenefitInfo ancillaryBenefitInfo = null;

    /**
     * Not everything is reset here. workplaceSavingsInfo, dependentsResponseAlt,
     * ancillaryBenefitInfo, cachedListE to cachedListH, listX, listA and flagX keep their values.
     * Objects cached in SharedPreferences also survive.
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
        // After logout this is null, not its initial "".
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
        cachedFlag = null;
        cachedListI = null;
        cachedListN = null;
        flagI0 = false;
        flagJ0 = false;
        confirmInfo = null;
        pendingList.clear();
    }

    /**
     * The tag is matched ignoring case but mapped to the exact stored key. An unknown tag matches
     * no branch below and returns null.
     */
    public static Object loadCachedObject(String tag) {
        String key = "";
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
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.e);
        String json = pref.getString(key, "");

        // matches() takes a regular expression. These keys contain no special characters, so it
        // acts as plain equality here.
        if(key.matches("benefitCard")) {
            try {
                // Malformed JSON is swallowed and falls through to null, so callers cannot tell a
                // parse failure from an empty cache.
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
     * The key is chosen by runtime type, mirroring loadCachedObject. Any other object, including
     * null, is still written, under the initial key.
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

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.e);
        SharedPreferences.Editor editorData = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        editorData.putString(key, json);
        // commit() writes synchronously and blocks the calling thread until the data is stored.
        editorData.commit();
    }
}
