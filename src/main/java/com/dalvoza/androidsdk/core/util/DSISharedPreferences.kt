package com.dalvoza.androidsdk.core.util

import android.content.Context
import android.content.SharedPreferences
import com.dalvoza.esign.model.AccountSettingsInformation
import java.io.File
import java.util.ArrayList
import java.util.Locale

/**
 * The `DSISharedPreferences` class defines methods to work with app preferences in the
 * `DocuSign Core SDK` library.
 *
 * @constructor Creates an instance for the given context.
 */

class DSISharedPreferences(private val context: Context) {
    private val sharedPreferences by lazy { initPreferences() }

    private fun initPreferences(): SharedPreferences? {
        return context.applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns the boolean indicator if the sender allows to sign the document offline
     *
     * @return `true` - the sender allows to sign the document offline
     *          or  `false` - the sender doesn't allow to sign the document offline
     */
    fun getAllowOfflineSigning(): Boolean {
        return getBoolean(ALLOW_OFFLINE_SIGNING) ?: false
    }

    /**
     * Changes the stored value for allowing offline signing
     *
     * @param allow is the received offline signing option
     */
    fun setAllowOfflineSigning(allow: Boolean) {
        putBoolean(ALLOW_OFFLINE_SIGNING, allow)
    }

    /**
     * Returns the boolean indicator if the signer can sign on a mobile device
     *
     * @return `true` - the signer can sign on a mobile device
     *          or  `false` - the signer can't sign on a mobile device
     */
    fun canSignOnMobile(): Boolean {
        return getBoolean(CAN_SIGN_ON_MOBILE, true) ?: true
    }

    /**
     * Changes the stored value for a signing on mobile
     *
     * @param allow is the received signing on mobile option
     */
    fun setCanSignOnMobile(allow: Boolean) {
        putBoolean(CAN_SIGN_ON_MOBILE, allow)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean? {
        return sharedPreferences?.getBoolean(key, defaultValue)
    }

    /**
     * Checks whether a value is stored for the passed key.
     *
     * @param key is the required parameter for checking
     * @return `true` if the key is stored otherwise `false`
     */
    fun containsKey(key: String): Boolean {
        return sharedPreferences?.contains(key) == true
    }

    fun getInt(key: String): Int? {
        return sharedPreferences?.getInt(key, -1)
    }

    /**
     * Returns the stored language code or the language of the default locale
     *
     * @return user's account language
     */
    fun getLanguageCode(): String {
        return getString(LANGUAGE_CODE) ?: Locale.getDefault().language
    }

    fun setLanguageCode(languageCode: String) {
        putString(LANGUAGE_CODE, languageCode)
    }

    fun getLong(key: String): Long? {
        return sharedPreferences?.getLong(key, -1L)
    }

    /**
     * Not use directly
     *
     * @param key is the key the value is stored under
     * @param value should be added to store for specified key
     */
    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putInt(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    fun putString(key: String, value: String) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Returns the boolean indicator if the authentication is needed for the user
     *
     * @return `true` - the authentication is required
     *         or  `false` - the authentication is not required
     */
    fun isAuthNeeded(): Boolean {
        return getBoolean(AUTH_REQUIRED, true) ?: true
    }

    /**
     * Changes the stored value for requiring the authentication
     *
     * @param needed is the received decide option
     */
    fun setAuthNeeded(needed: Boolean) {
        putBoolean(AUTH_REQUIRED, needed)
    }

    /**
     * Returns the boolean indicator if the decline to sign option is visible on online signing screen
     *
     * @return  `true` - the option is visible
     * or `false` - the option isn't visible
     */
    fun isDeclineToSignOnlineSigningOptionVisible(): Boolean {
        return getBoolean(DECLINE_OPTION_VISIBLE, true) ?: true
    }

    /**
     * Changes the stored value for visibility of decline to sign option on the online signing screen
     *
     * @param isVisible is the received visibility option
     */
    fun setDeclineToSignOnlineSigningOptionVisibility(isVisible: Boolean) {
        putBoolean(DECLINE_OPTION_VISIBLE, isVisible)
    }

    /**
     * Returns an named string from the SharedPreference
     *
     * @param key is the required parameter for retrieving
     * @return The string value
     */
    fun getString(key: String): String? {
        return sharedPreferences?.getString(key, null)
    }

    /**
     * Remove value property for passed key.
     *
     * @param key is the required parameter for removing
     */
    fun remove(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }

    /**
     * Indicates whether the signer is required to read supplemental documents during the signing session or not.
     *
     * @return `true` if signer must read supplemental documents during signing session
     * otherwise `false`
     */
    fun isSupplementalDocsMustRead(): Boolean {
        return getBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_READ, false) ?: false
    }

    /**
     * Sets whether the signer is required to read supplemental documents during the signing session or not.
     *
     * @param isSupplementalDocsMustRead is supplemental documents must be read or not.
     */
    fun setSupplementalDocsMustRead(isSupplementalDocsMustRead: Boolean) {
        putBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_READ, isSupplementalDocsMustRead)
    }

    /**
     * Indicates whether the signer is required to view supplemental documents during the signing session or not.
     *
     * @return `true` if signer must view supplemental documents during signing session
     * otherwise `false`
     */
    fun isSupplementalDocsMustView(): Boolean {
        return getBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_VIEW, false) ?: false
    }

