/*
 * Runs an OAuth authorization-code sign-in inside a WebView. onCreate checks that a client ID and
 * a redirect URI are configured, builds the authorization URL on the account server, and loads it
 * with cookies cleared. shouldOverrideUrlLoading catches the redirect, and getAuthCode pulls the
 * code from its query or fragment. The code goes to the view model's fetchAuthToken, and the view
 * model's LiveData drives handleLiveDataStatus. That handler reports success or failure to the
 * proxy listener and finishes the activity. For a different-account error it instead shows a
 * confirmation dialog. viewModel.isDialogShown keeps that dialog from being shown twice, and the
 * dialog's buttons either clear cached data or clear cookies and cancel.
 */
package com.dalvoza.androidsdk.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import portal.aqua.rest.ApiClient
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.LoginActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory

import java.util.Locale

internal class LoginActivity : DSWebActivity(), DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface {

    companion object {
        private val TAG = LoginActivity::class.java.simpleName

        internal const val AUTHENTICATION_PARAM_VALUE_CODE = "code"
        /**
         * Both space-separated values are passed to appendQueryParameter, which percent-encodes
         * the spaces.
         */
        internal const val AUTHENTICATION_PARAM_VALUE_UI_FLAVORS = "no_footer no_cancellation no_sign_up no_advertisement"
        internal const val AUTHENTICATION_PARAM_VALUE_SCOPE = "signature extended"
        internal const val AUTHENTICATION_PARAM_KEY_RESPONSE_TYPE = "response_type"
        internal const val AUTHENTICATION_PARAM_KEY_CLIENT_ID = "client_id"
        internal const val AUTHENTICATION_PARAM_KEY_REDIRECT_URI = "redirect_uri"
        internal const val AUTHENTICATION_PARAM_KEY_UI_LOCALES = "ui_locales"
        internal const val AUTHENTICATION_PARAM_KEY_UI_FLAVORS = "ui_flavors"
        internal const val AUTHENTICATION_PARAM_KEY_SCOPE = "scope"
        internal const val AUTHENTICATION_PARAM_KEY_LOGIN_HINT = "login_hint"
        internal const val AUTHENTICATION_LOGIN_PATH = "oauth/auth"

        internal const val EXTRA_PARAM_EMAIL = "email"
        internal const val EXTRA_PRAM_USER_ACCOUNT_ID = "userAccountID"
        /**
         * Lives in the companion, so it is shared by every instance. onCreate overwrites it from
         * the intent, and shouldOverrideUrlLoading passes it to fetchAuthToken.
         */
        var userAccountId: String? = null
        /**
         * Reported to the listener when the redirect URL carries no code parameter or an empty
         * one.
         */
        internal const val ERROR_AUTHENTICATION_CODE_NULL_EMPTY = "Auth code is null or empty"

        /**
         * Passed to the dialog as PARAM_SPECIFIC_TAG. The confirmation callbacks below ignore the
         * tag they receive.
         */
        private const val DIALOG_DELETE_CACHED_DATA_TAG = "DeleteCachedDataTag"
        /**
         * Handles LiveData data from [LoginActivityViewModel.getUserInfoLiveDataWrapper], this covers all scenarios
         * of LiveData status
         * If [DSMLiveDataWrapper.getStatus] == LOADING - Currently does nothing
         * If [DSMLiveDataWrapper.getStatus] == ERROR - Shows the different account dialog or reports the error
         * through the DSAuthenticationListener
         * @param activity -> [LoginActivity]
         * @param wrapper -> [DSMLiveDataWrapper<DSUser, DSAuthenticationException>]
         */
        private fun handleLiveDataStatus(activity: LoginActivity, wrapper: DSMLiveDataWrapper<DSUser, DSAuthenticationException>) {
            when (wrapper.status) {
                ResourceStatus.LOADING -> {
                    // nothing to do while loading
                }
                // Whether or not data arrived, the activity finishes here with the RESULT_OK set
                // in onCreate still in place.
                ResourceStatus.SUCCESS -> {
                    if (wrapper.data != null) {
                        /*
                        Callback back to signature library host app with User data
                         */
                        activity.proxyAuthenticationListener?.onSuccess(wrapper.data!!)
                    } else {
                        DSMLog.e(TAG, "LiveData status success, but error loading data")
                    }
                    activity.finish()
                }
                ResourceStatus.ERROR -> {
                    if (wrapper.exception != null) {
                        val exception = wrapper.exception
                        // The message must match exactly, ignoring case. A null message makes
                        // equals return false, so the error is reported normally.
                        if (exception?.message.equals("Logged in with different account", ignoreCase = true)) {
                            // isDialogShown lives in the ViewModel, which survives configuration
                            // changes. When LiveData re-delivers the same ERROR to the new
                            // observer after a rotation, this flag stops a second dialog from
                            // opening.
                            if (!activity.viewModel.isDialogShown) {
                                activity.displayDialog()
                            }
                            // Returns without calling the listener or finishing. The activity
                            // stays open until the user answers the dialog.
                            return
                        }
                        /*
                        Callback back to signature library host app with exception
                         */
                        activity.proxyAuthenticationListener?.onError(wrapper.exception!!)
                    } else {
                        /*
                        Callback back to signature library host app with exception
                         */
                        activity.proxyAuthenticationListener?.onError(DSAuthenticationException("Error loading exception from LiveData"))
                    }
                    // Replaces the RESULT_OK set in onCreate, so the caller sees a cancel for
                    // every error except the different-account case.
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
            }
        }
    }

    private lateinit var progressBar : ProgressBar
    /**
     * Copied from DSMDomain in onCreate. When it is null, the success and error callbacks are
     * skipped through the safe calls.
     */
    private var proxyAuthenticationListener : DSAuthenticationListener? = null
    private lateinit var viewModel: LoginActivityViewModel

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, ViewModelFactory()).get(LoginActivityViewModel::class.java)

