package com.dalvoza.androidsdk.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.File
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Stateless helpers apart from the packageName cache, which is shared by every caller in the
 * process.
 */
object DSMUtils {

    /* HEADERS - START ********************************************************** */
    private const val KEY_HEADER_CORRELATION_TOKEN = "X-DocuSign-CorrelationToken"
    private const val KEY_HEADER_CLIENT_TRANSACTIONID =
        "X-DocuSign-ClientTransactionId"
    private const val KEY_HEADER_AUTH_HEADER_KEY = "X-DocuSign-Authentication"
    private const val KEY_DOCUSIGN_SDK = "DocuSignSDK"
    private const val NATIVE_ANDROID_SDK = "NativeAndroidSDK"
    private const val KEY_ANDROID_SDK_VERSION = "AndroidSDKVersion"
    private const val KEY_APP_IDENTIFIER = "AppIdentifier"
    /* HEADERS - END ************************************************************ */

    private const val SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException"
    private const val UNABLE_TO_COMMUNICATE_WITH_SERVER = "unable to communicate with server"

    private const val HASHING_ALGORITHM = "MD5"

    /**
     * Log tag
     */
    private var TAG = DSMUtils::class.java.simpleName

    /**
     * Minimum disk space required.
     */
    private const val MINIMUM_DISK_SPACE = 1024 * 1024 * 1024 // 1GB or 1073741824bytes

    /**
     * Cached Package Name.
     */
    private var packageName: String? = null

    /**
     * Set the base URL with restapi appeneded, based on the output of getBaseUrlFromLegacyBaseUrl()
     * @param baseUrl Base URL is normally acquired by calling getBaseUrlFromLegacyBaseUrl on a LeagcyBaseUrl
     */
    fun appendRestApiPathToBaseUrl(baseUrl: String): String {
        val kKeyRestApi = "restapi/"

        return appendTrailingSlash(baseUrl) + kKeyRestApi
    }
    fun setPackageName(packageName:String){
        DSMUtils.packageName = packageName
    }

    /**
     * Make sure url has a trailing slash.
     * If the url does not have one, it is appended.
     */
    private fun appendTrailingSlash(url: String): String {
        val trimmedUrl = url.trim()
        // Blank input returns "" rather than "/", so callers never get a bare slash.
        if (TextUtils.isEmpty(trimmedUrl)) {
            return ""
        }
        val lastCharacter = trimmedUrl.substring(trimmedUrl.length - 1)
        return if (lastCharacter != "/") {
            trimmedUrl + "/"
        } else {
            trimmedUrl
        }
    }

