/*
 * Keeps byte arrays in SharedPreferences, encrypted with an AES/CBC/PKCS7 key held in the Android
 * keystore. getInstance builds one shared instance, and initialize opens the "ds_store"
 * preferences, derives the key alias by hashing the package name, and loads or creates the
 * keystore key. setData encrypts with the cached key and saves JSON holding the Base64 ciphertext
 * and IV under the caller's key. getData reads that JSON, fetches the key from the keystore again
 * by alias and decrypts with the stored IV. Failures are logged and come back as null or false
 * rather than as exceptions.
 */
package com.dalvoza.androidsdk.core.security

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Process-wide singleton: the constructor is private, so getInstance is the only way to get an
 * instance, and it runs initialize before the instance is published.
 */
@Suppress("ReturnCount")
internal class SecureStoreMarshmallowAndAbove private constructor() : DSMSecureStore {
    /**
     * Set first in initialize, so it is present even when the later key setup fails.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Stays empty when hashing the package name yields nothing; getData then returns null for
     * every key.
     */
    private var alias: String = ""
    /**
     * Only setData reads this cached key, and getData reloads the key from the keystore. If this
     * is null, cipher.init throws and setData returns false.
     */
    private var secretKey: SecretKey? = null

    companion object {
        private const val TAG: String = "SecureStoreMarshmallowAndAbove"
        const val SSTORE_ANDROID_KEY_STORE = "AndroidKeyStore"
        const val SSTORE_POST_M_TRANSFORMATION = "AES/CBC/PKCS7Padding"
        /**
         * Volatile so that a thread reading outside the lock sees a fully published instance.
         */
        @Volatile private var INSTANCE: SecureStoreMarshmallowAndAbove? = null

        @JvmStatic
        fun getInstance(context: Context): SecureStoreMarshmallowAndAbove {
            // Double-checked locking: the first read skips the lock once an instance exists, and
            // the second read inside the lock stops two threads from both building and
            // initializing one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SecureStoreMarshmallowAndAbove().also {
                    it.initialize(context)
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * Creates an AES key inside the Android keystore under the alias, limited to encryption and
     * decryption. It returns null for an empty alias or for the three exceptions caught here;
     * other exceptions reach initialize, which catches Exception.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateSecretKey(alias: String): SecretKey? {
        if (TextUtils.isEmpty(alias)) {
            DSMLog.e(TAG, "Alias is empty")
            return null
        }
        try {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, SSTORE_ANDROID_KEY_STORE)
                ?: run {
                    DSMLog.e(TAG, "KeyGenerator is null")
                    return null
                }

            // The block mode and padding set here must match SSTORE_POST_M_TRANSFORMATION, or
            // cipher.init rejects the key in setData and getData.
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
            )

            return keyGenerator.generateKey()
        } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
            DSMLog.e(TAG, noSuchAlgorithmException.message ?: "Exception message is null")
        } catch (noSuchProviderException: NoSuchProviderException) {
            DSMLog.e(TAG, noSuchProviderException.message ?: "Exception message is null")
        } catch (invalidAlgorithmParameterException: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, invalidAlgorithmParameterException.message ?: "Exception message is null")
        }

        return null
    }

    /**
     * Fills the three fields in order: preferences, then alias, then key. A failure at any step
     * leaves the later fields at their defaults.
     */
    private fun initialize(context: Context) {
        sharedPreferences = context.getSharedPreferences("ds_store", Context.MODE_PRIVATE)
        // Add alias only for post m
        alias = DSMUtils.md5Hash(DSMUtils.getPackageName(context)).orEmpty()

        if (TextUtils.isEmpty(alias)) {
            DSMLog.e(TAG, "Alias is empty")
            return
        }

        try {
            val keyStore = KeyStore.getInstance(SSTORE_ANDROID_KEY_STORE) ?: run {
                DSMLog.e(TAG, "KeyStore is null")
                return
            }

            // The Android keystore must be loaded, with null parameters, before getEntry can be
            // used.
            keyStore.load(null)

            if (TextUtils.isEmpty(alias)) {
                DSMLog.e(TAG, "Alias is empty")
                return
            }
            // An existing entry is reused so that data written in earlier runs stays readable, and
            // a key is generated only when none exists. If the entry is not a secret-key entry,
            // the cast throws ClassCastException, which the catch below logs.
            when (val entry = keyStore.getEntry(alias, null)) {
                null -> {
                    DSMLog.d(TAG, "KeyStore entry is null")
                    secretKey = generateSecretKey(alias)
                }
                else -> secretKey = (entry as KeyStore.SecretKeyEntry).secretKey
            }
        } catch (ex: Exception) {
            DSMLog.e(TAG, ex)
        }
    }

    /**
     * Reverses setData: preferences JSON, then the keystore key, then the Base64-decoded IV and
     * ciphertext, then the plaintext. A missing value or any exception gives null.
     */
    override fun getData(key: String): ByteArray? {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return null
        }

        try {
            val preferences = sharedPreferences ?: run {
                DSMLog.e(TAG, "SharedPreferences is null")
                return null
            }
            val json = preferences.getString(key, null) ?: run {
                DSMLog.e(TAG, "Encrypted data is null")
                return null
            }
            // Malformed JSON raises a Gson runtime exception, which the final catch of Exception
            // handles.
            val encryptedDataMarshmallowAndAbove = DSMUtils.getGson().fromJson(
                json,
                EncryptedDataMarshmallowAndAbove::class.java
            )

            val keyStore = KeyStore.getInstance(SSTORE_ANDROID_KEY_STORE) ?: run {
                DSMLog.e(TAG, "KeyStore is null")
                return null
            }

            keyStore.load(null)

            if (TextUtils.isEmpty(alias)) {
                DSMLog.e(TAG, "Alias is empty")
                return null
            }

            // The key is read again from the keystore under the alias instead of using the cached
            // field.
            val entry = keyStore.getEntry(alias, null) ?: run {
                DSMLog.e(TAG, "KeyStore entry is null")
                return null
            }

            val secretKey = (entry as KeyStore.SecretKeyEntry).secretKey?: run {
                DSMLog.e(TAG, "SecretKey is null")
                return null
            }

            // siv holds the Base64 IV that setData stored next to the ciphertext.
            val encodedIv = encryptedDataMarshmallowAndAbove.siv

            if (TextUtils.isEmpty(encodedIv)) {
                DSMLog.e(TAG, "iv is null")
                return null
            }

            val decodedIv = Base64.decode(encodedIv, Base64.NO_WRAP) ?: run {
                DSMLog.e(TAG, "Decoded iv is null")
                return null
            }

            val ivParameterSpec = IvParameterSpec(decodedIv)
            val cipher = Cipher.getInstance(
                SSTORE_POST_M_TRANSFORMATION
            ) ?: run {
                DSMLog.e(TAG, "Cipher is null")
                return null
            }

            // CBC decryption needs the exact IV used for encryption. A different key, or changed
            // ciphertext, usually surfaces as BadPaddingException and yields null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
            return cipher.doFinal(
                Base64.decode(
                    encryptedDataMarshmallowAndAbove.data,
                    Base64.NO_WRAP
                )
            )
        } catch (keyStoreException: KeyStoreException) {
            DSMLog.e(TAG, keyStoreException.message ?: "Exception message is null")
        } catch (unrecoverableEntryException: UnrecoverableEntryException) {
            DSMLog.e(TAG, unrecoverableEntryException.message ?: "Exception message is null")
        } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
            DSMLog.e(TAG, noSuchAlgorithmException.message ?: "Exception message is null")
        } catch (noSuchPaddingException: NoSuchPaddingException) {
            DSMLog.e(TAG, noSuchPaddingException.message ?: "Exception message is null")
        } catch (invalidAlgorithmParameterException: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, invalidAlgorithmParameterException.message ?: "Exception message is null")
        } catch (invalidKeyException: InvalidKeyException) {
            DSMLog.e(TAG, invalidKeyException.message ?: "Exception message is null")
        } catch (badPaddingException: BadPaddingException) {
            DSMLog.e(TAG, badPaddingException.message ?: "Exception message is null")
        } catch (illegalBlockSizeException: IllegalBlockSizeException) {
            DSMLog.e(TAG, illegalBlockSizeException.message ?: "Exception message is null")
        } catch (certificateException: CertificateException) {
            DSMLog.e(TAG, certificateException.message ?: "Exception message is null")
        } catch (ioException: IOException) {
            DSMLog.e(TAG, ioException.message ?: "Exception message is null")
        } catch (ex: Exception) {
            // The last catch covers every other exception, such as runtime errors from JSON
            // parsing or Base64 decoding.
            DSMLog.e(TAG, ex.message ?: "Exception message is null")
        }

        return null
    }

    /**
     * Returns the same preferences the ciphertext lives in, so values written through it directly
     * are not encrypted.
     */
    override fun getSharedPreferences(): SharedPreferences? {
        return sharedPreferences
    }

    /**
     * Returns true once the write is queued. It returns false for an empty key, a missing cipher
     * or preferences, or any exception.
     */
    override fun setData(key: String, data: ByteArray): Boolean {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return false
        }

        try {
            val cipher = Cipher.getInstance(
                SSTORE_POST_M_TRANSFORMATION
            ) ?: run {
                DSMLog.e(TAG, "Cipher is null")
                return false
            }

            // No IV is passed, so the provider generates a random one; cipher.iv must be read
            // after init so getData can decrypt with it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            val encodedIv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
            val encryptedData = cipher.doFinal(data) ?: run {
                DSMLog.e(TAG, "Encrypted data is null")
                return false
            }

            // NO_WRAP keeps each string on one line and matches the flags getData decodes with.
            val encodedEncryptedData = Base64.encodeToString(encryptedData, Base64.NO_WRAP)

            if (TextUtils.isEmpty(encodedEncryptedData)) {
                DSMLog.e(TAG, "Encoded encrypted data is null")
                return false
            }

            val encryptedDataPostM =
                EncryptedDataMarshmallowAndAbove(encodedEncryptedData.orEmpty(), encodedIv.orEmpty())
            val json = DSMUtils.getGson().toJson(encryptedDataPostM)
            // apply() returns Unit, so this fallback runs only when sharedPreferences or its
            // editor is null. apply writes to disk asynchronously, so true does not mean the value
            // is persisted yet.
            sharedPreferences?.edit()?.putString(key, json)?.apply() ?: run {
                DSMLog.e(TAG, "Editor is null")
                return false
            }
            return true
        } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
            DSMLog.e(TAG, noSuchAlgorithmException.message ?: "Exception message is null")
        } catch (noSuchPaddingException: NoSuchPaddingException) {
            DSMLog.e(TAG, noSuchPaddingException.message ?: "Exception message is null")
        } catch (invalidKeyException: InvalidKeyException) {
            DSMLog.e(TAG, invalidKeyException.message ?: "Exception message is null")
        } catch (badPaddingException: BadPaddingException) {
            DSMLog.e(TAG, badPaddingException.message ?: "Exception message is null")
        } catch (illegalBlockSizeException: IllegalBlockSizeException) {
            DSMLog.e(TAG, illegalBlockSizeException.message ?: "Exception message is null")
        } catch (ex: Exception) {
            DSMLog.e(TAG, ex.message ?: "Exception message is null")
        }

        return false
    }

    /**
     * Gson uses the property names data and siv as JSON keys, so renaming either breaks reading
     * entries already saved.
     */
    data class EncryptedDataMarshmallowAndAbove(
        val data: String,
        val siv: String
    )
}
