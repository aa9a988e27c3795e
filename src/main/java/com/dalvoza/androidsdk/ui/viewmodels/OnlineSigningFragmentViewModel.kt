package com.dalvoza.androidsdk.ui.viewmodels

import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.models.SigningApiAdoptSignatureTabDetails
import com.dalvoza.androidsdk.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineRequest
import com.dalvoza.androidsdk.domain.models.SigningApiFinish
import com.dalvoza.androidsdk.domain.models.SigningApiGeoLocation
import com.dalvoza.androidsdk.dsmodels.DSLanguage
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment
import com.dalvoza.androidsdk.ui.listeners.IBooleanCallback
import com.dalvoza.androidsdk.ui.util.UIUtils
import org.apache.commons.text.StringEscapeUtils
import java.util.Locale

/**
 * Drives the signing page in webView through its DSSigning JavaScript object. Every call is either
 * fire-and-forget or answers later on a callback.
 */
class OnlineSigningFragmentViewModel : ViewModel() {

    var webView: WebView? = null
    /**
     * Gates every evaluateSigningApiMethod call. While false, those calls are dropped and their
     * callbacks never run.
     */
    var isInteractable: Boolean = false
    var downloadReceiverRegistered: Boolean = false
    var isSigningErrorDialogDisplayed: Boolean = false
    var faxPending: Boolean = false

    fun acceptConsumerDisclosure() =
        evaluateSigningApiMethod("setConsumerDisclosureAccepted(true)", null)

    fun adoptInitials(initialsImageId: String) =
        evaluateSigningApiMethod("adoptSignature({ initialsGuid: '${initialsImageId}' })", null)

    fun adoptSignature(signatureImageId: String) =
        evaluateSigningApiMethod("adoptSignature({ signatureGuid: '${signatureImageId}' })", null)

    fun adoptSignatureOrInitials(base64Image: String, draw: Boolean) {
        val method = if (draw) "draw" else "upload-external-app"
        evaluateSigningApiMethod("adoptSignature({ imageData: '${base64Image}', method: '${method}' })", null)
    }

    fun applyFormFields(apply: Boolean) =
        evaluateSigningApiMethod("applyFormFields($apply)", null)

    fun autoNavigate() =
        evaluateSigningApiMethod("autoNavigate()", null)

    fun cancelAdoptSignatureOrInitials() =
        evaluateSigningApiMethod("adoptSignature()", null);

    fun cancelSigning() =
        evaluateSigningApiMethod("exit()", null)

    /**
     * Uses the webView argument, not the property, so this runs even before the property is set
     * and ignores isInteractable.
     */
    fun connectPrintInterface(webView: WebView) {
        // Redirects the page's print and close requests to the native DSSigningApplicationPrint
        // bridge instead of the WebView defaults.
        webView.evaluateJavascript(PRINT_INTERFACE_CONNECT, null)
        webView.evaluateJavascript(PRINT_INTERFACE_CLOSE, null)
    }

    fun connectSigningEventInterface() {
        // init runs only after the page reports that window.DSSigning exists. toBoolean is true
        // only for the text "true", so an undefined result skips init.
        evaluateJavascript(SIGNING_INTERFACE_CONNECT_CHECK) { result ->
            if (result.toBoolean()) {
                evaluateJavascript(String.format(SIGNING_INTERFACE_CONNECT, DS_SIGNING), null)
            }
        }
    }

    fun declineSigning(reason: String?, includeCompletedDocuments: Boolean) {
        val declineRequest = SigningApiDeclineRequest(reason, includeCompletedDocuments)
        // Gson writes the request as JSON, which is also a valid JavaScript object literal, so the
        // reason text arrives quoted and escaped.
        evaluateSigningApiMethod(String.format("decline(%s)", DSMUtils.getGson().toJson(declineRequest)), null)
    }

    fun evaluateBooleanSigningApiMethod(method: String, callback: IBooleanCallback) {
        evaluateSigningApiMethod(method) { result ->
            if (result.toBoolean()) callback.onTrue() else callback.onFalse()
        }
    }

