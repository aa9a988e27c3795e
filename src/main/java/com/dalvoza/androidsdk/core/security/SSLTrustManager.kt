/*
 * Checks certificates through the platform's default X509 trust manager, which it finds once when
 * constructed. If finding it fails, the field stays null. Then both trust checks throw
 * CertificateException, which rejects every chain, and getAcceptedIssuers returns null.
 */
package com.dalvoza.androidsdk.core.security

import com.dalvoza.androidsdk.core.util.DSMLog
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A trust manager which delegates to the platform's default X509 trust manager
 */
class SSLTrustManager : X509TrustManager {

    private var x509TrustManager: X509TrustManager? = null

    companion object {
        private const val TAG = "SSLTrustManager"
        const val ERROR_SECURITY_TRUST_MANAGER_NULL = "x509TrustManager is null. certs could not be loaded"
        const val ERROR_SECURITY_SSL_TRUST_MANAGER = "Failed to initialize SSLTrustManager"
    }

    init {
        try {
            val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trust anchors.
            tmf.init(null as KeyStore?)
            // Takes the first X509TrustManager listed and ignores the rest.
            for (trustManager in tmf.trustManagers) {
                if (trustManager is X509TrustManager) {
                    x509TrustManager = trustManager
                    break
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            // Only these two exceptions are caught and logged. Construction then goes on with no
            // delegate.
            DSMLog.e(TAG, ERROR_SECURITY_SSL_TRUST_MANAGER, e)
        } catch (e: KeyStoreException) {
            DSMLog.e(TAG, ERROR_SECURITY_SSL_TRUST_MANAGER, e)
        }
    }

    override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
        x509TrustManager?.checkClientTrusted(certs, authType)
            ?: throw CertificateException(ERROR_SECURITY_TRUST_MANAGER_NULL)
    }

    /**
     * Returns normally only if the delegate accepts the chain. A null delegate throws instead of
     * trusting.
     */
    override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
        x509TrustManager?.let { tm ->
            tm.checkServerTrusted(certs, authType)
        }
            ?: throw CertificateException(ERROR_SECURITY_TRUST_MANAGER_NULL)
    }

    /**
     * Gives null rather than an empty array when no delegate was found.
     */
    override fun getAcceptedIssuers() = x509TrustManager?.acceptedIssuers
}
