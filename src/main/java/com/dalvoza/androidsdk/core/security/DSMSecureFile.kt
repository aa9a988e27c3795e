/*
 * Stores a file's contents through AndroidX EncryptedFile, with the key kept in the Android
 * keystore under a MasterKeys alias. The Builder gets or creates that key and wraps the file, and
 * any failure becomes a DSMSecurityException with code "800". Streams from the getters encrypt on
 * write and decrypt on read. getFile returns the backing file as it is stored, so its bytes are
 * ciphertext, and it fails with "802" when the file is absent.
 */
package com.dalvoza.androidsdk.core.security

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKeys
import com.dalvoza.androidsdk.core.exceptions.DSMSecurityException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * A class representing a local encrypted file with security
 */
class DSMSecureFile private constructor(
    private val context: Context,
    private val backingFile: File,
    val encryptedFile: EncryptedFile?
) {
    companion object {
        private var TAG = "DSMSecureFile"
    }

    /**
     * The builder is used for creating multiple instances of EncryptedFile
     * It can last multiple calls to the build method.
     */
    class Builder(
        var context: Context,
        var file: File
    ) {
        private var encryptedFile: EncryptedFile? = null
        /**
         * AES-256 GCM key spec, which sets what MasterKeys creates or finds.
         */
        private val keyGenParameterSpec: KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC

        fun build(): DSMSecureFile {
            try {
                // Returns the alias of the existing key, or creates the key on first use.
                val masterKey = MasterKeys.getOrCreate(keyGenParameterSpec)

                // Each build makes a new EncryptedFile and replaces the one held from an earlier
                // build.
                encryptedFile = EncryptedFile.Builder(
                    file,
                    context,
                    masterKey,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build()

                return DSMSecureFile(context, file, encryptedFile)
            } catch (e: Exception) {
                throw DSMSecurityException(
                    "800",
                    e.message
                )
            }
        }
    }

    fun getFileInputStream(): FileInputStream? {
        if (encryptedFile == null) {
            throw DSMSecurityException("801", "Encrypted file does not exists")
        }

        // EncryptedFile fails to open input when the backing file does not exist.
        return encryptedFile.openFileInput()
    }

    fun getFileOutputStream(): FileOutputStream? {
        if (encryptedFile == null) {
            throw DSMSecurityException("801", "Encrypted file does not exists")
        }
        // EncryptedFile refuses to open output when the backing file already exists.
        return encryptedFile.openFileOutput()
    }

    fun getFile(): File? {
        if (encryptedFile == null) {
            throw DSMSecurityException("801", "Encrypted file does not exists")
        }

        if (!backingFile.exists()) {
            throw DSMSecurityException("802", "File does not exist")
        }

        return backingFile
    }
}