    /**
     * Indicates whether the signer is required to view supplemental documents during the signing session or not.
     *
     * @param isSupplementalDocsMustView is supplemental documents must be viewed or not
     */
    fun setSupplementalDocsMustView(isSupplementalDocsMustView: Boolean) {
        putBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_VIEW, isSupplementalDocsMustView)
    }

    /**
     * Indicates whether the signer is required to accept supplemental documents during the signing session or not.
     *
     * @return `true` if signer must accept supplemental documents during signing session
     * otherwise `false`
     */
    fun isSupplementalDocsMustAccept(): Boolean {
        return getBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_ACCEPT, false) ?: false
    }

    /**
     * Indicates whether the signer is required to accept supplemental documents during the signing session or not.
     *
     * @param isSupplementalDocsMustAccept is supplemental documents must be accepted or not.
     */
    fun setSupplementalDocsMustAccept(isSupplementalDocsMustAccept: Boolean) {
        putBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_ACCEPT, isSupplementalDocsMustAccept)
    }

    /**
     * Returns the boolean indicator if the third-party URLs should be disabled for anchors
     *
     * @return `true` - third-party URLs should be disabled for anchors
     * or  `false` - third-party URLs shouldn't be disabled for anchors
     */
    fun isThirdPartyUrlsDisabled(): Boolean {
        return getBoolean(DISABLE_THIRD_PARTY_URLS, false) ?: false
    }

    /**
     * Changes the stored value for disabling the third-party URLs for anchors
     *
     * @param value is the received disable option
     */
    fun disableThirdPartyUrls(value: Boolean) {
        putBoolean(DISABLE_THIRD_PARTY_URLS, value)
    }

    /**
     * Returns the boolean indicator if the parallel syncing is enabled
     *
     * @return  `true` - parallel syncing is enabled
     * or `false` - parallel syncing is disabled
     */
    fun getEnableParallelSyncing(): Boolean {
        return getBoolean(ENABLE_PARALLEL_SYNCING) ?: false
    }

    /**
     * Changes the option for an enabling the parallel syncing
     *
     * @param allow is the received option
     */
    fun setEnableParallelSyncing(allow: Boolean) {
        putBoolean(ENABLE_PARALLEL_SYNCING, allow)
    }

    /**
     * Returns the boolean indicator if the branding in captive signing is enabled
     *
     * @return  `true` - branding in captive signing is enabled
     * or `false` - branding in captive signing is disabled
     */
    fun getEnableBrandingInCaptiveSigning(): Boolean {
        return getBoolean(ENABLE_BRANDING_CAPTIVE_SIGNING) ?: false
    }

    /**
     * Changes the option for an enabling the branding in captive signing
     *
     * @param enable is the received option
     */
    fun setEnableBrandingInCaptiveSigning(enable: Boolean) {
        putBoolean(ENABLE_BRANDING_CAPTIVE_SIGNING, enable)
    }

    /**
     * Indicates whether signing with photo is enabled for offline signing or not.
     *
     * @return `true` if enabled otherwise `false`
     */
    fun getEnableSignWithPhotoOfflineSigning(): Boolean {
        return getBoolean(ENABLE_SIGN_WITH_PHOTO_OFFLINE_SIGNING) ?: false
    }

    /**
     * Sets whether signing with photo is enabled for offline signing or not.
     *
     * @param enable is signing with photo enabled for offline signing or not.
     */
    fun setEnableSignWithPhotoOfflineSigning(enable: Boolean) {
        putBoolean(ENABLE_SIGN_WITH_PHOTO_OFFLINE_SIGNING, enable)
    }

    /**
     * @return `true` if option for selecting signature through device front camera is enabled
     * otherwise `false`
     */
    fun getHandleSignWithPhotoCapture(): Boolean {
        return getBoolean(HANDLE_SIGN_WITH_PHOTO_CAPTURE) ?: false
    }

    /**
     * Enables/disables the option for selecting signature through device front camera
     *
     * @param enable `true` - camera selection option is enabled
     * or `false` - is disabled
     */
    fun setHandleSignWithPhotoCapture(enable: Boolean) {
        putBoolean(HANDLE_SIGN_WITH_PHOTO_CAPTURE, enable)
    }

    /**
     * Enables/disables the pre configured signature in offline signing
     *
     * @param enable `true` - the pre configured signature is enabled
     * or `false` - is disabled
     */
    fun setEnablePreConfiguredSignatureInOfflineSigning(enable: Boolean) {
        putBoolean(ENABLE_PRE_CONFIGURED_SIGNATURE_IN_OFFLINE_SIGNING, enable)
    }

    /**
     * Defines the status of processing the pre configured signature
     *
     * @return `true` if the pre configured signature is enabled
     * otherwise `false`
     */
    fun getEnablePreConfiguredSignatureInOfflineSigning(): Boolean {
        return getBoolean(ENABLE_PRE_CONFIGURED_SIGNATURE_IN_OFFLINE_SIGNING, false) ?: false
    }

    /**
     * Enables/disables annchor strings during sync for offline signing
     *
     * @param enable - if should be enable
     */
    fun enableAnchorStringsDuringSync(enable: Boolean) {
        putBoolean(ENABLE_ANCHOR_STRINGS_DURING_SYNC, enable)
    }

    /**
     * Defines if anchor strings during sync for offline signing are enabled
     *
     * @return `true` if enabled otherwise `false`
     */
    fun isAnchorStringsDuringSyncEnabled(): Boolean {
        return getBoolean(ENABLE_ANCHOR_STRINGS_DURING_SYNC, false) ?: false
    }

    /**
     * Sets the sign date format that should be used for next enveloppe
     *
     * @param value is the sign date format that should be used for next envelope
     */
    fun setSignDateFormat(value: String) {
        putString(SIGN_DATE_FORMAT, value)
    }

    /**
     * Gets the sign date format
     *
     * @return the sign date format
     */
    fun getSignDateFormat(): String? {
        return getString(SIGN_DATE_FORMAT)
    }

    /**
     * Sets the account locale server sign date format
     *
     * @param value
     */
    fun setServerSignDateFormat(value: String) {
        putString(SERVER_SIGN_DATE_FORMAT, value)
    }

    fun getServerSignDateFormat(): String {
        return getString(SERVER_SIGN_DATE_FORMAT) ?: DSMDateFormat.MM_DD_YYYY.dateFormat
    }

    /**
     * Returns the boolean indicator if the recipients can sign the document offline
     *
     * @return `true` - the sender allows to sign the document offline
     * or  `false` - the sender doesn't allow to sign the document offline
     */
    fun getRecipientsCanSignOffline(): Boolean {
        return getBoolean(RECIPIENTS_CAN_SIGN_OFFLINE) ?: false
    }

    /**
     * Changes the stored value for allowing offline signing
     *
     * @param allow is the received offline signing option
     */
    fun setRecipientsCanSignOffline(allow: Boolean) {
        putBoolean(RECIPIENTS_CAN_SIGN_OFFLINE, allow)
    }

    /**
     * Stores the values of the `AccountSettings` data to the preferences
     *
     * @param accountSettingInformation will be stored to prefs
     */
    fun storeAccountSettingsValues(accountSettingInformation: AccountSettingsInformation) {
        setAllowOfflineSigning(accountSettingInformation.allowOfflineSigning?.toBoolean() ?: false)
        setRecipientsCanSignOffline(
            accountSettingInformation.recipientsCanSignOffline?.toBoolean() ?: false
        )
        setCanSignOnMobile(accountSettingInformation.signerCanSignOnMobile?.toBoolean() ?: true)
        setInSessionEnabled(accountSettingInformation.inSessionEnabled?.toBoolean() ?: true)
        setSignInEachLocation(accountSettingInformation.senderCanSignInEachLocation?.toBoolean() ?: false)

        setSupplementalDocsMustView(accountSettingInformation.supplementalDocumentsMustView?.toBoolean() ?: false)
        setSupplementalDocsMustAccept(accountSettingInformation.supplementalDocumentsMustAccept?.toBoolean() ?: false)
        setSupplementalDocsMustRead(accountSettingInformation.supplementalDocumentsMustRead?.toBoolean() ?: false)

        val dateFormat = accountSettingInformation.signDateFormat
        val timeSignatureFormat = accountSettingInformation.signTimeFormat
        val isShowDayAmPm = accountSettingInformation.signTimeShowAmPm

        // Sign date format which is set on the account.
        if (dateFormat != null) {
            // Get the date format to be used by the SDK from the DateFormat that
            // the account uses
            val dateMask = DSMDateUtils.getAccountDateFormat(dateFormat, timeSignatureFormat, isShowDayAmPm)

            // Set the updated sign date format to Application.
            setSignDateFormat(dateMask)
            setServerSignDateFormat(dateMask)
        }
    }

    /**
     * Sets in session enabled status
     *
     * @param inSessionEnabled if should be enabled
     */
    fun setInSessionEnabled(inSessionEnabled: Boolean) {
        putBoolean(IN_SESSION_ENABLED, inSessionEnabled)
    }

    /**
     * Checks if in session enabled
     *
     * @return true if enabled otherwise `false`
     */
    fun getInSessionEnabled(): Boolean {
        return getBoolean(IN_SESSION_ENABLED, true) ?: true
    }

    /**
     * Include the account settings into the 1st login request at login.
     *
     * @return: Return true if allow get account settings while login, false if not allow
     */
    fun getIncludeAccountSettingsWhileLogin(): Boolean {
        return getBoolean(INCLUDE_ACCOUNT_SETTINGS_WHILE_LOGIN, true) ?: true
    }

    /**
     * Sets whether the account settings are included while login.
     *
     * @param include if they should be included
     */
    fun setIncludeAccountSettingsWhileLogin(include: Boolean) {
        putBoolean(INCLUDE_ACCOUNT_SETTINGS_WHILE_LOGIN, include)
    }

    /**
     * Include the Consumer Disclosure while login.
     *
     * @return: Return true if allow to include consumer disclosure while login, false if not allow
     */
    fun getIncludeConsumerDisclosureWhileLogin(): Boolean {
        return getBoolean(INCLUDE_CONSUMER_DISCLOSURE_WHILE_LOGIN, true) ?: true
    }

    /**
     * Sets whether the consumer disclosure is included while login.
     *
     * @param include if it should be included
     */
    fun setIncludeConsumerDisclosureWhileLogin(include: Boolean) {
        putBoolean(INCLUDE_CONSUMER_DISCLOSURE_WHILE_LOGIN, include)
    }

    /**
     * Stores whether the sender asks to sign in each location.
     *
     * @param enabled if signing in each location is enabled
     */
    fun setSignInEachLocation(enabled: Boolean) {
        putBoolean(ENABLE_SIGN_IN_EACH_LOCATION, enabled)
    }

    /**
     * @return `true` if sender wants to sign in each location else `false`.
     */
    fun isSignInEachLocationEnabled(): Boolean {
        return getBoolean(ENABLE_SIGN_IN_EACH_LOCATION, false) ?: false
    }

    /**
     * Sets whether screen capture is allowed
     *
     * @param allow if should be allow
     */
    fun setAllowScreenCapture(allow: Boolean) {
        putBoolean(ALLOW_SCREEN_CAPTURE, allow)
    }

    /**
     * Checks if screen capture is allowed
     *
     * @return true if allowed otherwise `false`
     */
    fun getAllowScreenCapture(): Boolean {
        return getBoolean(ALLOW_SCREEN_CAPTURE, false) ?: false
    }

    fun isDomStorageEnabled(): Boolean {
        return getBoolean(ENABLE_DOM_STORAGE, false) ?: false
    }

    fun enableDomStorage(domStorageEnabled: Boolean) {
        putBoolean(ENABLE_DOM_STORAGE, domStorageEnabled)
    }

    fun isFileAccessEnable(): Boolean {
        return getBoolean(ENABLE_FILE_ACCESS, false) ?: false
    }

    fun enableFileAccess(fileAccessEnabled: Boolean) {
        putBoolean(ENABLE_FILE_ACCESS, fileAccessEnabled)
    }

    /**
     * Returns the stored temp files that still exist
     */
    @Generated
    fun getTempFiles(): List<File> {
        val storedFiles = getString(TEMP_FILES_PATHS)
        val files: MutableList<File> = ArrayList()
        if (storedFiles != null) {
            val filePaths = storedFiles.split(":")
            for (filePath in filePaths) {
                if (filePath.isNotEmpty()) {
                    val file = File(filePath)
                    if (file.exists()) {
                        files.add(file)
                    }
                }
            }
        }
        return files
    }

    /**
     * Stores the paths of the given temp files
     */
    fun setTempFiles(filesToStore: List<File>?) {
        val path = StringBuilder()
        if (filesToStore != null) {
            for (file in filesToStore) {
                path.append(file.absolutePath)
                path.append(":")
            }
        }
        putString(TEMP_FILES_PATHS, path.toString())
    }

    fun isFileEncryptionEnabled(): Boolean {
        return getBoolean(ENABLE_FILE_ENCRYPTION, false) ?: false
    }

    /**
     * Enable files to be encrypted
     *
     * @param encryptionEnabled true if they are
     */
    fun enableFileEncryption(encryptionEnabled: Boolean) {
        putBoolean(ENABLE_FILE_ENCRYPTION, encryptionEnabled)
    }

    /**
     * Sets whether the third party is allowed to access content
     *
     * @param allow mode granted
     */
    fun setThirdPartyAllowContentAccess(allow: Boolean) {
        putBoolean(THIRD_PARTY_ALLOW_CONTENT_ACCESS, allow)
    }

    /**
     * Retrieves the third party allow content access mode
     *
     * @return a boolean value with field value
     */
    fun isThirdPartyAllowContentAccess(): Boolean {
        return getBoolean(THIRD_PARTY_ALLOW_CONTENT_ACCESS, false) ?: false
    }

    /**
     * Sets the flag to disable or enable the capability to disable the righthand Navbar
     * in the offline signing screen.
     *
     * @param enabled Flag determines whether sender can disable the Navbar or not
     */
    fun setDisableMenuInTitleBarInOfflineSigningScreen(enabled: Boolean) {
        putBoolean(DISABLE_MENU_TITLE_BAR_OFFLINE_SIGNING_SCREEN, enabled)
    }

    /**
     * @return `true` with enabled flag
     */
    fun getDisableMenuInTitleBarInOfflineSigningScreen(): Boolean {
        return getBoolean(DISABLE_MENU_TITLE_BAR_OFFLINE_SIGNING_SCREEN, false) ?: false
    }

    /**
     * Indicates whether signing complete screen is disabled(`true`) or not(`false`).
     *
     * @param disable flag determines whether signing complete screen is disabled.
     */
    fun setDisableSigningCompleteScreen(disable: Boolean) {
        putBoolean(DISABLE_SIGNING_COMPLETE_SCREEN, disable)
    }

    /**
     * @return `true` if signing complete screen is disabled otherwise `false`
     */
    fun getDisableSigningCompleteScreen(): Boolean {
        return getBoolean(DISABLE_SIGNING_COMPLETE_SCREEN, false) ?: false
    }

    /**
     * Indicates whether native components in online signing is disabled(`true`) or not(`false`).
     *
     * @param disable flag determines whether native components in online signing is disabled.
     */
    fun setDisableNativeComponentsInOnlineSigning(disable: Boolean) {
        putBoolean(DISABLE_NATIVE_COMPONENTS_ONLINE_SIGNING, disable)
    }

    /**
     * @return `true` if native components in online signing is disabled otherwise `false`
     */
    fun getDisableNativeComponentsInOnlineSigning(): Boolean {
        return getBoolean(DISABLE_NATIVE_COMPONENTS_ONLINE_SIGNING) ?: false
    }

    /**
     * Indicates whether the template recipients screen is displayed(`true`) or not(`false`).
     *
     * @param display flag determines whether the template recipients screen is displayed
     */
    fun setDisplayTemplateRecipientsScreen(display: Boolean) {
        putBoolean(DISPLAY_TEMPLATE_RECIPIENTS_SCREEN, display)
    }

    /**
     * @return `true` if the template recipients screen is displayed otherwise `false`
     */
    fun getDisplayTemplateRecipientsScreen(): Boolean {
        return getBoolean(DISPLAY_TEMPLATE_RECIPIENTS_SCREEN, true) ?: true
    }

    /**
     * Sets the flag to indicate that the signer can enable or disable performance monitoring
     *
     * @param enable Flag determines whether performance monitoring should be enable
     */
    fun setEnablePerformanceMonitoring(enable: Boolean) {
        putBoolean(ENABLE_PERFORMANCE_MONITORING, enable)
    }

    /**
     * @return `true` with enabled flag
     */
    fun getEnablePerformanceMonitoring(): Boolean {
        return getBoolean(ENABLE_PERFORMANCE_MONITORING, false) ?: false
    }

    companion object {
        const val SHARED_PREFERENCE_NAME = "DocuSignAndroidSDK"

        const val AUTH_REQUIRED = "AuthRequired"
        const val DECLINE_OPTION_VISIBLE = "DeclineToSign"

        const val LANGUAGE_CODE = "Language"

        const val ALLOW_OFFLINE_SIGNING = "AllowOfflineSigning"

        const val RECIPIENTS_CAN_SIGN_OFFLINE = "RecipientsCanSignOffline"
        const val CAN_SIGN_ON_MOBILE = "CanSignOnMobile"
        const val IN_SESSION_ENABLED = "InSessionEnabled"
        const val INCLUDE_ACCOUNT_SETTINGS_WHILE_LOGIN = "IncludeAccountSettingsWhileLogin"
        const val INCLUDE_CONSUMER_DISCLOSURE_WHILE_LOGIN = "IncludeConsumerDisclosureWhileLogin"

        const val ENABLE_SUPPLEMENTAL_DOCS_MUST_READ = "SupplementalDocsMustRead"
        const val ENABLE_SUPPLEMENTAL_DOCS_MUST_VIEW = "SupplementalDocsMustView"
        const val ENABLE_SUPPLEMENTAL_DOCS_MUST_ACCEPT = "SupplementalDocsMustAccept"
        const val DISABLE_THIRD_PARTY_URLS = "DisableThirdPartyUrls"
        const val ENABLE_PARALLEL_SYNCING = "EnableParallelSyncing"
        const val ENABLE_BRANDING_CAPTIVE_SIGNING = "EnableBrandingInCaptiveSigning"
        const val ENABLE_SIGN_WITH_PHOTO_OFFLINE_SIGNING = "EnableSignWithPhotoOfflineSigning"
        const val PHOTO_CAPTURED = "PhotoCaptured"
        const val SIGN_DATE_FORMAT = "SignDateFormat"
        const val SERVER_SIGN_DATE_FORMAT = "StoredSignDateFormat"
        const val HANDLE_SIGN_WITH_PHOTO_CAPTURE = "HandleSignWithPhotoCapture"
        const val ENABLE_PRE_CONFIGURED_SIGNATURE_IN_OFFLINE_SIGNING = "EnablePreConfiguredSignatureInOfflineSigning"
        const val ENABLE_ANCHOR_STRINGS_DURING_SYNC = "EnableAnchorStringsDuringSync"
        const val ENABLE_SIGN_IN_EACH_LOCATION = "SignInEachLocation"
        const val ALLOW_SCREEN_CAPTURE = "AllowScreenCapture"
        const val ENABLE_DOM_STORAGE = "EnableDomStorage"
        const val ENABLE_FILE_ACCESS = "EnableFileAccess"
        const val TEMP_FILES_PATHS = "TempFilesPaths"
        const val THIRD_PARTY_ALLOW_CONTENT_ACCESS = "ThirdPartyAllowContentAccess"
        const val DISABLE_MENU_TITLE_BAR_OFFLINE_SIGNING_SCREEN =
            "DisableMenuInTitleBarInOfflineSigningScreen"
        const val ENABLE_FILE_ENCRYPTION = "EnableFileEncryption"
        const val DISABLE_SIGNING_COMPLETE_SCREEN = "DisableSigningCompleteScreen"
        const val DISABLE_NATIVE_COMPONENTS_ONLINE_SIGNING = "DisableNativeComponentsInOnlineSigning"
        const val DISPLAY_TEMPLATE_RECIPIENTS_SCREEN = "DisplayTemplateRecipientsScreen"
        const val ENABLE_PERFORMANCE_MONITORING = "EnablePerformanceMonitoring"
    }
}
