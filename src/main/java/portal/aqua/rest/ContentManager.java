/*
 * Wraps the app's REST API in blocking calls that return parsed results or display-ready label and
 * value rows to the app's screens. Each method builds a fresh Retrofit service through
 * apiService(), runs one request with execute() on the calling thread, and either returns the body
 * or turns it into lists of Pair objects. Many results are also written into static AppSession
 * fields, and several methods read those fields first to skip the request. Retrofit does not throw
 * for HTTP error statuses, so the methods that care compare the status code with 400 and throw
 * HttpException themselves. One shared instance comes from getInstance(), and clean() drops it
 * together with its caches.
 */
package portal.aqua.rest;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.claims.history.response.ClaimStatusesResponse;
import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.claims.photo.response.PhotoClaimProcessResponse;
import portal.aqua.claims.receipts.response.ReceiptsResponse;
import portal.aqua.claims.response.CoverageCodeResponse;
import portal.aqua.claims.response.PhotoClaimResponse;
import portal.aqua.claims.response.ServiceProviderResponse;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.claims.response.TypeClaimSubGroupResponse;
import portal.aqua.entities.Address;
import portal.aqua.entities.AncillaryBenefitInfo;
import portal.aqua.entities.Asset;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.BeneficiariesProfile;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.BeneficiaryInfo;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.BenefitClass;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.entities.COBResponse;
import portal.aqua.entities.Claim;
import portal.aqua.entities.ClaimAdjudicateResponse;
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.ClaimProperties;
import portal.aqua.entities.ClaimSubmit;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ContactUs;
import portal.aqua.entities.CoverageLookup;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Dictionary;
import portal.aqua.entities.Drug;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.entities.GenericListResponseWithCode;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.HSASplitModel;
import portal.aqua.entities.IdName;
import portal.aqua.entities.Legal;
import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.entities.Menu;
import portal.aqua.entities.Message;
import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.entities.NoteMessage;
import portal.aqua.entities.OverpaymentEntry;
import portal.aqua.entities.OverpaymentPeriod;
import portal.aqua.entities.Pair;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.entities.PrivacyPolicy;
import portal.aqua.entities.Profile;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.entities.Proof;
import portal.aqua.entities.Statement;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.TrustBalanceDetails;
import portal.aqua.entities.WaivedBenefit;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.entities.WorkplaceSavingsInfo;
import portal.aqua.formsbooklets.response.Booklet;
import portal.aqua.formsbooklets.response.BookletCategory;
import portal.aqua.formsbooklets.response.FormsBookletsResponse;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.pension.pensionApplication.entities.ClientInfo;
import portal.aqua.pension.pensionApplication.entities.ConfirmInfo;
import portal.aqua.pension.pensionApplication.entities.PensionApplication;
import portal.aqua.pension.pensionApplication.entities.PensionPlan;
import portal.aqua.pension.pensionApplication.entities.RequiredProofs;
import portal.aqua.portal.App;
import portal.aqua.profile.bank.response.AssetsResponse;
import portal.aqua.profile.bank.response.BankNameResponse;
import portal.aqua.profile.contact.response.PhoneUsesResponse;
import portal.aqua.profile.dependents.response.DependentsResponse;
import portal.aqua.trusteed.annualStatements.response.StatementsResponse;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesResponse;
import portal.aqua.trusteed.workHistory.response.WorkHistoryRecordResponse;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Every method that calls execute() blocks until the request finishes, so callers must run them
 * off the Android main thread. updateMenu is the only method here that uses enqueue().
 */
public class ContentManager {

  /**
   * A public mutable static; nothing in this class reads it.
   */
  public static String HEADER = "en-CA";
  /**
   * Created lazily by getInstance() and set back to null by clean(). A new instance starts with
   * empty caches.
   */
  private static ContentManager sInstance;

  static {
    // Runs once, when the class is first loaded. The constructor makes the same call again for
    // each new instance.
    AppUtils.enableStrictMode();
  }

  /**
   * Memoizes a list lookup under methodKey. On a hit, the caller's Call is never executed and its
   * arguments are ignored, because only the key string is compared. A null result is stored as
   * well, so containsKey then stays true and later calls with that key return null without a
   * request.
   */
  private ArrayList<IdName> getList(final String methodKey, final Call<GenericListResponse<IdName>> caller) throws IOException {
    if (mListsCache.containsKey(methodKey)) {
      return mListsCache.get(methodKey);
    }
    // A null body is mapped to a null list instead of failing here. getCollection is only invoked
    // when a body exists.
    final ArrayList<IdName> result = Optional
    .ofNullable(caller.execute().body())
    .map(GenericListResponse::getCollection)
    .orElse(null);

    // The cache lives as long as this instance does. clean() followed by getInstance() is the only
    // way shown to refill it.
    mListsCache.put(methodKey, result);
    return result;
  }


  /**
   * Holds the first non-null privacy policy. A null body is not kept, so the next call tries the
   * request again.
   */
  private PrivacyPolicy mPrivacyPolicyCache = null;
  private ContactUs mOrgContactUsCache = null;
  /**
   * Maps a caller-chosen key to the list fetched under it. Only getList reads and writes this map.
   */
  private HashMap<String, ArrayList<IdName>> mListsCache = null;

  /**
   * Creating the map here is what lets getList call containsKey without a null check.
   */
  public ContentManager() {
    AppUtils.enableStrictMode();
    mListsCache = new HashMap<>();

  }

  /**
   * Builds a new ApiClient and service proxy on every call. Nothing from one request is reused for
   * the next.
   */
  private ApiInterface apiService() {
    return new ApiClient()
    .getClient()
    .create(ApiInterface.class);
  }

  /**
   * Drops the shared instance. The next getInstance() creates a new one with empty privacy-policy,
   * contact-us and list caches; AppSession fields are left untouched.
   */
  public static void clean() {
    sInstance = null;
  }

  /**
   * Creates the shared instance lazily on the first call and returns that same object until
   * clean() runs.
   */
  public static ContentManager getInstance() {

    if (sInstance == null) {
      sInstance = new ContentManager();
    }

    return sInstance;

  }

  /**
   * Returns the cached policy when one exists. Otherwise it fetches the policy through
   * getUnsecureClient() instead of the service that apiService() builds.
   */
  public PrivacyPolicy getPrivacyPolicy() throws IOException {

    if (mPrivacyPolicyCache != null) {

      return mPrivacyPolicyCache;

    }

    // Retrofit returns a null body for non-2xx statuses. In that case the field stays null and the
    // method returns null.
    ApiInterface api = new ApiClient().getUnsecureClient().create(ApiInterface.class);
    mPrivacyPolicyCache = api.getPrivacyPolicy().execute().body();


    return mPrivacyPolicyCache;

  }

  /**
   * Follows the same cache-then-fetch pattern as getPrivacyPolicy, on the getUnsecureClient()
   * service, with its own separate field.
   */
  public ContactUs getOrgContactUs() throws IOException {

    if (mOrgContactUsCache != null) {

      return mOrgContactUsCache;

    }

    ApiInterface api = new ApiClient().getUnsecureClient().create(ApiInterface.class);
    mOrgContactUsCache = api.getOrgContactUs().execute().body();

    return mOrgContactUsCache;

  }

  /**
   * Never throws. Any exception, including network failure, is printed and the method returns its
   * starting empty string, as it also does when the body is null.
   */
  public String getBankNameById(String id){
    String bankName = "";
    try {
      Call<BankNameResponse> bankNameResponseCall = apiService().getBankName(id);
      BankNameResponse bankNameResponse = bankNameResponseCall.execute().body();
      if(bankNameResponse!=null) bankName = bankNameResponse.getDescription();
    }
    catch (Exception e){
      e.printStackTrace();
    }
    return bankName;
  }

  /**
   * Stores the result in AppSession.dictionary even when it is null, so a failed fetch replaces
   * any dictionary loaded earlier.
   */
  public Dictionary getDictionary() throws IOException {

    Call<Dictionary> call = apiService().getScreenLabelDictionary();
    Dictionary dictionary = call.execute().body();
    AppSession.dictionary = dictionary;

    return dictionary;

  }

  /**
   * Returns the body and also stores it in AppSession.legal, so callers can ignore the return
   * value and read the session field instead.
   */
  @SuppressWarnings("UnusedReturnValue")
  public Legal getLegal(final String token) throws IOException {

    final Response<Legal> legal = apiService().getLegal(token).execute();

    return AppSession.legal = legal.body();
  }

  /**
   * One chained assignment writes the same Menu, or null, into both AppSession.menu and
   * PersistenceHelper.menu, then returns it.
   */
  public Menu getMenu(String employeeId) throws IOException {

    return AppSession.menu = portal.aqua.database.PersistenceHelper.menu = apiService()
    .getMenuOption(employeeId)
    .execute()
    .body();
  }

