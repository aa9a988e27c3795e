/*
 * Every caller shares the one instance, so each slot here is process-wide. A value stays until its
 * setter runs again; nothing in this class clears it, and a setter given null empties the slot.
 * The context and the database are linked: getDocusignDb opens the database from the stored
 * context the first time it is needed, so setContext must run before any call that expects a
 * database back, and the opened handle is reused from then on.
 */
package com.dalvoza.androidsdk.domain;

import com.dalvoza.androidsdk.exceptions.DSException;
import android.content.Context;

import com.dalvoza.androidsdk.dsmodels.DSAppearance;
import com.dalvoza.androidsdk.domain.db.DocuSignSdkDb;
import com.dalvoza.androidsdk.domain.listeners.OnlineSignListener;
import com.dalvoza.androidsdk.domain.listeners.UseOfflineEnvelopeListener;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener;
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener;
import com.dalvoza.androidsdk.listeners.DSDrawListener;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener;
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener;
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener;
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener;

/**
 * The SDK's domain state shared between its delegates and activities: the database, the envelope
 * being signed online and the listeners of the flows in progress.
 */
public class DSMDomain {
    /** The one instance; getInstance() returns it too. */
    public static final DSMDomain instance = new DSMDomain();

    /**
     * In this class the context is used only to open the database in getDocusignDb.
     */
    private Context context;
    private DocuSignSdkDb docusignDb;
    private DSAppearance appearance;
    /**
     * Only one envelope is held; setting another replaces it.
     */
    private DSEnvelope onlineEnvelope;
    /**
     * Each listener slot holds a single listener, so a second flow of the same kind that sets its
     * listener replaces the first one's, and each getter returns null until its setter is called.
     */
    private DSAuthenticationListener authenticationListener;
    private DSAuthenticationListener proxyAuthenticationListener;
    private DSCaptiveSigningListener captiveSigningListener;
    private OnlineSignListener onlineSignListener;
    private DSOfflineSigningListener offlineSigningListener;
    private DSOfflineSigningWithPhotoListener offlineSigningWithPhotoListener;
    private UseOfflineEnvelopeListener useOfflineEnvelopeListener;
    private DSOnlineUseTemplateListener onlineUseTemplateListener;
    private DSOfflineUseTemplateListener offlineUseTemplateListener;
    private DSOfflineUseTemplateWithPhotoListener offlineUseTemplateWithPhotoListener;
    private DSDrawListener drawListener;

    /**
     * Returns the same object as the public instance field, which is created when the class is
     * initialized.
     */
    public static DSMDomain getInstance() { return instance; }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }

    /** The SDK database, opened on first use once the SDK has a context. */
    public DocuSignSdkDb getDocusignDb() throws DSException {
        // Without a context nothing is opened and null is returned, but the next call tries again,
        // so a context set later still works. Once opened, a later setContext does not reopen the
        // database.
        if (docusignDb == null && context != null) {
            docusignDb = DocuSignSdkDb.Companion.getInstance(context);
        }
        return docusignDb;
    }

    public DSAppearance getAppearance() { return appearance; }
    public void setAppearance(DSAppearance appearance) { this.appearance = appearance; }
    public DSEnvelope getOnlineEnvelope() { return onlineEnvelope; }
    public void setOnlineEnvelope(DSEnvelope onlineEnvelope) { this.onlineEnvelope = onlineEnvelope; }
    public DSAuthenticationListener getAuthenticationListener() { return authenticationListener; }
    public void setAuthenticationListener(DSAuthenticationListener l) { this.authenticationListener = l; }
    public DSAuthenticationListener getProxyAuthenticationListener() { return proxyAuthenticationListener; }
    public void setProxyAuthenticationListener(DSAuthenticationListener l) { this.proxyAuthenticationListener = l; }
    public DSCaptiveSigningListener getCaptiveSigningListener() { return captiveSigningListener; }
    public void setCaptiveSigningListener(DSCaptiveSigningListener l) { this.captiveSigningListener = l; }
    public OnlineSignListener getOnlineSignListener() { return onlineSignListener; }
    public void setOnlineSignListener(OnlineSignListener l) { this.onlineSignListener = l; }
    public DSOfflineSigningListener getOfflineSigningListener() { return offlineSigningListener; }
    public void setOfflineSigningListener(DSOfflineSigningListener l) { this.offlineSigningListener = l; }
    public DSOfflineSigningWithPhotoListener getOfflineSigningWithPhotoListener() { return offlineSigningWithPhotoListener; }
    public void setOfflineSigningWithPhotoListener(DSOfflineSigningWithPhotoListener l) { this.offlineSigningWithPhotoListener = l; }
    public UseOfflineEnvelopeListener getUseOfflineEnvelopeListener() { return useOfflineEnvelopeListener; }
    public void setUseOfflineEnvelopeListener(UseOfflineEnvelopeListener l) { this.useOfflineEnvelopeListener = l; }
    public DSOnlineUseTemplateListener getOnlineUseTemplateListener() { return onlineUseTemplateListener; }
    public void setOnlineUseTemplateListener(DSOnlineUseTemplateListener l) { this.onlineUseTemplateListener = l; }
    public DSOfflineUseTemplateListener getOfflineUseTemplateListener() { return offlineUseTemplateListener; }
    public void setOfflineUseTemplateListener(DSOfflineUseTemplateListener l) { this.offlineUseTemplateListener = l; }
    public DSOfflineUseTemplateWithPhotoListener getOfflineUseTemplateWithPhotoListener() { return offlineUseTemplateWithPhotoListener; }
    public void setOfflineUseTemplateWithPhotoListener(DSOfflineUseTemplateWithPhotoListener l) { this.offlineUseTemplateWithPhotoListener = l; }
    public DSDrawListener getDrawListener() { return drawListener; }
    public void setDrawListener(DSDrawListener l) { this.drawListener = l; }
}
