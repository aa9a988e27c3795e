/*
 * Lazily created singleton that wraps the interactive-message REST calls, caches most GET results
 * and decides the order of form screens in the flow. Every request is keyed by the user's client
 * id from PersistenceHelper plus mWebsId, so setWebsId is expected to run before any fetch. A
 * cached getter returns its stored object on later calls until that field is reset by a clear
 * method or a successful post, or until clean() drops the whole instance. The navigation methods
 * read mBeneficiaryScreenDetailsCache, so skipping the beneficiaries screen works only after
 * getBeneficiaryScreenDetails has loaded it; otherwise the flow includes that screen.
 */
package portal.aqua.messages.interactive;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.forms.Form;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaries;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryScreenDetails;
import portal.aqua.messages.interactive.entities.InteractiveComplete;
import portal.aqua.messages.interactive.entities.InteractiveConfirmation;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveOffer;
import portal.aqua.messages.interactive.entities.InteractiveQuestion;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.messages.interactive.forms.InteractiveBeneficiariesForm;
import portal.aqua.messages.interactive.forms.InteractiveCompleteForm;
import portal.aqua.messages.interactive.forms.InteractiveConfirmationForm;
import portal.aqua.messages.interactive.forms.InteractiveOptionsForm;
import portal.aqua.messages.interactive.forms.InteractiveSignForm;
import portal.aqua.rest.ApiClient;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Class to control all reads and writes to the messages/interactive API and hold local cache data
 */
public class InteractiveManager {
    /**
     * Created on the first getInstance call and discarded by clean(), which takes every cache and
     * the setup flag with it.
     */
    private static InteractiveManager sInstance;
    /**
     * Message identifier sent with every request; getWebsId reports it as "" while unset.
     */
    private String mWebsId;

    private InteractiveApiInterface mApi = null;
    /**
     * Starts true and is flipped once by doSetup, so only the first caller of doSetup on an
     * instance is told to run setup.
     */
    private boolean                 mNeedsFirstTimeSetup = true;

    // local data
    private InteractiveScreenDetails                mScreenDetailsCache = null;
    /**
     * Each cache below is null until loaded; a non-null value is returned without any network
     * call.
     */
    private InteractiveOffer                        mOfferCache = null;
    private InteractiveBeneficiaryScreenDetails     mBeneficiaryScreenDetailsCache = null;
    private List<InteractiveBeneficiaryEditable>    mBeneficiariesCache = null;
    private InteractiveConfirmation                 mConfirmationCache = null;
    private InteractiveComplete                     mCompleteCache = null;


    private InteractiveManager() {
        // The Retrofit service is built once per instance, so a fresh client exists only after
        // clean() followed by getInstance().
        mApi = new ApiClient().getClient().create(InteractiveApiInterface.class);
    }


    public static InteractiveManager getInstance() {
        if (sInstance == null) {
            sInstance = new InteractiveManager();
        }

        return sInstance;
    }


    /**
     * Drops the singleton so the next getInstance starts with empty caches and
     * mNeedsFirstTimeSetup true again.
     */
    public static void clean() {
        sInstance = null;
    }


    /**
     * Marks the first-time setup of this manager as done.
     *
     * @return  true if setup work has to be done, i.e. it's the first time
     */
    public boolean doSetup() {
        if (!mNeedsFirstTimeSetup)
            return false;

        mNeedsFirstTimeSetup = false;
        return true;
    }


    //
    // data connectivity methods
    //


    /**
     * cache the get call so it doesn't need to be repeated later
     *
     * @throws IOException  on network error
     */
    public InteractiveScreenDetails getScreenDetails() throws IOException {
        if (mScreenDetailsCache != null)
            return mScreenDetailsCache;

        // No status check here: for a non-2xx reply Retrofit's body() is null, so the cache stays
        // null and the next call retries the request.
        mScreenDetailsCache =
            mApi.getScreenDetails(
                    PersistenceHelper.userInfo.getEeClId(),
                    mWebsId
            ).execute().body();

        return mScreenDetailsCache;
    }



    public void putStatus(InteractiveMessageStatus status) throws IOException {
        // The response is not inspected, so an error status returns normally and only a network
        // failure throws.
        Response<Void> response = mApi.putStatus(PersistenceHelper.userInfo.getEeClId(), mWebsId, status).execute();
        response.body();
    }


