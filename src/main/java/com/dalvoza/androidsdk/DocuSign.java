/*
 * Keeps one process-wide SDK object, built by docusignInit. Construction sets the logging mode,
 * initialises the core with telemetry and network settings, binds the domain layer and database,
 * and installs a telemetry delegate. getInstance hands that object out, or throws until an init
 * has run. Each init replaces the object with a new one that has new delegates. The constructor
 * always uses the default production servers; setEnvironment changes the core's network config in
 * place afterwards.
 */
package com.dalvoza.androidsdk;

import android.content.Context;

import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig;
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate;
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment;
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig;
import com.dalvoza.androidsdk.core.util.DSMLog;
import com.dalvoza.androidsdk.core.util.DSMMode;
import com.dalvoza.androidsdk.delegates.DSAppearanceDelegate;
import com.dalvoza.androidsdk.delegates.DSAuthenticationDelegate;
import com.dalvoza.androidsdk.delegates.DSCustomSettingsDelegate;
import com.dalvoza.androidsdk.delegates.DSEnvelopeDelegate;
import com.dalvoza.androidsdk.delegates.DSSigningDelegate;
import com.dalvoza.androidsdk.domain.DSMDomain;
import com.dalvoza.androidsdk.exceptions.DSException;
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException;
import com.dalvoza.androidsdk.util.DSMode;

/**
 * Entry point of the e-signing SDK: init() once with the integrator key, then getInstance() gives
 * the delegates (authentication, envelopes, templates, signing, telemetry, settings, appearance).
 */
public class DocuSign {
    /**
     * Replaced on every init; callers holding an older instance keep that instance's delegates.
     */
    private static DocuSign instance;

    private final Context applicationContext;
    private final String integratorKey;
    private final String oauthClientId;
    private final String clientSecret;
    private final String redirectUri;
    private boolean clearCachedData;
    /**
     * Field initialisers run before the constructor body, so the core is first configured against
     * production, and setEnvironment must be called after init to switch.
     */
    private DSEnvironment environment = DSEnvironment.PRODUCTION_ENVIRONMENT;

    private final DSAuthenticationDelegate authenticationDelegate = new DSAuthenticationDelegate();
    private final DSEnvelopeDelegate envelopeDelegate = new DSEnvelopeDelegate();
    private final DSSigningDelegate signingDelegate = new DSSigningDelegate();
    private final DSCustomSettingsDelegate customSettingsDelegate = new DSCustomSettingsDelegate();
    private final DSAppearanceDelegate appearanceDelegate = new DSAppearanceDelegate();
    private final com.dalvoza.androidsdk.delegates.DSOfflineSigningDelegate offlineSigningDelegate = new com.dalvoza.androidsdk.delegates.DSOfflineSigningDelegate();

    private DocuSign(Context context, String integratorKey, String redirectUri, String clientSecret, DSMode mode) throws DSException {
        // Prefers the application context so the long-lived singleton does not keep an Activity;
        // it falls back to the given context when that is null.
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.integratorKey = integratorKey;
        // The OAuth client id is the integrator key itself.
        this.oauthClientId = integratorKey;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        // Any mode other than PRODUCTION, null included, logs in debug mode; the same test picks
        // demo telemetry just below.
        DSMLog.INSTANCE.setMode(mode == DSMode.PRODUCTION ? DSMMode.PRODUCTION : DSMMode.DEBUG);
        DSMCore.init(applicationContext, integratorKey,
                new DSMTelemetryConfig(integratorKey, mode == DSMode.PRODUCTION
                        ? DSMTelemetryEnvironment.PRODUCTION_ENVIRONMENT : DSMTelemetryEnvironment.DEMO_ENVIRONMENT),
                new DSMNetworkConfig(environment.getAccountServerBaseUrl(), environment.getRestBaseUrl()),
                redirectUri, clientSecret, integratorKey);
        DSMDomain.getInstance().setContext(applicationContext);
        // The core's telemetry table lives in the SDK's database; the telemetry delegate uploads
        // with the logged-in user's session.
        DSMCore core = DSMCore.getInstance();
        core.setDocuSignBaseDb(com.dalvoza.androidsdk.domain.db.DocuSignSdkDb.Companion.getInstance(applicationContext));
        DSMTelemetryDelegate telemetry = new DSMTelemetryDelegate() {
            @Override
            public io.reactivex.Single<Boolean> isAccessTokenOrApiPasswordValid() {
                return com.dalvoza.androidsdk.domain.util.AuthUtils.INSTANCE.isAccessTokenOrPasswordValid();
            }
        };
        core.setTelemetryDelegate(telemetry);
        // The environment is read back from the core's telemetry config rather than recomputed
        // from mode.
        telemetry.init(applicationContext, integratorKey, core.getTelemetryConfig().getEnvironment());
    }

