/*
 * Fronts the EnrollmentApi Retrofit service with one shared repository instance that also holds
 * the loaded enrollment data. Every server call runs synchronously through execute() with the
 * current user's identifier from AppSession, so callers must stay off the main thread and handle
 * IOException or HttpException. Lookup code lists go through getCachedList, which fills a
 * key-to-list map on the first request and answers later requests from it. Successful dependent
 * add, update or delete calls reset the dependents field to null. Two static factories choose the
 * first enrollment page from the menu's plan-affiliation flags and build a signing step with its
 * view already inflated.
 */
package enrollment;

import app.pages.BasePage;

import app.enrollment.ui.EnrollmentStepFragment;
import app.enrollment.ui.PensionBeneficiariesStep;
import app.enrollment.ui.SigningStep;
import app.enrollment.ui.WelfareBeneficiariesStep;
import app.state.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import portal.aqua.enrollment.entities.ContactInfo;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.enrollment.entities.PersonalInfo;
import portal.aqua.enrollment.entities.SpousalInfo;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ApiClient;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

// INTERNAL: Holds enrollment data, caches lookup lists by key and sends server calls
// through EnrollmentApi via Retrofit.
public final class DataRepository {

    /**
     * Shared singleton. EnrollmentFragment's constructor sets it back to null, so a new wizard
     * gets a fresh repository and an empty cache on its next getInstance call.
     */
    public static DataRepository instance = null;

    public EnrollmentApi apiService = null;

    /**
     * Maps a fixed lookup key such as "gender" to the server's collection, and a key may map to
     * null. Only getInstance creates it, so a directly constructed repository fails in
     * getCachedList.
     */
    public HashMap cache = null;

    public PersonalInfo personalInfo = null;

    public ContactInfo contactInfo = null;

    public SpousalInfo spousalInfo = null;

    /**
     * Reset to null after each successful dependent add, update or delete.
     */
    public List dependents = null;

    public boolean personalLoaded = false;

    public boolean contactLoaded = false;

    public boolean spousalLoaded = false;

    public boolean dependentsLoaded = false;

    public boolean editable = true;

    public boolean valid = true;

    public DataRepository() {
    }

    /**
     * Any status of 400 or above becomes an HttpException carrying the response. In that case the
     * dependents list is left as it was, because the reset below only runs on success.
     */
    public final void addDependent(DependentInfo info) throws IOException {
        Response<Void> resp = apiService.addDependent(AppSession.userInfo.getEeClId(), info).execute();
        if (resp.code() >= 400) {
            throw new HttpException(resp);
        }
        dependents = null;
    }

    public final void deleteDependent(String familyId) throws IOException {
        Response<Void> resp = apiService.deleteDependent(AppSession.userInfo.getEeClId(), familyId).execute();
        if (resp.code() >= 400) {
            throw new HttpException(resp);
        }
        dependents = null;
    }

    /**
     * The Call is built on every invocation, even on a cache hit, but getCachedList only executes
     * it on a miss.
     */
    public final ArrayList getDependentRelationships() throws IOException {
        return getCachedList("dependent_relationship", apiService.getDependentRelationshipCodes(AppSession.userInfo.getEeClId()));
    }

    public final ArrayList getGenders() throws IOException {
        return getCachedList("gender", apiService.getGenderCodes(AppSession.userInfo.getEeClId()));
    }

    // Returns the cached list for the key, or runs the call once and caches its collection (even when null).
    public final ArrayList getCachedList(String key, Call call) throws IOException {
        // Uses the map built by getInstance and does no null check on it.
        HashMap cache = this.cache;
        if (cache.containsKey(key)) {
            return (ArrayList) cache.get(key);
        }
        // An error status returns null without caching. A successful response without a body
        // caches null for this key until the repository is replaced.
        Response resp = call.execute();
        // An error status is not cached, so the next request for the same key goes to the server
        // again.
        if (resp.code() >= 400) {
            return null;
        }
        GenericListResponse response = (GenericListResponse) resp.body();
        ArrayList collection;
        if (response != null) {
            collection = response.getCollection();
        } else {
            collection = null;
        }
        // Example: the first getGenders with a 200 response and a body stores its collection under
        // "gender". A second getGenders returns that same list without executing the call.
        cache.put(key, collection);
        return collection;
    }

