/*
 * Holds the state of one enrollment case and wraps the enrollment server calls, each keyed by the
 * signed-in user's id from PersistenceHelper.userInfo. The get methods cache personal, contact and
 * spousal records and lookup lists, and the update methods replace or drop those caches using the
 * server's reply. Marital status, the proof-required flag and the skip flags set by the forms feed
 * the nextFormFor and prevFormFor methods, which call each other to step over forms that do not
 * apply. Callers reach the shared instance through getInstance, and clean drops it so the next
 * case starts with empty caches.
 */
package portal.aqua.enrollment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.entities.ContactInfo;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.enrollment.entities.DependentRequirements;
import portal.aqua.enrollment.entities.PersonalInfo;
import portal.aqua.enrollment.entities.SpousalInfo;
import portal.aqua.enrollment.forms.AuthContactForm;
import portal.aqua.enrollment.forms.BankingForm;
import portal.aqua.enrollment.forms.BeneficiaryPensionForm;
import portal.aqua.enrollment.forms.BeneficiaryWelfareForm;
import portal.aqua.enrollment.forms.ConfirmationForm;
import portal.aqua.enrollment.forms.ContactForm;
import portal.aqua.enrollment.forms.DependentForm;
import portal.aqua.enrollment.forms.Form;
import portal.aqua.enrollment.forms.IntroForm;
import portal.aqua.enrollment.forms.PersonalForm;
import portal.aqua.enrollment.forms.PrivacyForm;
import portal.aqua.enrollment.forms.ProofForm;
import portal.aqua.enrollment.forms.SpousalForm;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.entities.IdName;
import portal.aqua.rest.ApiClient;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 *  This is singleton class for managing an enrollment case
 */

public class EnrollmentManager {

    /**
     * Keys into the lists cache for the spouse's other-coverage lists; they are constants so
     * clearCoverageListsIfNeeded can drop each one on its own.
     */
    public static final String OTHER_DENTAL = "other_dental";
    public static final String OTHER_DRUG = "other_drug";
    public static final String OTHER_MEDICAL = "other_medical";
    public static final String OTHER_VISION = "other_vision";
    /**
     * Marital status id compared against PersonalInfo to decide whether the spousal form is shown.
     */
    public static final String MARRIED = "MARRIED";

    private static EnrollmentManager sInstance = null;
    private EnrollmentApiInterface mApi = null;

    /**
     * Lookup lists keyed by name and filled lazily by getList; an entry stays until
     * clearCoverageListsIfNeeded removes it or the instance is discarded.
     */
    private HashMap<String, ArrayList<IdName>> mListsCache = null;

    private PersonalInfo mPersonalCache = null;
    private ContactInfo mContactCache = null;
    private SpousalInfo mSpousalCache = null;
    /**
     * Last list fetched by getDependentInfo; the dependent mutations reset it to null, but
     * getDependentInfo fetches anew on every call regardless.
     */
    private List<DependentInfo> mDependentCache = null;


    /**
     * Set only from a non-empty dependent requirements reply; while false, nextFormForDependent
     * skips the proof form and prevFormForWelfare steps back past it.
     */
    private boolean mIsProofRequired = false;
    /**
     * Skip flags are set by the forms and read only by the prev methods, so going back does not
     * land on a form the user passed over.
     */
    private boolean mSkippedDependent = false;
    private boolean mSkippedProof = false;
    private boolean mSkippedAuthorized = false;

    private boolean mHasSpouse = true; // assume true unless personal info says otherwise
    private boolean mNeedsFirstTimeSetup = true;

    private EnrollmentManager() {
        mListsCache = new HashMap<>();
        // The Retrofit service is built once per instance; after clean() the next instance builds
        // its own.
        mApi = new ApiClient().getClient().create(EnrollmentApiInterface.class);
    }

    public static EnrollmentManager getInstance() {
        // Creates the shared instance on first use; later calls return the same object, with its
        // caches and flags, until clean() is called.
        if (sInstance == null)
            sInstance = new EnrollmentManager();

        return sInstance;
    }

    public static void clean() {
        // Dropping the reference discards every cache and flag held by the old instance; the next
        // getInstance starts from the defaults.
        sInstance = null;
    }

    public boolean doSetup() {
        // Returns true only on the first call for this instance, so one-time setup runs once per
        // case; a new instance after clean() starts over.
        if (!mNeedsFirstTimeSetup)
            return false;
        mNeedsFirstTimeSetup = false;
        return true;
    }

