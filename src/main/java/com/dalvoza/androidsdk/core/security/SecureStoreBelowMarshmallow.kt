/*
 * Encrypts byte arrays with AES in CBC mode and keeps each one as a JSON entry under the caller's
 * key in a private SharedPreferences file. setData draws a fresh random salt and IV, derives an
 * AES key with PBKDF2 from a k value and that salt, encrypts, and stores the ciphertext, IV and
 * salt as Base64 strings in an EncryptedDataBelowMarshmallow object. getData reverses that path:
 * it parses the JSON, decodes the salt, derives the same key, decodes the IV and decrypts.
 * getKValue creates the k value on first use and keeps it in the same preferences file, so every
 * stored entry depends on it staying unchanged. getInstance must run first, because its call to
 * initialize opens the preferences that all reads and writes use.
 */
package com.dalvoza.androidsdk.core.security

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Secure Store class to handle the encrypt and decrypt of data for devices less than Android M.
 * Uses default security by Google. However, encrypting the data before putting in does give protection as well.
 * Encryption uses secret key and elements of Cipherclass to secure the data.
 *
 * [SecureStoreBelowMarshmallow] is a Singleton Class.
 * This store the information into SharedPreferences.
 */
class SecureStoreBelowMarshmallow private constructor() : DSMSecureStore {

    /**
     * Set in initialize to the md5Hash of the package name, or to an empty string when that hash
     * is null.
     */
    private lateinit var saltKey: String
    /**
     * Stays null until initialize runs; getData then returns null and setData returns false.
     */
    private var sharedPreferences: SharedPreferences? = null

    // Data class used for storing data
    data class EncryptedDataBelowMarshmallow(val data: String, val siv: String, val salt: String)

    /**
     * Delegates to the DSMSecureStore default implementation.
     */
    override fun clearData(key: String) {
        super.clearData(key)
    }

    override fun clearData() {
        super.clearData()
    }

    /**
     * Returns null until initialize has run.
     */
    override fun getSharedPreferences(): SharedPreferences? = sharedPreferences

    /**
     * Method to generate SecretKey Object
     * @param salt - random data
     * @return SecretKey Object
     */
    private fun generateSecretKey(salt: ByteArray?): SecretKey? {
        // Uses the k value as the PBKDF2 password with this salt, 1000 iterations and a 256-bit
        // output. The same salt and stored k value always give the same key, which lets getData
        // rebuild the key setData used.
        if (salt == null) {
            DSMLog.e(TAG, "Salt is null")
            return null
        }
        try {
            // On the first call this also creates and stores the k value, so deriving a key can
            // write to preferences.
            val kValue = getKValue()
            if (kValue == null) {
                DSMLog.e(TAG, "Key Value is null")
                return null
            }
            val pbeKeySpec = PBEKeySpec(kValue, salt, SSTORE_ITER_COUNT, SSTORE_KEYLENGTH)
            val instance = SecretKeyFactory.getInstance(SSTORE_ALGNAME)
            if (instance == null) {
                DSMLog.e(TAG, "KeyFactory is null")
                return null
            }
            val generateSecret = instance.generateSecret(pbeKeySpec)
            val encoded = generateSecret.encoded
            if (encoded == null) {
                DSMLog.e(TAG, "Key bytes are null")
                return null
            }
            // Rewraps the raw 32 derived bytes as an AES key, so the AES/CBC cipher accepts it.
            return SecretKeySpec(encoded, SSTORE_KEYSPEC_ALGNAME)
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidKeySpecException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        }

        return null
    }

    override fun getData(key: String): ByteArray? {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return null
        }
        val sharedPreferences = sharedPreferences
        if (sharedPreferences == null) {
            DSMLog.e(TAG, "SharedPreferences is null")
            return null
        }
        // Returns null when the key was never set or has been cleared.
        val json = sharedPreferences.getString(key, null)
        if (json == null) {
            DSMLog.e(TAG, "Encrypted json data is null")
            return null
        }
        // Gson fills fields without the Kotlin constructor, so a field missing from the JSON can
        // still be null. The isEmpty checks below also catch that case.
        val encryptedData = DSMUtils.getGson().fromJson(json, EncryptedDataBelowMarshmallow::class.java)
        if (encryptedData == null) {
            DSMLog.e(TAG, "Encrypted data is null")
            return null
        }

