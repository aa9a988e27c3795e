package com.dalvoza.androidsdk.util

import android.content.Context
import com.dalvoza.androidsdk.DSEnvironment
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.delegates.DSAuthenticationDelegate
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener

@Generated
internal class CommonUtils {
    @Generated
    companion object {
        private const val DOCUSIGN_APP_PACKAGE_NAME = "com.dalvoza.ink"
        private const val SAMPLE_APP_PACKAGE_NAME = "com.dalvoza.sampleapp"
        private const val SAMPLE_APP_JAVA_PACKAGE_NAME = "com.dalvoza.javasampleapp"
        private const val SAMPLE_APP_XAMARIN_PACKAGE_NAME = "com.dalvoza.tests"
        private val TAG = CommonUtils::class.java.simpleName

        // These helpers are only available to the DocuSign app and the sample apps
        private fun isSampleApp(context: Context): Boolean {
            when (context.packageName) {
                SAMPLE_APP_PACKAGE_NAME, SAMPLE_APP_JAVA_PACKAGE_NAME,
                DOCUSIGN_APP_PACKAGE_NAME, SAMPLE_APP_XAMARIN_PACKAGE_NAME ->
                    return true
                else -> {
                    DSMLog.e(TAG, "Api is not supported")
                }
            }
            return false
        }

        @JvmStatic
        fun enableAnchorStringsInSync(context: Context, enable: Boolean) {
            if (!isSampleApp(context)) return
            DSISharedPreferences(context).enableAnchorStringsDuringSync(enable)
        }

        @JvmStatic
        @Throws(DSException::class)
        fun initDocuSign(
            context: Context,
            integratorKey: String,
            redirectUri: String? = null,
            applicationId: String? = null,
            mode: DSMode = DSMode.DEBUG,
            environment: DSEnvironment
        ) {
            if (!isSampleApp(context)) return

            DocuSign.docusignInit(
                context,
                integratorKey,
                redirectUri,
                applicationId,
                mode
            ).setEnvironment(environment)

            DocuSign.getInstance().allowScreenCapture(true)
        }

        @JvmStatic
        fun openDocumentPreview(context: Context, fileUri: String) {
            if (!isSampleApp(context)) return
            DocuSign
                .getInstance()
                .offlineSigningDelegate
                .launchDocumentPreview(context, fileUri)
        }

        @JvmStatic
        fun serviceAccountLogin(
            context: Context,
            authenticationDelegate: DSAuthenticationDelegate,
            username: String,
            password: String,
            host: String,
            clientSecret: String? = null,
            options: Int?,
            clearCachedUserData: Boolean,
            authenticationListener: DSAuthenticationListener
        ) = if (!isSampleApp(context)) Unit else {
            DocuSign.getInstance().setClearCachedData(clearCachedUserData)
            authenticationDelegate.login(
                username,
                password,
                host,
                options,
                DocuSign.getInstance().applicationContext,
                object : DSAuthenticationListener {
                    override fun onError(exception: DSAuthenticationException) {
                        authenticationListener.onError(exception)
                    }

                    override fun onSuccess(user: DSUser) {
                        authenticationListener.onSuccess(user)
                    }
                },
                clientSecret
            )
        }

        @JvmStatic
        fun setStageEnvironment(context: Context, host: String? = null) {
            if (!isSampleApp(context)) return
            val legacyBaseUrl = host ?: "https://stage.docusign.net/"
            val apiRootUrl = DSMUtils.appendRestApiPathToBaseUrl(
                DSMUtils.getBaseUrlFromLegacyBaseUrl(legacyBaseUrl)
            )
            val networkConfig = DSMNetworkConfig(
                "https://account-s.dalvoza.com/",
                apiRootUrl
            )
            DSMCore.getInstance().networkConfig = networkConfig
        }
    }
}
