package com.dalvoza.androidsdk.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.domain.models.SigningApiSigningError
import com.dalvoza.androidsdk.domain.rest.service.SigningService
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.dalvoza.androidsdk.ui.viewmodels.OnlineSigningFragmentViewModel

/**
 * Shows the signing page of an envelope in a web view. The page talks to the app through the
 * DSSigningApplication bridge (connected by [OnlineSigningFragmentViewModel.connectSigningEventInterface]);
 * its messages, and the event of the signing return URL, go to the hosting activity
 * ([OnlineSigningApiFragment.IOnlineSigningApiFragment]).
 */
internal class OnlineSigningFragment : OnlineSigningApiFragment() {

    lateinit var viewModel: OnlineSigningFragmentViewModel
    private var callback: IOnlineSigningApiFragment? = null
    private lateinit var progressBar: ProgressBar
    private var renderStart = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? IOnlineSigningApiFragment
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ds_online_signing_fragment, container, false)
        progressBar = view.findViewById(R.id.ds_online_signing_progress_bar)
        val webView: WebView = view.findViewById(R.id.ds_online_signing_web_view)
        viewModel = ViewModelProvider(this)[OnlineSigningFragmentViewModel::class.java]
        viewModel.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        setWebViewClient(webView)
        setWebChromeClient(webView)
        webView.addJavascriptInterface(SigningInterface(this), SIGNING_INTERFACE)
        webView.addJavascriptInterface(PrintInterface(this), PRINT_INTERFACE)
        renderStart = System.currentTimeMillis()
        // The page is asked for the signing API version and the signer's language; captive
        // sessions are marked in-session (and branded when the app enabled it).
        requireArguments().getString(PARAM_URL)?.let { url ->
            val captive = requireArguments().getBoolean(PARAM_CAPTIVE)
            webView.loadUrl(
                when {
                    captive && DSISharedPreferences(requireContext()).getEnableBrandingInCaptiveSigning() ->
                        viewModel.getCaptiveSigningUrlWithBranding(url)
                    captive -> viewModel.getCaptiveSigningUrl(url)
                    else -> viewModel.getLocalizedSigningUrl(url)
                }
            )
        }
        return view
    }

    override fun retrieveProgressBar(): ProgressBar = progressBar

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        viewModel.connectSigningEventInterface()
        viewModel.connectPrintInterface(view)
    }

    /**
     * The signing page ends by loading the return URL with an event parameter; that event ends
     * the session instead of the page being shown.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val event = eventOf(url) ?: return super.shouldOverrideUrlLoading(view, url)
        val callback = callback ?: return true
        when (event) {
            EVENT_SIGNING_COMPLETE -> callback.signingFinished()
            EVENT_CANCEL -> callback.signingCanceled()
            EVENT_DECLINE -> callback.signingDeclined()
            else -> callback.finishSigningWithError(url)
        }
        return true
    }

    /** Handles a message the signing page sent through the bridge (on the main thread). */
    fun onSigningMessage(id: String?, data: String?) {
        val callback = callback ?: return
        DSMLog.d(TAG, "signing message: $id")
        when (id) {
            MESSAGE_READY -> {
                viewModel.isInteractable = true
                callback.cacheSigningRenderTelemetryEvent(System.currentTimeMillis() - renderStart)
                callback.updateMenuOptions()
            }
            MESSAGE_CAN_DECLINE -> callback.signingCanDeclineChanged(data.toBoolean())
            MESSAGE_ADOPT_SIGNATURE -> viewModel.getCurrentSignatureTabDetails(
                object : OnlineSigningFragmentViewModel.SigningValueCallback<com.dalvoza.androidsdk.domain.models.SigningApiAdoptSignatureTabDetails?> {
                    override fun onReceiveValue(value: com.dalvoza.androidsdk.domain.models.SigningApiAdoptSignatureTabDetails?) {
                        if (value != null) this@OnlineSigningFragment.callback?.signingAdoptSignatureOrInitials(this@OnlineSigningFragment, value)
                    }
                })
            MESSAGE_SIGNATURE_ADOPTED -> callback.signingSignatureOrInitialsAdopted()
            MESSAGE_CONSUMER_DISCLOSURE -> viewModel.getConsumerDisclosure(
                object : OnlineSigningFragmentViewModel.SigningValueCallback<com.dalvoza.androidsdk.domain.models.SigningApiConsumerDisclosure?> {
                    override fun onReceiveValue(value: com.dalvoza.androidsdk.domain.models.SigningApiConsumerDisclosure?) {
                        if (value != null) this@OnlineSigningFragment.callback?.signingConsumerDisclosureConsentRequested(this@OnlineSigningFragment, value)
                    }
                })
            MESSAGE_DECLINE_REQUESTED -> callback.signingDeclineRequested(
                UIUtils.parseJsonResponse(data, SigningApiDeclineOptions::class.java) ?: SigningApiDeclineOptions()
            )
            MESSAGE_FORM_FIELDS -> callback.signingFoundFormFields(this)
            MESSAGE_IN_PERSON_EMAIL -> callback.signingInPersonSignerEmailRequested(this)
            MESSAGE_ACCESS_CODE_FAILED -> callback.signingFailedAccessCode()
            MESSAGE_FINISHED -> callback.signingFinished()
            MESSAGE_CANCELED -> callback.signingCanceled()
            MESSAGE_DECLINED -> callback.signingDeclined()
            MESSAGE_ERROR -> {
                val error = UIUtils.parseJsonResponse(data, SigningApiSigningError::class.java)
                if (error?.reload == true) callback.restartSigning(this)
                else callback.finishSigningWithError(error?.redirectUrl ?: error?.errorMessage ?: "")
            }
        }
    }

    /** The bridge the signing page calls (window.DSSigningApplication.receiveMessage(id, data)). */
    class SigningInterface(private val fragment: OnlineSigningFragment) {
        @JavascriptInterface
        fun receiveMessage(id: String?, data: String?) {
            Handler(Looper.getMainLooper()).post { fragment.onSigningMessage(id, data) }
        }
    }

    /** The page's window.print and self.close, redirected to the app (see connectPrintInterface). */
    class PrintInterface(val fragment: OnlineSigningFragment) {
        @JavascriptInterface
        fun receiveMessage(message: String?) {
            Handler(Looper.getMainLooper()).post { handlePrintMessage(message, this) }
        }

        companion object {
            /** print prints the signing page with the system print service; close leaves signing. */
            @JvmStatic
            fun handlePrintMessage(message: String?, printInterface: PrintInterface) {
                val fragment = printInterface.fragment
                val context = fragment.context ?: return
                when (message) {
                    "print" -> fragment.viewModel.webView?.let { webView ->
                        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                        printManager.print(TAG, webView.createPrintDocumentAdapter(TAG), null)
                    }
                    "close" -> fragment.callback?.signingCanceled()
                }
            }
        }
    }

    companion object {
        const val TAG = "OnlineSigningFragment"
        private const val PARAM_URL = "$TAG.url"
        private const val PARAM_CAPTIVE = "$TAG.captive"
        private const val SIGNING_INTERFACE = "DSSigningApplication"
        private const val PRINT_INTERFACE = "DSSigningApplicationPrint"

        const val EVENT_SIGNING_COMPLETE = "signing_complete"
        const val EVENT_CANCEL = "cancel"
        const val EVENT_DECLINE = "decline"

        const val MESSAGE_READY = "ready"
        const val MESSAGE_CAN_DECLINE = "canDeclineChanged"
        const val MESSAGE_ADOPT_SIGNATURE = "adoptSignatureOrInitials"
        const val MESSAGE_SIGNATURE_ADOPTED = "signatureOrInitialsAdopted"
        const val MESSAGE_CONSUMER_DISCLOSURE = "consumerDisclosureConsentRequested"
        const val MESSAGE_DECLINE_REQUESTED = "declineRequested"
        const val MESSAGE_FORM_FIELDS = "foundFormFields"
        const val MESSAGE_IN_PERSON_EMAIL = "inPersonSignerEmailRequested"
        const val MESSAGE_ACCESS_CODE_FAILED = "failedAccessCode"
        const val MESSAGE_FINISHED = "finished"
        const val MESSAGE_CANCELED = "canceled"
        const val MESSAGE_DECLINED = "declined"
        const val MESSAGE_ERROR = "signingError"

        fun newInstance(url: String, captive: Boolean): OnlineSigningFragment = OnlineSigningFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_URL, url)
                putBoolean(PARAM_CAPTIVE, captive)
            }
        }

        /**
         * The event of a signing return URL (SigningService.SIGNING_RETURN_URL or the host's own
         * return URL of a captive session), or null for any other page.
         */
        fun eventOf(url: String): String? {
            val uri = Uri.parse(url)
            if (uri.isOpaque) return null
            val event = uri.getQueryParameter("event") ?: return null
            return if (url.startsWith(SigningService.SIGNING_RETURN_URL) ||
                event in listOf(EVENT_SIGNING_COMPLETE, EVENT_CANCEL, EVENT_DECLINE)) event else null
        }
    }
}
