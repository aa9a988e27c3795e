/*
 * Collects static helpers for biometric login, SQLite cursor lookups, error dialogs and small
 * parsing jobs, next to an abstract set of drag, capture, filter and transformation hooks that
 * subclasses implement. The biometric state lives in companion fields shared by every caller.
 * canAuthenticate sets the availability flags. savePreferences and loadPreferences move
 * hasSavedPassword, encryptedPassword and encryptionIv to and from the biometricsPrefs store.
 * authenticate builds an AES/CBC cipher from the keystore key named credentials and hands it to a
 * BiometricPrompt, and a non-encrypting call reads encryptionIv, so that value has to be loaded or
 * set first. The error-dialog helpers funnel into showAlert.
 */
package app.biometric

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Paint
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.TransformationMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.functional.ActionEvent
import app.strings.Strings
import app.util.AppStateException
import app.util.CompositeException
import app.util.OverflowException
import app.util.UnhandledErrorException
import app.util2.AppUtils
import app.util2.ConfirmCallback
import app.util2.ConfirmClickListener
import app.work.CallbackHolder

import com.bumptech.glide.PrinterBaseAndPicasso

import login.BiometricAuthCallback
import login.LoginCallback

import rx.functions.ObjectHelper

import reactive.internal.ExceptionHelper

import reactive.SingleMapper

import sqlite.DatabaseRefHolder
import sqlite.DatabaseWrapper

import portal.aqua.entities.ErrorMessage
import portal.aqua.portal.App
import portal.aqua.portal.R

import retrofit2.Response

import org.json.JSONException
import org.json.JSONObject

import okio.ByteString

import java.io.IOException
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.concurrent.Callable

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Subclasses supply every abstract drag, capture, filter and transformation member. The two
 * drag-range getters default to 0. onDragStateIdle, onViewCaptured and onEdgeDragStarted default
 * to doing nothing.
 */
abstract class BiometricUtils {
    abstract fun clampViewPositionHorizontal(child: View?, left: Int): Int
    abstract fun clampViewPositionVertical(child: View?, top: Int): Int
    open fun getViewHorizontalDragRange(): Int {
        return 0
    }
    /**
     * Like the horizontal range, this returns 0 for any subclass that does not override it, and it
     * ignores its child argument.
     */
    open fun getViewVerticalDragRange(child: View?): Int {
        return 0
    }
    abstract val isScrollable: Boolean
    open fun onDragStateIdle() {}
    abstract fun onDragStateChanged(state: Int)
    abstract fun onViewPositionChanged(changedView: View?, left: Int, top: Int)
    open fun onViewCaptured(capturedChild: View?, activePointerId: Int) {}
    abstract fun onViewReleased(releasedChild: View?, xvel: Float, yvel: Float)
    open fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {}
    abstract fun setDragEnabled(enabled: Boolean)
    abstract fun setHoverEnabled(enabled: Boolean)
    abstract fun tryCaptureView(child: View?, pointerId: Int): Boolean
    abstract fun applyFilters(filters: Array<InputFilter>?): Array<InputFilter>?
    abstract fun getTransformation(transformation: TransformationMethod?): TransformationMethod?