  /**
   * The employee id comes from AppSession.userInfo, so the session's user info must be set before
   * this is called.
   */
  public Dependent getDependent(String dependentId) throws IOException {

    return apiService()
    .getDependent(AppSession.userInfo.getEmployeeId(), dependentId)
    .execute()
    .body();

  }


  /**
   * The result is cached in the session, with AppSession.response as the flag. A Call is built on
   * every invocation but executed only while that field is null, so a later employeeId returns the
   * first employee's dependents.
   */
  public DependentsResponse getDependents(String employeeId) throws IOException {
    Call<DependentsResponse> call = apiService().getDependents(employeeId);

    if (AppSession.response == null) {
      Response<DependentsResponse> response = call.execute();
      AppSession.response = response;
      AppSession.dependentsResponse = response.body();
    }

    return AppSession.dependentsResponse;
  }

  /**
   * Unlike getDependents, this always sends the request and writes nothing to the session.
   */
  public DependentsResponse getProfileDependents() throws IOException {

    return apiService()
    .getProfileDependents(AppSession.userInfo.getEmployeeId())
    .execute()
    .body();
  }

  /**
   * A status of 400 or above becomes an HttpException, which is unchecked and reaches the caller.
   * Any lower status returns normally.
   */
  public void updateDependent(Dependent dependent) throws IOException {
    final Response<Void> response = apiService()
    .updateDependent(AppSession.userInfo.getEmployeeId(), dependent.getId(), dependent)
    .execute();

    if (response.code() >= 400) {
      throw new HttpException(response);
    }
  }

  /**
   * Sends the new dependent without an id, as opposed to updateDependent, which puts
   * dependent.getId() in the path. Error statuses are handled the same way.
   */
  public void addDependent(Dependent dependent) throws IOException{
    final Response<Void> response = apiService()
    .addDependent(AppSession.userInfo.getEmployeeId(), dependent)
    .execute();

    if (response.code() >= 400) {
      throw new HttpException(response);
    }
  }

  /**
   * Goes through getList under the fixed key dependent_relationship, so only the first eeClId's
   * codes are ever fetched by this instance.
   */
  public ArrayList<IdName> getDependentRelationshipCodes() throws IOException {

    return getList("dependent_relationship", apiService().getDependentRelationshipCodes(AppSession.userInfo.getEeClId()));

  }

  /**
   * Returns a list whose first row is always the viewDocuments label with an empty value, followed
   * by one row per statement. For example, two statements give three rows. A null body or
   * collection leaves just the first row.
   */
  public ArrayList<Pair> getAnnualStatementsList(final String employeeId) throws IOException {
    StatementsResponse response = null;
    ArrayList<Pair> pairs = new ArrayList<>();

    response = apiService().getAnnualStatementsList(employeeId).execute().body();


    pairs.add(new Pair(Strings.get("viewDocuments"),""));

    if (response != null && response.getCollection() != null) {
      for (int idx = 0; idx < response.getCollection().size(); ++idx) {
        Statement statement = response.getCollection().get(idx);
        // The third Pair argument is an icon font asset path, set the same way on every statement
        // row.
        Pair statementPair = new Pair(statement.displayName(), statement.getId(),
        "fonts/portal_icons.ttf");
        pairs.add(statementPair);
      }
    }

    return pairs;
  }

  public AssetsResponse getAssets() throws IOException {

    final AssetsResponse assets = apiService().getAssets().execute().body();
    return assets;
  }

  /**
   * Produces five label and value rows in fixed order: one row with an empty key, then bank name,
   * transit, institution and account number. The raw body, possibly null, is also stored in
   * AppSession.bankingInformation.
   */
  public ArrayList<Pair> getBankingInfo(String employeeId) throws IOException {

    Call<BankingInformation> call = apiService().getBankingInfo(employeeId);
    ArrayList<Pair> pairs = new ArrayList<>();
    final BankingInformation bankingInfo = call.execute().body();
    AppSession.bankingInformation = bankingInfo;
    // A null body is swapped for an empty BankingInformation only for building rows, so the
    // getters below have an object to call. The session field still holds null in that case.
    final BankingInformation info = (bankingInfo == null) ? new BankingInformation() : bankingInfo;

    pairs.add(new Pair((Strings.get("")),""));
    pairs.add(new Pair((Strings.get("bankName")),info.getBankName()));
    pairs.add(new Pair((Strings.get("transitNumber")),info.getTransitNumber()));
    pairs.add(new Pair((Strings.get("institutionNumber")),info.getInstitutionNumber()));
    pairs.add(new Pair((Strings.get("accountNumber")),info.getAccountNumber()));

    return pairs;
  }

  /**
   * Overwrites the session banking info with whatever body comes back. Error statuses do not throw
   * here; they leave the field null because Retrofit has no body for them.
   */
  public void updateAndSaveBankInfoWithThrows(String employeeId, BankingInformation bankingInfo) throws IOException {
    AppSession.bankingInformation = apiService().updateBankingInfo(employeeId, bankingInfo).execute().body();
  }