        proxyAuthenticationListener = DSMDomain.instance.proxyAuthenticationListener

        setContentView(R.layout.ds_login_activity)

        // Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        toolbarTitle.text = this.resources.getString(R.string.ds_login_text)

        // Branding
        BrandingUtils.applyCustomAppearance(
            dsAppearance = DSMCore.instance.appearance
            , windowPointer = window
            , toolbar = toolbar
            , logoPointer = findViewById(R.id.toolbar_logo)
            , toolbarTextPointer = toolbarTitle
            , toolbarSubTextPointer = findViewById(R.id.toolbar_sub_title)
        )

        // Login to ESign account using WebView
        val oauthClientId = DSMCore.instance.oauthClientId
        // For each value the check is true when the value is null or empty. A null gives null !=
        // false, which is true; "" gives true != false, which is true; "abc" gives false != false,
        // which is false.
        if (oauthClientId?.isEmpty() != false || DSMCore.instance.redirectUri?.isEmpty() != false) {
            // Instead of throwing an exception let the host app deal with the error
            val exception = DSAuthenticationException("Client ID and Redirect URI cannot be null.")
            DSMLog.e(TAG, "Cannot start login activity without client id and redirect URI", exception)
            proxyAuthenticationListener?.onError(exception)
            setResult(Activity.RESULT_CANCELED)
            finish()
            // Returns before progressBar is assigned and before any page loads, so nothing on this
            // path may touch the lateinit bar.
            return
        }

        progressBar = findViewById(R.id.ds_login_progress_bar)
        val loginHint = intent.getStringExtra(EXTRA_PARAM_EMAIL)
        userAccountId = intent.getStringExtra(EXTRA_PRAM_USER_ACCOUNT_ID)