    companion object {
        // Set only by canAuthenticate from the strong-biometric status. savePreferences does not
        // write it, so it is recomputed rather than restored.
        @JvmField
        var biometricAvailable = false
        // Persisted under hasSavedPassword. When it is true, savePreferences also writes the
        // ciphertext and IV, and loadPreferences reads them back.
        @JvmField
        var hasSavedPassword = false
        // Set true for status 0, -1 and 11 and false for -2, 1, 12 and 15. Any other status leaves
        // it unchanged.
        @JvmField
        var fallbackRequired = false
        // Ciphertext held in memory between authentication and savePreferences. It is persisted as
        // the bracketed text from contentToString.
        @JvmField
        var encryptedPassword: ByteArray? = null
        // IV paired with encryptedPassword. The non-encrypting branch of authenticate wraps it in
        // IvParameterSpec, which throws NullPointerException for a null array, so it must be
        // loaded before that prompt.
        @JvmField
        var encryptionIv: ByteArray? = null
        // Volatile so that reportUndeliverable, which reads it once into a local, sees a handler
        // set from any thread.
        @Volatile
        @JvmField
        var errorHandler: ActionEvent? = null

        // Maps the returned status onto the flags. For example, status 11 yields
        // biometricAvailable false and fallbackRequired true, clears hasSavedPassword and persists
        // it. Status 0 sets only the two flags and leaves hasSavedPassword and the stored prefs
        // alone.
        @JvmStatic
        fun canAuthenticate(activity: FragmentActivity) {
            // BiometricManager.canAuthenticate(BIOMETRIC_STRONG)
            val status: Int = androidx.biometric.BiometricManager.from(activity).canAuthenticate(15)

            when (status) {
                0 -> {
                    biometricAvailable = true
                    fallbackRequired = true
                }
                -1, 11 -> {
                    biometricAvailable = false
                    hasSavedPassword = false
                    fallbackRequired = true
                    // Persisting the cleared flag makes a later loadPreferences skip reading any
                    // stored ciphertext and IV.
                    savePreferences()
                }
                -2, 1, 12, 15 -> {
                    biometricAvailable = false
                    hasSavedPassword = false
                    fallbackRequired = false
                    savePreferences()
                }
            }
        }

        // Runs the callable on the calling thread, checks its result through ObjectHelper with the
        // given message, and casts it to SingleMapper. Any throwable from the call, the check or
        // the cast is rethrown as whatever ExceptionHelper.wrapOrThrow returns.
        @JvmStatic
        fun callOnScheduler(callable: Callable<*>): SingleMapper {
            try {
                val result = callable.call()
                ObjectHelper.requireNonNull("Scheduler Callable result can't be null", result)
                return result as SingleMapper
            } catch (e: Throwable) {
                throw ExceptionHelper.wrapOrThrow(e)
            }
        }
        // Orders nulls first. The same reference, including two nulls, gives 0; a null first value
        // gives -1; a null second value gives 1. Otherwise the first value's compareTo decides, so
        // 3 against 5 gives a negative result.
        @JvmStatic
        fun compareNullable(comparable1: Comparable<*>?, comparable2: Comparable<*>?): Int {
            @Suppress("UNCHECKED_CAST")
            return if (comparable1 === comparable2) 0 else if (comparable1 == null) -1 else if (comparable2 == null) 1 else (comparable1 as Comparable<Any?>).compareTo(
                comparable2
            )
        }
        // Advances from i until a character of otherChars occurs anywhere in str. For example,
        // i=0, otherChars "ab,c" and str "," return 2. With no match it returns otherChars.length,
        // and an i already at or past the end comes back unchanged.
        @JvmStatic
        fun findNextCharIndex(i: Int, otherChars: String, str: String): Int {
            var cursorPosition = i
            while (cursorPosition < otherChars.length && str.indexOf(otherChars[cursorPosition]) == -1) {
                cursorPosition++
            }
            return cursorPosition
        }
        // Tries the plain and backticked names through getColumnIndexSafe. On a miss it lists the
        // cursor's columns in the exception message, using "unknown" if reading the column names
        // throws.
        @JvmStatic
        fun getColumnIndexOrThrow(cursor: Cursor, name: String?): Int {
            val index = getColumnIndexSafe(cursor, name)
            if (index >= 0) return index
            val allColumns = try {
                val names = cursor.columnNames
                val stringBuilder = StringBuilder()
                stringBuilder.append("")
                var i = 0
                val length = names.size
                var j = 0
                while (j < length) {
                    val column = names[j]
                    // The counter is incremented before the test, so a separator goes before every
                    // column except the first; columns a and b give "a, b".
                    if (++i > 1) stringBuilder.append(", ")
                    stringBuilder.append(column)
                    j++
                }
                stringBuilder.append("")
                stringBuilder.toString()
            } catch (e: Exception) {
                "unknown"
            }
            throw IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + allColumns)
        }
        @JvmStatic
        fun getColumnIndexSafe(cursor: Cursor, name: String?): Int {
            val index = cursor.getColumnIndex(name)
            if (index >= 0) return index
            // Retries the name wrapped in backticks, so id is looked up again as `id`. A result of
            // -1 means neither form exists.
            val backtickedIndex = cursor.getColumnIndex("`$name`")
            if (backtickedIndex >= 0) return backtickedIndex
            return -1
        }
        @JvmStatic
        fun getDatabaseHolder(
            refHolder: DatabaseRefHolder,
            supportSQLiteDb: SQLiteDatabase?
        ): DatabaseWrapper {
            // Keeps the cached wrapper only while its database equals the one passed in; Kotlin's
            // != calls equals. Otherwise it replaces the wrapper, so a new database always gets a
            // fresh DatabaseWrapper.
            val cached = refHolder.value
            if (cached == null || cached.database != supportSQLiteDb) {
                refHolder.value = DatabaseWrapper(supportSQLiteDb)
            }
            return refHolder.value!!
        }
        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class
        )
        // Returns the stored key under the alias credentials if it can be read. Otherwise it
        // generates an AES key under that alias that allows CBC with PKCS7 padding, needs user
        // authentication for each use and is invalidated when new biometrics are enrolled.
        fun getOrCreateCredentialsKey(): SecretKey {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")

            // Any failure while loading the store or reading the entry is swallowed and treated
            // like a missing key, so control falls through to generating a key under the same
            // alias.
            try {
                keyStore.load(null)
                val key = keyStore.getKey("credentials", null) as SecretKey?
                if (key != null) {
                    return key
                }
            } catch (e: Exception) {
                e.message
            }

            val keyGeneratorSpec = KeyGenParameterSpec.Builder(
                "credentials",
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build()

            // Generating inside AndroidKeyStore stores the key under the spec's alias, which is
            // how the next call finds it through getKey.
            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGen.init(keyGeneratorSpec)

            return keyGen.generateKey()
        }
        @JvmStatic
        fun loadPreferences() {
            val prefs = App.context.getSharedPreferences("biometricsPrefs", Context.MODE_PRIVATE)
            hasSavedPassword = prefs.getBoolean("hasSavedPassword", false)

            // When no password is saved, the in-memory ciphertext and IV keep whatever values they
            // already had.
            if(hasSavedPassword) {
                // Values are stored in the form written by savePreferences, e.g. "[1, -2, 3]"
                val rawEncryptedPassword = prefs.getString("encrypted", null)
                if(rawEncryptedPassword != null) {
                    // Drops the first and last characters, splits on comma-space and converts each
                    // piece with toByte. A piece outside -128..127, or one that is not a number,
                    // throws NumberFormatException out of this method.
                    val rawBytes = rawEncryptedPassword.substring(1, rawEncryptedPassword.length - 1).split(", ").toTypedArray()
                    val encryptedPassword = ByteArray(rawBytes.size)
                    // The field is assigned before the loop fills the array, so it refers to the
                    // same array the loop writes into.
                    BiometricUtils.encryptedPassword = encryptedPassword
                    for(i in rawBytes.indices)
                        encryptedPassword[i] = rawBytes[i].toByte()
                }
                val rawIv = prefs.getString("iv", null)
                if(rawIv != null) {
                    val rawBytes = rawIv.substring(1, rawIv.length - 1).split(", ").toTypedArray()
                    val encryptionIV = ByteArray(rawBytes.size)
                    BiometricUtils.encryptionIv = encryptionIV
                    for(i in rawBytes.indices)
                        encryptionIV[i] = rawBytes[i].toByte()
                }
            }
        }
        // Delivers the error to errorHandler when one is set. Without a handler, the error is
        // printed and passed straight to the current thread's uncaught exception handler. If the
        // handler throws, that error is printed and dispatched first, and then the original error
        // takes the no-handler path as well.
        @JvmStatic
        fun reportUndeliverable(throwable: Throwable?) {
            val handler = errorHandler
            // A null becomes a NullPointerException. The six listed exception types and their
            // subclasses pass through unchanged. Anything else is wrapped in AppStateException,
            // with the original as cause and its text appended to the message.
            val ex: Throwable = if (throwable == null) {
                NullPointerException(
                    "onError called with null. Null values are generally not allowed in 2.x operators and sources."
                )
            } else if ((throwable is UnhandledErrorException || throwable is OverflowException || throwable is IllegalStateException
                        || throwable is NullPointerException) || (throwable is IllegalArgumentException || throwable is CompositeException)
            ) {
                throwable
            } else {
                AppStateException(
                    "The exception could not be delivered to the consumer because it has already canceled/disposed the flow or the exception has nowhere to go to begin with. Further reading: https://github.com/ReactiveX/RxJava/wiki/What's-different-in-2.0#error-handling | $throwable",
                    throwable
                )
            }
            if (handler != null) {
                try {
                    handler.accept(ex)
                    return
                } catch (handlerError: Throwable) {
                    handlerError.printStackTrace()
                    val currentThread = Thread.currentThread()
                    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, handlerError)
                }
            }
            ex.printStackTrace()
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, ex)
        }
        // Writes asynchronously with apply. When hasSavedPassword is false, only the flag is
        // written, so earlier encrypted and iv entries remain in the store.
        @JvmStatic
        fun savePreferences() {
            val prefs = App.context.getSharedPreferences("biometricsPrefs", Context.MODE_PRIVATE)
            val edit = prefs.edit()
            edit.putBoolean("hasSavedPassword", hasSavedPassword)
            if(hasSavedPassword) {
                // Stored as the bracketed, comma-separated text that loadPreferences parses back;
                // bytes 1 and -2 become "[1, -2]".
                edit.putString("encrypted", encryptedPassword.contentToString())
                edit.putString("iv", encryptionIv.contentToString())
            }
            edit.apply()
        }
        @JvmStatic
        fun setLineHeight(textView: TextView, lineHeight: Int) {
            // A negative lineHeight throws here before any metrics are read.
            androidx.core.util.Preconditions.checkArgumentNonnegative(lineHeight)
            // With a null argument, getFontMetricsInt returns the font's recommended line spacing
            // in pixels. The difference is added as extra spacing with multiplier 1, so metrics of
            // 19 and a target of 24 add 5, and a smaller target gives negative extra spacing.
            val fontMetricsInt = textView.paint.getFontMetricsInt(null as Paint.FontMetricsInt?)
            if (lineHeight != fontMetricsInt) textView.setLineSpacing((lineHeight - fontMetricsInt).toFloat(), 1.0f)
        }
        @JvmStatic
        fun showAlert(context: Context?, title: String?, message: String?) {
            // A null context makes every alert helper a silent no-op. The OK button has no
            // listener, so it only dismisses the dialog.
            if(context == null) return
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.setPositiveButton(Strings.get("ok"), null)
            dialog.show()
        }
        @JvmStatic
        fun showApiError(response: Response<*>?, context: Context?) {
            // Prefers the server's message extracted by ErrorMessage. A null or empty message
            // falls back to the generic server-error text, always under the cannotSave title.
            val apiMessage = ErrorMessage(response).message
            if(apiMessage == null || apiMessage.isEmpty()) {
                showAlert(context, Strings.get("cannotSave"), Strings.get("internalServerErrorBlurb"))
            } else {
                showAlert(context, Strings.get("cannotSave"), apiMessage)
            }
        }
        @JvmStatic
        fun showConfirmDialog(activity: Activity, message: String?, title: String?, positiveText: String?, negativeText: String?, callback: ConfirmCallback?) {
            val dialog = AlertDialog.Builder(activity)
            dialog.setTitle(title)
            dialog.setMessage(message)
            // Both buttons share one callback. The listener for the positive button is built with
            // 0 and the one for the negative button with 1.
            dialog.setPositiveButton(positiveText, ConfirmClickListener(callback, 0))
            dialog.setNegativeButton(negativeText, ConfirmClickListener(callback, 1))
            dialog.show()
        }
        @JvmStatic
        fun showImageDialog(activity: Activity?, imageUrl: String?) {
            // A null activity throws NullPointerException through !!.
            val modal = Dialog(activity!!)
            modal.setCancelable(true)
            modal.setContentView(R.layout.image_modal)
            val imageView = modal.findViewById<ImageView>(R.id.image)
            // The loading dialog is turned on before the image request starts. The modal is not
            // shown here; it is handed to CallbackHolder together with the activity and the image
            // view target.
            AppUtils.showLoadingDialog(activity, true)
            val imageRequest = PrinterBaseAndPicasso.picasso().load(imageUrl)
            imageRequest.resize(800, 0)
            imageRequest.into(imageView, CallbackHolder(13, activity, modal, false))
        }
        @JvmStatic
        fun showUploadError(response: Response<*>?, context: Context?) {
            // Order of resolution: a null response gives the generic server-error text. A
            // recognised api_error_code in the error body gives its file error text. Anything else
            // gets the same message handling as showApiError.
            response?.let {
                val errorCode = try {
                    // peek reads the buffered error body without consuming it. A read or JSON
                    // failure is printed and treated as having no code.
                    JSONObject(response.errorBody()!!.source().peek().readUtf8()).getString("api_error_code")
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }

                // The first mapping only decides whether the code is recognised. For example,
                // ILLEGAL_MIMETYPE leads to fileErrorForWrongFileTypeProofs, while an unlisted
                // code gives null and falls through to the API message.
                errorCode?.let { code ->
                    val errorMessage = when(code) {
                        "UPLOAD_FAILED", "VIRUS_FOUND", "SAFETY_CHECK_FAILED" -> "fileErrorForOtherProofs"
                        "EXCEL_PASSWORD_PROTECTED", "PDF_PASSWORD_PROTECTED" -> "fileErrorForPasswordProtectedProofs"
                        "ILLEGAL_MIMETYPE" -> "fileErrorForWrongFileTypeProofs"
                        else -> null
                    }

                    errorMessage?.let {
                        val alertTitle = Strings.get("cannotSave")
                        val alertMessage = when(code) {
                            "UPLOAD_FAILED", "VIRUS_FOUND", "SAFETY_CHECK_FAILED" -> Strings.get("fileErrorForOtherProofs")
                            "EXCEL_PASSWORD_PROTECTED", "PDF_PASSWORD_PROTECTED" -> Strings.get("fileErrorForPasswordProtectedProofs")
                            "ILLEGAL_MIMETYPE" -> Strings.get("fileErrorForWrongFileTypeProofs")
                            else -> errorMessage
                        }

                        showAlert(context, alertTitle, alertMessage)
                        // Returns so the API message below is not shown as a second alert.
                        return
                    }
                }

                val apiMessage = ErrorMessage(response).message
                if(apiMessage == null || apiMessage.isEmpty()) {
                    showAlert(context, Strings.get("cannotSave"), Strings.get("internalServerErrorBlurb"))
                } else {
                    showAlert(context, Strings.get("cannotSave"), apiMessage)
                }

            } ?: showAlert(context, Strings.get("cannotSave"), Strings.get("internalServerErrorBlurb"))
        }
        @JvmStatic
        fun showValidationError(context: Context?) {
            showAlert(context, Strings.get("cannotSave"), Strings.get("generalValidationBlurb"))
        }
        @JvmStatic
        fun showYesNoDialog(activity: Activity, message: String?, callback: ConfirmCallback?) {
            showConfirmDialog(activity, message, null, Strings.get("yes"), Strings.get("no"), callback)
        }
        // Returns the index of the first character at or after i that is neither a space nor a
        // tab, or otherChars.length if there is none; i=1 in "a \tb" gives 3.
        @JvmStatic
        fun skipWhitespace(i: Int, otherChars: String): Int {
            var cursorPosition = i
            while (cursorPosition < otherChars.length) {
                val ch = otherChars[cursorPosition]
                if (ch != ' ' && ch != '\t') {
                    return cursorPosition
                }
                cursorPosition++
            }
            return cursorPosition
        }
        // Each byte becomes two lowercase hex digits. %02x formats a negative Byte as its unsigned
        // value, so -1 gives "ff" and 10 gives "0a".
        @JvmStatic
        fun toHexString(bytes: ByteArray): String {
            val formatter = StringBuilder(bytes.size * 2)
            for (i in bytes.indices)
                formatter.append(String.format("%02x", bytes[i]))
            return formatter.toString()
        }
        // Copies an IntArray into a new LongArray element by element and returns a LongArray as
        // the same instance. It returns null for null or any other Serializable.
        @JvmStatic
        fun toLongArray(collection: Serializable?): LongArray? {
            if (collection is IntArray) {
                val set = collection
                val ints = LongArray(set.size)
                for (i in ints.indices) {
                    ints[i] = set[i].toLong()
                }
                return ints
            } else if (collection is LongArray) {
                return collection
            }
            return null
        }
        @JvmStatic
        fun triggerName(tableName: String, triggerType: String): String {
            // Backticks quote the whole trigger name; table users with type INSERT gives
            // `room_table_modification_trigger_users_INSERT`.
            return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`"
        }
        @JvmStatic
        fun parseIntClamped(i: Int, s: String?) : Int {
            // Parses as a long so that values beyond Int can be clamped. "5000000000" gives
            // Int.MAX_VALUE and "-7" gives 0. Null, non-numeric text or a value beyond Long range
            // returns the fallback i.
            return try {
                val r = java.lang.Long.parseLong(s)
                if (r > Int.MAX_VALUE) {
                    Int.MAX_VALUE
                } else if (r < 0L) {
                    0
                } else {
                    r.toInt()
                }
            } catch (e: NumberFormatException) { i }
        }
        @JvmStatic
        @Throws(
            IOException::class,
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class,
            CertificateException::class,
            NoSuchPaddingException::class
        )
        fun authenticate(activity: Activity?, encrypt: Boolean, rzn: String?, key: String?, callback: LoginCallback?) {
            val mExecutor = activity?.let { ContextCompat.getMainExecutor(it) }
            // The cast needs a FragmentActivity; a non-null plain Activity throws
            // ClassCastException here, before the null checks below.
            val frgaActivity = activity as FragmentActivity?
            val cb = BiometricAuthCallback(encrypt, rzn, key, callback)
            // These checks happen after the callback is built; the prompt is created only once
            // they pass.
            if (frgaActivity == null) {
                throw IllegalArgumentException("FragmentActivity must not be null.")
            }
            if (mExecutor == null) {
                throw IllegalArgumentException("Executor must not be null.")
            }
            val prompt = BiometricPrompt(frgaActivity, mExecutor, cb)
            val title = Strings.getText("bioLoginTitle")
            val negativeText = Strings.getText("cancel")
            if (!TextUtils.isEmpty(title)) {
                // device credential (32768) is not among BIOMETRIC_STRONG (15)
                val authenticatorsAllowed = (15 and 32768) != 0
                // Because authenticatorsAllowed is false, this test passes only for a non-empty
                // cancel text. An empty title or cancel text ends in one of the
                // IllegalArgumentExceptions at the bottom.
                if (!TextUtils.isEmpty(negativeText) || authenticatorsAllowed) {
                    if (TextUtils.isEmpty(negativeText) || !authenticatorsAllowed) {
                        val isConfirmationRequired = false
                        val promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(title).setNegativeButtonText(negativeText!!).setConfirmationRequired(isConfirmationRequired).build()
                        if (encrypt) {
                            // When encrypt is true, the cipher is initialised without an IV, so
                            // the keystore provider chooses one.
                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                            val secretKey = getOrCreateCredentialsKey()
                            try {
                                // If the key was invalidated, for instance by a new biometric
                                // enrollment, the alias is deleted and a new key generated.
                                // Ciphertext made with the old key can no longer be decrypted.
                                cipher.init(1, secretKey)
                            } catch (ukie: KeyPermanentlyInvalidatedException) {
                                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                                keyStore.load(null)
                                keyStore.deleteEntry("credentials")
                                cipher.init(1, getOrCreateCredentialsKey())
                            }
                            // Wrapping the cipher in a CryptoObject lets the prompt unlock the
                            // auth-bound key. The outcome goes to the BiometricAuthCallback built
                            // above with the encrypt flag and credentials.
                            val cryptoObject = BiometricPrompt.CryptoObject(cipher)
                            prompt.authenticate(promptInfo, cryptoObject)
                            return
                        } else {
                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                            val secretKey = getOrCreateCredentialsKey()
                            val iv = encryptionIv
                            // This branch reuses the stored IV with the same key, so encryptionIv
                            // must come from the same encryption as the stored ciphertext.
                            cipher.init(2, secretKey, IvParameterSpec(iv))
                            val cryptoObject = BiometricPrompt.CryptoObject(cipher)
                            prompt.authenticate(promptInfo, cryptoObject)
                            return
                        }
                    }
                    throw IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.")
                }
                throw IllegalArgumentException("Negative text must be set and non-empty.")
            }
            throw IllegalArgumentException("Title must be set and non-empty.")
        }
        @JvmStatic
        fun basicAuthHeader(rzn: String?, key: String?): String {
            try {
                // Joins the two values with a colon, encodes them as ISO-8859-1 and Base64-encodes
                // the bytes. For example, "a" and "b" give "Basic YTpi", and null values become
                // the literal text null.
                return "Basic " + ByteString.of(*"$rzn:$key".toByteArray(charset("ISO-8859-1"))).base64()
            } catch (nse: UnsupportedEncodingException) {
                // The catch turns the checked encoding exception into an AssertionError.
                throw AssertionError()
            }
        }
    }
}