        val encodedSalt = encryptedData.salt
        if (TextUtils.isEmpty(encodedSalt)) {
            DSMLog.e(TAG, "Encoded salt is null")
            return null
        }
        // Decoded with the same NO_WRAP flag that setData used to encode.
        val salt = Base64.decode(encodedSalt, Base64.NO_WRAP)
        if (salt == null) {
            DSMLog.e(TAG, "Decoded salt is null")
            return null
        }

        try {
            // The key must come from the stored salt, not a new one, or decryption fails.
            val secretKey = generateSecretKey(salt)
            if (secretKey == null) {
                DSMLog.e(TAG, "SecretKey is null")
                return null
            }

            val encodedIv = encryptedData.siv
            if (TextUtils.isEmpty(encodedIv)) {
                DSMLog.e(TAG, "iv is null")
                return null
            }
            // The IV length must equal the cipher block size, 16 bytes for AES. Otherwise init
            // throws InvalidAlgorithmParameterException, which is caught below.
            val iv = Base64.decode(encodedIv, Base64.NO_WRAP)
            if (iv == null) {
                DSMLog.e(TAG, "Failed to decode iv")
                return null
            }
            val ivParameterSpec = IvParameterSpec(iv)
            val instance = Cipher.getInstance(SSTORE_TRANSFORMATION)
            if (instance == null) {
                DSMLog.e(TAG, "Cipher is null")
                return null
            }
            // A wrong key, for example after the k value changed, usually shows up as a
            // BadPaddingException from doFinal. That exception is caught and turned into null.
            instance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
            return instance.doFinal(Base64.decode(encryptedData.data, Base64.NO_WRAP))

        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: NoSuchPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidKeyException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: BadPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: IllegalBlockSizeException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: Exception) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }

        return null
    }

    override fun setData(key: String, data: ByteArray): Boolean {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return false
        }
        // One SecureRandom supplies both the salt and the IV.
        val random = SecureRandom()
        // A new 32-byte salt per write means the same data stored twice gives different entries
        // and different keys.
        val salt = ByteArray(SSTORE_SALTLENGTH)
        random.nextBytes(salt)
        val secretKey = generateSecretKey(salt)
        if (secretKey == null) {
            DSMLog.e(TAG, "Secret Key is null")
            return false
        }
        try {
            val instance = Cipher.getInstance(SSTORE_TRANSFORMATION)
            if (instance == null) {
                DSMLog.e(TAG, "Cipher is null")
                return false
            }
            // blockSize is 16 for AES, so the IV gets 16 random bytes.
            val ivSpecArr = ByteArray(instance.blockSize)
            random.nextBytes(ivSpecArr)
            instance.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(ivSpecArr))
            val iv = Base64.encodeToString(ivSpecArr, Base64.NO_WRAP)
            if (TextUtils.isEmpty(iv)) {
                DSMLog.e(TAG, "Failed to encode iv")
                return false
            }
            // Checked after cipher setup; when the preferences are null, nothing is written and
            // the call returns false.
            val sharedPreferences = sharedPreferences
            if (sharedPreferences == null) {
                DSMLog.e(TAG, "SharedPreferences is null")
                return false
            }
            val editor = sharedPreferences.edit()
            if (editor == null) {
                DSMLog.e(TAG, "Editor is null")
                return false
            }
            // PKCS5 padding rounds the output up to the next whole block. For example, 20 input
            // bytes give 32 ciphertext bytes, and 16 input bytes also give 32.
            val encryptedBytes = instance.doFinal(data)
            if (encryptedBytes == null) {
                DSMLog.e(TAG, "Encrypted data is null")
                return false
            }
            val encodedData = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
            if (TextUtils.isEmpty(encodedData)) {
                DSMLog.e(TAG, "Failed to encode encrypted data")
                return false
            }
            val encodedSalt = Base64.encodeToString(salt, Base64.NO_WRAP)
            val encryptedData = EncryptedDataBelowMarshmallow(encodedData ?: "", iv ?: "", encodedSalt ?: "")
            val json = DSMUtils.getGson().toJson(encryptedData)
            // Overwrites any earlier entry under this key. apply commits to memory at once and
            // writes to disk in the background, so true does not mean the disk write has finished.
            editor.putString(key, json).apply()
            return true
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: NoSuchPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidKeyException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: BadPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: IllegalBlockSizeException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: Exception) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }

        return false
    }

    /**
     * Get the stored k value. If it does not exist then create one and store it.
     * @return char array representation of the k value
     */
    private fun getKValue(): CharArray {
        val sharedPreferences = sharedPreferences
        var userKValue: String? = null
        // With the 7-byte size, the Base64 NO_WRAP form is 12 characters, including one padding
        // character.
        val k = ByteArray(SSTORE_KVALUE_SIZE)
        //If there isn't a stored kValue, let's store it.
        if (sharedPreferences != null) {
            userKValue = sharedPreferences.getString(SSTORE_PREFS_KEY_KVALUE, null)
        }
        // A missing stored value and null preferences both lead here. With null preferences,
        // nothing can be stored, so each call produces a different k value.
        if (userKValue == null) {
            // initialize the random bytes
            SecureRandom().nextBytes(k)
            // encode the bytes as Base64 so that no randomness is lost in the conversion to a string
            userKValue = Base64.encodeToString(k, Base64.NO_WRAP)

            // store the String representation of the k value
            val editor = sharedPreferences?.edit()?.putString(SSTORE_PREFS_KEY_KVALUE, userKValue)
            // A null editor, for instance from null preferences, only logs. The generated value is
            // still returned.
            editor?.apply() ?: DSMLog.e(TAG, "Unable to set kValue")
        }
        // return the char array representation of the K value
        return userKValue!!.toCharArray()
    }

    /**
     * Opens the store's SharedPreferences and computes the salt key from the package name.
     * @param context
     */
    private fun initialize(context: Context) {
        // Every entry and the k value share this one file, opened in private mode.
        sharedPreferences = context.getSharedPreferences("ds_store", Context.MODE_PRIVATE)
        saltKey = DSMUtils.md5Hash(DSMUtils.getPackageName(context)) ?: ""
    }

    /**
     * Delegates to the DSMSecureStore default implementation.
     */
    override fun doesDataExist(key: String) : Boolean{
        return super.doesDataExist(key)
    }

    companion object {
        /**
         * Volatile makes the instance published inside the synchronized block visible to threads
         * that read it outside the lock.
         */
        @Volatile
        private var instance: SecureStoreBelowMarshmallow? = null

        private const val TAG = "SecureStoreBelowMarshmallow"
        /**
         * getData rebuilds the key and cipher from the derivation and cipher constants here.
         * Changing any of them makes entries written earlier undecryptable, and renaming the k
         * value preference key loses the stored k value.
         */
        const val SSTORE_ITER_COUNT = 1000
        const val SSTORE_KEYLENGTH = 256
        const val SSTORE_ALGNAME = "PBKDF2WithHmacSHA1"
        const val SSTORE_KEYSPEC_ALGNAME = "AES"
        const val SSTORE_SALTLENGTH = 32
        const val SSTORE_PREFS_KEY_KVALUE = "kValue"
        const val SSTORE_KVALUE_SIZE = 7
        const val SSTORE_TRANSFORMATION = "AES/CBC/PKCS5Padding"

        /**
         * Returns an instance of [SecureStoreBelowMarshmallow].
         *
         * @param context Information about an application environment.
         * @return Single instance of [SecureStoreBelowMarshmallow].
         */
        @JvmStatic
        fun getInstance(context: Context): SecureStoreBelowMarshmallow =
            instance ?: synchronized(this) {
                // Double-checked locking: the check is repeated inside the lock, so only one
                // thread creates the instance. The context is used only on that first call, and
                // later calls ignore it.
                instance ?: SecureStoreBelowMarshmallow().apply {
                    initialize(context)
                    instance = this
                }
            }
    }
}