    /**
     * Removes all cookies stored by WebViews.
     */
    fun clearWebViewCookies() {
        // A null callback means removal runs without the caller learning when it finishes or
        // whether anything was removed.
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun decode(encodedKey: String): String {
        // The stored key is reversed, so it must be flipped back before Base64 decoding.
        val key = StringBuilder(encodedKey).reverse().toString()

        val bytes: ByteArray? = Base64.decode(key, Base64.NO_WRAP)
        var finalKey: String = ""
        bytes?.let {
            // Dashes are separators only and are dropped so that they do not shift the
            // three-character grouping. A remaining length that is not a multiple of three throws
            // on the last substring.
            val stringKey = String(bytes).replace("-", "")
            var i = 0
            // Each group of three characters: one decimal digit followed by two hex digits, XOR-ed together
            while (i < stringKey.length) {
                val v3 = stringKey.substring(i + 1, i + 3).toInt(16)
                finalKey += (v3 xor stringKey[i].toString().toInt()).toChar()
                i += 3
            }
        }
        return finalKey
    }

    /**
     * Deletes the document file at the given path.
     */
    fun deleteDocumentFileByUri(currentDocumentPath:String) {
        val fileToDelete = File(currentDocumentPath)

        try {
            // File.delete reports failure by returning false rather than throwing, so existence is
            // checked afterwards.
            fileToDelete.delete()
            if (fileToDelete.exists()) {
                // Retries through the canonical path, which resolves relative segments and links,
                // when the plain path did not remove the file.
                fileToDelete.canonicalFile.delete()
                return
            }
        } catch (e: SecurityException) {
            DSMLog.e(TAG,"Unable to delete file at $currentDocumentPath", e)
        }
    }

    fun getAccountId(): String? {
        return DSMCore.getInstance().accountId
    }

    fun getAccountName(): String? {
        return DSMCore.getInstance().accountName
    }

    fun getAccountNameWithNoEmail(): String {
        return redactEmail(getAccountName())
    }

    /**
     * Returns the current Android version number.
     *
     * @return String value
     */
    fun getAndroidVersion(): String {
        return android.os.Build.VERSION.RELEASE
    }

    /**
     * Get app instance ID from the secure store, for generating AppInstanceID HTTP Header Key.
     * A new ID is generated and stored if none exists.
     *
     * @return - app instance ID
     */
    fun getAppInstanceId(): String {
        val secureVault = DSMCore.getInstance().secureStore
        var instanceIdValue: ByteArray? = secureVault?.getData("AppInstanceID")
        instanceIdValue?.let {
            // An ID already in the store is reused so the value stays stable across launches.
            val instanceIdString = String(instanceIdValue!!)
            return instanceIdString
        }
        val instanceUuid = UUID.randomUUID().toString()
        // The new ID is persisted so later calls return it. Without a secure store, every call
        // returns a fresh UUID.
        secureVault?.setData("AppInstanceID", instanceUuid.toByteArray())
        return instanceUuid
    }

    /**
     * Function to Return App Version information (displaying Version Number).
     *
     * @param context application contxet
     * @return return version number
     */
    fun getAppVersion(context: Context): String? {
        var versionName: String? = null
        try {
            versionName = context?.packageManager?.getPackageInfo(getPackageName(context!!), 0)?.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    fun getBaseUrlFromLegacyBaseUrl(legacyBaseUrl: String): String {
        try {
            val uri = URI(legacyBaseUrl.trim())
            uri?.let {
                // A relative or schemeless string cannot be reduced, so it is returned unchanged
                // and untrimmed.
                if (uri.scheme == null || uri.host == null) {
                    return legacyBaseUrl
                } else {
                    return appendTrailingSlash(uri.scheme + "://" + uri.host)
                }
            }
            return legacyBaseUrl
        } catch (uriSyntaxException: URISyntaxException) {
            DSMLog.e(TAG,"Unable to parse String into URI", uriSyntaxException)
            return legacyBaseUrl
        }
    }

    /**
     * Function to return all headers related to DSM
     *
     * @return - prepared Map
     */
    fun getCommonApiHeaders(context:Context, traceToken: String):MutableMap<String,String>{
        val networkAndAvailability = DSMNetworkUtils.getInstance().networkAndAvailability
        val sdkVersion = getSDKVersion()
        val appPackage = getPackageName(context)
        val appInstanceId = getAppInstanceId()
        // Formatted as instanceId_type_subType, joining the app instance ID with the current
        // network type and subtype.
        val clientTransactionId = "${appInstanceId}_${networkAndAvailability.type}_${networkAndAvailability.subType}"
        val docuSignAuthHeader = getDocuSignAuthHeader()

        return mutableMapOf(
            Pair(KEY_DOCUSIGN_SDK, NATIVE_ANDROID_SDK),
            Pair(KEY_ANDROID_SDK_VERSION, sdkVersion),
            Pair(KEY_APP_IDENTIFIER, appPackage),
            Pair(KEY_HEADER_CLIENT_TRANSACTIONID, clientTransactionId),
            Pair(KEY_HEADER_AUTH_HEADER_KEY, docuSignAuthHeader),
            Pair(KEY_HEADER_CORRELATION_TOKEN, traceToken)
        )
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids repeating the manufacturer when the model already begins with it. The check is
        // case-sensitive.
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "${manufacturer} ${model}"
        }
    }

    fun getDeviceRAMInfo(context: Context): Pair<String, String> {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            // First is available memory in bytes as text, second is the YES/NO state of the
            // low-memory flag.
            Pair(memoryInfo.availMem.toString(),
                if(memoryInfo.lowMemory) Status.YES.state else Status.NO.state)
        } catch (e:Exception){
            // Any failure yields two empty strings instead of propagating.
            Pair("", "")
        }
    }

    fun getDeviceWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    private fun getDocuSignAuthHeader(): String {
        // String.format renders a null integrator key as the text "null".
        return String.format(Locale.US, "<DocuSignCredentials><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>",
            getIntegratorKey())
    }

    /**
     * Extracts firstName (first found name) from the given name
     *
     * @param name
     * @return firstName
     */
    fun getFirstName(name: String?): String? {
        // split always returns at least one element, so first() does not throw. An empty name
        // gives "".
        return name?.split(" ")?.first()
    }

    /**
     * Gson instance with a Date type adapter registered
     *
     * @return - Gson object
     */
    fun getGson(): Gson{
        val gsonBuilder = GsonBuilder()
        // Dates go through DateGsonConverter. A new Gson is built on every call.
        gsonBuilder.registerTypeAdapter(Date::class.java, DateGsonConverter())
        return gsonBuilder.create()
    }

    fun getInitialsFromName(name: String): String? {
        var initials:String? = null
        if (name.isNotBlank()) {
            val sArray = name.trim().split("\\s+".toRegex()).toTypedArray() // split by white spaces
            when (sArray.size) {
                0 -> initials = null
                1 -> initials = sArray[0].substring(0, 1).uppercase(Locale.getDefault())
                2 -> initials = (sArray[0].substring(0, 1) + sArray[1].substring(0, 1)).uppercase(Locale.getDefault())
                else -> initials = (sArray[0].substring(0, 1) + sArray[sArray.size - 1].substring(0, 1)).uppercase(Locale.getDefault())
            }
        }
        return initials
    }

    fun getIntegratorKey(): String? {
        return DSMCore.getInstance().integratorKey
    }

    /**
     * Extracts lastName from the given name
     *
     * @param name
     * @return lastName
     */
    fun getLastName(name: String?): String? {
        val nameArray = name?.split(" ")
        if (nameArray != null && nameArray.isNotEmpty()) {
            val length = nameArray.size
            when(length){
                // A single word has no last name.
                1 -> return null
                2 -> return nameArray.last()
                else -> return nameArray.last()
            }
        }
        return null
    }

    /**
     * Returns the cached package name, or reads it from the context and caches it.
     *
     * @param context
     * @return package name
     */
    fun getPackageName(context: Context): String {
        // The first package name seen is cached, and later contexts are ignored. setPackageName
        // overwrites the cache.
        return packageName?:context.packageName.also { packageName = it }
    }

    /**
     * Returns the current SDK version.
     */
    fun getSDKVersion(): String {
        return "2.0.1"
    }

    /**
     * Returns if available internal disk space is at least MINIMUM_DISK_SPACE
     *
     * @return true if at least MINIMUM_DISK_SPACE
     */
    fun hasEnoughDiskSpace(): Boolean {
        // A failed lookup returns -1, which reports not enough space.
        return getAvailableInternalDiskSpace() >= MINIMUM_DISK_SPACE
    }

    /**
     * Returns `true` if `value` contains a significant character and is not
     * null. There must be at least one character in the `value` other then by any
     * of the following values,
     *
     *  *
     * ` ` Space<br></br>
     *        `\n` Newline<br></br>
     *        `\t` Horizontal tab character<br></br>
     *        `\r` Carriage return<br></br>
     *        `\f` Formfeed character<br></br>
     *        Vertical tab character<br></br>
     *
     *
     * @param value A string to validate
     * @return `true` if `value` contains a significant character and
     * is not null<br></br>
     *  `false` otherwise.
     */
    fun hasSignificantCharacters(value: String?): Boolean {
        if (value == null) {
            return false
        }
        // \s covers space, \t, \n, \x0B, \f and \r, so "  \t" yields false.
        val regex = Pattern.compile("\\s")
        val matcher = regex.matcher(value)
        val updatedString = matcher.replaceAll("")
        return updatedString.isNotEmpty()
    }

    /**
     * Returns `true` if `value` contains character which requires formatting.
     *
     * @param value A string to validate
     * @return `true` if `value` contains special characters `false` otherwise
     */
    fun hasSpecialCharacters(value: String): Boolean {
        // "&#" catches the start of numeric character references, while < and > catch markup.
        return value.contains("&#") || value.contains("<") || value.contains(">")
    }

    fun hideKeyboard(context: Context, view: View) {
        // Returns silently when the input method service is unavailable.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Function to validate Email Address
     * @param email - Email Address (String)
     * @return true or false based on Email Address validation check
     */
    fun isEmailValid(email: String?): Boolean {
        // The emptiness check also rejects null before the pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches()
    }

    /**
     * Check if the exception passed is an error related to Timeout issue.
     * whether the error message indicates that the request could not be completed because of timeout
     *
     * @param throwable error.
     * @return true if the error message matches server timeout case else return false.
     */
    fun isTimeOutException(throwable: Exception?): Boolean {
        // Typed timeout exceptions are accepted without looking at the message.
        if (throwable is TimeoutException || throwable is SocketTimeoutException) {
            return true
        } else {
            // The message is trimmed and lowercased, so matching below is case-insensitive against
            // lowercase constants.
            val errorString = throwable?.message?.trim()?.lowercase(Locale.ENGLISH)
            var timeoutPattern: Pattern? = null
            try {
                // Matches "timeout", "time out" and "timed out".
                timeoutPattern = Pattern.compile("time[d\\s]*out")
            } catch (e: PatternSyntaxException) {
                DSMLog.e(TAG, "error in pattern syntax", e)
            }
            // A null throwable or one without a message falls through to false.
            if (errorString != null) {
                return errorString.contains(UNABLE_TO_COMMUNICATE_WITH_SERVER) ||
                        errorString.contains(SOCKET_TIMEOUT_EXCEPTION) ||
                        timeoutPattern != null && timeoutPattern.matcher(errorString).find()
            }
        }
        return false
    }

    fun md5Hash(value: String): String? {
        //handle empty string
        if (TextUtils.isEmpty(value)) {
            // Empty input returns null instead of the digest of an empty string.
            return null
        }
        val sb = StringBuilder()
        try {
            val md = MessageDigest.getInstance(HASHING_ALGORITHM)
            md.update(value.toByteArray())
            val byteData = md.digest()

            //convert the byte array to hex format method
            for (hex in byteData) {
                // Integer.toHexString writes no leading zero, so each byte adds one or two
                // characters, for example 0x0a gives "a" and 0xab gives "ab".
                sb.append(Integer.toHexString(0xff and hex.toInt()))
            }
            if (sb.isEmpty()) {
                return null
            }
        } catch (e: NoSuchAlgorithmException) {
            // If the algorithm is unavailable, the empty builder is returned as "".
            DSMLog.e(e.message)
        }
        return sb.toString()
    }

    /**
     * Redacts user's email address and only returns username from user's email address
     *
     * @param email - Account email address
     * @return email - Account email without '@' and following characters
     */
    private fun redactEmail(email: String?): String {
        if (email != null) {
            return when (email.contains("@")) {
                true -> return email.substring(0, email.indexOf('@'))
                else -> email
            }
        } else {
            return ""
        }
    }

    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            // The view is focused first because showSoftInput acts on the view that has input
            // focus.
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Get Memory Size available from Internal Storage.
     *
     * @return return value always positive or if not available then -1.
     */
    private fun getAvailableInternalDiskSpace(): Long {
        try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Bytes available to the app on the data partition, which may be fewer than the free
            // bytes.
            return stat.availableBytes
        } catch (e: Exception) {
            DSMLog.e(TAG,"Error getting internal memory size: " + e.message)
        }
        return -1
    }
}