    /**
     * When webView is null nothing runs and the callback is never invoked.
     */
    fun evaluateJavascript(javascript: String, callback: ValueCallback<String>?) {
        DSMLog.v(OnlineSigningFragment.TAG, "evaluateJS: $javascript")
        webView?.evaluateJavascript(javascript, callback)
    }

    fun evaluateSigningApiMethod(method: String, callback: ValueCallback<String>?) {
        // Prefixes the object name, so "finish()" becomes "DSSigning.finish()".
        if (isInteractable) evaluateJavascript(String.format("%s.%s", DS_SIGNING, method), callback)
    }

    fun finishSigning(finishedCallback: SigningValueCallback<Boolean>) {
        evaluateSigningApiMethod("finish()") { result ->
            val finish = UIUtils.parseJsonResponse(result, SigningApiFinish::class.java)
            // A response that fails to parse counts as not finished.
            finishedCallback.onReceiveValue(finish != null && finish.finished)
        }
    }

    fun getCaptiveSigningUrl(webViewUrl: String): String {
        val languageCode =
            DSISharedPreferences(DSMCore.getInstance().context).getLanguageCode()
        // The stored language is used only if it matches a DSLanguage; otherwise the device
        // language applies.
        val language = DSLanguage.values().filter { it.languageCode == languageCode }.firstOrNull()
        var localeCode = language?.languageCode ?: Locale.getDefault().language
        // Chinese locale codes with a script suffix are reduced to language and country
        if (localeCode == "zh_TW_#Hant") {
            localeCode = "zh_TW"
        } else if (localeCode == "zh_CN_#Hans") {
            localeCode = "zh_CN"
        }
        // Appends with '&', so webViewUrl must already have a query string. replace changes every
        // case-sensitive "Member". For example, "...?x=1" becomes
        // "...?x=1&version=1&insession=1&locale=en".
        return String.format(
            "%s&version=%d&insession=1&locale=%s",
            webViewUrl.replace("Member", "signing"),
            DS_SIGNING_API_VERSION,
            localeCode
        )
    }

    fun getCaptiveSigningUrlWithBranding(webViewUrl: String): String {
        // Adds the branding parameter after all captive-signing parameters.
        return String.format(
            "%s&t_dss=%s",
            getCaptiveSigningUrl(webViewUrl),
            "%7B%22SIGN_27572_EmbeddedBrandRedirectUrl%22%3Atrue%7D"
        )
    }

    fun getConsumerDisclosure(disclosureCallback: SigningValueCallback<SigningApiConsumerDisclosure?>) {
        evaluateSigningApiMethod("getConsumerDisclosure()") { result ->
            disclosureCallback.onReceiveValue(
                UIUtils.parseJsonResponse(result, SigningApiConsumerDisclosure::class.java)
            )
        }
    }

    fun getCurrentSignatureTabDetails(signatureTabCallback: SigningValueCallback<SigningApiAdoptSignatureTabDetails?>) {
        evaluateSigningApiMethod("getAdoptSignatureTabDetails()") { result ->
            signatureTabCallback.onReceiveValue(
                UIUtils.parseJsonResponse(result, SigningApiAdoptSignatureTabDetails::class.java)
            )
        }
    }

    fun getLocalizedSigningUrl(webViewUrl: String): String {
        val languageCode =
            DSISharedPreferences(DSMCore.getInstance().context).getLanguageCode()
        val language = DSLanguage.values().filter { it.languageCode == languageCode }.firstOrNull()
        var localeCode = language?.languageCode ?: Locale.getDefault().language
        // Chinese locale codes with a script suffix are reduced to language and country
        if (localeCode == "zh_TW_#Hant") {
            localeCode = "zh_TW"
        } else if (localeCode == "zh_CN_#Hans") {
            localeCode = "zh_CN"
        }
        // Same as the captive URL, but sends platform=android instead of insession=1.
        return String.format(
            "%s&platform=android&version=%d&locale=%s",
            webViewUrl.replace("Member", "signing"),
            DS_SIGNING_API_VERSION,
            localeCode
        )
    }