    /** Initialises the SDK (again) with the integrator key and the mode. */
    public static DocuSign init(Context context, String integratorKey, DSMode mode) throws DSException {
        // Redirect URI and client secret stay null in this form.
        return docusignInit(context, integratorKey, null, null, mode);
    }

    public static DocuSign docusignInit(Context context, String integratorKey, String redirectUri,
                                        String clientSecret, DSMode mode) throws DSException {
        // Only context and key are checked; a null mode passes and leads to debug logging and demo
        // telemetry.
        if (context == null || integratorKey == null) {
            throw new DSException(null, "Context and integrator key are required to initialise the SDK");
        }
        // The field is assigned only after construction succeeds, so if the constructor throws,
        // the earlier instance stays in place.
        instance = new DocuSign(context, integratorKey, redirectUri, clientSecret, mode);
        return instance;
    }

    public static DocuSign getInstance() throws DocuSignNotInitializedException {
        if (instance == null) {
            throw new DocuSignNotInitializedException("DocuSign is not initialized. Call DocuSign.init() first.");
        }
        return instance;
    }

    /** Points the SDK at other e-sign servers (account server and REST base URL). */
    public DocuSign setEnvironment(DSEnvironment environment) {
        // Besides storing the environment, this rewrites the core's shared network config, so
        // requests made after the call use the new URLs; it returns this for chaining.
        this.environment = environment;
        DSMNetworkConfig config = DSMCore.getInstance().networkConfig;
        config.setAccountServerBaseUrl(environment.getAccountServerBaseUrl());
        config.setRestBaseUrl(environment.getRestBaseUrl());
        return this;
    }

    public Context getApplicationContext() { return applicationContext; }
    public String getIntegratorKey() { return integratorKey; }
    public String getOauthClientId() { return oauthClientId; }
    public String getClientSecret() { return clientSecret; }
    public String getRedirectUri() { return redirectUri; }
    public boolean getClearCachedData() { return clearCachedData; }
    public void setClearCachedData(boolean clearCachedData) { this.clearCachedData = clearCachedData; }

    /** Whether the SDK's screens may be captured (screenshots, recents thumbnails). */
    public void allowScreenCapture(boolean allow) {
        // Stored through DSISharedPreferences, not in a field of this object.
        new com.dalvoza.androidsdk.core.util.DSISharedPreferences(applicationContext).setAllowScreenCapture(allow);
    }

    public DSAuthenticationDelegate getAuthenticationDelegate() { return authenticationDelegate; }
    public DSEnvelopeDelegate getEnvelopeDelegate() { return envelopeDelegate; }
    public DSSigningDelegate getSigningDelegate() { return signingDelegate; }
    public DSCustomSettingsDelegate getCustomSettingsDelegate() { return customSettingsDelegate; }
    public DSAppearanceDelegate getAppearanceDelegate() { return appearanceDelegate; }
    public com.dalvoza.androidsdk.delegates.DSOfflineSigningDelegate getOfflineSigningDelegate() { return offlineSigningDelegate; }
    /**
     * Unlike the other delegate getters, this one reads the core each time and returns whatever
     * delegate the core holds, which the constructor set.
     */
    public DSMTelemetryDelegate getTelemetryDelegate() { return DSMCore.getInstance().telemetryDelegate; }
}