    /**
     * Loads the question data from the server, caching it.
     * Throws an error if network failed or server errored
     */
    public InteractiveOffer getOffer() throws IOException {
        if (mOfferCache != null)
            return mOfferCache;

        Response<InteractiveOffer> response;

        response =
                mApi.getOffer(
                        PersistenceHelper.userInfo.getEeClId(),
                        mWebsId
                ).execute();

        // Any code below 400, including 3xx, is treated as success and its body is cached.
        if (response.code() >= 400) {
            throw new HttpException(response);
        } else {
            mOfferCache = response.body();

            // trim the questions that have no text on them
            if (mOfferCache != null && mOfferCache.getQuestions() != null) {
                // Walks backwards so removing index i does not shift entries still to be visited;
                // e.g. texts [A, "", B]: i=2 keeps B, i=1 removes "", i=0 keeps A, leaving [A, B].
                // The list is changed in place, so the cached offer only ever holds questions with
                // text.
                for (int i = mOfferCache.getQuestions().size() - 1; i >= 0; --i) {
                    if (mOfferCache.getQuestions().get(i).getQuestionText() == null ||
                        mOfferCache.getQuestions().get(i).getQuestionText().isEmpty())
                    {
                        mOfferCache.getQuestions().remove(i);
                    }
                }
            }

            return mOfferCache;
        }
    }


    /**
     * Post the answers contained in questions to the server
     * @param questions the offer holding the answered questions
     * @throws IOException on network error
     */
    public void postQuestions(InteractiveOffer questions) throws IOException {
        Response<Void> response = mApi.postQuestions(PersistenceHelper.userInfo.getEeClId(), mWebsId, questions).execute();

        if (response.code() >= 400) { // retrofit2 doesn't throw on a 40x response, it treats it as successful
            throw new HttpException(response);
        }
    }


    /**
     * cache the beneficiary screen details of the server so they only need to be fetched once
     * @throws IOException on network error
     */
    public InteractiveBeneficiaryScreenDetails getBeneficiaryScreenDetails() throws IOException {
        if (mBeneficiaryScreenDetailsCache != null) {
            return mBeneficiaryScreenDetailsCache;
        }

        Response<InteractiveBeneficiaryScreenDetails> response = mApi.getBeneficiaryScreenDetails(
                        PersistenceHelper.userInfo.getEeClId(),
                        mWebsId
                ).execute();
        // isSuccessful is false for any code outside 200-299, so unlike the >= 400 checks
        // elsewhere a 3xx also throws here.
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        // A 2xx reply with no body caches null, so the next call fetches again.
        mBeneficiaryScreenDetailsCache = response.body();

        return mBeneficiaryScreenDetailsCache;
    }


    /**
     * Besides forcing a refetch, this makes the navigation methods fall back to the beneficiaries
     * form until the details are loaded again.
     */
    public void clearBenScreenDetailsCache() {
        mBeneficiaryScreenDetailsCache = null;
    }


    public void postBeneficiaries(InteractiveBeneficiaries beneficiaries) throws IOException {
        Response<Void> response = mApi.postBeneficiaries(
                PersistenceHelper.userInfo.getEeClId(),
                mWebsId,
                beneficiaries
        ).execute();

        if (response.code() >= 400) { // retrofit2 doesn't throw on a 40x response, it treats it as successful
            throw new HttpException(response);
        }

        // Reached only on success; dropping the list makes the next getBeneficiaries return the
        // server's updated list rather than the stale one.
        mBeneficiariesCache = null;
    }


    public List<InteractiveBeneficiaryEditable> getBeneficiaries() throws IOException {
        if (mBeneficiariesCache != null) {
            return mBeneficiariesCache;
        }

        Response<GenericListResponse<InteractiveBeneficiaryEditable>> reply = mApi.getBeneficiaries(
                        PersistenceHelper.userInfo.getEeClId(),
                        mWebsId
                ).execute();
        if (!reply.isSuccessful()) {
            throw new HttpException(reply);
        }
        GenericListResponse<InteractiveBeneficiaryEditable> response = reply.body();

        if (response == null) {
            // An empty body caches an empty immutable list, which is non-null, so it is not
            // refetched until a successful postBeneficiaries clears it.
            mBeneficiariesCache = Collections.emptyList();
        } else {
            mBeneficiariesCache = response.getCollection();
        }

        return mBeneficiariesCache;
    }