    public final ArrayList getOtherDental() throws IOException {
        return getCachedList("other_dental", apiService.getOtherDentalCodes(AppSession.userInfo.getEeClId()));
    }

    public final ArrayList getOtherDrug() throws IOException {
        return getCachedList("other_drug", apiService.getOtherDrugCodes(AppSession.userInfo.getEeClId()));
    }

    public final ArrayList getOtherMedical() throws IOException {
        return getCachedList("other_medical", apiService.getOtherMedicalCodes(AppSession.userInfo.getEeClId()));
    }

    public final ArrayList getOtherVision() throws IOException {
        return getCachedList("other_vision", apiService.getOtherVisionCodes(AppSession.userInfo.getEeClId()));
    }

    /**
     * The redirect URL goes out wrapped in a SigningRedirectUrl body. Unlike getCachedList, a
     * success status with no body also throws, so a non-null envelope is always returned. Nothing
     * is cached.
     */
    public final SigningEnvelope getSigningEnvelope(String redirectUrl) throws IOException {
        SigningRedirectUrl body = new SigningRedirectUrl(redirectUrl);
        Response<SigningEnvelope> resp = apiService.startSigning(AppSession.userInfo.getEeClId(), body).execute();
        if (resp.code() >= 400 || resp.body() == null) {
            throw new HttpException(resp);
        }
        return resp.body();
    }

    public final void updateDependent(DependentInfo info) throws IOException {
        // The dependent's own familyId picks the record on the server, so info must already carry
        // one.
        Response<Void> resp = apiService.updateDependent(AppSession.userInfo.getEeClId(), info.getFamilyId(), info).execute();
        if (resp.code() >= 400) {
            throw new HttpException(resp);
        }
        dependents = null;
    }

    /**
     * The welfare flag is checked first. When both flags are set, the welfare step is returned;
     * when neither is set, EnrollmentStepFragment(0) is returned.
     */
    public static BasePage createSection() {
        BasePage page;
        if (AppSession.menu.isPlanAffiliationWelfare()) {
            page = new WelfareBeneficiariesStep();
        } else {
            if (AppSession.menu.isPlanAffiliationPension()) {
                page = new PensionBeneficiariesStep();
            } else {
                page = new EnrollmentStepFragment(0);
            }
        }
        return page;
    }

    /**
     * Prepares a SigningStep(2) with no envelope, flagged as processing and submitted but not yet
     * sign-requested, and with its views bound.
     */
    public static SigningStep createDialog() {
        SigningStep dialog = new SigningStep(2);
        dialog.envelope = null;
        dialog.view = null;
        // The step asks for an envelope on its first attach, as ConfirmationForm does.
        dialog.processing = true;
        dialog.submitted = true;
        dialog.signRequested = false;
        // Taken from the application context.
        LayoutInflater inflater = (LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root inflates the view unattached, so layout params from the layout's root
        // element are not applied.
        dialog.view = inflater.inflate(R.layout.fragment_signing_redirect, null);
        // The status text and retry button are looked up in the inflated view, so
        // fragment_signing_redirect must contain both ids.
        dialog.statusText = (TextView) dialog.view.findViewById(R.id.signing_status);
        dialog.actionButton = (Button) dialog.view.findViewById(R.id.button_try_again);
        return dialog;
    }

    /**
     * The first call builds the cache map and the Retrofit service. Later calls return the same
     * object until instance is reset to null.
     */
    public static DataRepository getInstance() {
        if (instance == null) {
            DataRepository repository = new DataRepository();
            repository.cache = new HashMap();
            repository.apiService = new ApiClient().getClient().create(EnrollmentApi.class);
            instance = repository;
        }
        return instance;
    }
}