    fun getPageCount(pageCountCallback: SigningValueCallback<Int>) {
        evaluateSigningApiMethod("getPageCount()") { result ->
            if (result != null && !result.equals("null", ignoreCase = true)) {
                pageCountCallback.onReceiveValue(result.toInt())
            } else {
                pageCountCallback.onReceiveValue(0)
            }
        }
    }

    fun getUiVersion(apiVersionCallback: SigningValueCallback<Int>) {
        evaluateSigningApiMethod("getUiVersion()") { result ->
            apiVersionCallback.onReceiveValue(result!!.replace("\"", "").toInt())
        }
    }

    val isDeclineToSignOnlineSigningOptionVisible: Boolean
        get() = DSISharedPreferences(DSMCore.getInstance().context).isDeclineToSignOnlineSigningOptionVisible()

    fun isFreeform(freeformCallback: SigningValueCallback<Boolean>) {
        // Not gated by isInteractable. This check can run before the signing API is ready.
        evaluateJavascript(String.format(IS_FREEFORM_CHECK, DS_SIGNING)) { value ->
            freeformCallback.onReceiveValue(value.toBoolean())
        }
    }

    fun keepSessionAlive() =
        evaluateSigningApiMethod("continueSigning()", null)

    fun setGeoLocation(geoLocation: SigningApiGeoLocation) =
        evaluateSigningApiMethod(String.format("setGeoLocation(%s)", DSMUtils.getGson().toJson(geoLocation)), null)

    fun setInPersonSignerEmail(email: String?) =
        evaluateSigningApiMethod("setInPersonSignerEmail('${StringEscapeUtils.ESCAPE_ECMASCRIPT.translate(email)}')", null)

    interface SigningValueCallback<T> {
        fun onReceiveValue(value: T)
    }

    companion object {
        private const val TAG = "OnlineSigningFragmentViewModel"

        /**
         * These flags are written into the init script as JavaScript true, turning off the page's
         * own dialogs.
         */
        private const val SUPPRESS_ADVANCED_PAYMENTS_DIALOG = true
        private const val SUPPRESS_APPLY_DIGITAL_CERT_DIALOG = true
        private const val SUPPRESS_CC_RECIPIENTS_DIALOG = true
        private const val SUPPRESS_COMMENTS = true
        private const val SUPPRESS_SESSION_ENDING_DIALOG = true
        private const val SUPPRESS_SIGNING_ERROR_DIALOG = true

        private const val DS_SIGNING = "DSSigning"
        private const val DS_SIGNING_API_VERSION = 1

        private const val PRINT_INTERFACE_CONNECT = "window.print = function() { DSSigningApplicationPrint.receiveMessage('print'); }"
        private const val PRINT_INTERFACE_CLOSE = "self.close = function() { DSSigningApplicationPrint.receiveMessage('close');}"
        private const val SIGNING_INTERFACE_CONNECT_CHECK = "window.$DS_SIGNING != null"
        private const val SIGNING_INTERFACE_CONNECT = "$DS_SIGNING.init({" +
                "    sendMessage: function(id, data) {" +
                "        var filteredData = data instanceof Object ? JSON.stringify(data) : data;" +
                "        DSSigningApplication.receiveMessage(id, filteredData);" +
                "    }," +
                "    suppress:{" +
                "        addCCRecipientsDialog: $SUPPRESS_CC_RECIPIENTS_DIALOG," +
                "        advancedPaymentDialog: $SUPPRESS_ADVANCED_PAYMENTS_DIALOG," +
                "        applyDigitalCertificateDialog: $SUPPRESS_APPLY_DIGITAL_CERT_DIALOG," +
                "        comments: $SUPPRESS_COMMENTS," +
                "        sessionAboutToEndDialog: $SUPPRESS_SESSION_ENDING_DIALOG," +
                "        signingErrorDialog: $SUPPRESS_SIGNING_ERROR_DIALOG" +
                "    }" +
                "});"

        /**
         * %1$s is filled twice with DSSigning. isFreeform is called only if it exists on the
         * object.
         */
        private const val IS_FREEFORM_CHECK = "GetE('ddFreeform') != null || (%1\$s.isFreeform && %1\$s.isFreeform())"
    }
}