    public InteractiveConfirmation getConfirmation() throws IOException {
        if (mConfirmationCache != null) {
            return mConfirmationCache;
        }

        // Same pattern as getScreenDetails: an error reply leaves the cache null and the next call
        // retries.
        mConfirmationCache =
                mApi.getConfirmation(
                        PersistenceHelper.userInfo.getEeClId(),
                        mWebsId
                )
                        .execute()
                        .body();

        return mConfirmationCache;
    }


    public void clearConfirmationCache() {
        mConfirmationCache = null;
    }


    /**
     * The cache ignores imageUrl: once filled, later calls with a different imageUrl get the first
     * result until clean() or a new instance.
     */
    public InteractiveComplete getComplete(String imageUrl) throws IOException {
        if (mCompleteCache != null) {
            return mCompleteCache;
        }

        mCompleteCache =
                mApi.getComplete(
                        PersistenceHelper.userInfo.getEeClId(),
                        mWebsId,
                        imageUrl
                )
                        .execute()
                        .body();

        return mCompleteCache;
    }


    /**
     * Start the signing process on the server
     * @param returnUrl the URL to redirect to after signing
     * @return SigningEnvelope returned by the server
     * @throws IOException on network error
     */
    public SigningEnvelope signingStart(String returnUrl) throws IOException {
        SigningRedirectUrl url = new SigningRedirectUrl(returnUrl);
        Response<SigningEnvelope> response = mApi.signingStart(PersistenceHelper.userInfo.getEeClId(), mWebsId, url).execute();

        // A missing body counts as failure too, so a returned envelope is always non-null.
        if (response.code() >= 400 || response.body() == null) {
            throw new HttpException(response);
        }

        return response.body();
    }


    public boolean signingFinish(String envelopeId) throws IOException {
        // Nothing is cached for signing; each call posts the envelope id to the server anew.
        SigningEnvelope signingEnvelope = SigningEnvelope.initWithEnvelope(envelopeId);
        Response<SuccessPayload> response = mApi.signingFinish(PersistenceHelper.userInfo.getEeClId(), mWebsId, signingEnvelope).execute();

        if (response.code() >= 400) {
            // Error codes throw; otherwise the result is true only when a body is present and
            // reports success, and false for an empty body.
            throw new HttpException(response);
        } else return response.body() != null && response.body().isSuccess();
    }


    //
    // Screen manager methods
    // these methods return the adjacent forms and decide what type of flow to enter depending on
    // mBeneficiaryScreenDetailsCache
    //

    public Form nextFormForOptions() {
        // Skips beneficiaries only when the details are loaded and say to hide them; unloaded
        // details lead to the beneficiaries form.
        if (mBeneficiaryScreenDetailsCache != null &&
            !mBeneficiaryScreenDetailsCache.showBeneficiaries())
        {
            return new InteractiveConfirmationForm();
        }

        return new InteractiveBeneficiariesForm();
    }


    public Form prevFormForBeneficiaries() {
        return new InteractiveOptionsForm();
    }


    /**
     * Forward order is options, beneficiaries (optional), confirmation, sign, complete; each prev
     * method returns the screen before it.
     */
    public Form nextFormForBeneficiaries() {
        return new InteractiveConfirmationForm();
    }


    public Form prevFormForConfirmation() {
        // Mirrors nextFormForOptions, so going back from confirmation lands on the same screen the
        // user came forward from.
        if (mBeneficiaryScreenDetailsCache != null &&
            !mBeneficiaryScreenDetailsCache.showBeneficiaries()) {
            return new InteractiveOptionsForm();
        }

        return new InteractiveBeneficiariesForm();
    }


    public Form nextFormForConfirmation() {
        return new InteractiveSignForm();
    }


    public Form prevFormForSign() {
        return new InteractiveConfirmationForm();
    }


    public Form nextFormForSign() {
        return new InteractiveCompleteForm();
    }


    //
    // getters and setters
    //
    public String getWebsId() { return (mWebsId == null)? "" : mWebsId; }
    /**
     * Setting a new id does not reset any cache, so data loaded for the previous message is still
     * returned until clean() is called.
     */
    public void setWebsId(String mWebsId) { this.mWebsId = mWebsId; }


}