        val webView: WebView = findViewById(R.id.ds_login_webview)
        // setWebViewClient copies file access flags from preferences. The allowFileAccess = false
        // line below must come after this call to override that value; allowFileAccessFromFileURLs
        // still follows the preference.
        setWebViewClient(webView)
        setWebChromeClient(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = false
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Clear any cookies when loading the sign in page, system WebView retains cookies
        DSMUtils.clearWebViewCookies()

        // Load the login page from the account server
        val uriBuilder = Uri.parse(ApiClient.url(DSMCore.instance.networkConfig.accountServerBaseUrl))
            .buildUpon()
            .path(AUTHENTICATION_LOGIN_PATH)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_CLIENT_ID, DSMCore.instance.oauthClientId)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_RESPONSE_TYPE, AUTHENTICATION_PARAM_VALUE_CODE)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_REDIRECT_URI, DSMCore.instance.redirectUri)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_UI_LOCALES, Locale.getDefault().toString())
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_UI_FLAVORS,
                AUTHENTICATION_PARAM_VALUE_UI_FLAVORS)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_SCOPE, AUTHENTICATION_PARAM_VALUE_SCOPE)

        // TextUtils.isEmpty is true for both null and "", so login_hint is left out in either
        // case.
        if (!TextUtils.isEmpty(loginHint))
            uriBuilder.appendQueryParameter(AUTHENTICATION_PARAM_KEY_LOGIN_HINT, loginHint)

        webView.loadUrl(uriBuilder.build().toString())

        // Set up front as the default result. Every failure path below overwrites it with
        // RESULT_CANCELED before finishing.
        setResult(Activity.RESULT_OK)
        // The observer is bound to this activity's lifecycle. The handler lives in the companion
        // and receives the activity explicitly.
        viewModel.userInfoLiveDataWrapper.observe(this) { liveDataResource ->
            handleLiveDataStatus(this, liveDataResource)
        }
    }

    /**
     * Sets the flag only after show, and handleLiveDataStatus checks it before calling here.
     */
    private fun displayDialog() {
        val extras = Bundle().apply {
            putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG,
                DIALOG_DELETE_CACHED_DATA_TAG)
            putString(DSMGenericConfirmationDialogFragment.PARAM_TITLE,
                getString(R.string.ds_logging_to_different_account))
            putString(DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
                getString(R.string.ds_switching_to_different_account_message))
            putString(DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
                getString(R.string.ds_login))
            putString(DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA,
                getString(android.R.string.cancel))
        }
        val dialog =
            DSMGenericConfirmationDialogFragment.newInstance(extras)
        dialog.show(supportFragmentManager)
        viewModel.isDialogShown = true
    }

    /**
     * Resets the flag and clears cookies, then cancels through onBackPressed. The listener gets no
     * callback on this path.
     */
    private fun dismissDialogAndClearCookies() {
        viewModel.isDialogShown = false
        DSMUtils.clearWebViewCookies()
        onBackPressed()
    }

    /**
     * Resets the flag before handing the authenticated user to the view model, which clears the
     * cached data.
     */
    override fun genericConfirmationPositiveAction(specificTag: String?) {
        // If user logs in to different account clear existing cached ES data
        viewModel.isDialogShown = false
        viewModel.clearCachedDataAndStoreAuthUser(this)
    }

    override fun genericConfirmationNeutralAction(specificTag: String?) {
        // not implemented
    }

    override fun genericConfirmationNegativeAction(specificTag: String?) {
        dismissDialogAndClearCookies()
    }

    override fun genericConfirmationBackPressed(specificTag: String?) {
        dismissDialogAndClearCookies()
    }

    /**
     * Does not call super. It sets RESULT_CANCELED and finishes, and both the toolbar's up button
     * and the dialog use it that way.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Shows the up arrow, whose android.R.id.home click onOptionsItemSelected routes to
     * onBackPressed.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                DSMLog.d(TAG, "Invalid menuItem Id. Should never get here.")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFileChooser(
        view: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ) {
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val redirectUri = DSMCore.instance.redirectUri
        if (redirectUri?.isNotEmpty() != true || !url.startsWith(DSMCore.instance.redirectUri)) {
            // Urls other than the redirect URI are handled by the base class
            return super.shouldOverrideUrlLoading(view, url)
        }
        val authCode = getAuthCode(url = url)

        when {
            authCode.isNullOrEmpty() -> {
                DSMLog.e(TAG, "AuthCode is null or empty")
                // dissmiss the Login activity and callback to oauth host app with an error
                proxyAuthenticationListener?.onError(DSAuthenticationException(ERROR_AUTHENTICATION_CODE_NULL_EMPTY))
                setResult(Activity.RESULT_CANCELED)
                finish()
                // After finishing, the URL is still passed to the base class, which returns true
                // only if it contains the REST base URL.
                return super.shouldOverrideUrlLoading(view, url)
            }
            else -> viewModel.fetchAuthToken(this, authCode, userAccountId)
        }
        return true
    }

    override fun retrieveProgressBar() = progressBar

    /**
     * Reads the encoded query, falling back to the fragment when the URL has no query. The string
     * is split on "&" and then on the first "=" of each pair. Only values are decoded, and a later
     * duplicate key replaces an earlier one. For example, "code=a%2Bb&state=x" gives "a+b".
     */
    private fun getAuthCode(url: String): String? {

        var queryString: String? = Uri.parse(url).encodedQuery

        if (queryString == null) {
            queryString = Uri.parse(url).encodedFragment
        }
        val list: MutableMap<String, String> = LinkedHashMap()
        queryString?.split("&")?.forEach { pair ->
            with (pair.split("=", limit = 2)) {
                // For "k=a=b", "a=b" is kept as the value.
                if (this.size > 1) {
                    list.put(this[0], Uri.decode(this[1]))
                } else {
                    DSMLog.d(TAG, "Key or value is null")
                }
            }
        }
        // Returns null when there is neither a query nor a fragment, or when no pair has the key
        // code.
        return list.get(AUTHENTICATION_PARAM_VALUE_CODE)
    }
}