  /**
   * Returns the raw HTTP status, or -1 when the request itself fails with an IOException. The
   * session field is overwritten even on an error status, leaving it null.
   */
  public int updateBankInformation(String employeeId, BankingInformation bankingInformation) {

    Call<BankingInformation> call = apiService().updateBankingInfo(employeeId, bankingInformation);

    try {
      Response<BankingInformation> response = call.execute();
      AppSession.bankingInformation = response.body();
      return response.code();
    } catch (IOException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * An error status throws HttpException. That exception is unchecked, so it escapes the
   * IOException handler and reaches the caller. A null return therefore means only a transport
   * failure.
   */
  public AuthorizedContact createAuthorizedContact(String employeeId, AuthorizedContact authorizedContact) {

    Call<AuthorizedContact> call = apiService().createAuthorizedContact(employeeId, authorizedContact);
    try {
      Response<AuthorizedContact> response = call.execute();
      if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
        throw new HttpException(response);
      }
      return response.body();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Behaves the same as createAuthorizedContact, but sends the contact's own contactId in the
   * request path.
   */
  public AuthorizedContact updateAuthorizedContact(String employeeId, AuthorizedContact authorizedContact) {

    Call<AuthorizedContact> call = apiService().updateAuthorizedContact(employeeId, authorizedContact.getContactId(), authorizedContact);
    try {
      Response<AuthorizedContact> response = call.execute();
      if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
        throw new HttpException(response);
      }
      return response.body();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns two groups of rows: first all addresses, then the contact points. A null body gives an
   * empty outer list, not two empty groups, after AppSession.contact has been set to null.
   */
  public ArrayList<ArrayList<Pair>> getContactInfo(String employeeId) throws IOException {

    Call<Contact> call = apiService().getContactInfo(employeeId);
    Contact contact = call.execute().body();
    AppSession.contact = contact;
    ArrayList<ArrayList<Pair>> result = new ArrayList<>();

    if (contact == null) {
      return result;
    }

    // address block
    ArrayList<Pair> addressPairs = new ArrayList<>();
    // Each address adds six rows to one shared list: a header, two street lines, city, state
    // abbreviation and zip. Two addresses therefore give twelve rows in the first group.
    for (Address address : contact.getAddress()) {

      // address header:
      addressPairs.add(new Pair((Strings.get("address")),""));

      String line1 = "";
      String line2 = "";

      // Missing or null street lines become empty strings. A one-element line list gives line1 a
      // value and line2 an empty string.
      if(address.getLine().size() >= 1 && address.getLine().get(0)!= null ) {
        line1 = address.getLine().get(0).toString();
      }

      if(address.getLine().size() >= 2 && address.getLine().get(1)!= null ) {
        line2 = address.getLine().get(1).toString();
      }

      addressPairs.add(new Pair(Strings.get("address1"),line1));
      addressPairs.add(new Pair(Strings.get("address2"),line2));
      addressPairs.add(new Pair(Strings.get("city"),address.getCity()));

      addressPairs.add(new Pair(Strings.get("state"),address.getState().getAbbreviation()));

      addressPairs.add(new Pair(Strings.get("zip"),address.getZip()));

    }
    result.add(addressPairs);

    // phones block
    ArrayList<Pair> phoneListPairs = new ArrayList<>();
    // The three rows always appear, in the order email, home, mobile, with empty values when no
    // matching contact point exists.
    Pair email = new Pair((Strings.get("personalEmail")),"");
    Pair homePhone = new Pair((Strings.get("home")),"");
    Pair mobilePhone = new Pair((Strings.get("mobile")),"");

    // A contact point's checks are tried in the order home, cellular, email, so the first match
    // wins. A later point of the same kind overwrites an earlier one, and points of any other kind
    // are ignored.
    for (ContactPoint point : contact.getContactPoints()) {

      if (point.isHome()) {
        homePhone.setValue(point.formattedPhoneValue());
      } else if (point.isCellular()) {
        mobilePhone.setValue(point.formattedPhoneValue());
      } else if (point.isEmail()) {
        email.setValue(point.getValue());
      }
    }

    phoneListPairs.add(email);
    phoneListPairs.add(homePhone);
    phoneListPairs.add(mobilePhone);

    result.add(phoneListPairs);

    return result;
  }

  /**
   * Returns 200 for every status below 400, not the actual code, and stores the body in
   * AppSession.contact. Statuses of 400 or above throw an unchecked HttpException; -1 means the
   * request itself failed.
   */
  public int updateContactInfo(String employeeId, Contact contact) {

    Call<Contact> call = apiService().updateContactInfo(employeeId, contact);
    try {
      Response<Contact> response = call.execute();
      if (response.code() >= 400) {
        throw new HttpException(response);
      }
      AppSession.contact = response.body();
      return 200;
    } catch (IOException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * A null body becomes an empty list. When a body exists, its collection is returned as it is.
   */
  public ArrayList<AuthorizedContact> getAuthorizedContacts(String employeeId) throws IOException {

    final GenericListResponse<AuthorizedContact> response = apiService()
      .getAuthorizedContacts(employeeId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();

  }
  /**
   * Also stores the body, or null, in AppSession.benefitCard. updateMenu calls this method and
   * then saves that session value.
   */
  public BenefitCard getBenefitCard(String employeeId) throws IOException {

    final Response<BenefitCard> response = apiService()
      .getBenefitCard(employeeId)
      .execute();

    return AppSession.benefitCard = response.body();

  }
  public BeneficiariesProfile getBeneficiariesProfile(String employeeId) throws IOException {
    final BeneficiariesProfile beneficiariesProfile =
    apiService()
    .getBeneficiariesProfile(employeeId)
    .execute()
    .body();

    return beneficiariesProfile;

  }

  public HSARecord getHSA(String employeeId) throws IOException {
    final HSARecord hsaRecord = apiService()
    .getHSA(employeeId)
    .execute()
    .body();

    return hsaRecord;

  }

  public DependentsResponse getHSACategories(String employeeId) throws IOException {
    final DependentsResponse result = apiService()
    .getHSACategories(employeeId)
    .execute()
    .body();

    return result;

  }

  public HSARecord getHSACategory(String employeeId, String hsaId) throws IOException {
    final HSARecord hsaRecord = apiService()
    .getHSACategory(employeeId, hsaId)
    .execute()
    .body();

    return hsaRecord;

  }

  /**
   * Refreshes AppSession.mentalHealthInfo on every call, even with null. Only a non-null value is
   * persisted through saveCachedObject.
   */
  public MentalHealthInfo getMentalHealthInfo(String employeeId) throws IOException {
    AppSession.mentalHealthInfo = apiService()
    .getMentalHealthInfo(employeeId)
    .execute()
    .body();

    if (AppSession.mentalHealthInfo != null) {
      AppSession.saveCachedObject(AppSession.mentalHealthInfo);
    }

    return AppSession.mentalHealthInfo;
  }

  public WellnessRecord getWellness(String employeeId) throws IOException {

    final WellnessRecord wellnessRecord = apiService()
    .getWellness(employeeId)
    .execute()
    .body();

    return wellnessRecord;

  }

  public DependentsResponse getWellnessCategories(String employeeId) throws IOException {
    final DependentsResponse result = apiService()
    .getWellnessCategories(employeeId)
    .execute()
    .body();

    return result;

  }

  public HSASplitModel getHSASplitData(String employeeId, String claimId) throws IOException {
    final HSASplitModel result = apiService()
    .getHSASplit(employeeId, claimId)
    .execute()
    .body();

    return result;

  }

  /**
   * Returns the raw Response, so the caller checks the status; nothing here throws on an error
   * code.
   */
  public Response<Void> putHSASplitData(String employeeId, String claimId, HSASplitModel data) throws IOException {
    return apiService()
    .putHSASplit(employeeId, claimId, data)
    .execute();
  }

  public WellnessRecord getWellnessCategory(String employeeId, String wellnessId) throws IOException {

    final WellnessRecord wellnessRecord = apiService()
    .getWellnessCategory(employeeId, wellnessId)
    .execute()
    .body();

    return wellnessRecord;

  }

  public void deleteAuthorizedContact(String employeeId, String contactId) throws IOException {
    apiService()
      .deleteAuthorizedContact(employeeId, contactId)
      .execute();

  }
  /**
   * Returns null when there is no body, not an empty list. The same holds for getClaimEOBBenefits
   * below.
   */
  public ArrayList<NoteMessage> getClaimEOBNotes(String employeeId, String claimId, String eobId) throws IOException {
    final Response<GenericListResponse<NoteMessage>> response = apiService()
    .getClaimEOBGroups(employeeId, claimId, eobId)
    .execute();

    final GenericListResponse<NoteMessage> result = response.body();
    if(result != null) return result.getCollection();

    return null;

  }
  public ArrayList<ClaimEOBBenefitGroup> getClaimEOBBenefits(String employeeId, String claimId, String eobId) throws IOException {
    final Response<GenericListResponse<ClaimEOBBenefitGroup>> response = apiService()
    .getEOBClaimBenefits(employeeId, claimId, eobId)
    .execute();

    final GenericListResponse<ClaimEOBBenefitGroup> result = response.body();
    if(result != null) return result.getCollection();

    return null;

  }

  /**
   * The request body is a bare new Object(). The three path ids are the only data the caller
   * supplies.
   */
  public ClaimAdjudicateResponse claimServiceAutoAdjudicate(String employeeId, String claimId, String claimServiceId) throws IOException {
    final Object body = new Object();
    final Response<ClaimAdjudicateResponse> response = apiService()
    .claimServiceAutoAdjudicate(employeeId, claimId, claimServiceId, body)
    .execute();

    return response.body();

  }

  /**
   * Sends the same kind of request as claimServiceAutoAdjudicate, but to the queue endpoint, and
   * discards the result.
   */
  public void claimServiceAutoAdjudicateQueue(String employeeId, String claimId, String claimServiceId) throws IOException {
    final Object body = new Object();
    apiService()
    .claimServiceAutoAdjudicateQueue(employeeId, claimId, claimServiceId, body)
    .execute()
    .body();

  }

  public ClaimEOBPayee getClaimsEOBPayee(String employeeId, String claimId, String eobId) throws IOException {
    final Response<ClaimEOBPayee> response = apiService()
      .getClaimEOBPayee(employeeId, claimId, eobId)
      .execute();

    return response.body();

  }

  /**
   * Fires the update asynchronously and returns at once. All follow-up work happens in onResponse.
   */
  public void updateMenu(String employeeId, Menu menu) {

    // The session's biometricLogin flag picks which of two endpoints receives the update. Both are
    // sent the Android release string and the menu.
    final Call<Menu> call = AppSession.biometricLogin ?
      apiService().updateMenuOptionBio(Build.VERSION.RELEASE, employeeId, menu) :
      apiService().updateMenuOption(Build.VERSION.RELEASE, employeeId, menu);

    call.enqueue(new Callback<Menu>() {

      @Override
      public void onResponse(Call<Menu> call, Response<Menu> response) {

        // A null body, which includes any error status, skips copying onlineAcceptance, but the
        // refreshes below still run.
        final Menu result = response.body();

        // This copies into AppSession.menu and reads nothing else from the returned menu.
        if (result != null) {

          // assign API response to online acceptance in common menu
          AppSession.menu.setOnlineAcceptance(result.isOnlineAcceptance());

        }

        try {

          // Refreshes the benefit card inside the callback using eeClId, not the employeeId passed
          // to updateMenu. Any failure is printed and swallowed, so the steps below still run.
          final BenefitCard benefitCard = getBenefitCard(AppSession.userInfo.getEeClId());

          AppSession.benefitCard = benefitCard;

          if (benefitCard != null) {
            // Stamps the card with a fixed build value before it is persisted by the next call.
            benefitCard.setBuild(377);
          }

          AppSession.saveCachedObject(AppSession.benefitCard);

        } catch (Exception exception) {
          exception.printStackTrace();
        }

        // When the menu shows the EAP item, the mental health info is refetched and persisted by
        // getMentalHealthInfo. Otherwise the stored mentalHealthInfo preference is removed, so
        // stale data does not outlive the menu flag.
        if (AppSession.menu != null && AppSession.menu.getShowEap()) {

          try {

            getMentalHealthInfo(AppSession.userInfo.getEeClId());

          } catch (Exception exception) {
            exception.printStackTrace();
          }

        } else {

          // clear old EAP cache data
          final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.context);

          final SharedPreferences.Editor editor = preferences.edit();
          editor.remove("mentalHealthInfo");
          editor.apply();

        }

      }

      @Override
      public void onFailure(Call<Menu> call, Throwable t) {
      }
    });

  }

  /**
   * Stores the body, or null, in AppSession.contactUs and returns that same value.
   */
  public ContactUs getContactUs(String employeeId) throws IOException {

    AppSession.contactUs = apiService()
    .getContactUs(employeeId)
    .execute()
    .body();

    return AppSession.contactUs;
  }

  public COBResponse getCoordOfBenefits(String employeeId) throws IOException {
    return apiService()
    .getCoordOfBenefits(employeeId)
    .execute()
    .body();
  }


  public ArrayList<COB> getCoordOfBenefitsList(String employeeId) throws IOException {

    return apiService()
    .getCoordOfBenefitsList(employeeId)
    .execute()
    .body()
    .getCollection();
  }

  public ArrayList<IdName> getCoordOfBenefitsCOBTypes(String employeeId) throws IOException {

    return apiService()
    .getCoordOfBenefitsCOBTypes(employeeId)
    .execute()
    .body()
    .getCollection();
  }


  /**
   * Chooses between update and create from the COB's getCobIdList value. A null or empty value
   * creates, and anything else updates. The raw Response is returned, with no status check.
   */
  public Response<Void> updateCoordOfBenefits(String employeeId, COB cob) throws IOException {

    final String cobId = cob.getCobIdList();
    final Call<Void> call;

    if (cobId != null && !cobId.isEmpty()) {
      call = apiService().updateCoordOfBenefits(employeeId, cob);
    } else {
      call = apiService().createCoordOfBenefits(employeeId, cob);
    }

    return call.execute();
  }

  public ArrayList<COBDependent> getCoordOfBenefitsDependents(String employeeId) throws IOException {

    return apiService()
    .getCoordOfBenefitsDependents(employeeId)
    .execute()
    .body()
    .getCollection();
  }

  /**
   * Creates a beneficiary when it has no id, for example null or an empty string, and updates it
   * in place when one is set. A status of 400 or above throws an unchecked HttpException; any
   * other status returns the Response.
   */
  public Response<BeneficiaryEditable> updateWorkingBeneficiary(String employeeId, BeneficiaryEditable beneficiary) throws IOException {

    final String beneficiaryId = beneficiary.getBeneficiaryId();

    final Response<BeneficiaryEditable> response;
    final Call<BeneficiaryEditable> call;

    if (beneficiaryId != null && !beneficiaryId.isEmpty()) {
      call = apiService().updateWorkingBeneficiary(employeeId, beneficiaryId, beneficiary);
    } else {
      call = apiService().createWorkingBeneficiary(employeeId, beneficiary);
    }

    response = call.execute();

    if(response.code() >= 400) {
      throw new HttpException(response);
    }

    return response;
  }

  /**
   * Follows the same create-or-update choice and error rule as updateWorkingBeneficiary, but on
   * the pension beneficiary endpoints.
   */
  public Response<BeneficiaryEditable> updateWorkingPensionBeneficiary(String employeeId, BeneficiaryEditable beneficiary) throws IOException {

    final String beneficiaryId = beneficiary.getBeneficiaryId();

    final Response<BeneficiaryEditable> response;
    final Call<BeneficiaryEditable> call;

    if (beneficiaryId != null && !beneficiaryId.isEmpty()) {
      call = apiService().updateWorkingPensionBeneficiary(employeeId, beneficiaryId, beneficiary);
    } else {
      call = apiService().createWorkingPensionBeneficiary(employeeId, beneficiary);
    }

    response = call.execute();

    if(response.code() >= 400) {
      throw new HttpException(response);
    }

    return response;
  }

  /**
   * A status of 400 or above throws, and any other status returns nothing. The typed response body
   * is never read.
   */
  public void deleteWorkingBeneficiary(String employeeId, String beneficiaryId) throws IOException {

    final Response<BeneficiaryEditable> response;
    final Call<BeneficiaryEditable> call;

    call = apiService().deleteWorkingBeneficiary(employeeId, beneficiaryId);

    response = call.execute();

    if(response.code() >= 400) {
      throw new HttpException(response);
    }


  }

  public void deleteWorkingPensionBeneficiary(String employeeId, String beneficiaryId) throws IOException {

    final Response<BeneficiaryEditable> response;
    final Call<BeneficiaryEditable> call;

    call = apiService().deleteWorkingPensionBeneficiary(employeeId, beneficiaryId);

    response = call.execute();

    if(response.code() >= 400) {
      throw new HttpException(response);
    }


  }

  /**
   * Passes methodCode through as one of the query values. The Rx and dental variants below take no
   * method code, and the dental one takes a procedure code in place of a drug name.
   */
  public CoverageLookup getCoverageSearch(String employeeId, String planId, String benefitPlan, String methodCode, String drugName) throws IOException {

    return apiService()
      .getCoverageSearch(employeeId, planId, benefitPlan, methodCode, drugName)
      .execute()
      .body();
  }

  /**
   * Returns the raw status code, so the caller decides how each status is handled. Only an
   * IOException is thrown.
   */
  public int validatePensionApplication(String employeeId, String planId, String category, String division, boolean isNormalRetirement) throws IOException {

    final Response<Void> responseVoid
      = apiService().validatePensionApplication(employeeId, planId, category, division, isNormalRetirement).execute();

    return responseVoid.code();

  }

  public void validateExternalMessages(String employeeId) throws IOException {

    apiService().validateExternalMessages(employeeId).execute().body();

  }

  public CoverageLookup getCoverageSearchRx(String employeeId, String planId, String benefitPlan, String drugName) throws IOException {

    return apiService()
      .getCoverageSearchRx(employeeId, planId, benefitPlan, drugName)
      .execute()
      .body();
  }

  public CoverageLookup getCoverageSearchDental(String employeeId, String planId, String benefitPlan, String procedureCode) throws IOException {

    return apiService()
      .getCoverageSearchDental(employeeId, planId, benefitPlan, procedureCode)
      .execute()
      .body();
  }

  /**
   * A null body becomes an empty list; otherwise the body's collection is returned as it is.
   */
  public ArrayList<Drug> getDrugSearch(String employeeId, String drugName) throws IOException {

    final GenericListResponse<Drug> response = apiService()
      .getDrugSearch(employeeId, drugName)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  /**
   * Returns an empty list when either the body or its collection is null. The next three profile
   * type lookups follow the same pattern.
   */
  public ArrayList<IdName> getProfileTaxTypes(String employeeId) throws IOException {

    final GenericListResponse<IdName> response = apiService()
      .getProfileTaxTypes(employeeId)
      .execute()
      .body();

    if (response != null && response.getCollection() != null) {
      return response.getCollection();
    }

    return new ArrayList<>();
  }

  public ArrayList<IdName> getProfileStatementTypes(String employeeId) throws IOException{

    final GenericListResponse<IdName> response = apiService()
      .getProfileStatementTypes(employeeId)
      .execute()
      .body();

    if (response != null && response.getCollection() != null) {
      return response.getCollection();
    }

    return new ArrayList<>();
  }

  public ArrayList<IdName> getProfileNotificationTypes(String employeeId) throws IOException {

    final GenericListResponse<IdName> response = apiService()
      .getProfileNotificationTypes(employeeId)
      .execute()
      .body();

    if (response != null && response.getCollection() != null) {
      return response.getCollection();
    }

    return new ArrayList<>();
  }

  public ArrayList<IdName> getProfileEligibilityTypes(String employeeId) throws IOException {

    final GenericListResponse<IdName> response = apiService()
      .getProfileEligibilityTypes(employeeId)
      .execute()
      .body();

    if (response != null && response.getCollection() != null) {
      return response.getCollection();
    }

    return new ArrayList<>();
  }

  public ProfilePreferences getProfilePreferences(String employeeId) throws IOException{

    return apiService()
      .getProfilePreferences(employeeId)
      .execute()
      .body();

  }
  /**
   * Returns the raw Response, so the caller checks the status; nothing here throws on an error
   * code.
   */
  public Response<ProfilePreferences> updateProfilePreferences(String employeeId, ProfilePreferences body) throws IOException {
    return apiService()
      .updateProfilePreferences(employeeId, body)
      .execute();


  }


  /**
   * Uses getRegularUnsecureClient() instead of apiService(). The whole body is read into a String
   * with string().
   */
  public String getUpdate() throws IOException {

    Call<ResponseBody> call = new ApiClient().getRegularUnsecureClient().create(ApiInterface.class).getUpdate();

    ResponseBody result = call.execute().body();

    return result.string();
  }

  public void startPhotoClaim(String employeeId) throws IOException{

    apiService().startPhotoClaim(employeeId).execute().body();

  }

  /**
   * These period and plan-maximum lookups unwrap body().getCollection() directly, with no
   * empty-list fallback.
   */
  public ArrayList<TimePeriod> getYearsPeriods(String employeeId) throws IOException {

    return apiService()
      .getClaimYearsPeriods(employeeId)
      .execute()
      .body()
      .getCollection();
  }

  public ArrayList<TimePeriod> getYear(String employeeId) throws IOException {

    return apiService()
      .getClaimYears(employeeId)
      .execute()
      .body()
      .getCollection();
  }

  public ArrayList<TimePeriod> getPlanMaximumBenefits(String employeeId) throws IOException {

    return apiService()
      .getPlanMaximumBenefits(employeeId)
      .execute()
      .body()
      .getCollection();
  }

  public ArrayList<TimePeriod> getPlanMaximumFamilyMembers(String employeeId) throws IOException {

    return apiService()
      .getPlanMaximumFamilyMembers(employeeId)
      .execute()
      .body()
      .getCollection();
  }

  /**
   * A null body becomes an empty list. The working and working-pension variants below follow the
   * same pattern.
   */
  public ArrayList<BeneficiaryEditable> getBeneficiaries(String employeeId) throws IOException {

    final GenericListResponse<BeneficiaryEditable> response = apiService()
      .getBeneficiaries(employeeId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  public ArrayList<BeneficiaryEditable> getWorkingBeneficiaries(String employeeId) throws IOException {

    final GenericListResponse<BeneficiaryEditable> response = apiService()
      .getWorkingBeneficiaries(employeeId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  public ArrayList<BeneficiaryEditable> getWorkingPensionBeneficiaries(String employeeId) throws IOException {

    final GenericListResponse<BeneficiaryEditable> response = apiService()
      .getWorkingPensionBeneficiaries(employeeId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  public ArrayList<BeneficiaryEditable> getBeneficiariesDependents(String employeeId) throws IOException {

    return apiService().getBeneficiariesDependents(employeeId)
      .execute()
      .body()
      .getCollection();
  }

  /**
   * A status of 400 or above throws an unchecked HttpException; any other status returns with no
   * result.
   */
  public void populateWorkingBeneficiariesTable(String employeeId) throws IOException {

    final Response<Void> response = apiService()
      .populateWorkingBeneficiariesTable(employeeId)
      .execute();

    if (response.code() >= 400) {
      throw new HttpException(response);
    }

  }

  /**
   * Reports false both when the body is missing and when it says the beneficiaries cannot be
   * deleted.
   */
  public boolean getPensionBensEditable(String employeeId) throws IOException {
    final Call<BeneficiaryInfo>  pensionBensEditable= apiService().getPensionBensEditable(employeeId);

    BeneficiaryInfo pBens =  pensionBensEditable.execute().body();

    return pBens != null && pBens.isDeleteable();}

  public void populateWorkingPensionBeneficiariesTable(String employeeId) throws IOException {

    final Response<Void> response = apiService()
      .populateWorkingPensionBeneficiariesTable(employeeId)
      .execute();

    if (response.code() >= 400) {
      throw new HttpException(response);
    }

  }

  public ArrayList<IdName> getBeneficiariesRelationships(String employeeId) throws IOException {

    return apiService()
      .getBeneficiariesRelationships(employeeId)
      .execute()
      .body()
      .getCollection();
  }

  /**
   * Error statuses throw before the body is returned, so the caller only gets a report body from a
   * response below 400.
   */
  public ResponseBody getFileResponseBodyPlanMaximumReport(String planId, String memberId, String year) throws IOException {

    final Response<ResponseBody> response = apiService()
      .getReportsPlanMaximumBenefits(planId, memberId, year)
      .execute();

    if (response.code() >= 400) {
      throw new HttpException(response);
    }

    return response.body();
  }

  public ArrayList<TimePeriod> getClaimTypesFilter(String memberId) throws IOException{

    return apiService()
      .getClaimTypes(memberId)
      .execute()
      .body()
      .getCollection();
  }

  public ArrayList<TimePeriod> getClaimStatusesFilter() throws IOException {

    return apiService()
      .getClaimStatuses()
      .execute()
      .body()
      .getCollection();
  }

  public ArrayList<Dependent> getClaimantsFilter(String memberId) throws IOException{

    return apiService()
      .getClaimants(memberId)
      .execute()
      .body()
      .getCollection();
  }

  /**
   * Attaches the Call that produced the claim to the returned Claim, so the claim object carries
   * its own request. A null body is returned as is.
   */
  public Claim setClaimSubmission(ClaimSubmit claim, String userId) throws IOException {

    Call<Claim> call = apiService().setClaimSubmission(Build.VERSION.RELEASE,userId, claim);
    Claim response = call.execute().body();
    if (response != null) {
      response.setCall(call);
    }

    return response;
  }

  public ResponseBody getFileResponceBodyForEOBpdf(String userId, String claimId, String eobId) throws IOException{

    Call<ResponseBody> call = apiService().getClaimEOBpdf(userId, claimId, eobId);

    ResponseBody result = call.execute().body();

    return result;
  }

  /**
   * Builds one entry per benefit class, each a list holding a single six-row Pair array: cert,
   * plan, division, classification, effective date, status. For example, two classes give an outer
   * list of size 2. A non-empty AppSession.benefitClasses is returned without a request.
   */
  public ArrayList<ArrayList<Pair[]>> getBenefitClass(String userId) throws IOException {

    if ((AppSession.benefitClasses != null) && !AppSession.benefitClasses.isEmpty()) {
      return AppSession.benefitClasses;
    }

    final GenericListResponse<BenefitClass> response = apiService()
      .getBenefitClass(userId)
      .execute()
      .body();

    // With no usable body, this returns whatever the session holds, which may be null or an empty
    // list, and leaves it unchanged.
    if ((response == null) || (response.getCollection() == null)) {
      return AppSession.benefitClasses;
    }

    // This plan header row is built, but it is not added to the returned structure.
    final ArrayList<Pair[]> arrayList = new ArrayList<>();
    final ArrayList<ArrayList<Pair[]>> arrayLists = new ArrayList<>();

    final String planLabel = Strings.get("plan");
    final Pair pair0 = new Pair(planLabel, planLabel);

    arrayList.add(new Pair[]{pair0});

    for (final BenefitClass benefitClass : response.getCollection()) {

      final ArrayList<Pair[]> pairsArrays = new ArrayList<>();
      final Pair[]pairs = new Pair[] {

        new Pair(Strings.get("cert"), benefitClass.getCert()),
        new Pair(Strings.get("plan"), benefitClass.getPlanName()),
        new Pair(Strings.get("division"), benefitClass.getDivision()),
        new Pair(Strings.get("classification"), benefitClass.getClassification()),
        new Pair(Strings.get("effectiveDate"), benefitClass.getEffectiveDate()),
        new Pair(Strings.get("status"), benefitClass.getStatus())

      };

      pairsArrays.add(pairs);
      arrayLists.add(pairsArrays);

    }

    // Caches the result in the session, so later calls return it until the session list is cleared
    // or emptied.
    AppSession.benefitClasses = arrayLists;

    return arrayLists;
  }

  /**
   * Returns -1 when AppSession.benefitsCoverage already holds items and no request is made;
   * otherwise it returns the HTTP status. The session list is replaced only when a body exists.
   */
  public int getBenefitsCoverage(String userId) throws IOException {

    if ((AppSession.benefitsCoverage != null) && !AppSession.benefitsCoverage.isEmpty()) {
      return -1;
    }

    final Response<GenericListResponse<Benefit>> response = apiService()
      .getBenefitsCoverage(userId)
      .execute();

    final GenericListResponse<Benefit> result = response.body();
    if (result != null) {
      AppSession.benefitsCoverage = result.getCollection();
    }

    return response.code();
  }

  /**
   * Follows the same -1-or-status rule as getBenefitsCoverage, for the future coverage list in the
   * session.
   */
  public int getFutureBenefitsCoverage(String userId) throws IOException {

    if ((AppSession.futureBenefitsCoverage != null) && !AppSession.futureBenefitsCoverage.isEmpty()) {
      return -1;
    }

    final Response<GenericListResponse<Benefit>> response = apiService()
      .getFutureBenefitsCoverage(userId)
      .execute();

    final GenericListResponse<Benefit> result = response.body();
    if (result != null) {
      AppSession.futureBenefitsCoverage = result.getCollection();
    }

    return response.code();
  }

  /**
   * Returns the cached session list when it is non-empty. Otherwise it fetches the list and caches
   * it only when the body and its collection are both present, falling back to the session value,
   * possibly null.
   */
  public ArrayList<WaivedBenefit> getWaivedBenefitsList(String userId) throws IOException {

    if ((AppSession.waivedBenefits != null) && !AppSession.waivedBenefits.isEmpty()) {
      return AppSession.waivedBenefits;
    }

    final GenericListResponse<WaivedBenefit> response = apiService()
      .getWaivedBenefits(userId)
      .execute()
      .body();

    if (response != null && response.getCollection() != null) {
      return AppSession.waivedBenefits = response.getCollection();
    }

    return AppSession.waivedBenefits;
  }

  public PhotoClaim uploadPhotoClaim( PhotoClaim photoClaim, String userId, int build) throws IOException {

    Call<PhotoClaim> call = apiService().setPhotoClaim(Build.VERSION.RELEASE, userId, photoClaim,  build);
    PhotoClaim response = call.execute().body();

    return response;
  }

  /**
   * isPhoto selects between two endpoints. The parameter is a boxed Boolean, so it is unboxed in
   * the if below.
   */
  public PhotoClaimResponse getPhotoClaims(String userId, String claimId, Boolean isPhoto) throws IOException {

    Call<PhotoClaimResponse> call;

    if (isPhoto) {
      call = apiService().getPhotoClaimsForPhoto(userId, claimId);
    } else {
      call = apiService().getPhotoClaimsForOther(userId, claimId);
    }


    PhotoClaimResponse response = call.execute().body();

    return response;
  }

  /**
   * Returns the raw status code and leaves it to the caller to read success.
   */
  public int deletePhotoFromClaim (String claimId, String docId) throws IOException {
    Call<Void> call = apiService().deletePhotoFromClaim(claimId, docId);
    Response response = call.execute();
    return response.code();
  }

  public ResponseBody getFileResponseBodyForPhotoClaims(String claimId, String attachmentID) throws IOException {
    Call<ResponseBody> call = apiService().getPhotoClaimFiles(claimId, attachmentID);
    return call.execute().body();
  }

  /**
   * Unwraps the collection from the body directly, as does processPhotoClaimsInQueue below.
   */
  public ArrayList<PhotoClaim> processPhotoClaim(String claimId, PhotoClaim claim) throws IOException {
    Call<PhotoClaimProcessResponse> call =  apiService().processPhotoClaim(claimId, claim);
    PhotoClaimProcessResponse response = call.execute().body();
    return response.getCollection();
  }

  public ArrayList<PhotoClaim> processPhotoClaimsInQueue(String userId) throws IOException {
    Call<PhotoClaimProcessResponse> call = apiService().processPhotoClaims(Build.VERSION.RELEASE, userId, new Object());
    PhotoClaimProcessResponse response = call.execute().body();
    return response.getCollection();
  }

  //Claim History
  public HistoryClaimResponse getClaimHistory(String userId, int page, int pageSize, String claimant, String claimType, String status, String startDate, String endDate) throws IOException {
    // The HTTP status is copied onto the body so callers can tell statuses apart from the returned
    // object alone. A null body returns null without a code.
    Call<HistoryClaimResponse> call = apiService().getClaimHistory(userId, page, pageSize, claimant, claimType, status, startDate, endDate);
    Response<HistoryClaimResponse> response = call.execute();
    HistoryClaimResponse claimResponse = response.body();
    if (claimResponse != null) {
      claimResponse.setResponseCode(response.code());
    }
    return claimResponse;
  }

  public ClaimProperties getClaimProperties(String userId, String claimId) throws IOException {
    return apiService().getClaimProperties(userId, claimId)
      .execute()
      .body();
  }

  /**
   * Produces a flat list where each category name is followed by its booklets. Header rows carry
   * the marker HEADER as their value, and booklet rows carry the id plus the modified date.
   */
  public ArrayList<Pair> getFormsBooklets(String employeeId) throws IOException {

    FormsBookletsResponse response = null;
    ArrayList<Pair> pairs = new ArrayList<>();
    ArrayList<BookletCategory> categories;
    ArrayList<Booklet> booklets;

    response = apiService().getFormsBooklets(employeeId).execute().body();

    // A null body and a body with no categories produce the same two rows: an empty-labelled
    // header, then the emptyList message.
    if (response == null) {
      pairs.add(new Pair("","HEADER"));
      pairs.add(new Pair((Strings.get(Strings.get("emptyList"))),""));
      return pairs;
    }
    categories = response.getCategories();
    if (categories != null && categories.size() != 0) {

      // Example: categories A with two booklets and B with one give five rows. These are header A,
      // two booklet rows, header B and one booklet row.
      for (BookletCategory category: categories) {
        pairs.add(new Pair(category.getCategoryName(),"HEADER"));
        booklets = category.getAssets();
        for (Booklet booklet: booklets) {
          Pair bookletPair = new Pair(booklet.getName(), booklet.getId(),
            booklet.getModifiedDate());
          pairs.add(bookletPair);
        }
      }
    } else {
      pairs.add(new Pair("","HEADER"));
      pairs.add(new Pair((Strings.get(Strings.get("emptyList"))),""));
    }
    return pairs;
  }

  public ResponseBody getFileResponseBodyForProof(String claimId, String proofId) throws IOException {
    return apiService().getProofImage(claimId, proofId).execute().body();
  }

  public DependentsResponse getPatients(String entityId, String claimId) throws IOException {

    DependentsResponse patients;

    patients = apiService().getPatients(entityId, claimId).execute().body();

    return patients;
  }

  public PhoneUsesResponse getPhoneUses() throws IOException {

    PhoneUsesResponse phoneUses;

    phoneUses = apiService().getPhoneUses().execute().body();

    return phoneUses;
  }

  public ResponseBody getFileResponseBodyForAttachment(String employeeId, String claimId, String docId) throws  IOException {

    Call<ResponseBody> call = apiService().getAttachmentFiles(employeeId, claimId, docId);
    return call.execute().body();
  }

  public Response<Asset> uploadDocumentToClaim(String employeeId, String claimId, MultipartBody body) throws IOException {
    return apiService()
      .uploadDocumentToClaim(employeeId, claimId, body)
      .execute();
  }

  public int deleteClaimDocument(String employeeId, String claimId, String docId) throws  IOException {
    Call<Void> call = apiService().deleteClaimDocument(employeeId, claimId, docId);
    Response response = call.execute();
    return response.code();
  }

  public Response<Asset> setReceipt(String employeeId, String claimId, MultipartBody body) throws IOException {
    return apiService()
      .setReceipt(employeeId, claimId, body)
      .execute();
  }

  /**
   * Stores the profile in AppSession.profile, then returns a header row followed by five fields
   * read from it: cert, full name, birth date, member status and status date.
   */
  public ArrayList<Pair> getProfile(String employeeId) throws IOException {

    Call<Profile> call = apiService().getProfile(employeeId);
    ArrayList<Pair> pairs = new ArrayList<>();
    AppSession.profile = call.execute().body();

    pairs.add(new Pair(Strings.get("generalInformation"), "HEADER"));
    pairs.add(new Pair(Strings.get("cert"), AppSession.profile.getCert()));
    pairs.add(new Pair(Strings.get("fullName"), AppSession.profile.getFullName()));
    pairs.add(new Pair(Strings.get("birthDate"), AppSession.profile.getBirthDate()));
    pairs.add(new Pair(Strings.get("memberStatus"), AppSession.profile.getMemberStatus()));
    pairs.add(new Pair(Strings.get("statusDate"), AppSession.profile.getStatusDate()));

    return pairs;
  }

  /**
   * Stamps the HTTP status onto a non-null body, in the same way as getClaimHistory.
   */
  public HistoryClaimResponse getPhotoClaims(String userId, String claimId, String claimant, String claimType, String status) throws IOException {

    Call<HistoryClaimResponse> call;

    call = apiService().getPhotoClaims(userId, claimId, claimant, claimType, status);


    Response<HistoryClaimResponse> response = call.execute();
    HistoryClaimResponse claimResponse = response.body();
    if (claimResponse != null) {
      claimResponse.setResponseCode(response.code());
    }
    return claimResponse;
  }

  public ReceiptsResponse getReceipts(String userId, String claimId) throws IOException {
    Call<ReceiptsResponse> call = apiService().getReceipts(userId, claimId);
    return call.execute().body();
  }

  public ReceiptsResponse setReceiptsComplete(String userId, String claimId) throws IOException {
    Call<ReceiptsResponse> call = apiService().setReceiptsComplete(userId, claimId);
    return call.execute().body();
  }

  public HistoryClaimResponse getClaim(String userId, String claimId) throws IOException {
    Call<HistoryClaimResponse> call = apiService().getClaim(userId, claimId);
    return call.execute().body();
  }

  /**
   * A status of 400 or above throws HttpException before any body is returned.
   */
  public ResponseBody getFileResponseBodyForClaimHistoryReport(String userId, String claimantID, String claimTypeId, String statusId, String timePeriod) throws IOException {
    Call<ResponseBody> call = apiService().getReportsClaimHistory(userId, claimantID, claimTypeId, statusId, timePeriod);
    Response<ResponseBody> response = call.execute();

    if(response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
      throw new HttpException(response);
    }

    return response.body();
  }

  public ResponseBody getFileResponseBodyForAnnualStatements(String employeeId, String id) throws IOException {

    Call<ResponseBody> call = apiService().getAnnualStatement(employeeId, id);
    return call.execute().body();

  }
  public ResponseBody getFileResponseBodyForCheque(String employeeId, String id) throws IOException {
    Call<ResponseBody> call = apiService().getCheque(employeeId, id);
    return call.execute().body();

  }

  public void claimLock(String userId, String claimId) throws IOException {
    apiService().claimLock(userId, claimId).execute();

  }

  public Response<Asset> addPhotoToClaim(String userId, MultipartBody body) throws IOException {
    return apiService().addPhotoToClaim(userId, body).execute();
  }


  /**
   * The parameters arrive as claimId then userId, but the API call receives them as userId then
   * claimId. The raw status code is returned.
   */
  public int deleteClaim(String claimId, String userId) throws IOException {
    Call<Void> call = apiService().deleteClaim(userId, claimId);
    Response response = call.execute();
    return response.code();
  }

  public HistoryClaimResponse getClaimsSearch(String userId, String legacy_flag, String see_method) throws IOException {
    Call<HistoryClaimResponse> call;

    call = apiService().getClaimsSearch(userId, legacy_flag, see_method);


    return call.execute().body();
  }

  /**
   * Copies the HTTP status onto the returned record response, like the claim history methods, but
   * with no null check on the body.
   */
  public WorkHistoryRecordResponse getWorkHistory(String userId, int page, int pageSize, String status, String type, String sort, String time) throws IOException {

    Call<WorkHistoryRecordResponse> call = apiService().getWorkHistory(userId, page, pageSize, status, type, sort, time);
    Response<WorkHistoryRecordResponse> response = call.execute();
    WorkHistoryRecordResponse recordResponse = response.body();
    recordResponse.setResponseCode(response.code());
    return recordResponse;
  }

  /**
   * Stamps the HTTP status onto a non-null body, like getClaimHistory.
   */
  public HistoryClaimResponse getClaimNeedingReceipt(String userId, String see_method, String status, String type, String sort, String timePeriod) throws IOException {
    Call<HistoryClaimResponse> call = apiService().getClaimNeedingReceipt(userId, see_method, status, type, sort, timePeriod);
    Response<HistoryClaimResponse> response = call.execute();
    HistoryClaimResponse claimResponse = response.body();
    if (claimResponse != null) {
      claimResponse.setResponseCode(response.code());
    }
    return claimResponse;
  }

  /**
   * Sends work_history as the filter value only when isWorkHistory is true, and null otherwise.
   */
  public ArrayList<TimePeriod> getTimePeriodsFilter(boolean isWorkHistory) throws IOException {

    String info = null;

    if (isWorkHistory) {
      info = "work_history";
    }

    return apiService()
      .getTimePeriods(info)
      .execute()
      .body()
      .getCollection();
  }

  /**
   * The same collection is returned and also stored in AppSession.claimHistoryReportTypes.
   */
  public ArrayList<TimePeriod> getClaimTypeHistoryReportFilter(String userId) throws IOException {
    ClaimStatusesResponse claimStatusesResponse = apiService()
      .getClaimHistoryReportFilter(userId)
      .execute()
      .body();

    ArrayList<TimePeriod> list = claimStatusesResponse.getCollection();
    AppSession.claimHistoryReportTypes = claimStatusesResponse.getCollection();
    return list;
  }

  /**
   * Also stores the result, or null, in AppSession.serviceProviderResponse.
   */
  public ServiceProviderResponse getServiceProvider(String userId, String claimId) throws IOException {

    ServiceProviderResponse serviceProviderResponse = null;

    serviceProviderResponse = apiService().getClaimsServiceProviders(userId, claimId).execute().body();
    AppSession.serviceProviderResponse = serviceProviderResponse;
    return serviceProviderResponse;
  }

  /**
   * getLinks must hold at least four entries, which fill the four search values in order; a
   * shorter array throws ArrayIndexOutOfBoundsException. The final argument is always the literal
   * string 10.
   */
  public ServiceProviderResponse getServiceProviderParameters(String userId, String claimId, String[] getLinks) throws IOException {

    ServiceProviderResponse serviceProviderResponse = null;

    serviceProviderResponse = apiService().getSearchServicesProvide(userId, claimId, getLinks[0], getLinks[1],
      getLinks[2], getLinks[3], "10").execute().body();

    return serviceProviderResponse;
  }

  public TypeBenefitsResponse getClaimBenefits(String userId) throws IOException {

    TypeBenefitsResponse typesBenefitsResponse = null;

    typesBenefitsResponse = apiService().getTypesOfBenefits(userId).execute().body();
    return typesBenefitsResponse;
  }

  /**
   * Passes null as the third value. getClaimSubGroupForSearch sends coverageSearch there instead,
   * and the coverage-code pair below follows the same split.
   */
  public TypeClaimSubGroupResponse getClaimSubGroup(String userId, String claimId) throws IOException {

    TypeClaimSubGroupResponse typeClaimSubGroupResponse = null;

    typeClaimSubGroupResponse = apiService().getClaimSubGroup(userId, claimId, null).execute().body();
    return typeClaimSubGroupResponse;

  }

  public TypeClaimSubGroupResponse getClaimSubGroupForSearch(String userId, String it) throws IOException {

    TypeClaimSubGroupResponse typeClaimSubGroupResponse = null;

    typeClaimSubGroupResponse = apiService().getClaimSubGroup(userId, it, "coverageSearch").execute().body();
    return typeClaimSubGroupResponse;

  }

  public CoverageCodeResponse getClaimCoverageCodes(String userId, String it) throws IOException {

    CoverageCodeResponse coverageCodeResponse = null;

    coverageCodeResponse = apiService().getClaimCoverageCodes(userId, it, null).execute().body();
    return coverageCodeResponse;

  }

  public CoverageCodeResponse getClaimCoverageCodesForSearch(String userId, String it) throws IOException {

    CoverageCodeResponse coverageCodeResponse = null;

    coverageCodeResponse = apiService().getClaimCoverageCodes(userId, it, "coverageSearch").execute().body();
    return coverageCodeResponse;

  }

  /**
   * Returns null rather than an empty list when there is no body.
   */
  public ArrayList<IdName> getPenAppBenefits(String memberId) throws IOException {
    Call<GenericListResponse<IdName>> call = apiService().getPenAppBenefits(memberId);
    final GenericListResponse<IdName> response = call.execute().body();
    if (response != null) {
      return response.getCollection();
    }
    return null;
  }

  public void deleteProof(String memberId, String proofID) throws IOException {
    apiService().deleteProof(memberId, proofID).execute();
  }

  public ArrayList<IdName> getProofTypes(String memberId, String planId) throws IOException {
    final GenericListResponse<IdName> response = apiService()
    .getProofTypes(memberId, planId)
    .execute()
    .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  public ArrayList<Proof> getProofs(String memberId) throws IOException {
    final GenericListResponse<Proof> response = apiService()
    .getProofs(memberId)
    .execute()
    .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }



  public ArrayList<Proof> getPenAppProofs(String memberId, String applicationId) throws IOException {
    final GenericListResponse<Proof> response = apiService()
      .getPenAppProofs(memberId, applicationId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  /**
   * Returns the raw status code, which the caller uses to judge whether the application exists.
   */
  public int getPenAppExists(String memberId, String applicationId) throws IOException {
    Call<Void> call = apiService().getPenAppExists(memberId, applicationId);
    Response<Void> response = call.execute();
    return response.code();
  }

  public RequiredProofs getPenAppRequiredProofIds(String memberId, String applicationId) throws IOException {
    return apiService()
      .getPenAppRequiredProofIds(memberId, applicationId)
      .execute()
      .body();
  }

  public RequiredProofs getPenAppRequiredProofNames(String memberId, String applicationId) throws IOException {
    return apiService()
      .getPenAppRequiredProofNames(memberId, applicationId)
      .execute()
      .body();
  }

  /**
   * Returns the first entry of the collection, or null when the body or collection is missing or
   * the collection is empty.
   */
  public ConfirmInfo getConfirmInfo() throws IOException {
    final GenericListResponse<ConfirmInfo> response = apiService()
      .getConfirmInfo(AppSession.userInfo.getEeClId())
      .execute()
      .body();

    if(response == null) { return null; }

    if (response.getCollection() == null || response.getCollection().size() < 1 ) {
      return null;
    }

    return response.getCollection().get(0);
  }

  public ArrayList<PensionApplication> getPensionApplications(String memberId, String client) throws IOException {

    GenericListResponse<PensionApplication> response  = apiService()
      .getPensionApplications(memberId, client)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  /**
   * A status of 400 or above throws an unchecked HttpException; any other status returns with no
   * result.
   */
  public void submitPensionApplicaton(String memberId, final PensionApplication application) throws IOException {
    final Response<Void> response = apiService().submitPensionApplication(memberId, application).execute();

    if (response.code() >= 400) {
      throw new HttpException(response);
    }

  }

  public ClientInfo getPenAppClientInfo(String userId) throws IOException {

    ClientInfo clientInfo = null;

    clientInfo = apiService().getPenAppClientInfo(userId).execute().body();
    return clientInfo;

  }

  public ArrayList<PensionPlan> getPensionPlans(String userId) throws IOException {

    GenericListResponse<PensionPlan> response = apiService()
      .getPensionPlans(userId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  public MessagesInfo getMessagesInfo(String userId) throws IOException {
    final MessagesInfo messagesInfo = apiService().getMessagesInfo(userId).execute().body();
    return messagesInfo;
  }

  /**
   * Returns null unless both the body and its collection are present. Only then is the HTTP status
   * copied onto the result.
   */
  public GenericListResponseWithCode<Message> getMessages(String userId, int page, int pageSize) throws IOException {
    final Response<GenericListResponseWithCode<Message>> response = apiService().getMessages(userId, page, pageSize).execute();
    final GenericListResponseWithCode<Message> messages = response.body();

    if (messages != null && messages.getCollection() != null) {
      messages.setHttpCode(response.code());
      return messages;
    }
    return null;
  }

  public void postActionHistory(String userId, String messageId, ActionUrlIndex actionUrlIndex) throws  IOException {

    final Call<Void> call = apiService().postActionHistory(userId, messageId, actionUrlIndex);

    call.execute().body();
  }

  /**
   * Wraps the reply text as a text/plain request part sent next to the file parts. The raw
   * Response is returned for the caller to check.
   */
  public Response<Void> postMessageReply(String userId, String messageId, String body, MultipartBody fileParts) throws IOException {

    final RequestBody bodyRequest = RequestBody.create(body, okhttp3.MediaType.parse("text/plain"));
    final Response<Void> response = apiService().postMessageReply(userId, messageId, bodyRequest, fileParts).execute();

    return response;
  }

  public MessageDetail putMessageRead(String userId, String messageId) throws IOException {
    return apiService().putMessageRead(userId, messageId)
          .execute()
          .body();
  }

  public MessageDetail deleteMessage(String userId, String messageId) throws IOException {
    return apiService().deleteMessage(userId, messageId)
          .execute()
          .body();
  }

  public MessageDetail putMessageUnread(String userId, String messageId) throws IOException {

    final MessageDetail messageDetail = apiService().putMessageUnread(userId, messageId)
          .execute()
          .body();
    return messageDetail;
  }

  public MessageDetail getMessageDetail(String userId, String messageId) throws IOException {
    final MessageDetail messageDetail = apiService().getMessageDetail(userId, messageId)
    .execute()
    .body();
    return messageDetail;
  }

  public ArrayList<MessageDetail> getInterceptedMessages(String userId) throws IOException {
    final Response<GenericListResponse<MessageDetail>> response = apiService()
    .getInterceptedMessages(userId)
    .execute();

    final GenericListResponse<MessageDetail> result = response.body();
    // Returns null when there is no body; otherwise the body's collection is returned.
    if(result == null) {return null;}

    return result.getCollection();

  }

  /**
   * A null or empty documentId creates a new proof, and any other value updates that document. The
   * JSON part is built by string concatenation; for example, proofType 7 gives
   * {"proofTypeId":"7"}.
   */
  public Response<Proof> updateProof(String memberId, String documentId, String proofType, MultipartBody body) throws IOException {

    Call<Proof> call;

    if (documentId == null || documentId.isEmpty()) {
      call = apiService().createProof(memberId, RequestBody.create("{\"proofTypeId\":\""+proofType+"\"}",
       MediaType.parse("application/json")), body);
    } else {
      call = apiService().updateProof(memberId, documentId, RequestBody.create("{\"proofTypeId\":\""+proofType+"\"}",
       MediaType.parse("application/json")), body);
    }

    final Response<Proof> response = call.execute();
    return response;
  }


  public ResponseBody getFileResponseBodyForBooklet(String employeeId, String bookletId) throws IOException {
    return apiService().getFiles(employeeId, bookletId).execute().body();
  }

  public ArrayList<OverpaymentPeriod> getOverpaymentsPeriods(String userId) throws IOException {
    final GenericListResponse<OverpaymentPeriod> response = apiService()
      .getOverpaymentsPeriods(userId)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }

  public ArrayList<OverpaymentEntry> getOverpayments(String userId, String period) throws IOException {
    final GenericListResponse<OverpaymentEntry> response = apiService()
      .getOverpayments(userId, period)
      .execute()
      .body();

    if (response == null) {
      return new ArrayList<>();
    }

    return response.getCollection();
  }
  /**
   * After fetching the balances, a button row is inserted directly after each vacation or stat
   * balance. The list is then stored in both AppSession and PersistenceHelper.
   */
  public ArrayList<TrustBalance> getTrustBalancesList(String employeeId) throws IOException {
    final ArrayList<TrustBalance> trustBalances = apiService()
      .getTrustBalancesList(employeeId)
      .execute()
      .body()
      .getCollection();

    int size = trustBalances.size();
    // size grows with each insertion so the loop still reaches the last original row. For example,
    // vacation then other becomes vacation, button, other, and size goes from 2 to 3. The next
    // iteration then checks the inserted button row itself.
    for (int i = 0; i < size; i++) {
      // vacation and stat balances get a button row right after them
      if (trustBalances.get(i).isVacation() || trustBalances.get(i).isStat()) {
        trustBalances.add(i + 1, TrustBalance.initAsButton());
        size++;
      }
    }

    AppSession.trustBalances = portal.aqua.database.PersistenceHelper.trustBalancesList = trustBalances;
    return trustBalances;
  }

  public ArrayList<TrustBalanceDetails> getTrustBalancesVacation(String trustId) throws IOException {
    return apiService()
      .getTrustBalancesVacation(trustId)
      .execute()
      .body()
      .getCollection();
  }

  public ArrayList<TrustBalanceDetails> getTrustBalancesStat(String trustId) throws IOException {
    return apiService()
      .getTrustBalancesStat(trustId)
      .execute()
      .body()
      .getCollection();
  }

  public PensionEstimatesResponse getPensionEstimates(String employeeId) throws IOException {
    final PensionEstimatesResponse pensionEstimatesResponse = apiService().getPensionEstimates(employeeId).execute().body();
    return pensionEstimatesResponse;

  }

  public AncillaryBenefitInfo getAncillaryBenefitInfo(String employeeId) throws IOException {

    final AncillaryBenefitInfo ancillaryBenefitInfo = apiService().getAncillaryBenefitInfo(employeeId).execute().body();
    return ancillaryBenefitInfo;
  }

  public WorkplaceSavingsInfo getWorkplaceSavingInfo(String employeeId) throws IOException {
    return apiService().getWorkplaceSavingInfo(employeeId)
      .execute().body();
  }

  /**
   * Wraps the payload in a SigningRedirectUrl and starts signing for the session's eeClId. A
   * status of 400 or above throws; otherwise the envelope body, possibly null, is returned.
   */
  public SigningEnvelope signingStart(String payload) throws  IOException{

    final SigningRedirectUrl signingRedirectUrl = new SigningRedirectUrl(payload);

    Response<SigningEnvelope> response = apiService().signingBeneficiaryStart(AppSession.userInfo.getEeClId(),  signingRedirectUrl).execute();
    if(response.code() >= 400){

      throw new HttpException(response);
    }

    return response.body();


  }

  /**
   * Rebuilds the envelope from the payload and completes signing. Returns true only when a body
   * exists and reports success; a status of 400 or above throws instead.
   */
  public boolean signingFinish(String payload) throws  IOException{

    final SigningEnvelope envelope =  SigningEnvelope.initWithEnvelope(payload);

    Response<SuccessPayload> response = apiService().signingBeneficiaryFinish(AppSession.userInfo.getEeClId(), envelope).execute();
    if(response.code() >= 400){

      throw new HttpException(response);
    }

    return  response.body() != null && response.body().isSuccess();

  }

  /**
   * Mirrors signingStart on the pension beneficiary endpoint. HTTP_BAD_REQUEST is 400, so the
   * error rule is the same.
   */
  public SigningEnvelope pensionBenSigningStart(String payload) throws  IOException{

    final SigningRedirectUrl signingRedirectUrl = new SigningRedirectUrl(payload);

    Response<SigningEnvelope> response = apiService().signingPensionBeneficiaryStart(AppSession.userInfo.getEeClId(),  signingRedirectUrl).execute();
    if(response.code() >= HttpURLConnection.HTTP_BAD_REQUEST){

      throw new HttpException(response);
    }

    return response.body();


  }

  /**
   * Mirrors signingFinish on the pension beneficiary endpoint, with the same
   * true-only-on-reported-success rule.
   */
  public boolean pensionBenSigningFinish(String payload) throws  IOException{

    final SigningEnvelope envelope =  SigningEnvelope.initWithEnvelope(payload);

    Response<SuccessPayload> response = apiService().signingPensionBeneficiaryFinish(AppSession.userInfo.getEeClId(), envelope).execute();
    if(response.code() >= HttpURLConnection.HTTP_BAD_REQUEST){

      throw new HttpException(response);
    }

    return  response.body() != null && response.body().isSuccess();

  }
  /**
   * Sends the acceptance and discards any body. Error statuses are not checked, so only an
   * IOException reaches the caller.
   */
  public void pensionEstimatesAcceptDisclaimer(String employeeId) throws IOException {

    apiService().pensionEstimatesAcceptDisclaimer(employeeId).execute().body();

  }

}