    public boolean getHasSpouse() {
        return mHasSpouse;
    }

    public boolean testComplete() {
        // True means the call completed and produced a response of any status; only a thrown
        // exception, such as a network failure, yields false.
        try {
            mApi.getTestComplete(PersistenceHelper.userInfo.getEeClId()).execute().body();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public PersonalInfo getPersonalInfo() throws IOException {
        // Served from cache once a body has been stored; while the cache is null, every call goes
        // to the server.
        if (mPersonalCache != null)
            return mPersonalCache;

        Response<PersonalInfo> response = mApi.getPersonalInfo(PersistenceHelper.userInfo.getEeClId()).execute();
        // Status 400 and above is raised as an HttpException carrying the response; lower codes
        // fall through to the body.
        if (response.code() >= 400)
            throw new HttpException(response);
        // An empty body leaves the cache null; PersonalForm shows the form without stored values.
        mPersonalCache = response.body();
        // Recomputed on each fetch, so mHasSpouse ends up false when no record came back, which in
        // turn hides the spousal form.
        mHasSpouse = mPersonalCache != null && mPersonalCache.getMaritalStatusId().equals(MARRIED);
        return mPersonalCache;
    }

    public PersonalInfo updatePersonalInfo(PersonalInfo info) throws IOException {
        // The server's reply, not the submitted info, becomes the cache, so later reads see any
        // values the server filled in.
        Response<PersonalInfo> response = mApi.updatePersonalInfo(PersistenceHelper.userInfo.getEeClId(), info).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
        else  {
            mPersonalCache = response.body();
            mHasSpouse = mPersonalCache.getMaritalStatusId().equals(MARRIED);
            if (!mHasSpouse)
                mSpousalCache = null; // if they changed mar status, this node wont exist, so clear it
        }


        return mPersonalCache;
    }

    public ContactInfo getContactInfo() throws IOException {
        if (mContactCache != null)
            return mContactCache;

        Response<ContactInfo> response = mApi.getContactInfo(PersistenceHelper.userInfo.getEeClId()).execute();
        // The body is stored whatever the status; a null body leaves the cache empty, so the next
        // call fetches again.
        mContactCache = response.body();
        return mContactCache;
    }

    public ContactInfo updateContactInfo(ContactInfo info) throws IOException {
        Response<ContactInfo> response = mApi.updateContactInfo(PersistenceHelper.userInfo.getEeClId(), info).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
        else
            mContactCache = response.body();

        return mContactCache;
    }

    public SpousalInfo getSpousalInfo() throws IOException {
        if (mSpousalCache != null)
            return mSpousalCache;

        Response<SpousalInfo> response = mApi.getSpousalInfo(PersistenceHelper.userInfo.getEeClId()).execute();
        mSpousalCache = response.body();
        return mSpousalCache;
    }

    public SpousalInfo updateSpousalInfo(SpousalInfo info) throws IOException {
        // if other coverage changed we need to clear it (unfortunate lol)
        clearCoverageListsIfNeeded(info);

        // The comparison above reads the old cache, so it must run before the reply overwrites
        // mSpousalCache here.
        Response<SpousalInfo> response;

        // see if we add one or udpate one
        if (info.hasFamilyId())
            response = mApi.updateSpousalInfo(PersistenceHelper.userInfo.getEeClId(),(info)).execute();
        else
            response = mApi.addSpousalInfo(PersistenceHelper.userInfo.getEeClId(), (info)).execute();

            // An error status throws and leaves the old spousal cache in place; success replaces
            // it with the server's copy.
            if (response.code() >= 400)
                throw new HttpException(response);
            else
                mSpousalCache = response.body();

        return mSpousalCache;
    }

    public List<DependentInfo> getDependentInfo() throws IOException {
        Response<GenericListResponse<DependentInfo>> response = mApi.getDependentInfo(PersistenceHelper.userInfo.getEeClId()).execute();
        GenericListResponse<DependentInfo> info = response.body();
        // A missing body becomes an immutable empty list, so callers can iterate without a null
        // check but must not add to it.
        mDependentCache = info == null ? Collections.<DependentInfo>emptyList() : info.getCollection();
        return mDependentCache;
    }

    public void addDependent(DependentInfo info) throws IOException {
        Response response = mApi.addDependent(PersistenceHelper.userInfo.getEeClId(), info).execute();
        // Success only invalidates the cache; the next getDependentInfo call reloads the list from
        // the server.
        if (response.code() >= 400)
            throw new HttpException(response);
        else
            mDependentCache = null;
    }

    public void updateDependent(DependentInfo info) throws IOException {
        // The family id taken from the info selects which dependent the server updates.
        Response response = mApi.updateDependent(PersistenceHelper.userInfo.getEeClId(), info.getFamilyId(), info).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
        else
            mDependentCache = null;
    }

    public void deleteDependent(String familyId) throws IOException{
        // The family id alone identifies the dependent to remove; as with add and update, success
        // clears the cached list.
        Response response = mApi.deleteDependent(PersistenceHelper.userInfo.getEeClId(), familyId).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
        else
            mDependentCache = null;
    }

    public DependentRequirements getDependentRequirements() throws IOException {
        Response<DependentRequirements> response = mApi.getDependentRequirements(PersistenceHelper.userInfo.getEeClId()).execute();
        DependentRequirements req = response.body(); // the body may be null
        // With no body, a default DependentRequirements is returned and mIsProofRequired keeps its
        // previous value, so navigation is not changed.
        if (req == null) {
            return new DependentRequirements();
        } else {
            mIsProofRequired = req.isProofRequired();
        }
        return req;
    }

    public List<BeneficiaryEditable> getBeneficiaries() throws IOException {
        Response<GenericListResponse<BeneficiaryEditable>> response = mApi.getBeneficiaries(PersistenceHelper.userInfo.getEeClId()).execute();
        GenericListResponse<BeneficiaryEditable> info = response.body();
        // Same null-to-empty rule as getDependentInfo; nothing is cached, so every call goes to
        // the server.
        return info ==  null ? Collections.<BeneficiaryEditable>emptyList() : info.getCollection();
    }

    public List<BeneficiaryEditable> getWorkingBeneficiaries() throws IOException {
        // Uses a separate endpoint from getBeneficiaries, with the same empty-list fallback and no
        // caching.
        Response<GenericListResponse<BeneficiaryEditable>> response = mApi.getWorkingBeneficiaries(PersistenceHelper.userInfo.getEeClId()).execute();
        GenericListResponse<BeneficiaryEditable> info = response.body();
        return info ==  null ? Collections.<BeneficiaryEditable>emptyList() : info.getCollection();
    }

    public void checkWorkingBeneficiaryTotals() throws IOException {
        // Returns normally when the server accepts the totals; a status of 400 or more surfaces as
        // an HttpException.
        Response<Void> response = mApi.checkWorkingBeneficiaryTotals(PersistenceHelper.userInfo.getEeClId()).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
    }

    public void addPensionBeneficiary(BeneficiaryEditable info) throws IOException {
        Response<Void> response = mApi.addPensionBeneficiary(PersistenceHelper.userInfo.getEeClId(), info).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
    }

    public void checkPensionBeneficiaryTotals() throws IOException {
        Response<Void> response = mApi.checkPensionBeneficiaryTotals(PersistenceHelper.userInfo.getEeClId()).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
    }

    public ResponseBody getPensionBeneficiaryDesignationReport()  throws IOException {
        // Status is not checked; Retrofit puts error content in errorBody, so body() is null on an
        // error status. A returned ResponseBody holds an open stream that the caller must close.
        Response<ResponseBody> response = mApi.getPensionBeneficiaryDesignationReport(PersistenceHelper.userInfo.getEeClId()).execute();
        ResponseBody body = response.body();
        return body;
    }

    public void updatePrivacyConsent() throws IOException {
        // Only the status matters here; the reply body is ignored.
        Response response = mApi.getUpdatePrivacyConsent(PersistenceHelper.userInfo.getEeClId()).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
    }

    public SigningEnvelope signingStart(String urlEntered) throws IOException {
        // The entered URL is wrapped in SigningRedirectUrl and sent with the start request;
        // because an empty body also throws, callers always get a non-null envelope.
        SigningRedirectUrl redirectUrl = new SigningRedirectUrl(urlEntered);
        Response<SigningEnvelope> response = mApi.signingStart(PersistenceHelper.userInfo.getEeClId(), redirectUrl).execute();
        if (response.code() >= 400 || response.body() == null)
            throw new HttpException(response);
        return response.body();
    }

    public boolean signingFinish(String envelope) throws IOException {
        SigningEnvelope env = SigningEnvelope.initWithEnvelope(envelope);
        // The envelope string is turned back into a SigningEnvelope before sending; the result is
        // true only when a body arrives and reports success.
        Response<SuccessPayload> response = mApi.signingFinish(PersistenceHelper.userInfo.getEeClId(), env).execute();
        if (response.code() >= 400)
            throw new HttpException(response);
        return response.body() != null && response.body().isSuccess();
    }



    // LISTS
    private ArrayList<IdName> getList(String key, Call<GenericListResponse<IdName>> call) throws IOException {
        // A null result is stored too, so once a fetch returns no body, later calls for that key
        // return null without going to the server.
        if (mListsCache.containsKey(key))
            return mListsCache.get(key);


        Response<GenericListResponse<IdName>> response = call.execute();
        GenericListResponse<IdName> collection =  response.body();
        ArrayList<IdName> request = collection != null ? collection.getCollection() : null;
        mListsCache.put(key, request);

        return request;
    }

    public ArrayList<IdName> getProvinces() throws IOException {
        // Each list getter builds its Call before getList runs, but getList executes it only on a
        // cache miss; on a hit the Call is never executed.
        return getList("provinces", mApi.getProvinces(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getNotificationTypes() throws IOException {
        return getList("notification_types", mApi.getNotificationTypes(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getMaritalStatus() throws IOException {
        return getList("marital_status", mApi.getMaritalStatus(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getGender() throws IOException {
        return getList("gender", mApi.getGender(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getStatementTypes() throws IOException {
        return getList("statement_types", mApi.getStatementTypes(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getEligibilityTypes() throws IOException {
        return getList("eligibility_types", mApi.getEligibilityTypes(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getTaxTypes() throws IOException {
        return getList("tax_types", mApi.getTaxTypes(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getLanguage() throws IOException {
        return getList("language", mApi.getLanguage(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getSpousalRelationship() throws IOException {
        return getList("spousal_relationship", mApi.getSpousalRelationship(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getDependentRelationship() throws IOException {
        return getList("dependent_relationship", mApi.getDependentRelationship(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getOtherDental() throws IOException {
        return getList(OTHER_DENTAL, mApi.getOtherDental(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getOtherDrug() throws IOException {
        return getList(OTHER_DRUG, mApi.getOtherDrug(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getOtherMedical() throws IOException {
        return getList(OTHER_MEDICAL, mApi.getOtherMedical(PersistenceHelper.userInfo.getEeClId()));
    }
    public ArrayList<IdName> getOtherVision() throws IOException {
        return getList(OTHER_VISION, mApi.getOtherVision(PersistenceHelper.userInfo.getEeClId()));
    }

    private void clearCoverageListsIfNeeded(SpousalInfo info) {
        // Drops cached coverage lists whose contents may differ after the spousal update. A
        // changed first, middle or last name clears all four; otherwise only lists whose coverage
        // flag flipped are removed. Example: the cached dental flag is false and the new info says
        // true, so only other_dental is removed and the next getOtherDental refetches it.
        if (mSpousalCache == null)
            return; // we dont have spouse yet
        if (!mSpousalCache.getFirstName().equals(info.getFirstName()) || !mSpousalCache.getMiddleName().equals(info.getMiddleName()) || !mSpousalCache.getLastName().equals(info.getLastName())) {
            mListsCache.remove(OTHER_DENTAL);
            mListsCache.remove(OTHER_DRUG);
            mListsCache.remove(OTHER_MEDICAL);
            mListsCache.remove(OTHER_VISION);
            return;
        }

        // see if we need to clear!
        if (mSpousalCache.isHasOtherDentalCoverage() != info.isHasOtherDentalCoverage())
            mListsCache.remove(OTHER_DENTAL);

        if (mSpousalCache.isHasOtherDrugCoverage() != info.isHasOtherDrugCoverage())
            mListsCache.remove(OTHER_DRUG);

        if (mSpousalCache.isHasOtherMedicalCoverage() != info.isHasOtherMedicalCoverage())
            mListsCache.remove(OTHER_MEDICAL);

        if (mSpousalCache.isHasOtherVisionCoverage() != info.isHasOtherVisionCoverage())
            mListsCache.remove(OTHER_VISION);
    }

    public boolean isPlanAffiliationWelfare() {
        // Plan affiliation is read from the menu in PersistenceHelper on every call, not cached
        // here.
        return PersistenceHelper.menu.isPlanAffiliationWelfare();
    }

    public boolean isPlanAffiliationPension() {
        return PersistenceHelper.menu.isPlanAffiliationPension();
    }

    public void setSkippedDependent(boolean skippedDependent) {
        mSkippedDependent = skippedDependent;
    }

    public void setSkippedProof(boolean skippedProof) {
        mSkippedProof = skippedProof;
    }

    public void setSkippedAuthorized(boolean skippedAuthorized) {
        mSkippedAuthorized = skippedAuthorized;
    }

    /**
     * Each next and prev method returns a new Form; where a step may not apply, it calls its
     * neighbour's method instead, so one call can skip several forms.
     */
    public Form nextFormForIntro() {
        return new PrivacyForm();
    }
    public Form prevFormForPrivacy() {
        return new IntroForm();
    }

    public Form nextFormForPrivacy() {
        return new PersonalForm();
    }

    public Form prevFormForPersonal() {
        return new PrivacyForm();
    }
    public Form nextFormForPersonal() {
        return new ContactForm();
    }

    public Form prevFormForContact() {
        return new PersonalForm();
    }
    public Form nextFormForContact() {
        // Example: unmarried, welfare plan: nextFormForContact goes to nextFormForSpousal, which
        // returns DependentForm.
        return mHasSpouse ? new SpousalForm(): nextFormForSpousal();
    }

    public Form prevFormForSpousal() {
        return new ContactForm();
    }
    public Form nextFormForSpousal() {
        // Example: pension only, proof not required: this falls to nextFormForDependent, then
        // nextFormForProof, then nextFormForWelfare, which returns BeneficiaryPensionForm.
        return isPlanAffiliationWelfare() ? new DependentForm(): nextFormForDependent();
    }
    public Form prevFormForDependent() {
        return mHasSpouse ? new SpousalForm(): new ContactForm();
    }
    public Form nextFormForDependent() {
        // The proof form appears only after getDependentRequirements has read a body that requires
        // proof.
        return mIsProofRequired ? new ProofForm(): nextFormForProof();
    }

    public Form prevFormForProof() {
        // Returns to the dependent form unless it was skipped or the plan has no welfare
        // affiliation; otherwise it goes one step further back by the spouse rule.
        return (!mSkippedDependent && isPlanAffiliationWelfare()) ? new DependentForm() : prevFormForDependent();
    }
    public Form nextFormForProof() {
        return isPlanAffiliationWelfare() ? new BeneficiaryWelfareForm(): nextFormForWelfare();
    }

    public Form prevFormForWelfare() {
        // Shows the proof form only when it applied and was not skipped; otherwise it steps back
        // through prevFormForProof.
        return (mIsProofRequired && !mSkippedProof) ? new ProofForm(): prevFormForProof();
    }
    public Form nextFormForWelfare() {
        // Without pension affiliation the pension form is skipped and the next form is the
        // authorized contact form.
        return !isPlanAffiliationPension() ?  nextFormForPension() : new BeneficiaryPensionForm();
    }

    public Form prevFormForPension() {
        // Mirrors nextFormForProof: without welfare affiliation the welfare form is skipped and
        // the search continues backwards.
        return !isPlanAffiliationWelfare() ?  prevFormForWelfare() : new BeneficiaryWelfareForm();
    }

    public Form nextFormForPension() {
        return new AuthContactForm();
    }
    public Form prevFormForAuthorized() {
        // Mirrors nextFormForWelfare in reverse, landing on the pension form only when the plan
        // has pension affiliation.
        return !isPlanAffiliationPension() ?  prevFormForPension() : new BeneficiaryPensionForm();
    }
    public Form nextFormForAuthorized() {
        // Banking needs both welfare affiliation and the menu's banking permission; otherwise
        // confirmation follows directly.
        return (isPlanAffiliationWelfare() && PersistenceHelper.menu.allowBanking()) ? new BankingForm(): nextFormForBanking();
    }
    public Form prevFormForBanking() {
        // When the authorized contact form was skipped, going back continues past it to whatever
        // preceded it.
        return mSkippedAuthorized ? prevFormForAuthorized(): new AuthContactForm();
    }
    public Form nextFormForBanking() {
        return new ConfirmationForm();
    }
    public Form prevFormForConfirmation() {
        // Uses the same two conditions as nextFormForAuthorized, so forward and back agree on
        // whether banking is in the flow.
        return (isPlanAffiliationWelfare() && PersistenceHelper.menu.allowBanking()) ? new BankingForm(): prevFormForBanking();
    }


}
